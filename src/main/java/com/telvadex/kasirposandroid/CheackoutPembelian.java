/*
 * Runs the checkout of one purchase from a supplier. On creation it reads the current purchase
 * code from Prefs and asks ApiRequests to fill the invoice code, totals, item list and supplier
 * spinner from the server. Typing cash reformats the amount and shows the change. The save button
 * checks the cash against the total, posts the purchase update, starts a new purchase code and
 * opens a Bluetooth device picker. The receipt values the save handler stores in fields are read
 * back in onActivityResult, which prints them once a device is picked, and the printer it connects
 * is released in onDestroy.
 */
package com.telvadex.kasirposandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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

public class CheackoutPembelian extends AppCompatActivity {

    public Activity activity = this;
    public EditText kodeField;
    public Button simpanButton;
    public LinearLayout tambahLayout;
    public TextView totalText;
    public TextView totalValueText;
    public TextView kembalianText;
    public EditText uangField;
    public EditText customerIdField;
    public SearchableSpinner supplierSpinner;
    public ImageView newImage;
    public ListView listView;
    /**
     * Purchase code that every server request on this screen is keyed by; it is read from Prefs,
     * replaced after a save and read again in onResume.
     */
    public String kodePembelian = "";
    /**
     * Set only by a connect in onActivityResult and disconnected in onDestroy, so it stays null
     * when nothing was printed.
     */
    public BluetoothPrinter printer = null;
    /**
     * These receipt values are written by the save handler and only read in onActivityResult after
     * the device picker returns.
     */
    public String tanggalWaktu = "";
    public String totalTagihan = "";
    public String uangBayar = "";
    public String kembalianValue = "";
    public String noFaktur = "";
    public String supplierKode = "";
    public String supplierNama;
    public String supplierId = "";


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only handles the device picker started with request code 100, so a cancelled picker or
        // any other request falls through to the superclass.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Toast.makeText(this.activity, "Mulai Print...", Toast.LENGTH_SHORT).show();
            try {
                // Missing picker data or extras throw here and end in the outermost catch, which
                // shows the message as a toast instead of crashing.
                String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);

                try {
                    // The receipt shows the invoice code from kodeField, not kodePembelian, and
                    // the three amounts stored at save time, each formatted as rupiah.
                    ReceiptPrinter receiptPrinter = new ReceiptPrinter(this, Prefs.getTitleNota(activity),
                            Prefs.getSubtitleNota(activity), kodeField.getText().toString(), tanggalWaktu, supplierId, noFaktur, Rupiah.formatRupiah(totalTagihan), Rupiah.formatRupiah(uangBayar), Rupiah.formatRupiah(kembalianValue));


                    try {
                        // Each stage has its own catch, so a failed build or connect only shows
                        // its message; the connection kept in printer is what onDestroy later
                        // closes.
                        this.printer = EncoderProvider.connect(this.activity, address, receiptPrinter);
                    } catch (Exception e) {
                        Toast.makeText(this.activity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(this.activity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(this.activity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onDestroy() {
        // Null when no device was picked or the connect threw.
        if (this.printer != null) {
            this.printer.disconnect();
        }
        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_pembelian);
        tambahLayout = findViewById(R.id.lvtambah);
        kodeField = findViewById(R.id.edtkode);
        simpanButton = findViewById(R.id.btnsimpan);
        totalText = findViewById(R.id.tvtotal);
        totalValueText = findViewById(R.id.tvtotal2);
        kembalianText = findViewById(R.id.tvkembalian);
        customerIdField = findViewById(R.id.edtidpela);
        uangField = findViewById(R.id.edtuang);
        supplierSpinner = findViewById(R.id.spsupplier);
        newImage = findViewById(R.id.imgnew);
        listView = findViewById(R.id.listview);

        //ambil data kode pembelian
        kodePembelian = Prefs.getOrderCode(activity);

        TextView h = new TextView(activity);
        h.setVisibility(View.GONE);

        //get kode faktur
        EditText[] editFields = {kodeField};
        String[] fieldKeys = {"kode"};
        // Fills kodeField from the "kode" value that getkodebeli.php returns for this purchase
        // code; the two arrays pair by index.
        ApiRequests.fillEditFieldsById(activity, "getkodebeli.php", kodePembelian, editFields, fieldKeys);

        // Pairs by index: totalText gets "total" and totalValueText gets "total2", and
        // totalValueText is the one the cash watcher and save handler parse as a number.
        TextView[] nf = {totalText, totalValueText};
        String[] kunci = {"total", "total2"};

        //get total
        ApiRequests.loadDetailViews(activity, "gettotalbeli.php", kodePembelian, nf, kunci, new LinearLayout(activity));
        //get riwayat pembelian
        ApiRequests.loadListView(activity, "listpembelian.php?kode_pembelian=" + kodePembelian + "&id_user=" + Prefs.getBiodata(activity, "id_user"), listView, "listpembelian");

        // Closing this layout finishes the screen and returns to the one that opened it.
        tambahLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        newImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the supplier screen in add mode; onResume reloads the supplier list when
                // the user comes back.
                Intent intent = new Intent(activity, InsertSupActivity.class);
                intent.putExtra("aksi", "tambah");
                intent.putExtra("id", "no");
                startActivity(intent);
            }
        });

        uangField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(final Editable editable) {
                String cleanString = editable.toString();
                // Text shorter than the prefix is reset to just the prefix with the cursor after
                // it; that setText runs this watcher again, which then stops at the equals check
                // below.
                if (cleanString.length() < Rupiah.prefix.length()) {
                    uangField.setText(Rupiah.prefix);
                    uangField.setSelection(Rupiah.prefix.length());
                    return;
                }
                if (cleanString.equals(Rupiah.prefix)) {
                    return;
                }

                // Removes the prefix and every comma, so a typed "1,500" becomes "1500" before it
                // is formatted again.
                cleanString = cleanString.replace(Rupiah.prefix, "")
                        .replaceAll("[,]", "");

                // Jika text belum diformat dan text bukan kosong
                if (!cleanString.equals(Rupiah.saved) && !cleanString.isEmpty()) {
                    // Rupiah.saved is static and holds the last cleaned value, so text already
                    // formatted from that value is not formatted a second time.
                    Rupiah.saved = cleanString;

                    // A decimal point selects formatDecimal; any other value goes through
                    // formatInteger.
                    if(cleanString.contains(".")) {
                        cleanString = Rupiah.formatDecimal(cleanString);
                    }
                    else
                        cleanString = Rupiah.formatInteger(cleanString);

                    // The watcher is detached around setText so the formatted text does not call
                    // this method again; adding it back keeps later typing watched.
                    uangField.removeTextChangedListener(this);
                    uangField.setText(cleanString);

                    Rupiah.clampCursor(uangField);

                    uangField.addTextChangedListener(this);

                    // Until the total has loaded, or while the cash is no plain number once commas
                    // are removed, the change stays. For example, total 12000 and cash "15,000"
                    // give change 3000.
                    if (!Rupiah.isNumber(totalValueText.getText().toString())
                            || !Rupiah.isNumber(uangField.getText().toString().replaceAll(",", ""))) {
                        return;
                    }
                    double total = Double.parseDouble(totalValueText.getText().toString());
                    double bayar = Double.parseDouble(uangField.getText().toString().replaceAll(",", ""));
                    // Cash below the total gives a negative change, and it is shown as it is.
                    double kembalian = bayar - total;
                    kembalianText.setText(Rupiah.formatRupiah(String.valueOf(kembalian)));
                }
            }
        });

        //get spinner supplier
        ApiRequests.loadSpinnerOptions(activity, "spinner.php?opsi=sup&id_user=" + Prefs.getBiodata(activity, "id_user"), supplierSpinner, "sup_sup", "");
        supplierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i is looked up in ApiRequests.supplierOptions, so that list must be in the
                // spinner's order; the code put in customerIdField is what the save sends as
                // id_sup.
                customerIdField.setText(ApiRequests.supplierOptions.get(i).getCode());
                supplierNama = ApiRequests.supplierOptions.get(i).getLabel();

                supplierId = ApiRequests.supplierOptions.get(i).getLabel();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        simpanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty cash or a plain "0" is refused before any parsing.
                if (uangField.getText().toString().equals("") || uangField.getText().toString().equals("0")){
                    Toast.makeText(activity, "Uang Tidak Cukup", Toast.LENGTH_LONG).show();
                } else {
                    //ke printer
                    double total = Rupiah.toNumber(totalValueText.getText().toString());
                    // A total that has not loaded reads as 0, so the check below tells it is not
                    // available yet; cash that is no number reads as 0 and is refused.
                    double uang = Rupiah.toNumber(uangField.getText().toString().replaceAll(",", ""));
                    double kembalian = uang - total;

                    // When the cash is below the total, the change is reset to "0" and the cash
                    // field is set to "1", and nothing is sent.
                    if(total > uang || uangField.getText().toString().equals("")) {
                        Toast.makeText(activity, "Uang Tidak Cukup", Toast.LENGTH_LONG).show();
                        kembalianText.setText("0");
                        uangField.setText("1");
                    } else {
                        // The literal text "null" counts as empty, so no save goes out until a
                        // total has been shown.
                        if (totalText.getText().equals("") || totalText.getText().equals("null")) {
                            Toast.makeText(activity, "Total Belum Tersedia", Toast.LENGTH_LONG).show();
                        } else {
                            String[] fieldKeys = {"aksi", "id", "id_user", "id_sup", "bayar", "status", "total"};
                            // These values are built before kodePembelian is replaced below, so
                            // the update goes to the purchase being checked out, not to the new
                            // code.
                            String[] nf = {"pembelian_update", kodePembelian, Prefs.getBiodata(activity, "id_user"), customerIdField.getText().toString(), uangField.getText().toString().replaceAll(",", ""), "Sukses", totalValueText.getText().toString()};
                            //update pembelian


                            kodePembelian = DateFormats.getDateCompact() + DateFormats.getTimeCompact();
                            // The new code is built from the compact date and time and saved to
                            // Prefs, so the next checkout starts fresh; after this line
                            // kodePembelian, as used by the delete and its list reload, is the new
                            // code.
                            Prefs.saveOrderCode(activity, kodePembelian);

                            ApiRequests.submitFormSimple("pembelian.php", activity, fieldKeys, nf);

                            // Stored for onActivityResult, so they must be set before the picker
                            // starts.
                            tanggalWaktu = DateFormats.getDateCompact() + " " + DateFormats.getTimeColon();
                            supplierNama = supplierKode;
                            totalTagihan = String.valueOf(total);
                            uangBayar = uangField.getText().toString().replaceAll(",", "");
                            kembalianValue = String.valueOf(kembalian);

                            // If Bluetooth is not ready, no picker opens and nothing is printed,
                            // although the purchase has already been posted.
                            if (BluetoothCheck.isReady(activity)) {
                                PrintService.setMode(activity, 1);
                                // Request code 100 is the one onActivityResult checks before
                                // printing.
                                activity.startActivityForResult(new Intent(activity, DeviceListActivity.class), 100);
                            }

                        }
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

                // The row index is read from ApiRequests.currentItems, the list the last load
                // filled, so it has to match the rows listView shows.
                final ProductItem item = ApiRequests.currentItems.get(i);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("Hapus Item ?");
                builder.setPositiveButton("Hapus",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @SuppressLint("NewApi")
                            public void onClick(DialogInterface dialog, int which) {
                                String[] fieldKeys = {"aksi", "id", "id_user"};
                                String[] nf = {"hapus", item.getItemId(), Prefs.getBiodata(activity, "id_user")};
                                // Deletes the row by its item id, then reloads the list for the
                                // current purchase code.
                                ApiRequests.submitFormToList("pembelian.php", activity, fieldKeys, nf,
                                        "listpembelian.php?kode_pembelian=" + kodePembelian + "&id_user=" + Prefs.getBiodata(activity, "id_user"), listView, "listpembelian");
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("Batal",
                        new DialogInterface.OnClickListener() {
                            @Override
                            @SuppressLint("NewApi")
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });

    }

    @Override
    public void onResume() {
        // Reads the code again and reloads suppliers each time the screen returns; on a first
        // start this follows onCreate, so the spinner loads twice.
        kodePembelian = Prefs.getOrderCode(activity);
        ApiRequests.loadSpinnerOptions(activity, "spinner.php?opsi=sup&id_user=" + Prefs.getBiodata(activity, "id_user"), supplierSpinner, "sup_sup", "");
        super.onResume();
    }

}
