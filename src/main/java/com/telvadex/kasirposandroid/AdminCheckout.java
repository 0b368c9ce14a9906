/*
 * Runs the checkout of one stored order. It shows the order's lines and totals from the server,
 * lets a line's quantity be changed or the line deleted, takes a payment, posts the finished sale
 * and then offers a receipt print over Bluetooth. The order key comes in the launching intent as
 * "id" and is kept in id_data, which each gettotal.php and listpesanan.php request uses. Those
 * requests run in onCreate, onResume, after each line edit and from the reload menu item. Two
 * watchers on the payment field work in turn: one computes the change against total_akhir and one
 * reformats the typed amount through Rupiah. The checkout button stages the receipt fields just
 * before it opens DeviceListActivity, and onActivityResult reads those fields to build the
 * ReceiptPrinter and connect.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvadex.kasirposandroid.libbelicode.pdf_report.DeviceListActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.pos.core.bluetooth.BluetoothCheck;
import app.pos.core.bluetooth.EncoderProvider;
import app.pos.core.bluetooth.PrintService;
import app.helper.ApiRequests;
import app.helper.DateFormats;
import app.helper.Prefs;
import app.helper.Rupiah;
import app.adapter.ProductItem;
import app.pos.core.helper.receipt.ReceiptPrinter;
import app.printer.arabic.BluetoothPrinter;

/**
 * Widgets and receipt values are public fields, so the anonymous listeners below share them with
 * the lifecycle methods; id_data is the key that ties every request to the order.
 */
public class AdminCheckout extends AppCompatActivity {
    public Activity activity = this;
    /**
     * Order key read from the launching intent's "id" extra in onCreate (null if that extra is
     * absent) and put into every total, list and checkout request.
     */
    public String id_data = "";
    public ListView listView;
    /**
     * gettotal.php fills tvtotal, total_akhir and customer from the keys total, total2 and
     * nama_pelanggan; total_akhir is the one parsed as the amount due, while tvtotal is only
     * checked for being empty or "null" at checkout.
     */
    public TextView tvtotal, total_akhir, kembalian, customer, txtCustomer;
    public EditText edtBayar, edtKode;
    public Button btnsimpan;
    public LinearLayout addLayout, lvdialog;
    public EditText edtjumlah;
    public TextView tvharga1, tvharga2, tvharga3, tvharga4, tvmin1, tvmin2, tvmin3, tvmin4, tvstok, tvbarang, tvjumlah, tvsatuan,
            dtvharga1, dtvharga2, dtvharga3, dtvharga4, dtvmin1, dtvmin2,
            dtvmin3, dtvmin4, dtvtotal, dtvtotal2;
    /**
     * Quantity dialog of the last tapped order line; each UPDATE choice builds a new one and
     * replaces this reference, which that dialog's save button then dismisses.
     */
    private Dialog dialog;
    /**
     * Request code that ties the DeviceListActivity result back to the print branch of
     * onActivityResult; any other code is passed to the superclass.
     */
    private static final int REQUEST_PRINT_RECEIPT = 100;
    /**
     * Printer connection opened in onActivityResult; null until a print has connected, and
     * disconnected in onDestroy.
     */
    public BluetoothPrinter printTask = null;
    /**
     * Receipt values written by the checkout button just before the device picker opens and read
     * back in onActivityResult; nama_customer1 is a staging copy of nama_customer, and both carry
     * the "Pelanggan: " prefix.
     */
    public String kode_receipt = "", tgl_receipt = "", total_receipt = "", bayar_receipt = "", kembalian_receipt = "", nama_customer = "", nama_customer1 = "", user_receipt = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed pick from the device list starts printing; a cancelled pick with this
        // request code falls to the else branch and the superclass.
        if (requestCode == REQUEST_PRINT_RECEIPT && resultCode == Activity.RESULT_OK) {
            Toast.makeText(activity, "Mulai Print...", Toast.LENGTH_SHORT).show();

            String print_id = "";
            try {
                // The chosen device address comes from the result extras; a null result intent or
                // null extras throws here and ends in the catch, so nothing is printed.
                print_id = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
            } catch (Exception e) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            ReceiptPrinter printer = null;
            try {
                // The receipt uses the title and subtitle saved in Prefs and the values staged at
                // checkout; the three amounts are stored raw, such as "50000.0", and go through
                // Rupiah.formatRupiah only here.
                printer = new ReceiptPrinter(
                        this, Prefs.getTitleNota(activity), Prefs.getSubtitleNota(activity),
                        kode_receipt, tgl_receipt,
                        nama_customer, user_receipt,
                        Rupiah.formatRupiah(total_receipt), Rupiah.formatRupiah(bayar_receipt),
                        Rupiah.formatRupiah(kembalian_receipt));
            } catch (Exception e) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // The connection is kept in printTask so onDestroy can disconnect it. A connect
                // failure shows its message and returns.
                printTask = EncoderProvider.connect(
                        AdminCheckout.this, print_id, printer);
            } catch (Exception e) {
                Toast.makeText(AdminCheckout.this, e.getMessage(), Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkoutadmin);

        addLayout = findViewById(R.id.lvtambah);
        btnsimpan = findViewById(R.id.btnsimpan);
        edtKode = findViewById(R.id.edtkode);
        tvtotal = findViewById(R.id.tvtotal);
        kembalian = findViewById(R.id.tvkembalian);
        total_akhir = findViewById(R.id.tvtotal2);
        TextView grand_total = findViewById(R.id.tvkembalian2);
        EditText id_customer = findViewById(R.id.edtidpela);
        edtBayar = findViewById(R.id.edtuang);
        customer = findViewById(R.id.tvpelanggan);
        txtCustomer = findViewById(R.id.tvpelanggan2);
        listView = findViewById(R.id.listview);

        // The intent supplies the order key and the customer name shown in txtCustomer; the
        // customer view, by contrast, is filled later from gettotal.php.
        Intent ket = getIntent();
        id_data = ket.getStringExtra("id");
        txtCustomer.setText(ket.getStringExtra("pelanggan"));

        // Parallel arrays: getkode.php puts its "kode" field into edtKode, whose text later
        // becomes kode_receipt.
        final EditText[] edts = {edtKode};
        final String[] fields = {"kode"};

        // The shared cart list in ApiRequests is emptied each time this screen is created.
        ApiRequests.cartItems.clear();
        // Throwaway layout passed to loadDetailViews; it is never added to the screen.
        LinearLayout layout = new LinearLayout(activity);
        // Views and keys pair by position: total goes to tvtotal, total2 to total_akhir and
        // nama_pelanggan to customer. The same three pairs are rebuilt in the dialog save, the
        // delete, the reload item and onResume, so a change to one set must be made in all five
        // places.
        TextView[] totalViews = {tvtotal, total_akhir, customer};
        String[] totalKeys = {"total", "total2", "nama_pelanggan"};
        ApiRequests.loadDetailViews(activity, "gettotal.php", id_data, totalViews, totalKeys, layout);
        // Lines are listed per order and per logged-in user; the same URL is rebuilt after
        // updates, deletes and reloads, and in onResume.
        ApiRequests.loadListView(activity, "listpesanan.php?kode_penjualan=" + id_data + "&id_user=" + Prefs.getBiodata(activity, "id_user"), listView, "listpesanan");
        ApiRequests.fillEditFieldsById(activity, "getkode.php", id_data, edts, fields);

        addLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Adding a line opens TambahPesanan in add mode with id "0" and this order's key;
                // when it closes, onResume reloads the list and totals.
                Intent int_tambah = new Intent(activity, TambahPesanan.class);
                int_tambah.putExtra("aksi", "tambah");
                int_tambah.putExtra("id", "0");
                int_tambah.putExtra("kode_pesanan", id_data);
                startActivity(int_tambah);
            }
        });


        // First of two watchers on the payment field. It was added first, so on each edit it runs
        // before the formatting watcher below, and it runs again when that watcher writes the
        // formatted text back.
        edtBayar.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // An empty field or "0" counts as no payment, and the change is shown as 0 without
                // parsing. Until the total has loaded, or while the payment is no number, the
                // change stays as it was.
                if (edtBayar.getText().toString().equals("") || edtBayar.getText().toString().equals("0")) {
                    kembalian.setText("0");
                } else if (Rupiah.isNumber(total_akhir.getText().toString())
                        && Rupiah.isNumber(edtBayar.getText().toString().replaceAll(",", ""))) {
                    double total = Double.parseDouble(total_akhir.getText().toString());
                    // Commas are stripped before parsing. Example: total 50000 and payment
                    // "60,000" give 60000 - 50000 = 10000 change, formatted through Rupiah.formatRupiah.
                    String meong = edtBayar.getText().toString().replaceAll(",", "");
                    double uang = Double.parseDouble(meong);
                    double kemb = uang - total;
                    kembalian.setText(Rupiah.formatRupiah(String.valueOf(kemb)));
                    // A payment that covers the total brings back the checkout button that a
                    // short payment hid.
                    if (kemb >= 0) {
                        // Looked up by id because the btnsimpan field is re-pointed at a dialog
                        // button once a line is opened for update. A negative change does not hide
                        // the button here; only the checkout handler hides it.
                        findViewById(R.id.btnsimpan).setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        // Tapping an order line offers UPDATE to change its quantity or HAPUS to delete it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View v, int i, long id) {
                // Position i indexes ApiRequests.orders, so that list must hold the rows in the
                // same order that listView shows them.
                final ProductItem currentItem = ApiRequests.orders.get(i);

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setMessage("Notifikasi");
                alertDialog.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // A fresh dialog each time; the field references below are all rebound to
                        // its views, so they point at the latest dialog only.
                        dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_pesan);
                        dialog.setCancelable(true);

                        edtjumlah = dialog.findViewById(R.id.edtjumlah);
                        // From here on the btnsimpan field refers to the dialog's save button
                        // instead of the checkout button; the checkout click listener set in
                        // onCreate stays on the original button.
                        btnsimpan = dialog.findViewById(R.id.btnsimpan);
                        lvdialog = dialog.findViewById(R.id.lvdialog);

                        dtvtotal = dialog.findViewById(R.id.tvtotal);
                        dtvtotal2 = dialog.findViewById(R.id.tvtotal2);
                        tvbarang = dialog.findViewById(R.id.tvbarang);
                        tvjumlah = dialog.findViewById(R.id.tvjumlah);
                        tvsatuan = dialog.findViewById(R.id.tvsatuan);

                        tvharga1 = dialog.findViewById(R.id.tvharga1);
                        tvharga2 = dialog.findViewById(R.id.tvharga2);
                        tvharga3 = dialog.findViewById(R.id.tvharga3);
                        tvharga4 = dialog.findViewById(R.id.tvharga4);
                        tvmin1 = dialog.findViewById(R.id.tvmin1);
                        tvmin2 = dialog.findViewById(R.id.tvmin2);
                        tvmin3 = dialog.findViewById(R.id.tvmin3);
                        tvmin4 = dialog.findViewById(R.id.tvmin4);
                        tvstok = dialog.findViewById(R.id.tvstok);

                        dtvharga1 = dialog.findViewById(R.id.tvharga11);
                        dtvharga2 = dialog.findViewById(R.id.tvharga22);
                        dtvharga3 = dialog.findViewById(R.id.tvharga33);
                        dtvharga4 = dialog.findViewById(R.id.tvharga44);
                        dtvmin1 = dialog.findViewById(R.id.tvmin11);
                        dtvmin2 = dialog.findViewById(R.id.tvmin22);
                        dtvmin3 = dialog.findViewById(R.id.tvmin33);
                        dtvmin4 = dialog.findViewById(R.id.tvmin44);

                        // priceViews and priceFields pair by position: eight views for four prices
                        // and four minimums.
                        TextView[] priceViews = {dtvharga1, dtvharga2, dtvharga3, dtvharga4, dtvmin1, dtvmin2, dtvmin3, dtvmin4};
                        String[] priceFields = {"harga_jual1", "harga_jual2", "harga_jual3", "harga_jual4", "min_jual1", "min_jual2", "min_jual3", "min_jual4"};

                        // Both loads ask harga.php for the same item. The d-prefixed views are
                        // filled by loadPriceDetail, while the plain views filled next are the
                        // ones the quantity watcher parses.
                        ApiRequests.loadPriceDetail(activity, "harga.php", currentItem.getDetail(), priceViews, priceFields, lvdialog);

                        // Eleven views against eleven keys: the four prices, the four minimums,
                        // then stock, kategori shown in tvsatuan, and nama_barang.
                        TextView[] detailViews = {tvharga1, tvharga2, tvharga3, tvharga4, tvmin1, tvmin2, tvmin3, tvmin4, tvstok, tvsatuan, tvbarang};
                        String[] detailFields = {"harga_jual1", "harga_jual2", "harga_jual3", "harga_jual4", "min_jual1", "min_jual2", "min_jual3", "min_jual4", "stok", "kategori", "nama_barang"};
                        ApiRequests.loadDetailFields(activity, "harga.php", currentItem.getDetail(), detailViews, detailFields, lvdialog);

                        Toast.makeText(activity, currentItem.getDetail(), Toast.LENGTH_LONG).show();

                        edtjumlah.addTextChangedListener(new TextWatcher() {
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            // Price tier is picked by comparing the quantity with the min_jual thresholds
                            public void afterTextChanged(Editable s) {
                                // An empty quantity or "0" shows a total of 0, hides save and skips
                                // parsing, and so does one that is no number or is typed before
                                // harga.php has filled the stock.
                                if (edtjumlah.getText().toString().equals("") || edtjumlah.getText().toString().equals("0")
                                        || !Rupiah.isNumber(edtjumlah.getText().toString()) || !Rupiah.isNumber(tvstok.getText().toString())) {
                                    dtvtotal.setText("0");
                                    btnsimpan.setVisibility(View.GONE);
                                } else {
                                    // Stock, minimums and prices are parsed on every edit; they
                                    // come from one harga.php answer, so they are filled together.
                                    double stok = Double.parseDouble(tvstok.getText().toString());
                                    // Example: with stock 20, a quantity of 25 takes the first
                                    // branch and hides save, while a quantity of 12 takes the
                                    // second branch and shows it.
                                    double qty = Double.parseDouble(edtjumlah.getText().toString());
                                    // When the quantity is above stock, the total is still
                                    // computed, but the save button is hidden; it is made visible
                                    // only in the other branch.
                                    if (stok < qty) {
                                        btnsimpan.setVisibility(View.GONE);
                                        double jumlah = Double.parseDouble(edtjumlah.getText().toString());
                                        double min1 = Double.parseDouble(tvmin1.getText().toString());
                                        double min2 = Double.parseDouble(tvmin2.getText().toString());
                                        double min3 = Double.parseDouble(tvmin3.getText().toString());
                                        double min4 = Double.parseDouble(tvmin4.getText().toString());

                                        double harga1 = Double.parseDouble(tvharga1.getText().toString());
                                        double harga2 = Double.parseDouble(tvharga2.getText().toString());
                                        double harga3 = Double.parseDouble(tvharga3.getText().toString());
                                        double harga4 = Double.parseDouble(tvharga4.getText().toString());
                                        double hasil = 0;
                                        // Tiers are checked from the lowest up. With minimums 1,
                                        // 10, 50 and 100 and prices 5000, 4500, 4000 and 3500, a
                                        // quantity of 12 falls in the second tier and totals 12 ×
                                        // 4500 = 54000.0. The ranges rely on the minimums rising
                                        // in order.
                                        if ((jumlah >= min1) && (jumlah < min2)) {
                                            hasil = jumlah * harga1;
                                            dtvtotal.setText(String.valueOf(hasil));
                                            dtvtotal2.setText(String.valueOf(hasil));
                                        } else if ((jumlah >= min2) && (jumlah < min3)) {
                                            hasil = jumlah * harga2;
                                            dtvtotal.setText(String.valueOf(hasil));
                                            dtvtotal2.setText(String.valueOf(hasil));
                                        } else if ((jumlah >= min3) && (jumlah < min4)) {
                                            hasil = jumlah * harga3;
                                            dtvtotal.setText(String.valueOf(hasil));
                                            dtvtotal2.setText(String.valueOf(hasil));
                                        } else if ((jumlah >= min4)) {
                                            hasil = jumlah * harga4;
                                            dtvtotal.setText(String.valueOf(hasil));
                                            dtvtotal2.setText(String.valueOf(hasil));
                                        } else {
                                            // A quantity below min1 matches no tier: dtvtotal
                                            // shows the first price as text and dtvtotal2 shows
                                            // 0.0 before formatting.
                                            dtvtotal.setText(tvharga1.getText().toString());
                                            dtvtotal2.setText(String.valueOf(0.0));
                                        }

                                        // dtvtotal keeps the raw number, while dtvtotal2 is
                                        // rewritten with the Rupiah formatting.
                                        dtvtotal2.setText(Rupiah.formatRupiah(dtvtotal2.getText().toString()));
                                    } else {
                                        btnsimpan.setVisibility(View.VISIBLE);
                                        double jumlah = Double.parseDouble(edtjumlah.getText().toString());
                                        double min1 = Double.parseDouble(tvmin1.getText().toString());
                                        double min2 = Double.parseDouble(tvmin2.getText().toString());
                                        double min3 = Double.parseDouble(tvmin3.getText().toString());
                                        double min4 = Double.parseDouble(tvmin4.getText().toString());

                                        double harga1 = Double.parseDouble(tvharga1.getText().toString());
                                        double harga2 = Double.parseDouble(tvharga2.getText().toString());
                                        double harga3 = Double.parseDouble(tvharga3.getText().toString());
                                        double harga4 = Double.parseDouble(tvharga4.getText().toString());
                                        double hasil = 0;
                                        // Same tier choice as in the above-stock branch; the two
                                        // branches differ only in the save button's visibility.
                                        if ((jumlah >= min1) && (jumlah < min2)) {
                                            hasil = jumlah * harga1;
                                            dtvtotal.setText(String.valueOf(hasil));
                                            dtvtotal2.setText(String.valueOf(hasil));
                                        } else if ((jumlah >= min2) && (jumlah < min3)) {
                                            hasil = jumlah * harga2;
                                            dtvtotal.setText(String.valueOf(hasil));
                                            dtvtotal2.setText(String.valueOf(hasil));
                                        } else if ((jumlah >= min3) && (jumlah < min4)) {
                                            hasil = jumlah * harga3;
                                            dtvtotal.setText(String.valueOf(hasil));
                                            dtvtotal2.setText(String.valueOf(hasil));
                                        } else if ((jumlah >= min4)) {
                                            hasil = jumlah * harga4;
                                            dtvtotal.setText(String.valueOf(hasil));
                                            dtvtotal2.setText(String.valueOf(hasil));
                                        } else {
                                            dtvtotal.setText(tvharga1.getText().toString());
                                            dtvtotal2.setText(String.valueOf(0.0));
                                        }
                                        dtvtotal2.setText(Rupiah.formatRupiah(dtvtotal2.getText().toString()));
                                    }
                                }
                            }
                        });

                        // Saving posts the new quantity for this line, then reloads the totals and
                        // the list so the checkout figures follow, and closes the dialog.
                        btnsimpan.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                String[] fields = {"aksi", "id", "id_user", "jumlah"};
                                // The line is named by its item id and the logged-in user's
                                // id_user; the quantity is sent as typed.
                                String[] values = {"update", currentItem.getItemId(), Prefs.getBiodata(activity, "id_user"), edtjumlah.getText().toString()};

                                ApiRequests.submitFormSimple("detail_pesanan.php", activity, fields, values);

                                LinearLayout layout = new LinearLayout(activity);
                                TextView[] totalViews = {tvtotal, total_akhir, customer};
                                String[] totalKeys = {"total", "total2", "nama_pelanggan"};
                                ApiRequests.loadDetailViews(activity, "gettotal.php", id_data, totalViews, totalKeys, layout);
                                ApiRequests.loadListView(activity, "listpesanan.php?kode_penjualan=" + id_data + "&id_user=" + Prefs.getBiodata(activity, "id_user"), listView, "listpesanan");
                                // Dismissed right after the requests are issued; the reloads fill
                                // views of the activity, not of the dialog.
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });

                // HAPUS deletes the tapped line at once, with no second confirmation.
                alertDialog.setNegativeButton("HAPUS", new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    public void onClick(DialogInterface dialog, int which) {

                        String[] fields = {"aksi", "id", "id_user"};
                        String[] values = {"hapus", currentItem.getItemId(), Prefs.getBiodata(activity, "id_user")};
                        // submitFormToList gets the list URL so the list reloads with the delete;
                        // the totals are requested separately next.
                        ApiRequests.submitFormToList("pesanan.php", activity, fields, values, "listpesanan.php?kode_penjualan=" + id_data + "&id_user=" + Prefs.getBiodata(activity, "id_user"), listView, "listpesanan");
                        // The totals follow the deleted line (answered after the delete).
                        ApiRequests.loadDetailViews(activity, "gettotal.php", id_data, new TextView[]{tvtotal, total_akhir, customer}, new String[]{"total", "total2", "nama_pelanggan"}, new LinearLayout(activity));
                    }
                });

                alertDialog.show();
            }
        });

        // Keeps the payment field formatted as a currency amount while typing
        edtBayar.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Input shorter than Rupiah.prefix is reset to the prefix with the cursor after it,
            // and the bare prefix is left alone, so deleting into the prefix restores it.
            public void afterTextChanged(Editable s) {
                String userInput = s.toString();

                if (userInput.length() < Rupiah.prefix.length()) {
                    edtBayar.setText(Rupiah.prefix);
                    edtBayar.setSelection(Rupiah.prefix.length());
                    return;
                }
                if (userInput.equals(Rupiah.prefix)) {
                    return;
                }

                // The prefix and commas are stripped. If the remaining digits equal Rupiah.saved,
                // the last value formatted here, or nothing remains, the text is not rewritten.
                String cleanString = userInput.replace(Rupiah.prefix, "").replaceAll("[,]", "");
                if (cleanString.equals(Rupiah.saved) || cleanString.isEmpty()) {
                    return;
                }

                // Rupiah.saved is a static field read through the class, so its value survives
                // between edits and between screens.
                Rupiah.saved = cleanString;
                // A value with a decimal point goes through formatDecimal; any other value goes
                // through formatInteger.
                String formatted = cleanString.contains(".") ? Rupiah.formatDecimal(cleanString) : Rupiah.formatInteger(cleanString);

                // This watcher detaches itself while writing the formatted text so it does not
                // reformat its own output; the change watcher above stays attached and recomputes
                // from the new text, whose commas it strips.
                edtBayar.removeTextChangedListener(this);
                edtBayar.setText(formatted);
                Rupiah.clampCursor(edtBayar);
                edtBayar.addTextChangedListener(this);


                Double satu = Rupiah.toNumber(total_akhir.getText().toString());
                String nilai = edtBayar.getText().toString();
                nilai = nilai.replaceAll(",", "");
                Double dua = Rupiah.toNumber(nilai);
            }
        });


        // Checkout checks the payment against the amount due, posts the sale as "update_admin"
        // with status "Sukses", stages the receipt values and, when Bluetooth is ready, asks for a
        // printer.
        btnsimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or "0" payment is refused with the same message as a short payment.
                if (edtBayar.getText().toString().equals("") || edtBayar.getText().toString().equals("0")) {
                    Toast.makeText(activity, "Uang Tidak Cukup", Toast.LENGTH_LONG).show();
                } else {
                    // Commas are removed from the payment before parsing. A total that has not
                    // loaded, or a payment that is no number, reads as 0.
                    double nilai1 = Rupiah.toNumber(total_akhir.getText().toString());
                    String nilaiStar = edtBayar.getText().toString();
                    nilaiStar = nilaiStar.replaceAll(",", "");
                    double nilai2 = Rupiah.toNumber(nilaiStar);
                    // Example: a total of 50000 and a payment of "60,000" give nilai1 50000.0,
                    // nilai2 60000.0 and hasil 10000.0.
                    double hasil = nilai2 - nilai1;
                    // A payment below the total, or a tvtotal that is empty or reads "null",
                    // blocks the checkout.
                    if ((nilai1 > nilai2) || tvtotal.getText().equals("") || tvtotal.getText().equals("null")) {

                        Toast.makeText(activity, "Uang Tidak Cukup", Toast.LENGTH_LONG).show();
                        btnsimpan.setVisibility(View.GONE);
                        kembalian.setText("0");
                        // The payment is reset to "1", which runs both payment watchers again;
                        // with a total above 1 the change comes out negative, so the hidden button
                        // stays hidden.
                        edtBayar.setText("1");
                    } else {


                        String[] fields = {"aksi", "id", "id_user", "bayar", "total", "status"};
                        // bayar is sent without commas, and total is sent as total_akhir's text,
                        // unparsed.
                        String[] values = {"update_admin", id_data, Prefs.getBiodata(activity, "id_user"), edtBayar.getText().toString().replaceAll(",", ""), total_akhir.getText().toString(), "Sukses"};
                        // Time stamp for the receipt, built from DateFormats' compact date and
                        // colon time joined by one space.
                        @SuppressLint("SimpleDateFormat") String date = DateFormats.getDateCompact() + " " + DateFormats.getTimeColon();

                        // The sale is posted before any printer is chosen, so the post goes out
                        // whether or not a print follows.
                        ApiRequests.submitFormSimple("pesanan.php", activity, fields, values);
                        nama_customer1 = "Pelanggan: " + customer.getText().toString();
                        user_receipt = Prefs.getFooter(activity);
                        kode_receipt = edtKode.getText().toString();
                        tgl_receipt = date;
                        nama_customer = nama_customer1;
                        // Amounts are stored unformatted, as String.valueOf of the doubles, for
                        // example "50000.0" and "10000.0".
                        total_receipt = String.valueOf(nilai1);
                        bayar_receipt = edtBayar.getText().toString().replaceAll(",", "");
                        kembalian_receipt = String.valueOf(hasil);

                        // When BluetoothCheck.isReady returns false, the sale stays posted and no
                        // print is offered.
                        if (BluetoothCheck.isReady(activity)) {

                            PrintService.setMode(activity, 1);


                            // The picker's result returns to onActivityResult under
                            // REQUEST_PRINT_RECEIPT.
                            activity.startActivityForResult(new Intent(activity, DeviceListActivity.class), REQUEST_PRINT_RECEIPT);
                        }
                    }
                }

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflar menu; ini menambahkan item ke bilah tindakan jika ada.
        getMenuInflater().inflate(R.menu.menu_ulangi, menu);
        // Returning true shows the inflated menu, whose reload item is handled in
        // onOptionsItemSelected.
        return true;
    }

    @Override
    public void onDestroy() {
        // Only a print that connected leaves a connection to close.
        if (printTask != null) {
            printTask.disconnect();
        }
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Reload repeats the list and totals requests and consumes the event; any other item goes
        // to the superclass.
        if (id == R.id.aksi_reload) {
            ApiRequests.loadListView(activity, "listpesanan.php?kode_penjualan=" + id_data + "&id_user=" + Prefs.getBiodata(activity, "id_user"), listView, "listpesanan");
            LinearLayout layout = new LinearLayout(activity);
            TextView[] totalViews = {tvtotal, total_akhir, customer};
            String[] totalKeys = {"total", "total2", "nama_pelanggan"};
            ApiRequests.loadDetailViews(activity, "gettotal.php", id_data, totalViews, totalKeys, layout);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Runs after onCreate on the first start too, so the list and totals are requested twice then,
     * and again each time the screen returns, for example from TambahPesanan.
     */
    @Override
    public void onResume() {
        LinearLayout layout = new LinearLayout(activity);
        TextView[] totalViews = {tvtotal, total_akhir, customer};
        String[] totalKeys = {"total", "total2", "nama_pelanggan"};
        ApiRequests.loadDetailViews(activity, "gettotal.php", id_data, totalViews, totalKeys, layout);
        ApiRequests.loadListView(activity, "listpesanan.php?kode_penjualan=" + id_data + "&id_user=" + Prefs.getBiodata(activity, "id_user"), listView, "listpesanan");
        super.onResume();
    }
}
