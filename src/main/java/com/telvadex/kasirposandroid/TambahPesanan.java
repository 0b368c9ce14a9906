/*
 * Adds products to one order, identified by the kode_pesanan extra, from a grid filled by
 * listbarang.php that can be searched by code or name. Tapping an item opens a dialog that
 * harga.php fills with four price tiers, their minimum quantities and the stock. Typing a quantity
 * prices it by tier, and the save button shows only when the stock covers it. Saving posts the
 * order header to pesanan.php and then the line to detail_pesanan.php under the same code. While
 * the screen is resumed, a Handler timer polls gettotal.php to keep the total at the bottom
 * current.
 */
package com.telvadex.kasirposandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.adapter.ProductItem;
import app.helper.ApiRequests;
import app.helper.Prefs;
import app.helper.Rupiah;

public class TambahPesanan extends AppCompatActivity {
    public Activity act = this;
    public ImageView btntambah_master;
    public TextView tvtotalbawah;
    public SearchView cari;
    public GridView mygridView;
    public Button btntambah;
    /**
     * Page size for the default listing, sent as limit by onResume and by closing the search; the
     * first load in onCreate sends no limit.
     */
    public int limit = 50;
    /**
     * Replaced by a new Dialog on every grid tap, so this field and the dialog view fields below
     * always point at the most recently opened dialog.
     */
    public Dialog d;
    public Button btnsimpan;
    public EditText edtjumlah;
    public TextView tvhtotal, tvhtotal2,
            tvbarang, tvjumlah, tvsatuan,
            tvharga1, tvharga2, tvharga3, tvharga4,
            tvhmin1, tvhmin2, tvhmin3, tvhmin4,
            tvstok,
            tvhharga1, tvhharga2, tvhharga3, tvhharga4,
            tvhhmin1, tvhhmin2, tvhhmin3, tvhhmin4;

    /**
     * Both come from the launching Intent and are forwarded unchanged as the aksi and id
     * parameters of both save requests.
     */
    public String aksi = "", id = "";
    /**
     * The order code that ties both save requests and the gettotal.php poll to the same order.
     */
    public String kode = "";
    public LinearLayout lvdialog;
    // The order total's refresh timer, which runs only while this screen shows
    public Handler handler = new Handler();
    public Runnable refresh;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listgrid);
        btntambah_master = findViewById(R.id.imgtambah);
        tvtotalbawah = findViewById(R.id.tvtotalbawah);
        cari = findViewById(R.id.edtcari);
        Intent i = getIntent();
        aksi = i.getStringExtra("aksi");
        id   = i.getStringExtra("id");
        cari.setQueryHint("Masukan KODE atau NAMA Barang");
        mygridView = (GridView) findViewById(R.id.mygridView);
        btntambah = findViewById(R.id.btntambah);
        kode = getIntent().getStringExtra("kode_pesanan");

        // A layout that is created here and never added to the screen; it is passed only to the
        // periodic loadDetailViews call.
        LinearLayout myLayout = new LinearLayout(act);

        // The views and fields arrays pair up by index: the "total" field of gettotal.php goes
        // into tvtotalbawah. The refresh Runnable reads them through the closure.
        TextView[] views = new TextView[]{
                tvtotalbawah,
        };
        String[] fields = new String[]{
                "total",
        };
        // onResume runs right after onCreate and requests the list again with the limit, so this
        // first unlimited request is soon followed by a second one.
        ApiRequests.loadGridList(act, "listbarang.php?id_user="+ Prefs.getBiodata(act,"id_user"), mygridView, "barang");
        btntambah_master.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the item entry screen for a new item. Coming back resumes this activity,
                // and onResume reloads the grid so the new item appears.
                Intent i = new Intent(act,InsertBarangActivity2.class);
                i.putExtra("aksi","tambah");
                i.putExtra("id","0");
                i.putExtra("dari","free");
                startActivity(i);
            }

        });
        // refresh the order total periodically
        refresh = new Runnable(){
            public void run(){
                // The first refresh runs 5 seconds after each resume, and each run reschedules
                // itself 7 seconds later, so refreshes fall at 5, 12, 19 seconds and so on, until
                // onPause removes it.
                Integer seconds=7;
                ApiRequests.loadDetailViews(act, "gettotal.php", kode, views, fields, myLayout);
                handler.postDelayed(this, seconds * 1000);
            }
        };
        mygridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v1, int pos, long arg3) {
                // The tapped position indexes the shared static ApiRequests.currentItems list. The
                // lookup therefore relies on that list holding the items of the last grid load,
                // including after a search.
                final ProductItem o2=ApiRequests.currentItems.get(pos);
                d = new Dialog(act);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.dialog_pesan);
                d.setCancelable(true);
                edtjumlah = (EditText) d.findViewById(R.id.edtjumlah);
                btnsimpan = (Button) d.findViewById(R.id.btnsimpan);
                lvdialog = d.findViewById(R.id.lvdialog);
                tvhtotal = d.findViewById(R.id.tvtotal);
                tvhtotal2 = d.findViewById(R.id.tvtotal2);
                tvbarang = d.findViewById(R.id.tvbarang);
                tvjumlah = d.findViewById(R.id.tvjumlah);
                tvsatuan = d.findViewById(R.id.tvsatuan);

                tvharga1 = d.findViewById(R.id.tvharga1);
                tvharga2 = d.findViewById(R.id.tvharga2);
                tvharga3 = d.findViewById(R.id.tvharga3);
                tvharga4 = d.findViewById(R.id.tvharga4);
                tvhmin1 = d.findViewById(R.id.tvmin1);
                tvhmin2 = d.findViewById(R.id.tvmin2);
                tvhmin3 = d.findViewById(R.id.tvmin3);
                tvhmin4 = d.findViewById(R.id.tvmin4);
                tvstok=  d.findViewById(R.id.tvstok);

                tvhharga1 = d.findViewById(R.id.tvharga11);
                tvhharga2 = d.findViewById(R.id.tvharga22);
                tvhharga3 = d.findViewById(R.id.tvharga33);
                tvhharga4 = d.findViewById(R.id.tvharga44);
                tvhhmin1 = d.findViewById(R.id.tvmin11);
                tvhhmin2 = d.findViewById(R.id.tvmin22);
                tvhhmin3 = d.findViewById(R.id.tvmin33);
                tvhhmin4 = d.findViewById(R.id.tvmin44);
                // The label shows at once; harga.php later overwrites tvbarang with nama_barang,
                // because tvbarang is the last entry of the views below.
                tvbarang.setText(o2.getLabel());
                TextView[] views = new TextView[]{
                        tvharga1,
                        tvharga2,
                        tvharga3,
                        tvharga4,
                        tvhmin1,
                        tvhmin2,
                        tvhmin3,
                        tvhmin4,
                        tvstok,
                        tvsatuan,
                        tvbarang
                };
                String[] fields = new String[]{
                        "harga_jual1",
                        "harga_jual2",
                        "harga_jual3",
                        "harga_jual4",
                        "min_jual1",
                        "min_jual2",
                        "min_jual3",
                        "min_jual4",
                        "stok",
                        "kategori",
                        "nama_barang"
                };

                // The first harga.php request fills the views that the quantity calculation reads:
                // tiers, minimums and stock. Until it answers, tvstok is not numeric and the
                // quantity check fails.
                ApiRequests.loadDetailFields(act, "harga.php", o2.getCode(), views, fields, lvdialog);
                TextView[] views2 = new TextView[]{
                        tvhharga1,
                        tvhharga2,
                        tvhharga3,
                        tvhharga4,
                        tvhhmin1,
                        tvhhmin2,
                        tvhhmin3,
                        tvhhmin4
                };
                String[] fields2 = new String[]{
                        "harga_jual1",
                        "harga_jual2",
                        "harga_jual3",
                        "harga_jual4",
                        "min_jual1",
                        "min_jual2",
                        "min_jual3",
                        "min_jual4",
                };
                // A second harga.php request for the same code fills the duplicate price and
                // minimum views. The calculation in afterTextChanged never reads these views.
                ApiRequests.loadPriceDetail(act, "harga.php", o2.getCode(), views2, fields2, lvdialog);
                edtjumlah.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // This value is shown, and save hidden, when the quantity is empty, exactly
                        // "0" or no number, or is typed before harga.php has filled the stock.
                        // Text such as "00" or "0.0" passes the check and is priced.
                        String totalharga="0";
                        if (!edtjumlah.getText().toString().equals("") && !edtjumlah.getText().toString().equals("0")
                                && Rupiah.isNumber(edtjumlah.getText().toString()) && Rupiah.isNumber(tvstok.getText().toString())) {
                            // The quantity is copied into tvjumlah only when it passes the check;
                            // otherwise tvjumlah keeps its last valid value.
                            tvjumlah.setText(edtjumlah.getText().toString());
                            // The stock, price and minimum views come from one harga.php answer,
                            // so they are filled together.
                            double  min1=0,min2,min3,min4,
                                    harga1=0,harga2,harga3,harga4,
                                    totalh=0,
                                    qty = Double.parseDouble(edtjumlah.getText().toString())
                                    , stokqty = Double.parseDouble(tvstok.getText().toString())
                                    ;
                            // Shown first and hidden again in the branch below when the stock is
                            // short. As a result, the button's final state depends only on stokqty
                            // < qty.
                            btnsimpan.setVisibility(View.VISIBLE);
                            // price tier is chosen by the minimum quantity of each tier
                            if(stokqty<qty){
                                // a quantity above the stock cannot be saved
                                btnsimpan.setVisibility(View.GONE);
                                // Both branches price the quantity the same way; the only
                                // difference is that this branch hides the save button.
                                min1= Double.parseDouble(tvhmin1.getText().toString());
                                min2= Double.parseDouble(tvhmin2.getText().toString());
                                min3= Double.parseDouble(tvhmin3.getText().toString());
                                min4= Double.parseDouble(tvhmin4.getText().toString());
                                harga1= Double.parseDouble(tvharga1.getText().toString());
                                harga2= Double.parseDouble(tvharga2.getText().toString());
                                harga3= Double.parseDouble(tvharga3.getText().toString());
                                harga4= Double.parseDouble(tvharga4.getText().toString());

                                if(qty >= min1 && qty <min2){
                                   totalh =  harga1*qty;
                                   tvhtotal.setText(String.valueOf(totalh));
                                }else if(qty >= min2 && qty <min3){
                                    totalh =  harga2*qty;
                                    tvhtotal.setText(String.valueOf(totalh));
                                }else if(qty >= min3 && qty <min4){
                                    totalh =  harga3*qty;
                                    tvhtotal.setText(String.valueOf(totalh));
                                }else if(qty >= min4){
                                    totalh =  harga4*qty;
                                    tvhtotal.setText(String.valueOf(totalh));
                                }else{
                                    tvhtotal.setText(tvharga1.getText().toString());
                                }

                            }else{
                                // Tiers are tried in order. With min1=1, min2=10, min3=20, min4=50
                                // and qty=12, the second tier matches (12 >= 10 and 12 < 20), so
                                // the total is harga2*12, for example 2500*12 = 30000.0.
                                min1= Double.parseDouble(tvhmin1.getText().toString());
                                min2= Double.parseDouble(tvhmin2.getText().toString());
                                min3= Double.parseDouble(tvhmin3.getText().toString());
                                min4= Double.parseDouble(tvhmin4.getText().toString());
                                harga1= Double.parseDouble(tvharga1.getText().toString());
                                harga2= Double.parseDouble(tvharga2.getText().toString());
                                harga3= Double.parseDouble(tvharga3.getText().toString());
                                harga4= Double.parseDouble(tvharga4.getText().toString());

                                if(qty >= min1 && qty <min2){
                                    totalh =  harga1*qty;
                                    tvhtotal.setText(String.valueOf(totalh));

                                }else if(qty >= min2 && qty <min3){
                                    totalh =  harga2*qty;
                                    tvhtotal.setText(String.valueOf(totalh));

                                }else if(qty >= min3 && qty <min4){
                                    totalh =  harga3*qty;
                                    tvhtotal.setText(String.valueOf(totalh));

                                }else if(qty >= min4){
                                    totalh =  harga4*qty;
                                    tvhtotal.setText(String.valueOf(totalh));

                                }else{
                                    // If qty is below min1, tvhtotal shows the unit price text,
                                    // but totalh stays 0, so the formatted total below shows zero.
                                    tvhtotal.setText(tvharga1.getText().toString());

                                }

                            }

                            // totalh is turned into text such as "30000.0" before it is formatted
                            // for tvhtotal2, while tvhtotal keeps the raw double text.
                            totalharga=Rupiah.formatRupiah(String.valueOf(totalh));
                            tvhtotal2.setText(totalharga);
                        }else{
                            // Resets both totals to "0" and hides the save button when the check
                            // fails. This also hides it when a valid quantity is cleared.
                            tvhtotal.setText(totalharga);
                            tvhtotal2.setText(Rupiah.formatRupiah(totalharga));
                            btnsimpan.setVisibility(View.GONE);
                        }
                    }
                });
                btnsimpan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is closed before the requests are sent; its captured views
                        // and o2 stay usable inside this listener.
                        d.dismiss();
                        // The name and value arrays pair up by index. The header carries an empty
                        // id_pelanggan and the status "cart".
                        String [] namep = new String[6];
                        String [] valuesp = new String[6];
                        //proses simpan pesanan
                        namep[0] = "aksi";
                        namep[1] = "id";
                        namep[2] = "id_user";
                        namep[3] = "id_pelanggan";
                        namep[4] = "kode_penjualan";
                        namep[5] = "status";
                        //isi valuenya
                        valuesp[0] = aksi;
                        valuesp[1] = id;
                        valuesp[2] = Prefs.getBiodata(act,"id_user");
                        valuesp[3] = "";
                        valuesp[4] = kode;
                        valuesp[5] = "cart";
                        // The header request is issued before the line request below; both carry
                        // the same kode_penjualan.
                        ApiRequests.submitFormSimple("pesanan.php", act, namep, valuesp);

                        String [] name = new String[6];
                        String [] values = new String[6];
                        //proses simpan detail
                        name[0] = "aksi";
                        name[1] = "id";
                        name[2] = "id_user";
                        name[3] = "id_barang";
                        name[4] = "kode_penjualan";
                        name[5] = "jumlah";
                        //isi valuenya
                        values[0] = aksi;
                        values[1] = id;
                        values[2] = Prefs.getBiodata(act,"id_user");
                        values[3] = o2.getCode();
                        values[4] = kode;
                        // The quantity is sent as the raw text of the field, not as the parsed
                        // double.
                        values[5] = edtjumlah.getText().toString();
                        ApiRequests.submitFormSimple("detail_pesanan.php", act, name, values);
                        d.dismiss();
                    }
                });
                d.show();
            }
        });
        // The bottom button is relabeled here; pressing it only closes this screen, and lines that
        // were already saved stay on the server.
        btntambah.setText("CheckOut");
        btntambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        cari.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String text) {
                // Returning false without reloading means typing does not filter; only a submitted
                // query does.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String text) {
                String query;
                try {
                    // The query is URL-encoded because it is placed straight into the request URL.
                    // If UTF-8 were unavailable, the raw text would be used.
                    query = URLEncoder.encode(text, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    query = text;
                }

                // The search request sends no limit, unlike the default listing.
                ApiRequests.loadGridList(act, "listbarang.php?aksi=cari&cari="+ query+"&id_user="+ Prefs.getBiodata(act,"id_user"), mygridView, "barang");

                return false;
            }
        });
        cari.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search brings back the default listing of up to limit items.
                ApiRequests.loadGridList(act, "listbarang.php?limit=" + String.valueOf(limit) +"&id_user="+ Prefs.getBiodata(act,"id_user"), mygridView, "barang");
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, so items added elsewhere appear. It also starts the
        // total polling, whose first run comes after 5000 ms.
        ApiRequests.loadGridList(act, "listbarang.php?limit=" + String.valueOf(limit) +"&id_user="+ Prefs.getBiodata(act,"id_user"), mygridView, "barang");
        handler.postDelayed(refresh, 5000);
        super.onResume();
    }

    @Override
    public void onPause() {
        // Removing the pending callback stops the chain of self-rescheduling refreshes; onResume
        // starts a new chain.
        handler.removeCallbacks(refresh);
        super.onPause();
    }
}
