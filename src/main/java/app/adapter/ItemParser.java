/*
 * Turns a JSON array of server rows into a list of ProductItem objects, copying each row's fields
 * into the item's generic slots in a layout chosen by the tableType string. For the laba,
 * labakasir and labaadmin types it also sums the total and laba fields over all rows. It writes
 * the formatted results straight into static TextViews of LabaRugiActivity, KasirFragment or
 * HomeFragment, so those views must already exist when parse runs with those types. The list, the
 * current row and the current item live in static fields, and each call overwrites them.
 */
package app.adapter;

import android.util.Log;

import app.dashboard.HomeFragment;
import app.dashboard.KasirFragment;
import app.helper.ApiRequests;
import app.helper.Rupiah;

import com.telvadex.kasirposandroid.LabaRugiActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemParser {
    /**
     * Replaced by a new list on every call that gets past the array parse, so a list returned
     * earlier is not the one a later call fills.
     */
    public static List<ProductItem> items;
    /**
     * With currentRow, this holds the row and item being worked on; after a full run they keep the
     * last row, and when a getString throws they keep the row that failed.
     */
    public static ProductItem currentItem;
    public static JSONObject currentRow;

    /**
     * Returns null instead of a list when the text is not a JSON array or any row lacks a key its
     * case reads, because getString throws JSONException for a missing key and the one catch
     * covers the whole loop; the rows read before the failure are not returned, though the static
     * items field still holds them. tableType must not be null, since equals is called on it for
     * every row.
     */
    public static List<ProductItem> parse(String jsonContent, String tableType) {
        try {
            JSONArray array = new JSONArray(jsonContent);
            items = new ArrayList<>();
            // Both are set to empty strings on each call whose text parses as an array, before any
            // row is read, even if a later row then fails.
            ApiRequests.cachedToken = "";
            ApiRequests.cachedUserId = "";

            // Running sums for the laba types only; they are ints, so each total and laba must be
            // a whole-number string that parseInt accepts, and the sums must fit in an int.
            int totalSales = 0;
            int totalProfit = 0;

            for (int i = 0; i < array.length(); i++) {
                currentRow = array.getJSONObject(i);
                currentItem = new ProductItem();
                
                // The checks are separate ifs rather than else-ifs, but the tested strings are
                // distinct and each block names its own, so at most one block fills a given row;
                // the slot names say nothing about the data, e.g. here the price and stock slots
                // get username and password.
                if (tableType.equals("kasir")) {
                    currentItem.setCode(currentRow.getString("id_user"));
                    currentItem.setLabel(currentRow.getString("nama_user"));
                    currentItem.setPrice(currentRow.getString("username"));
                    currentItem.setStock(currentRow.getString("password"));
                }

                // The waktu field goes into the imageUrl slot, so for this type that slot holds a
                // time, not a picture.
                if (tableType.equals("harga")) {
                    currentItem.setCode(currentRow.getString("id"));
                    currentItem.setLabel(currentRow.getString("kode_harga"));
                    currentItem.setPrice(currentRow.getString("harga"));
                    currentItem.setStock(currentRow.getString("keterangan"));
                    currentItem.setImageUrl(currentRow.getString("waktu"));
                }
                // Two type names share this mapping, and only the code and label slots are filled.
                if (tableType.equals("kategori") || tableType.equals("sup_kategori")) {
                    currentItem.setCode(currentRow.getString("id_kategori"));
                    currentItem.setLabel(currentRow.getString("kategori"));
                }
                if (tableType.equals("sup") || tableType.equals("sup_sup")) {
                    currentItem.setCode(currentRow.getString("id_sup"));
                    currentItem.setLabel(currentRow.getString("nama_sup"));
                    currentItem.setPrice(currentRow.getString("no_hp"));
                    currentItem.setStock(currentRow.getString("keterangan"));
                }
                // Reads the same keys into the same slots as the barang block below: harga_jual1
                // to harga_jual4 go into category, subtitle, unit and createdAt, and min_jual1 to
                // min_jual4 into sortKey, region, tag and source.
                if (tableType.equals("barangkosong")) {
                    currentItem.setCode(currentRow.getString("kode_barang"));
                    currentItem.setLabel(currentRow.getString("nama_barang"));
                    currentItem.setPrice(currentRow.getString("kategori"));
                    currentItem.setStock(currentRow.getString("stok"));
                    currentItem.setImageUrl(currentRow.getString("gambar"));
                    currentItem.setItemId(currentRow.getString("id_barang"));
                    currentItem.setDetail(currentRow.getString("harga_beli"));
                    currentItem.setNotes(currentRow.getString("id_sup"));

                    currentItem.setCategory(currentRow.getString("harga_jual1"));
                    currentItem.setSubtitle(currentRow.getString("harga_jual2"));
                    currentItem.setUnit(currentRow.getString("harga_jual3"));
                    currentItem.setCreatedAt(currentRow.getString("harga_jual4"));
                    currentItem.setSortKey(currentRow.getString("min_jual1"));
                    currentItem.setRegion(currentRow.getString("min_jual2"));
                    currentItem.setTag(currentRow.getString("min_jual3"));
                    currentItem.setSource(currentRow.getString("min_jual4"));
                }
                if (tableType.equals("barang") || tableType.equals("barangadmin") || tableType.equals("barangbeli")) {
                    currentItem.setCode(currentRow.getString("kode_barang"));
                    currentItem.setLabel(currentRow.getString("nama_barang"));
                    currentItem.setPrice(currentRow.getString("kategori"));
                    currentItem.setStock(currentRow.getString("stok"));
                    currentItem.setImageUrl(currentRow.getString("gambar"));
                    currentItem.setItemId(currentRow.getString("id_barang"));
                    currentItem.setDetail(currentRow.getString("harga_beli"));
                    currentItem.setNotes(currentRow.getString("id_sup"));

                    currentItem.setCategory(currentRow.getString("harga_jual1"));
                    currentItem.setSubtitle(currentRow.getString("harga_jual2"));
                    currentItem.setUnit(currentRow.getString("harga_jual3"));
                    currentItem.setCreatedAt(currentRow.getString("harga_jual4"));
                    currentItem.setSortKey(currentRow.getString("min_jual1"));
                    currentItem.setRegion(currentRow.getString("min_jual2"));
                    currentItem.setTag(currentRow.getString("min_jual3"));
                    currentItem.setSource(currentRow.getString("min_jual4"));
                }
                if (tableType.equals("sp_kategori")) {
                    currentItem.setCode(currentRow.getString("id"));
                    currentItem.setLabel(currentRow.getString("nilai"));
                }
                if (tableType.equals("pelanggan")) {
                    currentItem.setCode(currentRow.getString("id_pelanggan"));
                    currentItem.setLabel(currentRow.getString("nama_pelanggan"));
                    currentItem.setPrice(currentRow.getString("no_hp"));
                    currentItem.setStock(currentRow.getString("alamat"));
                }
                // Same mapping as listpembelian below; PesananAdapter reads these slots, showing
                // kategori from the notes slot next to the quantity.
                if (tableType.equals("listpesanan")) {
                    currentItem.setCode(currentRow.getString("nama_barang"));
                    currentItem.setLabel(currentRow.getString("jumlah"));
                    currentItem.setPrice(currentRow.getString("harga"));
                    currentItem.setStock(currentRow.getString("sub_total"));
                    currentItem.setImageUrl(currentRow.getString("gambar"));
                    currentItem.setItemId(currentRow.getString("id"));
                    currentItem.setDetail(currentRow.getString("kode_barang"));
                    currentItem.setNotes(currentRow.getString("kategori"));
                }

                if (tableType.equals("listpembelian")) {
                    currentItem.setCode(currentRow.getString("nama_barang"));
                    currentItem.setLabel(currentRow.getString("jumlah"));
                    currentItem.setPrice(currentRow.getString("harga"));
                    currentItem.setStock(currentRow.getString("sub_total"));
                    currentItem.setImageUrl(currentRow.getString("gambar"));
                    currentItem.setItemId(currentRow.getString("id"));
                    currentItem.setDetail(currentRow.getString("kode_barang"));
                    currentItem.setNotes(currentRow.getString("kategori"));
                }
                // kode goes into the imageUrl slot, which LabaLaporanAdapter and
                // TransaksiLaporanAdapter print as the transaction code; riwayat below does the
                // same with the supplier name in label.
                if (tableType.equals("transaksi")) {
                    currentItem.setCode(currentRow.getString("kode_penjualan"));
                    currentItem.setLabel(currentRow.getString("nama_pelanggan"));
                    currentItem.setPrice(currentRow.getString("total"));
                    currentItem.setStock(currentRow.getString("waktu"));

                    currentItem.setImageUrl(currentRow.getString("kode"));
                    currentItem.setItemId(currentRow.getString("bayar"));
                    currentItem.setDetail(currentRow.getString("kembalian"));
                }
                // Here kategori, not a picture, is stored in the imageUrl slot.
                if (tableType.equals("export_pdf")) {
                    currentItem.setCode(currentRow.getString("nama_barang"));
                    currentItem.setLabel(currentRow.getString("jumlah"));
                    currentItem.setPrice(currentRow.getString("harga"));
                    currentItem.setStock(currentRow.getString("sub_total"));
                    currentItem.setImageUrl(currentRow.getString("kategori"));
                }
                if (tableType.equals("riwayat")) {
                    currentItem.setCode(currentRow.getString("kode_pembelian"));
                    currentItem.setLabel(currentRow.getString("nama_sup"));
                    currentItem.setPrice(currentRow.getString("total"));
                    currentItem.setStock(currentRow.getString("waktu"));

                    currentItem.setImageUrl(currentRow.getString("kode"));
                    currentItem.setItemId(currentRow.getString("bayar"));
                    currentItem.setDetail(currentRow.getString("kembalian"));
                }
                // Only sums here; the labels are set once after the loop. Example: rows with total
                // "15000" and laba "3000", then total "20000" and laba "5000", end with totalSales
                // 35000 and totalProfit 8000.
                if (tableType.equals("laba")) {
                    currentItem.setCode(currentRow.getString("kode_penjualan"));
                    currentItem.setLabel(currentRow.getString("waktu"));
                    currentItem.setPrice(currentRow.getString("total"));
                    currentItem.setStock(currentRow.getString("laba"));

                    totalSales += Integer.parseInt(currentRow.getString("total"));
                    totalProfit += Integer.parseInt(currentRow.getString("laba"));

                    Log.d("ttttt", String.valueOf(totalSales));
                }
                if (tableType.equals("labakasir")) {
                    currentItem.setCode(currentRow.getString("kode_penjualan"));
                    currentItem.setLabel(currentRow.getString("waktu"));
                    currentItem.setPrice(currentRow.getString("total"));
                    currentItem.setStock(currentRow.getString("laba"));

                    totalSales += Integer.parseInt(currentRow.getString("total"));
                    totalProfit += Integer.parseInt(currentRow.getString("laba"));

                    Log.d("ttttt", String.valueOf(totalSales));

                    // Runs once per row with the running sum, so the view ends on the profit of
                    // all rows; with an empty array the body never runs and the view keeps its
                    // earlier text. An empty string from formatAmount is shown as "0,00" instead.
                    if (Rupiah.formatAmount(String.valueOf(totalProfit)).equals("")) {
                        KasirFragment.profitText.setText("0,00");
                    } else {
                        KasirFragment.profitText.setText(Rupiah.formatAmount(String.valueOf(totalProfit)));
                    }
                }
                if (tableType.equals("labaadmin")) {
                    currentItem.setCode(currentRow.getString("kode_penjualan"));
                    currentItem.setLabel(currentRow.getString("waktu"));
                    currentItem.setPrice(currentRow.getString("total"));
                    currentItem.setStock(currentRow.getString("laba"));

                    totalSales += Integer.parseInt(currentRow.getString("total"));
                    totalProfit += Integer.parseInt(currentRow.getString("laba"));

                    Log.d("ttttt", String.valueOf(totalSales));

                    // Same per-row update as labakasir, but into HomeFragment's profit view.
                    if (Rupiah.formatAmount(String.valueOf(totalProfit)).equals("")) {
                        HomeFragment.profitText.setText("0,00");
                    } else {
                        HomeFragment.profitText.setText(Rupiah.formatAmount(String.valueOf(totalProfit)));
                    }
                }

                // Added for every row, including rows of a type no block matched, which get a
                // ProductItem on which no setter was called.
                items.add(currentItem);
            }
            // Set once after the loop, unlike the per-row updates of labakasir and labaadmin; an
            // empty array shows both sums as 0.
            if (tableType.equals("laba")) {
                LabaRugiActivity.labaView.setText("Total Keuntungan " + Rupiah.formatRupiah(String.valueOf(totalProfit)));
                LabaRugiActivity.totalView.setText("Total Penjualan " + Rupiah.formatRupiah(String.valueOf(totalSales)));
            }
            return items;

        } catch (JSONException e) {
            e.printStackTrace();
            // Callers get null rather than an empty list, so they must check it before using the
            // result.
            return null;
        }
    }


}
