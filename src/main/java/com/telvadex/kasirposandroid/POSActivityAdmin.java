/*
 * Runs the admin point-of-sale screen: a product grid loaded from the server, a search bar, a
 * scanner shortcut, a per-item order dialog and a footer showing the order total. A launch intent
 * whose "aksi" is "barcode" pre-fills the search with the scanned "id". Tapping a grid cell opens
 * a dialog whose price tiers, minimums and stock are filled from harga.php, and a text watcher on
 * the quantity picks a tier to compute the line total. Saving posts an order header and a detail
 * row under the sales code from Prefs, then reloads the footer total from gettotal.php. onResume
 * refreshes the grid (or repeats the search) and the total each time the screen returns.
 */
package com.telvadex.kasirposandroid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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

import androidx.appcompat.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.ProductItem;
import app.helper.ApiRequests;
import app.helper.Prefs;
import app.helper.Rupiah;

public class POSActivityAdmin extends AppCompatActivity {
    /**
     * Context handed to ApiRequests and Toast from the anonymous listeners below, where a bare
     * "this" would mean the listener.
     */
    public Activity activity = this;

    //table layout in dialog
    public LinearLayout dialogLayout;
    
    //atribute in layout
    public GridView itemGrid;
    /**
     * Bottom total in the dialog, always shown after Rupiah formatting; totalPrice holds the same
     * amount unformatted.
     */
    public TextView totalDisplay;

    //atribute in dialog
    public TextView itemName,
            quantityLabel,
            unit,
            price1, price2, price3, price4,
            minQty1, minQty2, minQty3, minQty4, stock,
            bottomPrice1, bottomPrice2, bottomPrice3, bottomPrice4,
            bottomMinQty1, bottomMinQty2, bottomMinQty3, bottomMinQty4;

    //atribute searchbar
    public static SearchView searchView;

    //atribute save button
    public Button saveButton;

    //atribute item count
    public int itemLimit = 50;

    //atribute dialog
    public EditText quantityInput;
    /**
     * Unformatted total at the top of the dialog, as produced by String.valueOf on a Double, such
     * as "57600.0".
     */
    public TextView totalPrice;
    /**
     * Replaced by a fresh Dialog on every grid click, so the listeners reach whichever dialog is
     * current through getDialog.
     */
    public Dialog dialog;

    /**
     * Bound to the btntambah view but relabelled "CheckOut" and wired to open the checkout screen.
     */
    public Button checkoutButton;

    //get value
    public String salesCode = "", itemId = "", action = "";
    /**
     * addImage opens the add-item form and scannerImage opens ScannerActivity; both are wired in
     * onCreate.
     */
    public ImageView addImage, scannerImage;
    public TextView bottomTotal;

    //getter dialog

    public static Dialog getDialog(POSActivityAdmin uniAdmin) {
        // Static accessor for the activity's current dialog; it returns whatever setDialog stored
        // last.
        return uniAdmin.dialog;
    }

    //setter dialog
    public static Dialog setDialog(POSActivityAdmin uniAdmin, Dialog dialog) {
        // Stores the dialog on the given activity and returns the same instance, so a call can be
        // used as an expression.
        uniAdmin.dialog = dialog;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos);

        addImage = findViewById(R.id.imgtambah);
        scannerImage = findViewById(R.id.img_scanner);
        scannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the scanner screen; this activity only acts on a scan when launched with
                // "aksi" set to "barcode".
                startActivity(new Intent(POSActivityAdmin.this, ScannerActivity.class));
            }
        });

        bottomTotal = (TextView) findViewById(R.id.tvtotalbawah);
        searchView = (SearchView)findViewById(R.id.edtcari);

        //scanner
        final Intent launchIntent = getIntent();
        // Both extras are kept in fields and later sent with every save, so they travel with the
        // cart rows, not the clicked product.
        action=launchIntent.getStringExtra("aksi");
        itemId=launchIntent.getStringExtra("id");

        // Only the "barcode" action triggers an automatic search; any other action just sets the
        // search hint.
        if (launchIntent.getStringExtra("aksi").equals("barcode")) {
            if (!TextUtils.isEmpty(itemId)) {
                // Posting defers setQuery until after onCreate returns, by which point the query
                // listener below is registered, so the submit flag actually reaches
                // onQueryTextSubmit.
                searchView.post(new Runnable() {
                    @Override
                    public void run() {
                        searchView.setQuery(launchIntent.getStringExtra("id"), true);
                    }});
            }
        } else {
            searchView.setQueryHint("Masukan KODE atau NAMA Barang");
        }
        
        itemGrid = (GridView) findViewById(R.id.mygridView);
        
        checkoutButton = (Button) findViewById(R.id.btntambah);

        // Read once here and again in every onResume; the save listener reads the field at click
        // time, so it uses the latest value.
        salesCode = Prefs.getOrderCode(activity);
        // A layout that is never added to the screen; it is only passed to loadDetailViews when a
        // save refreshes the footer total.
        LinearLayout layoutContainer = new LinearLayout(activity);

        //main
        ApiRequests.loadGridList(activity,
                "listbarang.php?id_user=" + Prefs.getBiodata(activity, "id_user"),
                itemGrid, "barangadmin");

        //add item
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Opens the add-item form in "tambah" mode with id "0" and "dari" set to "free".
               Intent i = new Intent(activity, InsertBarangActivity2.class);
                i.putExtra("aksi", "tambah");
                i.putExtra("id", "0");
                i.putExtra("dari", "free");
                startActivity(i);
            }
        });

        //grid
        itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                //if item list empty, reload all
                if(ApiRequests.currentItems.size()==0){
                    // With no items held, a tap reloads the list instead of opening a dialog,
                    // since there is nothing to index by position.
                    ApiRequests.loadGridList(activity,
                            "listbarang.php?id_user=" + Prefs.getBiodata(activity, "id_user"),
                            itemGrid, "barangadmin");
                } else {
                    // The clicked position indexes ApiRequests.currentItems directly, so that list
                    // must match the rows the grid currently shows.
                    ProductItem itemProduk = ApiRequests.currentItems.get(position);

                    //create dialog
                    setDialog(POSActivityAdmin.this,new Dialog(activity));
                    getDialog(POSActivityAdmin.this).requestWindowFeature(Window.FEATURE_NO_TITLE);
                    // dialog_pesan must contain every id looked up below; a missing id would leave
                    // the matching field null.
                    getDialog(POSActivityAdmin.this).setContentView(R.layout.dialog_pesan);
                    getDialog(POSActivityAdmin.this).setCancelable(true);

                    //get quantity
                    quantityInput =(EditText) getDialog(POSActivityAdmin.this).findViewById(R.id.edtjumlah);
                    //save button
                    saveButton=(Button) getDialog(POSActivityAdmin.this).findViewById(R.id.btnsimpan);
                    //get table layout dialog
                    dialogLayout = (LinearLayout) getDialog(POSActivityAdmin.this).findViewById(R.id.lvdialog);
                    
                    //totalprice in top dialog
                    totalPrice = (TextView)getDialog(POSActivityAdmin.this).findViewById(R.id.tvtotal);
                    //totalprice in bottom dialog
                    totalDisplay = (TextView) getDialog(POSActivityAdmin.this).findViewById(R.id.tvtotal2);

                    //nama barang dialog
                    itemName = (TextView) getDialog(POSActivityAdmin.this).findViewById(R.id.tvbarang);
                    //jumlah barang dialog
                    quantityLabel = (TextView) getDialog(POSActivityAdmin.this).findViewById(R.id.tvjumlah);
                    //satuan barang dialog
                    unit = (TextView) getDialog(POSActivityAdmin.this).findViewById(R.id.tvsatuan);

                    //price top dialog
                    price1=(TextView)getDialog(POSActivityAdmin.this).findViewById(R.id.tvharga1);
                    price2=(TextView)getDialog(POSActivityAdmin.this).findViewById(R.id.tvharga2);
                    price3=(TextView)getDialog(POSActivityAdmin.this).findViewById(R.id.tvharga3);
                    price4=(TextView)getDialog(POSActivityAdmin.this).findViewById(R.id.tvharga4);
                    
                    //min beli top dialog
                    minQty1=(TextView)getDialog(POSActivityAdmin.this).findViewById(R.id.tvmin1);
                    minQty2=(TextView)getDialog(POSActivityAdmin.this).findViewById(R.id.tvmin2);
                    minQty3=(TextView)getDialog(POSActivityAdmin.this).findViewById(R.id.tvmin3);
                    minQty4=(TextView)getDialog(POSActivityAdmin.this).findViewById(R.id.tvmin4);

                    //stock dialog
                    stock=(TextView)getDialog(POSActivityAdmin.this).findViewById(R.id.tvstok);

                    //price bottom dialog
                    bottomPrice1=(TextView)getDialog(POSActivityAdmin.this).findViewById(R.id.tvharga11);
                    bottomPrice2=(TextView)getDialog(POSActivityAdmin.this).findViewById(R.id.tvharga22);
                    bottomPrice3=(TextView)getDialog(POSActivityAdmin.this).findViewById(R.id.tvharga33);
                    bottomPrice4=(TextView)getDialog(POSActivityAdmin.this).findViewById(R.id.tvharga44);

                    //min beli bottom dialog
                    bottomMinQty1=(TextView)getDialog(POSActivityAdmin.this).findViewById(R.id.tvmin11);
                    bottomMinQty2=(TextView)getDialog(POSActivityAdmin.this).findViewById(R.id.tvmin22);
                    bottomMinQty3=(TextView)getDialog(POSActivityAdmin.this).findViewById(R.id.tvmin33);
                    bottomMinQty4=(TextView)getDialog(POSActivityAdmin.this).findViewById(R.id.tvmin44);

                    //set item name in dialog
                    itemName.setText(itemProduk.getLabel());

                    //ambil detail harga berdasarkan id barang
                    TextView priceElement[] = {
                            price1, price2, price3, price4,
                            minQty1, minQty2, minQty3, minQty4,
                            stock, unit, itemName
                    };
                    // Paired by index with priceElement: each view receives the server field at
                    // the same position, so stock gets "stok", unit gets "kategori" and itemName
                    // gets "nama_barang", replacing the grid label set above.
                    String priceElementName[] = {
                            "harga_jual1", "harga_jual2", "harga_jual3", "harga_jual4",
                            "min_jual1", "min_jual2", "min_jual3", "min_jual4",
                            "stok", "kategori", "nama_barang"
                    };
                    // Fills the top views from harga.php for this product code; the quantity
                    // watcher later parses these texts, so it can only price correctly once this
                    // data has arrived.
                    ApiRequests.loadDetailFields(activity, "harga.php",
                            itemProduk.getCode(), priceElement,
                            priceElementName,dialogLayout
                    );

                    //ambil detail harga berdasarkan id barang
                    TextView priceElementBottom[] = {
                            bottomPrice1, bottomPrice2, bottomPrice3, bottomPrice4,
                            bottomMinQty1, bottomMinQty2, bottomMinQty3, bottomMinQty4
                    };
                    // The bottom copies take the first eight fields of the top list in the same
                    // order, so both tables show identical prices and minimums.
                    String priceElementNameBottom[] = {
                            "harga_jual1", "harga_jual2", "harga_jual3", "harga_jual4",
                            "min_jual1", "min_jual2", "min_jual3", "min_jual4"
                    };
                    // Requests the same harga.php data again, this time through loadPriceDetail,
                    // to fill the bottom table.
                    ApiRequests.loadPriceDetail(activity, "harga.php",
                            itemProduk.getCode(), priceElementBottom,
                            priceElementNameBottom,dialogLayout
                    );

                    //textchange listener
                    quantityInput.addTextChangedListener(new TextWatcher() {
                        // Only afterTextChanged does any work; the other two callbacks are
                        // required by the TextWatcher interface.
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Stays 0.0 when no tier branch runs, which is what the else branch
                            // ends up showing.
                            Double total = 0.0;
                            // An empty string or exactly "0" counts as no quantity, and so does one
                            // typed before harga.php has filled the stock, or one that is no
                            // number. Text such as "00" or "0.0" goes on to the tier pricing.
                            if(quantityInput.getText().toString().equals("")||quantityInput.getText().toString().equals("0")
                                    ||!Rupiah.isNumber(stock.getText().toString())||!Rupiah.isNumber(quantityInput.getText().toString())){
                                totalPrice.setText("0");
                            }else{
                                // Mirrors the typed quantity into the label only when it passes
                                // the checks above; on rejected input the label keeps its previous
                                // value.
                                quantityLabel.setText(quantityInput.getText().toString());
                                Double quantity;
                                Double price;

                                //if stock less
                                if(Double.parseDouble(stock.getText().toString())<Double.parseDouble(quantityInput.getText().toString())){
                                    // Save is hidden while the quantity exceeds stock; both
                                    // branches price the same way.
                                    saveButton.setVisibility(View.GONE);

                                    //min quantity
                                    Double min1 = Double.parseDouble(minQty1.getText().toString());
                                    // The minimums and prices are parsed without the isNumber
                                    // check used for stock and quantity, so harga.php must have
                                    // filled them with numeric text before a valid quantity is
                                    // typed.
                                    Double min2 = Double.parseDouble(minQty2.getText().toString());
                                    Double min3 = Double.parseDouble(minQty3.getText().toString());
                                    Double min4 = Double.parseDouble(minQty4.getText().toString());


                                    //harga
                                    Double price1 = Double.parseDouble(POSActivityAdmin.this.price1.getText().toString());
                                    Double price2 = Double.parseDouble(POSActivityAdmin.this.price2.getText().toString());
                                    Double price3 = Double.parseDouble(POSActivityAdmin.this.price3.getText().toString());
                                    Double price4 = Double.parseDouble(POSActivityAdmin.this.price4.getText().toString());

                                    //hitung perpcs
                                    quantity = Double.parseDouble(quantityInput.getText().toString());

                                    // Tiers are checked in order and the first match wins. With
                                    // minimums 1, 10, 50, 100 and prices 5000, 4800, 4500, 4000, a
                                    // quantity of 12 passes 10 <= 12 < 50 and gives 12 * 4800 =
                                    // 57600.0.
                                    if((quantity>=min1)&&(quantity<min2)){
                                        total=quantity*price1;
                                        totalPrice.setText(String.valueOf(total));
                                        totalDisplay.setText(String.valueOf(total));
                                    }else if((quantity>=min2)&&(quantity<min3)){
                                        total=quantity*price2;
                                        totalPrice.setText(String.valueOf(total));
                                        totalDisplay.setText(String.valueOf(total));
                                    }else if((quantity>=min3)&&(quantity<min4)){
                                        total=quantity*price3;
                                        totalPrice.setText(String.valueOf(total));
                                        totalDisplay.setText(String.valueOf(total));
                                    }else if(quantity>=min4){
                                        total=quantity*price4;
                                        totalPrice.setText(String.valueOf(total));
                                        totalDisplay.setText(String.valueOf(total));
                                    }else{
                                        // A quantity below min1 (such as 0.5 when min1 is 1) falls
                                        // here: the top shows the raw tier-1 unit price and the
                                        // bottom shows 0.0.
                                        totalPrice.setText(POSActivityAdmin.this.price1.getText().toString());
                                        totalDisplay.setText(String.valueOf(0.));
                                    }
                                    // Formatting is applied last, to whichever text the branches
                                    // left, so both the tier totals and the 0.0 case pass through
                                    // Rupiah.formatRupiah.
                                    totalDisplay.setText(Rupiah.formatRupiah(totalDisplay.getText().toString()));
                                }else{
                                    // Save stays visible while stock covers the quantity; stock
                                    // equal to the quantity counts as enough.
                                    saveButton.setVisibility(View.VISIBLE);

                                    //min quantity
                                    Double min1 = Double.parseDouble(POSActivityAdmin.this.minQty1.getText().toString());
                                    Double min2 = Double.parseDouble(POSActivityAdmin.this.minQty2.getText().toString());
                                    Double min3 = Double.parseDouble(POSActivityAdmin.this.minQty3.getText().toString());
                                    Double min4 = Double.parseDouble(POSActivityAdmin.this.minQty4.getText().toString());

                                    //harga
                                    Double price1 = Double.parseDouble(POSActivityAdmin.this.price1.getText().toString());
                                    Double price2 = Double.parseDouble(POSActivityAdmin.this.price2.getText().toString());
                                    Double price3 = Double.parseDouble(POSActivityAdmin.this.price3.getText().toString());
                                    Double price4 = Double.parseDouble(POSActivityAdmin.this.price4.getText().toString());

                                    //hitung perpcs
                                    quantity = Double.parseDouble(quantityInput.getText().toString());

                                    // Same tier walk as above. With minimums 1, 10, 50, 100, a
                                    // quantity of exactly 100 fails every upper bound and reaches
                                    // the fourth branch, giving 100 * price4.
                                    if((quantity>=min1)&&(quantity<min2)){
                                        total=quantity*price1;
                                        totalPrice.setText(String.valueOf(total));
                                        totalDisplay.setText(String.valueOf(total));
                                    }else if((quantity>=min2)&&(quantity<min3)){
                                        total=quantity*price2;
                                        totalPrice.setText(String.valueOf(total));
                                        totalDisplay.setText(String.valueOf(total));
                                    }else if((quantity>=min3)&&(quantity<min4)){
                                        total=quantity*price3;
                                        totalPrice.setText(String.valueOf(total));
                                        totalDisplay.setText(String.valueOf(total));
                                    }else if(quantity>=min4){
                                        total=quantity*price4;
                                        totalPrice.setText(String.valueOf(total));
                                        totalDisplay.setText(String.valueOf(total));
                                    }else{
                                        // Same below-minimum result as in the over-stock branch:
                                        // unit price on top, 0.0 below.
                                        totalPrice.setText(POSActivityAdmin.this.price1.getText().toString());
                                        totalDisplay.setText(String.valueOf(0.));
                                    }
                                    // Formats the bottom total the same way in this branch.
                                    totalDisplay.setText(Rupiah.formatRupiah(totalDisplay.getText().toString()));
                                }
                            }
                        }
                    });

                    //save button
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog closes first, so an empty or "0" quantity just closes it
                            // and shows the toast.
                            getDialog(POSActivityAdmin.this).dismiss();
                            // Repeats the watcher's empty-or-"0" test but not the stock test,
                            // since Save is hidden whenever the quantity exceeds stock.
                            if(quantityInput.getText().toString().equals("")||quantityInput.getText().toString().equals("0")){
                                Toast.makeText(activity, "Masukan Jumlah Pembelian", Toast.LENGTH_SHORT).show();
                            }else{
                                // Order header: a blank customer id and a "cart" status under the
                                // current sales code. Names and values are paired by index.
                                String[] fieldNames = {"aksi", "id", "id_user", "id_pelanggan", "kode_penjualan", "status"};
                                String[] fieldValues = {action, itemId, Prefs.getBiodata(activity, "id_user"),"",salesCode, "cart"};
                                // The header is posted before the detail row; what the server does
                                // with a repeated header for the same sales code is decided by
                                // pesanan.php.
                                ApiRequests.submitFormSimple("pesanan.php",
                                        activity, fieldNames, fieldValues);

                                // The detail row carries the clicked product's code as id_barang
                                // and the quantity exactly as typed, unparsed.
                                String[] detailFields = {"aksi", "id", "id_user","id_barang", "kode_penjualan", "jumlah"};
                                String[] detailValues = {action, itemId,
                                        Prefs.getBiodata(activity, "id_user"),
                                        itemProduk.getCode(),
                                        salesCode, quantityInput.getText().toString()};
                                ApiRequests.submitFormSimple("detail_pesanan.php",
                                        activity, detailFields, detailValues);
                                // The footer shows the order's new total (answered after the two posts).
                                ApiRequests.loadDetailViews(activity, "gettotal.php", salesCode, new TextView[]{bottomTotal}, new String[]{"total"}, layoutContainer);
                                // Dismisses again after the posts; the dialog is already closed at
                                // this point.
                                getDialog(POSActivityAdmin.this).dismiss();
                            }
                        }
                    });
                    // Shown only after every view and listener is wired, so the first keystroke
                    // already reaches the watcher.
                    getDialog(POSActivityAdmin.this).show();
                }
            }
        });

        //btn checkout
        checkoutButton.setText("CheckOut");
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the admin checkout screen in "tambah" mode with id "0".
                Intent i = new Intent(activity, CheackoutActivityAdmin.class);
                i.putExtra("aksi", "tambah");
                i.putExtra("id", "0");
                startActivity(i);
            }
        });

        //search
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Submitting reloads the grid with the query URL-encoded by Uri.encode, so spaces and
            // symbols in a name or code survive in the URL.
            @Override
            public boolean onQueryTextSubmit(String newText) {
                //search
                ApiRequests.loadGridList(activity,
                        "listbarang.php?aksi=cari&cari=" + Uri.encode(newText) +
                                "&id_user=" + Prefs.getBiodata(activity, "id_user"),
                        itemGrid, "barangadmin");
                // Returning false leaves SearchView's default submit handling in place after the
                // reload.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never reloads the grid; only submit and close do.
                return false;
            }
        });
        // Closing the search view reloads an unfiltered list capped at itemLimit items (50 as
        // declared).
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
               ApiRequests.loadGridList(activity,
                        "listbarang.php?limit=" + String.valueOf(itemLimit) +
                                "&id_user=" + Prefs.getBiodata(activity, "id_user"),
                        itemGrid, "barangadmin");
                return false;
            }
        });


    }

    @Override
    public void onResume() {
        // This also runs right after onCreate, so the list is requested twice on first start. On
        // later resumes it refreshes items added or changed on other screens. A query left in the
        // search field (a scanned code) is searched again instead.
        if (searchView.getQuery().length() > 0) {
            // Re-submitting the current text goes through onQueryTextSubmit, so the grid shows the
            // filtered result rather than the full list.
            searchView.setQuery(searchView.getQuery(), true);
        } else {
            ApiRequests.loadGridList(activity,
                    "listbarang.php?id_user=" + Prefs.getBiodata(activity, "id_user"),
                    itemGrid, "barangadmin");
        }
        // Re-read on every resume; the save listener reads this field at click time, so later
        // saves go under the refreshed code.
        salesCode = Prefs.getOrderCode(activity);
        // Refreshes the footer total for the current sales code, passing a new detached layout
        // each time.
        ApiRequests.loadDetailViews(activity, "gettotal.php", salesCode, new TextView[]{bottomTotal}, new String[]{"total"}, new LinearLayout(activity));
        super.onResume();
    }
}
