/*
 * Lets the user build a purchase (restock) order by picking items from a searchable grid, entering
 * the purchase details in a dialog, and then moving on to checkout. The grid is loaded from the
 * server for the user id in Prefs, and it reloads on search, on search close and on resume.
 * Tapping a grid cell opens a dialog whose views are stored in the activity's fields, filled from
 * the tapped ProductItem, and given text watchers that reformat the typed prices with comma
 * grouping. Saving sends one request that tags the purchase code as a cart and a second one that
 * adds the item line. Both requests carry the same purchaseCode, which is reread from Prefs on
 * create and on each resume.
 */
package com.telvadex.kasirposandroid;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.helper.ApiRequests;
import app.helper.Prefs;
import app.helper.Rupiah;
import app.adapter.ProductItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Nearly every field is a view from the current dialog, and each grid tap reassigns it, so the
 * fields always refer to the most recently opened dialog.
 */
public class PembelianActivity extends AppCompatActivity {

    /**
     * Stored once so the anonymous listeners below can pass the activity as a context without
     * writing PembelianActivity.this.
     */
    public Activity activity = this;
    /**
     * Static, so the field belongs to the class and the last created instance's view replaces any
     * earlier one.
     */
    public static SearchView searchView;
    public GridView itemGrid;
    /**
     * Last digit string the new-price watcher formatted, with prefix and commas removed. It starts
     * null, so the first non-empty input always counts as changed.
     */
    public String lastNewPrice;
    public LayoutInflater inflater;
    public Button addButton;
    public AlertDialog.Builder dialog;
    public View dialogView;
    public ImageView scannerImage;
    public ImageView addItemImage;
    public TextView hargaView;
    public TextView totalView;
    public EditText supplierIdInput;
    public EditText quantityInput;
    public EditText newPriceInput;
    public TextView total2View;
    public EditText stockInput;
    public EditText oldPriceInput;
    public EditText price4Input;
    public EditText price3Input;
    public EditText price2Input;
    public EditText price1Input;
    public EditText oldPrice4Input;
    public EditText oldPrice3Input;
    public EditText oldPrice2Input;
    public EditText oldPrice1Input;
    public EditText minQty1Input;
    public EditText minQty2Input;
    public EditText minQty3Input;
    public EditText minQty4Input;
    public SearchableSpinner supplierSpinner;
    /**
     * Prefix placed before every amount that formatInteger and formatDecimal build, and stripped
     * by the new-price watcher. The tier-price watchers strip Rupiah.prefix instead.
     */
    public static String currencyPrefix = "";
    /**
     * Row limit for the grid reloads on search close and on resume; the first load in onCreate
     * sends no limit.
     */
    public int itemLimit = 100;
    /**
     * Purchase code that both save requests send as kode_pembelian. It is refreshed from Prefs on
     * each resume, so a code changed while another screen was open is picked up on return.
     */
    public String purchaseCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos);

        // Read before any dialog can be opened, so a save never sends the empty default.
        purchaseCode = Prefs.getOrderCode(activity);
        scannerImage =  findViewById(R.id.img_scanner);
        scannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the scanner screen closes, onResume runs again, and it re-submits whatever
                // text is in the search field.
                startActivity(new Intent(PembelianActivity.this, ScannerActivity3.class));
            }
        });

        addItemImage = findViewById(R.id.imgtambah);
        // The add-item image is hidden on this screen, so its click handler further down only runs
        // if something makes the view visible again.
        addItemImage.setVisibility(View.GONE);

        searchView =  findViewById(R.id.edtcari);
        searchView.setQueryHint("Masukan KODE atau NAMA Barang");

        itemGrid =  findViewById(R.id.mygridView);

        addButton = findViewById(R.id.btntambah);
        // The shared layout's add button is relabelled here and opens purchase checkout instead.
        addButton.setText("Checkout");

        // The "barangbeli" key is passed through to ApiRequests with the grid; the item click
        // handler below reads rows from ApiRequests.itemsPurchase.
        ApiRequests.loadGridList(activity, "listbarang.php?id_user="+ Prefs.getBiodata(activity, "id_user"), itemGrid, "barangbeli");
        itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row comes from ApiRequests.itemsPurchase at the tapped position, so that
                // list must hold the same items, in the same order, as the grid. It is final
                // because every dialog listener below captures it.
                final ProductItem item = ApiRequests.itemsPurchase.get(position);
                // A new builder and a newly inflated view are made on every tap, so nothing
                // carries over from a previous dialog except the shared Rupiah.saved and
                // lastNewPrice values.
                dialog = new AlertDialog.Builder(activity);
                inflater = getLayoutInflater();
                dialogView = inflater.inflate(R.layout.dialog_pembelian, null);
                dialog.setView(dialogView);
                dialog.setCancelable(true);
                dialog.setTitle(item.getLabel());

                newPriceInput = dialogView.findViewById(R.id.edthargabaru);
                supplierSpinner = dialogView.findViewById(R.id.spsupplier);
                hargaView = dialogView.findViewById(R.id.tvharga);
                totalView = dialogView.findViewById(R.id.tvtotal);
                total2View = dialogView.findViewById(R.id.tvtotal2);
                quantityInput = dialogView.findViewById(R.id.edtjumlah);
                minQty1Input = dialogView.findViewById(R.id.edtmin1);
                minQty2Input = dialogView.findViewById(R.id.edtmin2);
                minQty3Input = dialogView.findViewById(R.id.edtmin3);
                minQty4Input = dialogView.findViewById(R.id.edtmin4);
                price1Input = dialogView.findViewById(R.id.edtharga1);
                price2Input = dialogView.findViewById(R.id.edtharga2);
                price3Input = dialogView.findViewById(R.id.edtharga3);
                price4Input = dialogView.findViewById(R.id.edtharga4);
                oldPriceInput = dialogView.findViewById(R.id.edthargalama);
                oldPrice4Input = dialogView.findViewById(R.id.edtharga4lama);
                oldPrice3Input = dialogView.findViewById(R.id.edtharga3lama);
                oldPrice2Input = dialogView.findViewById(R.id.edtharga2lama);
                oldPrice1Input = dialogView.findViewById(R.id.edtharga1lama);
                stockInput = dialogView.findViewById(R.id.edtstok);
                // All prefill text is set before any watcher is attached, so these values appear
                // exactly as the item holds them and are not regrouped until the user edits a
                // field.
                stockInput.setText(item.getStock());
                // The old price is shown through Rupiah.formatAmount, while hargaView further down
                // gets the same getDetail value unformatted.
                oldPriceInput.setText(Rupiah.formatAmount(item.getDetail()));
                // Set before the new-price watcher exists, so the "0" stays as typed and
                // lastNewPrice is not updated by it.
                newPriceInput.setText("0");


                supplierIdInput = dialogView.findViewById(R.id.edtidsup);
                // Prefilled with the item's getNotes value, which is also passed to
                // loadSpinnerOptions. A spinner selection overwrites it, so id_sup carries
                // whichever was set last.
                supplierIdInput.setText(item.getNotes());
                minQty1Input.setText(item.getSortKey());
                minQty2Input.setText(item.getRegion());
                minQty3Input.setText(item.getTag());
                minQty4Input.setText(item.getSource());
                price1Input.setText(item.getCategory());
                price2Input.setText(item.getSubtitle());
                price3Input.setText(item.getUnit());
                price4Input.setText(item.getCreatedAt());

                // The four tier-price watchers are the same except for the field they touch. Each
                // one strips the prefix and commas, regroups the digits through formatInteger or
                // formatDecimal, and writes the result back.
                price1Input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String str = s.toString();
                        // When a deletion cuts into the prefix, the prefix is restored and the
                        // cursor is put after it. That setText runs afterTextChanged again, this
                        // time with text equal to the prefix, and the check below ends it.
                        if (str.length() < Rupiah.prefix.length()) {
                            price1Input.setText(Rupiah.prefix);
                            price1Input.setSelection(Rupiah.prefix.length());
                            return;
                        }
                        if (str.equals(Rupiah.prefix)) {
                            return;
                        }
                        // remove prefix and grouping commas
                        str = str.replace(Rupiah.prefix, "").replaceAll("[,]", "");
                        // Rupiah.saved is one static value shared by all four tier watchers, so
                        // the comparison is against whichever tier field formatted most recently.
                        // An empty string, such as when only commas were left, is not formatted.
                        if (!str.equals(Rupiah.saved) && !str.isEmpty()) {
                            Rupiah.saved = str;
                            String formatted = "";

                            // A dot sends the text to the decimal path, which keeps up to three
                            // typed decimals. For example "1234.5" becomes prefix + "1,234.5", and
                            // "1234567" becomes prefix + "1,234,567".
                            if (str.contains(".")) {
                                formatted = formatDecimal(str);
                            } else {
                                formatted = formatInteger(str);
                            }
                            // The watcher removes itself before setText and re-adds itself
                            // afterwards, because setText would otherwise run afterTextChanged
                            // again from inside itself.
                            price1Input.removeTextChangedListener(this);
                            price1Input.setText(formatted);
                            Rupiah.clampCursor(price1Input);
                            price1Input.addTextChangedListener(this);
                        }
                    }
                });
                price2Input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String str = s.toString();
                        if (str.length() < Rupiah.prefix.length()) {
                            price2Input.setText(Rupiah.prefix);
                            price2Input.setSelection(Rupiah.prefix.length());
                            return;
                        }
                        if (str.equals(Rupiah.prefix)) {
                            return;
                        }
                        // remove prefix and grouping commas
                        str = str.replace(Rupiah.prefix, "").replaceAll("[,]", "");
                        if (!str.equals(Rupiah.saved) && !str.isEmpty()) {
                            Rupiah.saved = str;
                            String formatted = "";

                            if (str.contains(".")) {
                                formatted = formatDecimal(str);
                            } else {
                                formatted = formatInteger(str);
                            }
                            price2Input.removeTextChangedListener(this);
                            price2Input.setText(formatted);
                            Rupiah.clampCursor(price2Input);
                            price2Input.addTextChangedListener(this);
                        }
                    }
                });
                price3Input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String str = s.toString();
                        if (str.length() < Rupiah.prefix.length()) {
                            price3Input.setText(Rupiah.prefix);
                            price3Input.setSelection(Rupiah.prefix.length());
                            return;
                        }
                        if (str.equals(Rupiah.prefix)) {
                            return;
                        }
                        // remove prefix and grouping commas
                        str = str.replace(Rupiah.prefix, "").replaceAll("[,]", "");
                        if (!str.equals(Rupiah.saved) && !str.isEmpty()) {
                            Rupiah.saved = str;
                            String formatted = "";

                            if (str.contains(".")) {
                                formatted = formatDecimal(str);
                            } else {
                                formatted = formatInteger(str);
                            }
                            price3Input.removeTextChangedListener(this);
                            price3Input.setText(formatted);
                            Rupiah.clampCursor(price3Input);
                            price3Input.addTextChangedListener(this);
                        }
                    }
                });
                price4Input.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String str = s.toString();
                        if (str.length() < Rupiah.prefix.length()) {
                            price4Input.setText(Rupiah.prefix);
                            price4Input.setSelection(Rupiah.prefix.length());
                            return;
                        }
                        if (str.equals(Rupiah.prefix)) {
                            return;
                        }
                        // remove prefix and grouping commas
                        str = str.replace(Rupiah.prefix, "").replaceAll("[,]", "");
                        if (!str.equals(Rupiah.saved) && !str.isEmpty()) {
                            Rupiah.saved = str;
                            String formatted = "";

                            if (str.contains(".")) {
                                formatted = formatDecimal(str);
                            } else {
                                formatted = formatInteger(str);
                            }
                            price4Input.removeTextChangedListener(this);
                            price4Input.setText(formatted);
                            Rupiah.clampCursor(price4Input);
                            price4Input.addTextChangedListener(this);
                        }
                    }
                });

                newPriceInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String str = s.toString();
                        // Works like the tier watchers, with three differences: it strips
                        // getCurrencyPrefix rather than Rupiah.prefix, it tracks its own
                        // lastNewPrice, and it moves the cursor with moveCursorToEnd.
                        if (str.length() < getCurrencyPrefix().length()) {
                            newPriceInput.setText(getCurrencyPrefix());
                            newPriceInput.setSelection(getCurrencyPrefix().length());
                            return;
                        }
                        if (str.equals(getCurrencyPrefix())) {
                            return;
                        }
                        // remove prefix and grouping commas
                        str = str.replace(getCurrencyPrefix(), "").replaceAll("[,]", "");
                        // Because lastNewPrice is separate from Rupiah.saved, edits in the tier
                        // fields never suppress formatting of the new price.
                        if (!str.equals(lastNewPrice) && !str.isEmpty()) {
                            lastNewPrice = str;
                            String formatted = "";

                            if (str.contains(".")) {
                                formatted = formatDecimal(str);
                            } else {
                                formatted = formatInteger(str);
                            }
                            // Detached for the same reason as in the tier watchers: setText would
                            // otherwise call this watcher again while it is still running.
                            newPriceInput.removeTextChangedListener(this);
                            newPriceInput.setText(formatted);
                            moveCursorToEnd();
                            newPriceInput.addTextChangedListener(this);
                        }
                    }
                });

                // The spinner is filled by a request, and the selection listener below reads
                // ApiRequests.supplierOptions by position, so that list has to match the spinner's
                // entries.
                ApiRequests.loadSpinnerOptions(activity, "spinner.php?opsi=sup&id_user="+ Prefs.getBiodata(activity, "id_user"), supplierSpinner, "sup_sup", item.getNotes());
                // Shows the item's price detail as it arrives from the server, with no formatting.
                hargaView.setText(item.getDetail());
                quantityInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                supplierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Copies the chosen supplier's code into the hidden-id field, and that
                        // field's text is what the detail request sends as id_sup.
                        supplierIdInput.setText(ApiRequests.supplierOptions.get(position).getCode());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

                // On save, two form submissions go out in this order. The first marks purchaseCode
                // as a cart for this user with id 0 and supplier 0. The second adds the item line
                // under the same code.
                dialog.setPositiveButton("Simpan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The header request sends fixed values apart from the user id and
                        // purchaseCode, so it is sent again, unchanged, for every item saved under
                        // the same code.
                        ApiRequests.submitFormSimple("pembelian.php", activity, new String[]
                                        {
                                                "aksi",
                                                "id",
                                                "id_user",
                                                "id_sup",
                                                "kode_pembelian",
                                                "status",
                                        },
                                new String[]
                                        {
                                                "pembeliantambah",
                                                "0",
                                                Prefs.getBiodata(activity, "id_user"),
                                                "0",
                                                purchaseCode,
                                                "cart",
                                        }
                        );

                        // harga_baru and the tier prices have their grouping commas removed, the
                        // supplier picked in the spinner goes as id_sup, and the quantity and min
                        // fields are sent as typed, empty included.
                        ApiRequests.submitFormSimple("detail_pembelian.php", activity, new String[]
                                        {
                                                "aksi",
                                                "id",
                                                "id_user",
                                                "id_sup",
                                                "kode_pembelian",
                                                "id_barang",
                                                "jumlah",
                                                "harga_baru",
                                                "harga_jual1",
                                                "harga_jual2",
                                                "harga_jual3",
                                                "harga_jual4",
                                                "min_jual1",
                                                "min_jual2",
                                                "min_jual3",
                                                "min_jual4",
                                        },
                                new String[]
                                        {
                                                "tambah",
                                                "0",
                                                Prefs.getBiodata(activity, "id_user"),
                                                supplierIdInput.getText().toString(),
                                                purchaseCode,
                                                item.getCode(),
                                                quantityInput.getText().toString(),
                                                newPriceInput.getText().toString().replaceAll(",", ""),
                                                price1Input.getText().toString().replaceAll(",", ""),
                                                price2Input.getText().toString().replaceAll(",", ""),
                                                price3Input.getText().toString().replaceAll(",", ""),
                                                price4Input.getText().toString().replaceAll(",", ""),
                                                minQty1Input.getText().toString(),
                                                minQty2Input.getText().toString(),
                                                minQty3Input.getText().toString(),
                                                minQty4Input.getText().toString(),
                                        }
                        );
                        // Here dialog is the DialogInterface parameter, which shadows the builder
                        // field of the same name.
                        dialog.dismiss();
                    }
                });
                // Cancelling sends nothing. Because the builder was made cancelable, back and an
                // outside tap also close the dialog without sending.
                dialog.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Builds and shows the dialog from the builder as configured above. Each tap
                // produces a separate dialog.
                dialog.show();

            }
        });

        addItemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // aksi "tambah" with id "0" are passed as extras to the insert screen.
                Intent i = new Intent(activity, InsertBarangActivity.class);
                i.putExtra("aksi", "tambah");
                i.putExtra("id", "0");
                startActivity(i);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkout screen gets the same two extras as the insert screen.
                Intent i = new Intent(activity, CheackoutPembelian.class);
                i.putExtra("aksi", "tambah");
                i.putExtra("id", "0");
                startActivity(i);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The query is URL-encoded before it is put into the request, so spaces and
                // symbols in a scanned code or name reach the server intact. Returning false
                // leaves SearchView's default submit handling in place.
                ApiRequests.loadGridList(activity, "listbarang.php?aksi=cari&cari=" + Uri.encode(query)+ "&id_user="+ Prefs.getBiodata(activity, "id_user"), itemGrid, "barangbeli");
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone never reloads; only a submit does.
                return false;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search goes back to the limited list. Returning false lets
                // SearchView clear and collapse as it normally would.
                ApiRequests.loadGridList(activity, "listbarang.php?limit=" + String.valueOf(itemLimit)+ "&id_user="+ Prefs.getBiodata(activity, "id_user"), itemGrid, "barangbeli");
                return false;
            }
        });
    }

    /**
     * Static accessor used by the new-price watcher and both format helpers to build and strip the
     * prefix.
     */
    public static String getCurrencyPrefix() {
        return currencyPrefix;
    }

    /**
     * Expects plain digits with commas already removed. For example "1234567" is grouped with
     * Locale.US symbols into prefix + "1,234,567".
     */
    public final String formatInteger(String str) {
        BigDecimal parsed = new BigDecimal(str);
        // US symbols fix the grouping character as a comma and the decimal mark as a dot on every
        // device locale, which matches how the watchers strip commas and look for a dot.
        DecimalFormat formatter = new DecimalFormat(
                getCurrencyPrefix() + "#,###",
                new DecimalFormatSymbols(Locale.US)
        );
        return formatter.format(parsed);
    }


    /**
     * Keeps the grouping and adds one decimal place for each decimal digit typed, up to three.
     */
    public final String formatDecimal(String str) {
        // A lone dot is returned with the prefix directly, because new BigDecimal(".") would throw
        // NumberFormatException when the user starts typing with a dot.
        if (str.equals(".")) {
            return getCurrencyPrefix() + ".";
        }
        BigDecimal parsed = new BigDecimal(str);
        DecimalFormat formatter = new DecimalFormat(
                getCurrencyPrefix() + "#,###." + decimalZeros(str),
                new DecimalFormatSymbols(Locale.US)
        );
        // Extra decimals are cut off, not rounded. "1.23456" gives three zeros, so the pattern is
        // "#,###.000" and the output is prefix + "1.234", not "1.235".
        formatter.setRoundingMode(RoundingMode.DOWN);
        return formatter.format(parsed);
    }

    // one zero per typed decimal digit, at most three
    public final String decimalZeros(String str) {
        int start = str.indexOf(".");
        // For "12.345678", indexOf gives 2, so decimals = 9 - 2 - 1 = 6. The loop then stops at i
        // == 3 and returns "000".
        int decimals = str.length() - start - 1;
        StringBuilder zeros = new StringBuilder();
        for (int i = 0; i < decimals; i++) {
            if (i == 3) {
                break;
            }
            zeros.append("0");
        }
        return zeros.toString();
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the first one right after onCreate, so a purchase code
        // changed in Prefs by another screen is used from then on.
        purchaseCode = Prefs.getOrderCode(activity);
        // A query left in the search field (a scanned code) is searched again instead of the list.
        if (searchView.getQuery().length() > 0) {
            // Passing true submits the query, which goes through onQueryTextSubmit and reloads the
            // grid with search results.
            searchView.setQuery(searchView.getQuery(), true);
        } else {
            // With an empty search field, the first resume follows onCreate's unlimited load with
            // this limited one.
            ApiRequests.loadGridList(activity, "listbarang.php?limit=" + String.valueOf(itemLimit)+ "&id_user="+ Prefs.getBiodata(activity, "id_user"), itemGrid, "barangbeli");
        }
        super.onResume();
    }

    // places the cursor at the end of the text, but never past position 20
    public final void moveCursorToEnd() {
        // With "1,234,567" (9 characters) the cursor lands at 9; with text 25 characters long it
        // lands at 20.
        newPriceInput.setSelection(newPriceInput.getText().length() <= 20 ? newPriceInput.getText().length() : 20);
    }
}
