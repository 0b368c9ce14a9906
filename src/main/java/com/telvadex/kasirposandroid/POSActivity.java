/*
 * Runs the cashier's sales screen: a product grid loaded from listbarang.php, a search box that
 * reloads it, and a per-item dialog where a quantity is typed, priced by tier and added to the
 * current order. The order code is read from Prefs in onCreate and again in onResume. It links the
 * dialog's two submissions, pesanan.php then detail_pesanan.php, to the footer total that
 * gettotal.php refreshes on a repeating Handler task. The aksi and id extras from the launching
 * Intent go unchanged into both submissions. The dialog's views sit in shared activity fields that
 * are reassigned on each item click, so the quantity watcher and save handler read the views of
 * the most recently opened dialog.
 */
package com.telvadex.kasirposandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import app.adapter.ProductItem;
import app.helper.ApiRequests;
import app.helper.Prefs;
import app.helper.Rupiah;

/**
 * Screen that shows the product grid, search, dialog pricing and cart submission; all of its
 * wiring is set up in onCreate.
 */
public class POSActivity extends AppCompatActivity {
    public Activity activity = this;
    /**
     * Views inside the item dialog. They are looked up again from each new Dialog in the item
     * click handler, so their values belong to whichever dialog was opened last.
     */
    public TextView total,price1,price2,price3,price4,minQty1,minQty2,minQty3,minQty4,stock,unit,quantity,productName,subtotal;
    public LinearLayout dialogLayout;
    public EditText quantityInput;
    /**
     * The alt labels are filled by loadPriceDetail, and footerTotal is the screen's running order
     * total. The pricing math reads only the non-alt labels.
     */
    public TextView altPrice1,altPrice2,altPrice3,altPrice4,altMinQty1,altMinQty2,altMinQty3,altMinQty4,footerTotal;
    public ImageView addButton,scannerButton;
    public GridView gridView;
    public Button checkoutButton, saveButton;
    public Dialog dialog;
    /**
     * Row limit sent to listbarang.php only when the search box is closed; the first load in
     * onCreate sends no limit.
     */
    public int limit = 50;
    /**
     * aksi and id come from the launching Intent, and kode is the order code from Prefs; all three
     * are sent with every cart submission.
     */
    public String aksi ="",id="",kode = "";
    /**
     * Static, so a single SearchView reference is shared by every instance of this activity and
     * stays set after the activity is gone.
     */
    public static SearchView searchView;
    // The footer total's refresh timer, which runs only while this screen shows
    public Handler handler = new Handler();
    /**
     * Built in onCreate and posted by onResume; it must exist before the first onResume, which the
     * lifecycle order guarantees.
     */
    public Runnable refresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos);
        addButton = findViewById(R.id.imgtambah);
        scannerButton = findViewById(R.id.img_scanner);
        scannerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(POSActivity.this,ScannerActivity2.class));
            }
        });
        footerTotal = findViewById(R.id.tvtotalbawah);
        searchView = findViewById(R.id.edtcari);
        //Intent
        Intent i  = getIntent();
        // getStringExtra returns null when the launcher set no such extra, and those nulls would
        // then be sent as-is in the cart forms.
        aksi = i.getStringExtra("aksi");
        id = i.getStringExtra("id");
        searchView.setQueryHint("Masukan KODE atau NAMA Barang");
        gridView = findViewById(R.id.mygridView);
        checkoutButton = findViewById(R.id.btntambah);

        // First read of the order code, used only until onResume reads it again.
        kode = Prefs.getOrderCode(activity);
        LinearLayout detailLayout = new LinearLayout(activity);
        // footerTotal and the "total" column are listed in the same order, so position 0 of one
        // array pairs with position 0 of the other.
        TextView[] display = {
                footerTotal

        };
        String[] response_column = {"total"
        };

        // Initial grid load under the "barang" key. Item clicks later index into
        // ApiRequests.currentItems by grid position.
        ApiRequests.loadGridList(activity, "listbarang.php", gridView, "barang");

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add-product screen in add mode with id "0" and source "free".
                Intent i = new Intent(activity,InsertBarangActivity2.class);
                i.putExtra("aksi","tambah");
                i.putExtra("id","0");
                i.putExtra("dari","free");
                startActivity(i);
            }
        });

        //load keranjang
        //biar keranjang slalu refresh.
        final Integer delay = 7; //seconds
        // The task reposts itself, so the footer total is refreshed 5 seconds after each resume and
        // then every 7 seconds, until onPause removes it. It reads the kode field on each run, so a
        // code refreshed in onResume is used on the next tick.
        refresh = new Runnable(){
            public void run(){
                ApiRequests.loadDetailViews(activity, "gettotal.php", kode, display, response_column, detailLayout);
                handler.postDelayed(this, delay*1000);
            }
        };

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // The click position indexes ApiRequests.currentItems directly, so that list must
                // hold the grid's items in the same order.
                final ProductItem currentData = ApiRequests.currentItems.get(position);
                // A fresh Dialog is built on each click. currentData is a final local, so each
                // dialog's save handler keeps its own product.
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_pesan);
                dialog.setCancelable(true);
                quantityInput = dialog.findViewById(R.id.edtjumlah);
                saveButton = dialog.findViewById(R.id.btnsimpan);
                dialogLayout = dialog.findViewById(R.id.lvdialog);
                total = dialog.findViewById(R.id.tvtotal);
                subtotal = dialog.findViewById(R.id.tvtotal2);
                productName = dialog.findViewById(R.id.tvbarang);
                quantity = dialog.findViewById(R.id.tvjumlah);
                unit = dialog.findViewById(R.id.tvsatuan);
                price1 = dialog.findViewById(R.id.tvharga1);
                price2 = dialog.findViewById(R.id.tvharga2);
                price3 = dialog.findViewById(R.id.tvharga3);
                price4 = dialog.findViewById(R.id.tvharga4);
                minQty1 = dialog.findViewById(R.id.tvmin1);
                minQty2 = dialog.findViewById(R.id.tvmin2);
                minQty3 = dialog.findViewById(R.id.tvmin3);
                minQty4 = dialog.findViewById(R.id.tvmin4);
                stock = dialog.findViewById(R.id.tvstok);
                altPrice1 = dialog.findViewById(R.id.tvharga11);
                altPrice2 = dialog.findViewById(R.id.tvharga22);
                altPrice3 = dialog.findViewById(R.id.tvharga33);
                altPrice4 = dialog.findViewById(R.id.tvharga44);
                altMinQty1 = dialog.findViewById(R.id.tvmin11);
                altMinQty2 = dialog.findViewById(R.id.tvmin22);
                altMinQty3 = dialog.findViewById(R.id.tvmin33);
                altMinQty4 = dialog.findViewById(R.id.tvmin44);
                productName.setText(currentData.getLabel());
                // Labels and response columns are listed in matching order. The unit label is
                // paired with "kategori", and the product name set just above is listed again with
                // "nama_barang".
                TextView[] display = {
                        price1, price2, price3,
                        price4, minQty1, minQty2,
                        minQty3, minQty4, stock,
                        unit, productName

                };
                String[] response_column = {"harga_jual1", "harga_jual2", "harga_jual3",
                        "harga_jual4", "min_jual1", "min_jual2",
                        "min_jual3", "min_jual4", "stok",
                        "kategori", "nama_barang"

                };
                // Both requests use the product code and the same harga.php endpoint: the first
                // fills the labels the pricing math reads, the second fills the alt labels.
                ApiRequests.loadDetailFields(activity, "harga.php", currentData.getCode(), display, response_column, dialogLayout);

                TextView[] displays = {
                        altPrice1, altPrice2, altPrice3,
                        altPrice4, altMinQty1, altMinQty2,
                        altMinQty3, altMinQty4
                };
                String[] response_columns = {"harga_jual1", "harga_jual2", "harga_jual3",
                        "harga_jual4", "min_jual1", "min_jual2",
                        "min_jual3", "min_jual4"
                };
                ApiRequests.loadPriceDetail(activity, "harga.php", currentData.getCode(), displays, response_columns, dialogLayout);
                quantityInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // An empty quantity or exactly "0" counts as no quantity, and so does one
                        // typed before harga.php has filled the labels, or one that is no number.
                        // Other zero spellings such as "00" still go on to be parsed.
                        if (!quantityInput.getText().toString().equals("") &&  !quantityInput.getText().toString().equals("0")
                                && Rupiah.isNumber(stock.getText().toString()) && Rupiah.isNumber(quantityInput.getText().toString())) {

                            // Mirrors the typed quantity into the dialog's quantity label.
                            quantity.setText(quantityInput.getText().toString());
                            // The stock, minimum and price labels come from one harga.php answer,
                            // so they are filled together.
                            double stok = Double.parseDouble(stock.getText().toString());;
                            double inputs = Double.parseDouble(quantityInput.getText().toString());
                            // Save is shown first and hidden again below when the quantity exceeds
                            // stock, so a valid edit after an invalid one brings the button back.
                            saveButton.setVisibility(View.VISIBLE);

                            double input = Double.parseDouble(quantityInput.getText().toString());
                            // min1 is parsed before the stock branch because both branches test
                            // it; the other tiers are parsed inside each branch.
                            double min1 = Double.parseDouble(minQty1.getText().toString());
                            // the unit price tier is picked by the minimum quantities min1..min4
                            if(stok < inputs){
                                // a quantity above the stock cannot be saved
                                saveButton.setVisibility(View.GONE);
                                double min2 = Double.parseDouble(minQty2.getText().toString());
                                double min3 = Double.parseDouble(minQty3.getText().toString());
                                double min4 = Double.parseDouble(minQty4.getText().toString());
                                double price1n = Double.parseDouble(price1.getText().toString());
                                double price2n = Double.parseDouble(price2.getText().toString());
                                double price3n = Double.parseDouble(price3.getText().toString());
                                double price4n = Double.parseDouble(price4.getText().toString());

                                // Tiers are half-open ranges [min1,min2), [min2,min3), [min3,min4)
                                // and [min4,∞). For example, with mins 1, 10, 50, 100 and prices
                                // 5000, 4500, 4000, 3500, a quantity of 12 falls in the second
                                // tier: 4500 × 12 = 54000.
                                if (input >= min1 && input < min2) {
                                    total.setText(String.valueOf(price1n * input));
                                    subtotal.setText(Rupiah.formatRupiah(String.valueOf(price1n * input)));
                                } else if (input >= min2 && input < min3) {
                                    total.setText(String.valueOf(price2n * input));
                                    subtotal.setText(Rupiah.formatRupiah(String.valueOf(price2n * input)));

                                } else if (input >= min3 && input < min4) {
                                    total.setText(String.valueOf(price3n * input));
                                    subtotal.setText(Rupiah.formatRupiah(String.valueOf(price3n * input)));

                                } else if (input >= min4) {
                                    total.setText(String.valueOf(price4n * input));
                                    subtotal.setText(Rupiah.formatRupiah(String.valueOf(price4n * input)));

                                }else{
                                    total.setText(price1.getText().toString());
                                    subtotal.setText(Rupiah.formatRupiah(String.valueOf(0.0)));
                                }

                            } else{
                                // Within stock, so the save button stays visible while the same
                                // tier lookup runs.
                                double min2 = Double.parseDouble(minQty2.getText().toString());
                                double min3 = Double.parseDouble(minQty3.getText().toString());
                                double min4 = Double.parseDouble(minQty4.getText().toString());

                                double price1n = Double.parseDouble(price1.getText().toString());
                                double price2n = Double.parseDouble(price2.getText().toString());
                                double price3n = Double.parseDouble(price3.getText().toString());
                                double price4n = Double.parseDouble(price4.getText().toString());
                                if (input >= min1 && input < min2) {
                                    total.setText(String.valueOf(price1n * input));
                                    subtotal.setText(Rupiah.formatRupiah(String.valueOf(price1n * input)));
                                } else if (input >= min2 && input < min3) {
                                    total.setText(String.valueOf(price2n * input));
                                    subtotal.setText(Rupiah.formatRupiah(String.valueOf(price2n * input)));

                                } else if (input >= min3 && input < min4) {
                                    total.setText(String.valueOf(price3n * input));
                                    subtotal.setText(Rupiah.formatRupiah(String.valueOf(price3n * input)));

                                } else if (input >= min4 ) {
                                    total.setText(String.valueOf(price4n * input));
                                    subtotal.setText(Rupiah.formatRupiah(String.valueOf(price4n * input)));

                                }else{
                                    total.setText(price1.getText().toString());
                                    subtotal.setText(Rupiah.formatRupiah(String.valueOf(0.0)));
                                }
                            }
                        } else {
                            // Only the hidden total is reset here; the subtotal text and the save
                            // button keep whatever the previous valid entry left.
                            total.setText("0");
                        }
                    }
                });

                saveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog closes before the quantity is checked, so an empty entry
                        // shows the toast with the dialog already gone.
                        dialog.dismiss();


                        // Re-checks only for empty or "0". An over-stock quantity never reaches
                        // this handler, because the save button is hidden in that case.
                        if (!quantityInput.getText().toString().equals("") &&  !quantityInput.getText().toString().equals("0")) {
                            String[] name = {
                                    "aksi","id","id_pelanggan","kode_penjualan","status"
                            };

                            String[] value = {
                                    aksi,id,"", kode,"cart"
                            };
                            // First posts the order header with status "cart" and an empty
                            // customer id, keyed by the order code kode.
                            ApiRequests.submitFormSimple("pesanan.php", activity, name, value);

                            String[] names = {
                                    "aksi","id","id_barang","kode_penjualan","jumlah"
                            };

                            String[] values = {
                                    aksi,id, currentData.getCode(), kode, quantityInput.getText().toString()
                            };
                            // Then posts the line item: product code, the same order code, and the
                            // quantity exactly as typed.
                            ApiRequests.submitFormSimple("detail_pesanan.php", activity, names, values);

                            dialog.dismiss();
                        } else {
                            Toast.makeText(activity, "Masukan Jumlah Pembelian", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialog.show();
            }
        });



        // The footer button is relabelled here as checkout, whatever text the layout gives it.
        checkoutButton.setText("CheckOut");
        //Jika tombol diklik
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkout screen always opens in add mode with id "0", whatever aksi and id
                // this screen received.
                Intent i = new Intent(activity,CheackoutActivityAdmin.class);
                i.putExtra("aksi","tambah");
                i.putExtra("id","0");
                startActivity(i);

            }
        });

        //PENCARIAN Barang
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                // The query is appended to the URL encoded. Returning false lets
                // SearchView run its default submit handling.
                String url = "listbarang.php?aksi=cari&cari="+Uri.encode(query);
                // Search results replace the grid's contents, so later clicks index into the
                // searched list.
                ApiRequests.loadGridList(activity, url, gridView,"barang");
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search box restores the full list, capped at limit rows (50).
                ApiRequests.loadGridList(activity,"listbarang.php?limit="+String.valueOf(limit),gridView,"barang");
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        // Reads the order code again, so any code saved to Prefs while this screen was hidden is
        // used by the refresh and by later submissions.
        kode = Prefs.getOrderCode(activity);
        // The first refresh comes 5 seconds after resuming; the task then reposts itself every 7
        // seconds.
        handler.postDelayed(refresh, 5000);
        super.onResume();

    }

    @Override
    public void onPause() {
        // Removing the pending tick stops the chain while paused. Without it, each onResume would
        // start one more chain alongside the old one, and requests would multiply.
        handler.removeCallbacks(refresh);
        super.onPause();
    }
}
