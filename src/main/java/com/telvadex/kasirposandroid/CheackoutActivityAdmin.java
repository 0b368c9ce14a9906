/*
 * Runs a direct-sale checkout screen. It loads the open order's lines and totals from server
 * scripts, lets the user change a line's quantity or delete it, takes the cash paid, shows the
 * change, and closes the sale as paid or pending. Every order request is keyed by saleCode, which
 * is read from Prefs at start and replaced with a new date-time code each time a sale is closed,
 * so later requests go to a fresh order. Closing a paid sale stores receipt values in fields and
 * opens a Bluetooth device picker with request code 100, and onActivityResult then prints from
 * those fields. Quantity and cash edits recompute totals in TextWatchers from text already shown
 * in views.
 */
package com.telvadex.kasirposandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvadex.kasirposandroid.libbelicode.pdf_report.DeviceListActivity;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.adapter.ProductItem;
import app.helper.ApiRequests;
import app.helper.DateFormats;
import app.helper.Prefs;
import app.helper.Rupiah;
import app.pos.core.helper.receipt.ReceiptPrinter;
import app.printer.arabic.BluetoothPrinter;
import app.pos.core.bluetooth.BluetoothCheck;
import app.pos.core.bluetooth.EncoderProvider;
import app.pos.core.bluetooth.PrintService;

/**
 * Most state lives in public view and string fields that the anonymous listeners below read and
 * write. The dialog view fields are rebound every time an update dialog opens.
 */
public class CheackoutActivityAdmin extends AppCompatActivity {
    public Activity activity = this;

    /**
     * customerIdInput holds the selected customer's code and is sent as id_pelanggan when the sale
     * is closed. quantityInput is bound only once an update dialog opens.
     */
    public EditText codeInput, quantityInput, customerIdInput;
    /**
     * The price, minQty, stock, unit, item-name and dialog* views belong to the update dialog and
     * stay null until UPDATE is chosen on a list item. totalView and grandTotalView show the order
     * totals from gettotal.php, and grandTotalView's text is parsed as the amount due.
     */
    public TextView itemNameView, quantityView, unitView, stockView, minQty1View, minQty2View, minQty3View, minQty4View,
            price1View, price2View, price3View, price4View, totalView, grandTotalView, changeView, dialogTotalView,
            dialogGrandTotalView, dialogMinQty1View, dialogMinQty2View, dialogMinQty3View, dialogMinQty4View,
            dialogPrice1View, dialogPrice2View, dialogPrice3View, dialogPrice4View;
    public EditText cashInput;
    /**
     * saveButton first holds the screen's pay button, but opening an update dialog rebinds the
     * field to the dialog's button. The pay button keeps the listener set in onCreate, because
     * that listener was attached to the button object and not to the field.
     */
    public Button saveButton, pendingButton;
    public SearchableSpinner customerSpinner;
    public ListView orderList;

    /**
     * The update dialog most recently opened; it is replaced on each UPDATE choice and read back
     * through getDialog.
     */
    public Dialog dialog;
    /**
     * Set only by a successful EncoderProvider.connect in onActivityResult, and disconnected in
     * onDestroy.
     */
    public BluetoothPrinter printerConnection = null;

    public LinearLayout addLayout, dialogLayout;
    public ImageView newCustomerIcon;

    /**
     * saleCode is the open order's key. itemCode, saleDate, cashAmount, changeAmount and cashierId
     * are filled when a paid sale is closed and read by onActivityResult to build the receipt.
     * customerCode comes from the spinner selection.
     */
    public String saleCode = "",
            itemCode = "",
            saleDate = "",
            cashAmount = "",
            changeAmount = "",
            cashierId = "",
            customerName = "",
            customerKey, grandTotalText,
            customerCode = "";

    /**
     * Returns the update dialog held by the given screen. The listeners pass
     * CheackoutActivityAdmin.this so they reach the outer instance's field.
     */
    public static Dialog getDialog(CheackoutActivityAdmin instance) {
        return instance.dialog;

    }
    /**
     * Stores item as the given screen's dialog and returns it, so the field no longer refers to
     * the previous dialog object.
     */
    public static Dialog setDialog(CheackoutActivityAdmin instance, Dialog item) {

        instance.dialog = item;
        return item;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the one the pay button uses to start DeviceListActivity. Any other
        // request code, or a cancelled pick, goes to the superclass.
        if (requestCode == 100 && resultCode == RESULT_OK) {
                Toast.makeText(activity, "Mulai Print...", Toast.LENGTH_SHORT).show();
                try {
                    // If data or its extras are null, this line throws and the outer catch shows
                    // the exception message instead of printing.
                    String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                    ReceiptPrinter receiptPrinter;
                    try {
                        // The receipt reads the total from grandTotalView as it stands now, while
                        // cash and change come from the values stored when the sale was closed.
                        receiptPrinter = new ReceiptPrinter(
                                this,
                                Prefs.getTitleNota(activity),
                                Prefs.getSubtitleNota(activity),
                                itemCode,
                                saleDate,
                                customerCode,
                                cashierId,
                                Rupiah.formatRupiah(grandTotalView.getText().toString()),
                                Rupiah.formatRupiah(cashAmount),
                                Rupiah.formatRupiah(changeAmount)
                        );
                    } catch (Exception e) {
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                        // Without a receipt there is nothing to send, so no connection is
                        // attempted.
                        return;
                    }
                    try {
                        // A failed connect shows its message and printerConnection keeps its
                        // previous value. onDestroy disconnects only a connection that was set.
                        printerConnection = EncoderProvider.connect(activity, address, receiptPrinter);
                    } catch (Exception e) {
                        Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkoutlangsung);
        addLayout = findViewById(R.id.lvtambah);
        codeInput = findViewById(R.id.edtkode);
        saveButton = findViewById(R.id.btnsimpan);
        pendingButton = findViewById(R.id.btnsimpan2);
        totalView = findViewById(R.id.tvtotal);
        grandTotalView = findViewById(R.id.tvtotal2);

        changeView = findViewById(R.id.tvkembalian);
        customerIdInput = findViewById(R.id.edtidpela);
        cashInput = findViewById(R.id.edtuang);
        customerSpinner = findViewById(R.id.sppelanggan);
        newCustomerIcon = findViewById(R.id.imgnew);
        orderList = findViewById(R.id.listview);

        // saleCode must be read before any request below, because every order request is keyed by
        // it.
        saleCode = Prefs.getOrderCode(activity);
        TextView saleCodeView = new TextView(activity);
        saleCodeView.setVisibility(View.GONE);
        EditText[] codeFields = {codeInput};
        String[] codeFieldKeys = {"kode"};
        // Fills codeInput from the kode field of getkodelangsung.php for this user. codeInput's
        // text later becomes itemCode on the receipt.
        ApiRequests.fillEditFieldsById(activity, "getkodelangsung.php?id_user=" + Prefs.getBiodata(activity, "id_user"), saleCode, codeFields, codeFieldKeys);
        TextView[] priceFields = {totalView, grandTotalView};
        String[] priceFieldKeys = {"total", "total2"};
        // This LinearLayout is built only for loadDetailViews' layout argument and is not attached
        // to the screen here.
        LinearLayout linearLayout = new LinearLayout(activity);

        // The total and total2 keys fill totalView and grandTotalView by position. The pay button
        // and the cash watcher both parse these texts.
        ApiRequests.loadDetailViews(activity, "gettotal.php", saleCode, priceFields, priceFieldKeys, linearLayout);
        // The item click below reads ApiRequests.currentItems by the clicked position, so that
        // list must follow the order of the rows this load shows.
        ApiRequests.loadListView(activity, "listpesanan.php?kode_penjualan=" + saleCode + "&id_user=" + Prefs.getBiodata(activity, "id_user"), orderList, "listpesanan");

        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Tapping the add area closes this screen with finish().
              finish();
            }
        });
        orderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes the shared currentItems list; a position outside
                // that list throws IndexOutOfBoundsException.
                ProductItem item = ApiRequests.currentItems.get(i);
                // UPDATE, the positive button, opens a quantity dialog for this line. HAPUS, the
                // negative button, deletes the line.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setMessage("Notifikasi");
                alertDialog.setPositiveButton("UPDATE",

            new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int which) {
                    // A new Dialog replaces the stored one on every UPDATE choice, and every
                    // dialog view field below is rebound to that new dialog.
                    setDialog(CheackoutActivityAdmin.this, new Dialog(activity));
                    getDialog(CheackoutActivityAdmin.this).requestWindowFeature(Window.FEATURE_NO_TITLE);
                    getDialog(CheackoutActivityAdmin.this).setContentView(R.layout.dialog_pesan);
                    getDialog(CheackoutActivityAdmin.this).setCancelable(true);
                    // These casts reassign activity fields, saveButton among them, to views inside
                    // the dialog layout.
                    quantityInput = (EditText) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.edtjumlah);
                    saveButton = (Button) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.btnsimpan);
                    dialogLayout = (LinearLayout) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.lvdialog);
                    dialogTotalView = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvtotal);
                    dialogGrandTotalView = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvtotal2);
                    itemNameView = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvbarang);
                    quantityView = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvjumlah);
                    unitView = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvsatuan);
                    price1View = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvharga1);
                    price2View = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvharga2);
                    price3View = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvharga3);
                    price4View = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvharga4);
                    minQty1View = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvmin1);
                    minQty2View = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvmin2);
                    minQty3View = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvmin3);
                    minQty4View = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvmin4);
                    stockView = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvstok);
                    dialogPrice1View = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvharga11);
                    dialogPrice2View = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvharga22);
                    dialogPrice3View = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvharga33);
                    dialogPrice4View = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvharga44);
                    dialogMinQty1View = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvmin11);
                    dialogMinQty2View = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvmin22);
                    dialogMinQty3View = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvmin33);
                    dialogMinQty4View = (TextView) getDialog(CheackoutActivityAdmin.this).findViewById(R.id.tvmin44);
                    // The tvharga11 to tvmin44 views receive the eight tier values through
                    // loadPriceDetail for the item's detail value. Keys pair with views by
                    // position, so both arrays must keep the same order and length.
                    TextView[] detailFields = {dialogPrice1View, dialogPrice2View, dialogPrice3View, dialogPrice4View, dialogMinQty1View, dialogMinQty2View, dialogMinQty3View, dialogMinQty4View};
                    String[] detailFieldKeys = {"harga_jual1", "harga_jual2", "harga_jual3", "harga_jual4", "min_jual1", "min_jual2", "min_jual3", "min_jual4"};
                    ApiRequests.loadPriceDetail(activity, "harga.php", item.getDetail(), detailFields, detailFieldKeys, dialogLayout);


                    // The views used for the tier arithmetic, plus stock, unit (filled from
                    // kategori) and item name, are filled by loadDetailFields from harga.php. The
                    // eleven keys pair with the eleven views by position.
                    TextView[] itemDetailFields = {price1View, price2View, price3View, price4View, minQty1View, minQty2View, minQty3View, minQty4View, stockView, unitView, itemNameView};
                    String[] itemDetailFieldKeys = {"harga_jual1", "harga_jual2", "harga_jual3", "harga_jual4", "min_jual1", "min_jual2", "min_jual3", "min_jual4", "stok", "kategori", "nama_barang"};
                    ApiRequests.loadDetailFields(activity, "harga.php", item.getDetail(), itemDetailFields, itemDetailFieldKeys, dialogLayout);



                    // the line total uses the price tier whose minimum-quantity range holds the quantity
                    quantityInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // An empty field or exactly "0" resets the raw total to "0", and so
                            // does a quantity typed before harga.php has filled the stock, or one
                            // that is no number. Text such as "00" or "0.0" still goes on to be
                            // parsed.
                            if (!quantityInput.getText().toString().equals("")
                                    && !quantityInput.getText().toString().equals("0")
                                    && Rupiah.isNumber(stockView.getText().toString())
                                    && Rupiah.isNumber(quantityInput.getText().toString())) {
                                // The total is computed in both branches. Only the in-stock branch
                                // makes the save button visible; a quantity above the stock hides it.
                                if (Double.parseDouble(stockView.getText().toString())
                                        < Double.parseDouble(quantityInput.getText().toString())) {
                                    saveButton.setVisibility(View.GONE);
                                    // The stock, tier values and names come from one harga.php
                                    // answer, so they are filled together.
                                    double quantity = Double.parseDouble(quantityInput.getText().toString());
                                    // Only the stock and quantity were checked above, so any tier
                                    // text that is no number makes parseDouble throw
                                    // NumberFormatException here.
                                    double minQty1 = Double.parseDouble(minQty1View.getText().toString());
                                    double minQty2 = Double.parseDouble(minQty2View.getText().toString());
                                    double minQty3 = Double.parseDouble(minQty3View.getText().toString());
                                    double minQty4 = Double.parseDouble(minQty4View.getText().toString());
                                    double price1 = Double.parseDouble(price1View.getText().toString());
                                    double price2 = Double.parseDouble(price2View.getText().toString());
                                    double price3 = Double.parseDouble(price3View.getText().toString());
                                    double price4 = Double.parseDouble(price4View.getText().toString());
                                    double total;
                                    // Tiers are tested in order and assume min1 < min2 < min3 <
                                    // min4. For example, with min_jual 1, 10, 50, 100 and prices
                                    // 5000, 4500, 4000, 3500, a quantity of 12 falls in [10, 50)
                                    // and gives 12 × 4500 = 54000.
                                    if (quantity >= minQty1 && quantity < minQty2) {
                                        total = quantity * price1;
                                        dialogTotalView.setText(String.valueOf(total));
                                        dialogGrandTotalView.setText(Rupiah.formatRupiah(String.valueOf(total)));
                                    } else if (quantity >= minQty2 && quantity < minQty3) {
                                        total = quantity * price2;
                                        dialogTotalView.setText(String.valueOf(total));
                                        dialogGrandTotalView.setText(Rupiah.formatRupiah(String.valueOf(total)));
                                    } else if (quantity >= minQty3 && quantity < minQty4) {
                                        total = quantity * price3;
                                        dialogTotalView.setText(String.valueOf(total));
                                        dialogGrandTotalView.setText(Rupiah.formatRupiah(String.valueOf(total)));
                                    } else if (quantity >= minQty4) {
                                        total = quantity * price4;
                                        dialogTotalView.setText(String.valueOf(total));
                                        dialogGrandTotalView.setText(Rupiah.formatRupiah(String.valueOf(total)));
                                    } else {
                                        // Below min_jual1 no tier applies. The raw total then
                                        // shows price1's text, and the formatted total shows 0.
                                        dialogTotalView.setText(price1View.getText().toString());
                                        dialogGrandTotalView.setText(Rupiah.formatRupiah(String.valueOf(0.0)));
                                    }
                                } else {
                                    // Here the quantity is at most the stock, for example a stock
                                    // of 20 with a quantity of 12.
                                    saveButton.setVisibility(View.VISIBLE);

                                    double quantity = Double.parseDouble(quantityInput.getText().toString());
                                    double minQty1 = Double.parseDouble(minQty1View.getText().toString());
                                    double minQty2 = Double.parseDouble(minQty2View.getText().toString());
                                    double minQty3 = Double.parseDouble(minQty3View.getText().toString());
                                    double minQty4 = Double.parseDouble(minQty4View.getText().toString());
                                    double price1 = Double.parseDouble(price1View.getText().toString());
                                    double price2 = Double.parseDouble(price2View.getText().toString());
                                    double price3 = Double.parseDouble(price3View.getText().toString());
                                    double price4 = Double.parseDouble(price4View.getText().toString());
                                    double total;
                                    // Same tier choice as in the over-stock branch, with the same
                                    // worked example.
                                    if (quantity >= minQty1 && quantity < minQty2) {
                                        total = quantity * price1;
                                        dialogTotalView.setText(String.valueOf(total));
                                        dialogGrandTotalView.setText(Rupiah.formatRupiah(String.valueOf(total)));
                                    } else if (quantity >= minQty2 && quantity < minQty3) {
                                        total = quantity * price2;
                                        dialogTotalView.setText(String.valueOf(total));
                                        dialogGrandTotalView.setText(Rupiah.formatRupiah(String.valueOf(total)));
                                    } else if (quantity >= minQty3 && quantity < minQty4) {
                                        total = quantity * price3;
                                        dialogTotalView.setText(String.valueOf(total));
                                        dialogGrandTotalView.setText(Rupiah.formatRupiah(String.valueOf(total)));
                                    } else if (quantity >= minQty4) {
                                        total = quantity * price4;
                                        dialogTotalView.setText(String.valueOf(total));
                                        dialogGrandTotalView.setText(Rupiah.formatRupiah(String.valueOf(total)));
                                    } else {
                                        dialogTotalView.setText(price1View.getText().toString());
                                        dialogGrandTotalView.setText(Rupiah.formatRupiah(String.valueOf(0.0)));
                                    }

                                }
                            } else {
                                // Only the raw total is reset, and save is hidden. The formatted
                                // total keeps its previous text.
                                dialogTotalView.setText("0");
                                saveButton.setVisibility(View.GONE);
                            }
                        }
                    });

                    // This listener is on the dialog's button, because saveButton was just
                    // rebound. It sends the raw quantityInput text as jumlah.
                    saveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                                String[] updateFields = {"aksi", "id", "jumlah", "id_user"};
                                // item.getItemId() identifies the order line being changed, and
                                // id_user scopes the request to the logged-in user.
                                String[] updateValues = {"update", item.getItemId(), quantityInput.getText().toString(), Prefs.getBiodata(activity, "id_user")};
                                ApiRequests.submitFormSimple("detail_pesanan.php", activity, updateFields, updateValues);
                                TextView[] priceFields = {totalView, grandTotalView};
                                String[] priceFieldKeys = {"total", "total2"};
                                LinearLayout linearLayout = new LinearLayout(activity);
                                // Totals and the list are requested again so the screen follows
                                // the new quantity, and then the dialog is closed.
                                ApiRequests.loadDetailViews(activity, "gettotal.php", saleCode, priceFields, priceFieldKeys, linearLayout);
                                ApiRequests.loadListView(activity, "listpesanan.php?kode_penjualan=" + saleCode + "&id_user=" + Prefs.getBiodata(activity, "id_user"), orderList, "listpesanan");
                                getDialog(CheackoutActivityAdmin.this).dismiss();
                        }
                    });



                    getDialog(CheackoutActivityAdmin.this).show();
                }
            }



                        );


                alertDialog.setNegativeButton(
                        "HAPUS",
                        new DialogInterface.OnClickListener() {
                            @SuppressLint("NewApi")
                            public void onClick(DialogInterface dialog, int which) {

                                    String[] deleteFields = {"aksi", "id", "id_user"};
                                    String[] deleteValues = {"hapus", item.getItemId(), Prefs.getBiodata(activity, "id_user")};
                                    // The delete goes to pesanan.php with aksi hapus, and
                                    // submitFormToList is given the listpesanan.php address so the
                                    // order list can reload.
                                    ApiRequests.submitFormToList("pesanan.php", activity, deleteFields, deleteValues, "listpesanan.php?kode_penjualan=" + saleCode + "&id_user=" + Prefs.getBiodata(activity, "id_user"), orderList, "listpesanan");
                                    // The totals follow the deleted line (answered after the delete).
                                    ApiRequests.loadDetailViews(activity, "gettotal.php", saleCode, new TextView[]{totalView, grandTotalView}, new String[]{"total", "total2"}, new LinearLayout(activity));
                            }
                        });
                // Neither button runs until the user picks one in this alert.
                alertDialog.show();
            }

        });

        newCustomerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens InsertPela2 to add a customer, with aksi tambah and id no. When this
                    // screen returns, onResume reloads the customer spinner.
                    Intent insertIntent = new Intent(activity, InsertPela2.class);
                    insertIntent.putExtra("aksi", "tambah");
                    insertIntent.putExtra("id", "no");
                    startActivity(insertIntent);
                }
        });

        // Keeps cashInput formatted with Rupiah.prefix and commas, and recomputes the change from
        // grandTotalView after each edit.
        cashInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();

                //jika inputan kurang dari prefix
                if (string.length() < Rupiah.prefix.length()) {
                    // Setting the prefix here fires this watcher again, and that second pass
                    // returns at the equals check below.
                    cashInput.setText(Rupiah.prefix);
                    cashInput.setSelection(Rupiah.prefix.length()); //set kursor berada di akhir
                    return;
                }

                //jika input tidak ada perubahan
                if (string.equals(Rupiah.prefix)) {
                    return;
                }

                //data yang memenuhi syarat untuk diproses
                String cleanString = string.replace(Rupiah.prefix, "").replaceAll("[,]", "");

                //mencegah perulangan memasukkan data yang sama
                if (cleanString.equals(Rupiah.saved) || cleanString.isEmpty()) {
                    return;
                }
                // Rupiah.saved is static, so the last cleaned value outlives this watcher and this
                // screen.
                Rupiah.saved = cleanString;

                String result;

                // A dot selects decimal formatting. Commas were already stripped, so they serve
                // only as grouping.
                if (cleanString.contains(".")) {
                    result = Rupiah.formatDecimal(cleanString); //for decimal number
                } else {
                    result = Rupiah.formatInteger(cleanString); //for integer number
                }

                // The watcher is detached while the formatted text is written, so that setText
                // does not re-enter it; it is attached again afterwards.
                cashInput.removeTextChangedListener(this);
                cashInput.setText(result);
                Rupiah.clampCursor(cashInput);
                cashInput.addTextChangedListener(this);

                //hasil akhir
                // Until the total has loaded, or while the cash is no number, the change stays.
                if (!Rupiah.isNumber(grandTotalView.getText().toString())
                        || !Rupiah.isNumber(cashInput.getText().toString().replaceAll(",", ""))) {
                    return;
                }
                // A cash amount below the total shows a negative change here, because only the pay
                // button refuses it. For example, a total of 30000 with 25,000 typed shows -5000.
                double total = Double.parseDouble(grandTotalView.getText().toString());
                double cash = Double.parseDouble(cashInput.getText().toString().replaceAll(",", ""));
                double change = cash-total;
                changeView.setText(Rupiah.formatRupiah(String.valueOf(change)));
            }
        });



        // The selection listener reads ApiRequests.customerOptions by spinner position, so that
        // list must follow the spinner's order.
        ApiRequests.loadSpinnerOptions(activity, "spinner.php?opsi=pelanggan&id_user=" + Prefs.getBiodata(activity, "id_user"), customerSpinner, "pelanggan", "");
        customerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The option's code goes to customerIdInput and is sent as id_pelanggan. Its label
                // becomes both customerKey and customerCode, and customerCode is printed on the
                // receipt.
                customerIdInput.setText(ApiRequests.customerOptions.get(position).getCode());
                customerKey = ApiRequests.customerOptions.get(position).getLabel();
                customerCode = ApiRequests.customerOptions.get(position).getLabel();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Bound while saveButton still refers to the screen's pay button, before any update dialog
        // rebinds the field.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty cash or cash of exactly "0" is refused with the not-enough-money message
                // before any parsing.
                if (!cashInput.getText().toString().equals("")
                        && !cashInput.getText().toString().equals("0")
                ) {
                    // Only commas are stripped. A total that has not loaded reads as 0, so the
                    // check below tells it is not available yet; cash that is no number reads as 0
                    // and is refused. For example, a total of 45000 with 50,000 typed gives a
                    // change of 5000.
                    double total = Rupiah.toNumber(grandTotalView.getText().toString());
                    double cash = Rupiah.toNumber(cashInput.getText().toString().replaceAll(",", ""));
                    double change = cash - total;
                    if (total > cash ||
                            cashInput.getText().toString().equals("")) {
                        Toast.makeText(activity, "Uang Tidak Cukup", Toast.LENGTH_LONG).show();
                        // A refusal resets the change to 0 and the cash to "1", which runs the
                        // cash watcher and reformats the field.
                        changeView.setText("0");
                        cashInput.setText("1");
                    } else {
                        // An empty totalView, or one whose text is null, means gettotal.php has
                        // not filled the total, so the sale is not closed.
                        if (!totalView.getText().equals("")
                                && !totalView.getText().equals("null")) {

                            // submitValues captures saleCode before it is replaced below, so
                            // pesanan.php closes the old order with status Sukses.
                            String[] submitFields = {"aksi", "id", "id_user", "id_pelanggan", "bayar", "status", "total"};
                            String[] submitValues = {"update_langsung", saleCode, Prefs.getBiodata(activity, "id_user"), customerIdInput.getText().toString(), cashInput.getText().toString().replaceAll(",", ""), "Sukses", grandTotalView.getText().toString()};
                            // updatestok.php also gets the old code. These calls must run before
                            // the reassignment on the next line, because saleCode changes there.
                            ApiRequests.postIdAction(activity, "updatestok.php", saleCode);
                            // The new code joins the compact date and time forms. It is saved in
                            // Prefs so the screen continues with a fresh order, here and on the
                            // next start.
                            saleCode = DateFormats.getDateCompact()+DateFormats.getTimeCompact();
                            Prefs.saveOrderCode(activity, saleCode);
                            ApiRequests.submitFormSimple("pesanan.php", activity, submitFields, submitValues);
                            // The receipt values are captured now, because onActivityResult runs
                            // only after the device picker returns.
                            cashierId = Prefs.getFooter(activity);
                            itemCode = codeInput.getText().toString();
                            saleDate = DateFormats.getDateCompact() + " " + DateFormats.getTimeColon();
                            customerKey = customerName;
                            grandTotalText = grandTotalView.getText().toString();
                            // Cash is stored without commas, and onActivityResult formats it with
                            // Rupiah.formatRupiah.
                            cashAmount = cashInput.getText().toString().replaceAll(",", "");
                            changeAmount = String.valueOf(change);

                            // Printing starts only when BluetoothCheck.isReady reports true.
                            // Otherwise the sale is still closed, with no receipt and no message.
                            if (BluetoothCheck.isReady(activity)) {
                                PrintService.setMode(activity, 1);
                                // Request code 100 is the one onActivityResult checks before
                                // printing.
                                activity.startActivityForResult(
                                        new Intent(activity, DeviceListActivity.class),
                                        100
                                );

                            }


                    }else { Toast.makeText(activity, "Total Belum Tersedia", Toast.LENGTH_LONG).show();
                    }
                }}else { Toast.makeText(activity, "Uang Tidak Cukup", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Pending closes the order with status Pending and skips both the cash check and the total
        // check. It uses submitFormAndFinish instead of submitFormSimple, and it prints no
        // receipt.
        pendingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same field list as the paid close. The values are built before saleCode is
                // replaced below, so they still carry the old code.
                String[] submitFields = {"aksi", "id", "id_user", "id_pelanggan", "bayar", "status", "total"};
                String[] submitValues = {"update_langsung", saleCode, Prefs.getBiodata(activity, "id_user"), customerIdInput.getText().toString(), cashInput.getText().toString().replaceAll(",", ""), "Pending", grandTotalView.getText().toString()};
                ApiRequests.postIdAction(activity, "updatestok.php", saleCode);
                saleCode = DateFormats.getDateCompact()+DateFormats.getTimeCompact();
                Prefs.saveOrderCode(activity, saleCode);
                ApiRequests.submitFormAndFinish("pesanan.php", activity, submitFields, submitValues);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the reload action handled below.
        getMenuInflater().inflate(R.menu.menu_ulangi, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Reload requests the order list and both totals again for the current saleCode.
        if (id == R.id.aksi_reload) {
            ApiRequests.loadListView(activity, "listpesanan.php?kode_penjualan=" + saleCode + "&id_user=" + Prefs.getBiodata(activity, "id_user"), orderList, "listpesanan");
            LinearLayout linearLayout = new LinearLayout(activity);
            // This local array shadows the totalView field, so the field is reached as
            // this.totalView.
            TextView[] totalView = {this.totalView, grandTotalView};
            String[] totalViewKey = {"total", "total2"};
            ApiRequests.loadDetailViews(activity, "gettotal.php", saleCode, totalView, totalViewKey, linearLayout);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Totals and customer options reload each time the screen resumes, which brings in a
        // customer added through InsertPela2. These calls run before super.onResume().
        TextView[] priceFields = {totalView, grandTotalView};
        String[] priceFieldKeys = {"total", "total2"};
        LinearLayout linearLayout = new LinearLayout(activity);
        ApiRequests.loadDetailViews(activity, "gettotal.php", saleCode, priceFields, priceFieldKeys, linearLayout);
        ApiRequests.loadSpinnerOptions(activity, "spinner.php?opsi=pelanggan&id_user=" + Prefs.getBiodata(activity, "id_user"), customerSpinner, "pelanggan", "");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // printerConnection is null when no print connection was made, and then disconnect is
        // skipped.
        if (printerConnection != null) {
            printerConnection.disconnect();
        }
        super.onDestroy();
    }
}
