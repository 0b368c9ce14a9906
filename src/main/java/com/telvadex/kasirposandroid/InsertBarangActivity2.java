/*
 * Add-or-edit form for one product record. onCreate binds the fields and fills the category and
 * supplier spinners from spinner.php. In update mode it also loads the stored values from
 * barang.php into the same fields. Spinner choices write the chosen option's code into idKategori
 * and idSup, five watchers reformat the price fields as they are typed, and a crop-screen result
 * becomes the Base64 JPEG kept in imageBase64. The save button validates, builds values in the
 * order of columns and hands both arrays to ApiRequests.submitFormAndFinish. In update mode a
 * handler poll waits for the loaded image field, and onDestroy clears that handler.
 */
package com.telvadex.kasirposandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdHelper;
import app.ads.AdIds;
import app.config.ApiConfig;
import app.helper.ApiRequests;
import app.helper.ImageHelper;
import app.helper.Prefs;
import app.helper.Rupiah;

import java.io.ByteArrayOutputStream;

public class InsertBarangActivity2 extends AppCompatActivity {

    public SearchableSpinner kategoriSpinner, supplier;
    public Button simpan;
    /**
     * idKategori and idSup are written by the spinner listeners and, in update mode, by
     * fillEditFields; gambar is written only by fillEditFields and is the field the image poll
     * watches.
     */
    public EditText hargaBeli, hargaJual1, hargaJual2, hargaJual3, hargaJual4, stok, idKategori, kode, nama, idSup, minJual1, minJual2, minJual3, minJual4,
            keterangan, gambar;
    public ImageView imgGambar;
    public Activity activity = this;

    /**
     * Rebuilt on each valid save click; entry i is sent under the name columns[i].
     */
    public String[] values;

    /**
     * Request names paired by index with values: 18 entries, starting with the action and ending
     * with the user id taken from Prefs.
     */
    public String[] columns = new String[]{ "aksi", "kode_barang", "nama_barang", "id_kategori", "harga_beli", "harga_jual1", "harga_jual2",
            "harga_jual3", "harga_jual4", "min_jual1", "min_jual2", "min_jual3", "min_jual4", "stok", "id_sup", "keterangan", "gambar", "id_user" };
    /**
     * action and recordId come from the launching intent's aksi and id extras; imageBase64 stays
     * empty until a crop result or the update-mode poll sets it, and it is sent as gambar.
     */
    public String action = "", recordId = "", imageBase64 = "";
    // Runs the image poll of update mode
    public Handler handler = new Handler();

    public Uri imageUri;


    /**
     * Returns "kosong" if any of the 13 required fields is empty and "ok" otherwise; idSup,
     * keterangan and gambar are not checked, so a product can be saved with no supplier or
     * picture.
     */
    public String validateForm(){
        if (kode.getText().toString().equals("") || nama.getText().toString().equals("") || idKategori.getText().toString().equals("")
                || hargaBeli.getText().toString().equals("")
                || hargaJual1.getText().toString().equals("") || hargaJual2.getText().toString().equals("") || hargaJual3.getText().toString().equals("") || hargaJual4.getText().toString().equals("") || minJual1.getText().toString().equals("")
                || minJual2.getText().toString().equals("") || minJual3.getText().toString().equals("") || minJual4.getText().toString().equals("") || stok.getText().toString().equals("")){
            return "kosong";
        } else {
            return "ok";
        }
    }


    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the crop screen's result is handled; every other result is ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // getActivityResult reads the crop outcome from the returned intent; its uri is used
            // only when the result code is OK.
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                // The full-size bitmap is what appears on screen, while the copy that is sent is
                // resized first.
                Bitmap bm = ImageHelper.getBitmapFromUri(activity, resultUri);

                imgGambar.setImageBitmap(bm);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // resizeBitmap is called with 300 by 300, and its output is JPEG-encoded at
                // quality 80 into an in-memory stream.
                ImageHelper.resizeBitmap(bm, 300, 300).compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] imageBytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks in its output; this string replaces any image
                // taken from the loaded record and is what the save sends as gambar.
                imageBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barang);

        Intent intent = getIntent();
        // Callers must put an aksi extra, since action.equals is called on it below; any value
        // other than "update" takes the insert path, and recordId is used only to fetch the record
        // in update mode.
        action = intent.getStringExtra("aksi");
        recordId = intent.getStringExtra("id");

        idKategori = (EditText) findViewById(R.id.edtidkat);
        idSup = (EditText) findViewById(R.id.edtidsup);
        minJual1 = (EditText) findViewById(R.id.edtmin1);
        minJual2 = (EditText) findViewById(R.id.edtmin2);
        minJual3 = (EditText) findViewById(R.id.edtmin3);
        minJual4 = (EditText) findViewById(R.id.edtmin4);
        gambar = (EditText) findViewById(R.id.edtgambar);

        kode = (EditText) findViewById(R.id.edtkode);
        nama = (EditText) findViewById(R.id.edtnama);
        hargaBeli = (EditText) findViewById(R.id.edthargabeli);
        hargaJual1 = (EditText) findViewById(R.id.edtharga1);
        hargaJual2 = (EditText) findViewById(R.id.edtharga2);
        hargaJual3 = (EditText) findViewById(R.id.edtharga3);
        hargaJual4 = (EditText) findViewById(R.id.edtharga4);
        stok = (EditText) findViewById(R.id.edtstok);
        keterangan = (EditText) findViewById(R.id.edtket);

        imgGambar = (ImageView) findViewById(R.id.imggambar);

        kategoriSpinner = (SearchableSpinner) findViewById(R.id.spkategori);

        supplier = (SearchableSpinner) findViewById(R.id.spsupplier);

        AdHelper.showInterstitialAd(AdIds.interstitialAdUnitId, activity, ApiConfig.adsKey);

        simpan = (Button) findViewById(R.id.btnsimpan);

        imgGambar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the crop screen with a square 1:1 frame and guidelines; its result comes
                // back through onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.ActivityBuilder cropBuilder = CropImage.activity(imageUri);
                cropBuilder.setGuidelines(CropImageView.Guidelines.ON);
                cropBuilder.setAspectRatio(1, 1);
                cropBuilder.start(activity);
            }
        });

        if (action.equals("update")){

            // The option lists are static and shared, so they are emptied before reloading; the
            // spinner listeners look entries up by spinner position, so each list must hold what
            // its spinner shows.
            ApiRequests.supplierOptions.clear();
            ApiRequests.customerOptions.clear();
            ApiRequests.categoryOptions.clear();

            // Both requests carry the logged-in user's id_user from Prefs; the kategori list feeds
            // kategoriSpinner and the sup list feeds supplier.
            ApiRequests.loadSpinnerOptions(activity, "spinner.php?opsi=kategori&id_user=" +
                    Prefs.getBiodata(activity, "id_user"), kategoriSpinner, "sup_kategori", "");
            ApiRequests.loadSpinnerOptions(activity, "spinner.php?opsi=sup&id_user=" +
                    Prefs.getBiodata(activity, "id_user"), supplier, "sup_sup", "");

            // editTexts[i] is filled from the record's keys[i], so both arrays must keep the same
            // length of 16 and the same order; for example, index 9 pairs gambar with "gambar".
            EditText[] editTexts = new EditText[]{
                    kode, nama, hargaBeli, hargaJual1, hargaJual2, hargaJual3, hargaJual4, stok, keterangan, gambar, minJual1, minJual2, minJual3, minJual4, idKategori, idSup
            };

            String[] keys = new String[]{
                    "kode_barang", "nama_barang", "harga_beli", "harga_jual1", "harga_jual2", "harga_jual3", "harga_jual4", "stok", "keterangan",
                    "gambar", "min_jual1", "min_jual2", "min_jual3", "min_jual4", "id_kategori", "id_sup"
            };

            // Loads the record named by recordId for this user from barang.php into the paired
            // fields; the gambar text it fills is what the poll below waits for.
            ApiRequests.fillEditFields(activity, "barang.php", recordId, Prefs.getBiodata(activity, "id_user"),
                    editTexts, keys);


            try {
                if (!gambar.equals("")) {
                    // Poll until the image field has been filled, then load the image once
                    // The first check runs after 5 seconds, and the runnable then repeats every 7
                    // seconds.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // With the first run at 5 seconds and this 7-second repost, the checks
                            // fall at 5, 12, 19 seconds and so on until the queue is cleared.
                            Integer delayInSeconds = 7;

                            // An empty field means the record has not been filled in yet, so this
                            // run only reposts itself.
                            if (!gambar.getText().toString().equals("")) {
                                e.e.a.a.b(activity)
                                        .a(gambar.getText().toString())
                                        .c(new e.e.a.c_2.b() {
                                            @Override
                                            public void a(Bitmap bitmap) {
                                                imgGambar.setImageBitmap(bitmap);

                                                // The field's loaded text, not a re-encoding of the
                                                // bitmap, becomes the image sent on save; a crop
                                                // result that arrives later overwrites it.
                                                imageBase64 = gambar.getText().toString();

                                                // Clearing the handler's queue stops the polling,
                                                // and so does leaving the screen. Until then the
                                                // runnable reposts itself.
                                                handler.removeCallbacksAndMessages(null);
                                            }

                                            @Override
                                            public void b() {
                                            }
                                        });
                            }

                            // The repost comes right after the request is started, so if the
                            // callback fires after this line, its queue clear removes this pending
                            // run and the loop ends.
                            handler.postDelayed(this, delayInSeconds * 1000);
                        }
                    }, 5*1000);
                }
            } catch (Exception e){
                e.printStackTrace();
            }


        } else {
            // Insert mode loads the same two spinners but leaves the fields empty and starts no
            // image poll.
            ApiRequests.supplierOptions.clear();
            ApiRequests.customerOptions.clear();
            ApiRequests.categoryOptions.clear();

            ApiRequests.loadSpinnerOptions(activity, "spinner.php?opsi=kategori&id_user=" +
                    Prefs.getBiodata(activity, "id_user"), kategoriSpinner, "sup_kategori", "");
            ApiRequests.loadSpinnerOptions(activity, "spinner.php?opsi=sup&id_user=" +
                    Prefs.getBiodata(activity, "id_user"), supplier, "sup_sup", "");
        }



        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm().equals("ok")) {

                    // Only commas are removed from the five price fields, so "1,500,000" is sent
                    // as "1500000"; minimum quantities, stock, ids and notes are sent exactly as
                    // typed.
                    values = new String[]{
                            action, kode.getText().toString(), nama.getText().toString(), idKategori.getText().toString(), hargaBeli.getText().toString().replaceAll(",",""),
                            hargaJual1.getText().toString().replaceAll(",",""), hargaJual2.getText().toString().replaceAll(",",""), hargaJual3.getText().toString().replaceAll(",",""),
                            hargaJual4.getText().toString().replaceAll(",",""), minJual1.getText().toString(), minJual2.getText().toString(), minJual3.getText().toString(), minJual4.getText().toString(),
                            stok.getText().toString(), idSup.getText().toString(), keterangan.getText().toString(), imageBase64, Prefs.getBiodata(activity, "id_user")
                    };

                    // action travels as the aksi entry, so this one call to barang.php serves both
                    // insert and update.
                    ApiRequests.submitFormAndFinish("barang.php", activity, columns, values);

                } else {
                    // Any empty required field stops the save here, and nothing is sent.
                    Toast.makeText(activity, "Lengkapi data", Toast.LENGTH_LONG).show();
                }
            }
        });



        supplier.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // position indexes the static supplierOptions list loaded in onCreate; the
                // option's code, not its label, goes into idSup, and that value is sent as id_sup.
                idSup.setText(ApiRequests.supplierOptions.get(position).getCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        kategoriSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Same lookup against categoryOptions; the code written here is what validateForm
                // requires and what is sent as id_kategori.
                idKategori.setText(ApiRequests.categoryOptions.get(position).getCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        hargaBeli.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();

                // Deleting into the prefix restores it whole with the cursor after it; that
                // setText calls this watcher again, and the second call returns at the prefix
                // check below.
                if(input.length() < Rupiah.prefix.length()){
                    hargaBeli.setText(Rupiah.prefix);
                    hargaBeli.setSelection(Rupiah.prefix.length());
                    return;
                }

                if(input.equals(Rupiah.prefix))return;

                // Strips the prefix and every comma to leave the bare number, so the prefix
                // followed by "12,345" gives "12345".
                String str = input.replace(Rupiah.prefix,"").replaceAll("[,]","");

                // Rupiah.saved is one static value shared by all five price watchers; text whose
                // digits equal the last formatted value, or that has nothing left after stripping,
                // is left unchanged.
                if(str.equals(Rupiah.saved)||str.isEmpty()) return;
                Rupiah.saved = str;

                // A "." anywhere picks formatDecimal, otherwise formatInteger; "12345" goes to
                // formatInteger and "12345.5" goes to formatDecimal.
                String formatted = (str.contains(".")) ? Rupiah.formatDecimal(str) : Rupiah.formatInteger(str);

                // The watcher detaches itself around setText, because setText would otherwise call
                // afterTextChanged again on its own output; it reattaches once the cursor has been
                // placed.
                hargaBeli.removeTextChangedListener(this);
                hargaBeli.setText(formatted);

                Rupiah.clampCursor(hargaBeli);
                hargaBeli.addTextChangedListener(this);
            }
        });


        // Same steps as the hargaBeli watcher, applied to hargaJual1 and sharing the same
        // Rupiah.saved.
        hargaJual1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();

                if(input.length() < Rupiah.prefix.length()){
                    hargaJual1.setText(Rupiah.prefix);
                    hargaJual1.setSelection(Rupiah.prefix.length());
                    return;
                }

                if(input.equals(Rupiah.prefix))return;

                String str = input.replace(Rupiah.prefix,"").replaceAll("[,]","");

                if(str.equals(Rupiah.saved)||str.isEmpty()) return;
                Rupiah.saved = str;

                String formatted = (str.contains(".")) ? Rupiah.formatDecimal(str) : Rupiah.formatInteger(str);

                hargaJual1.removeTextChangedListener(this);
                hargaJual1.setText(formatted);

                Rupiah.clampCursor(hargaJual1);
                hargaJual1.addTextChangedListener(this);
            }
        });



        // Same steps as the hargaBeli watcher, applied to hargaJual2.
        hargaJual2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();

                if(input.length() < Rupiah.prefix.length()){
                    hargaJual2.setText(Rupiah.prefix);
                    hargaJual2.setSelection(Rupiah.prefix.length());
                    return;
                }

                if(input.equals(Rupiah.prefix))return;

                String str = input.replace(Rupiah.prefix,"").replaceAll("[,]","");

                if(str.equals(Rupiah.saved)||str.isEmpty()) return;
                Rupiah.saved = str;

                String formatted = (str.contains(".")) ? Rupiah.formatDecimal(str) : Rupiah.formatInteger(str);

                hargaJual2.removeTextChangedListener(this);
                hargaJual2.setText(formatted);

                Rupiah.clampCursor(hargaJual2);
                hargaJual2.addTextChangedListener(this);
            }
        });



        // Same steps as the hargaBeli watcher, applied to hargaJual3.
        hargaJual3.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();

                if(input.length() < Rupiah.prefix.length()){
                    hargaJual3.setText(Rupiah.prefix);
                    hargaJual3.setSelection(Rupiah.prefix.length());
                    return;
                }

                if(input.equals(Rupiah.prefix))return;

                String str = input.replace(Rupiah.prefix,"").replaceAll("[,]","");

                if(str.equals(Rupiah.saved)||str.isEmpty()) return;
                Rupiah.saved = str;

                String formatted = (str.contains(".")) ? Rupiah.formatDecimal(str) : Rupiah.formatInteger(str);

                hargaJual3.removeTextChangedListener(this);
                hargaJual3.setText(formatted);

                Rupiah.clampCursor(hargaJual3);
                hargaJual3.addTextChangedListener(this);
            }
        });



        // Same steps as the hargaBeli watcher, applied to hargaJual4.
        hargaJual4.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();

                if(input.length() < Rupiah.prefix.length()){
                    hargaJual4.setText(Rupiah.prefix);
                    hargaJual4.setSelection(Rupiah.prefix.length());
                    return;
                }

                if(input.equals(Rupiah.prefix))return;

                String str = input.replace(Rupiah.prefix,"").replaceAll("[,]","");

                if(str.equals(Rupiah.saved)||str.isEmpty()) return;
                Rupiah.saved = str;

                String formatted = (str.contains(".")) ? Rupiah.formatDecimal(str) : Rupiah.formatInteger(str);

                hargaJual4.removeTextChangedListener(this);
                hargaJual4.setText(formatted);

                Rupiah.clampCursor(hargaJual4);
                hargaJual4.addTextChangedListener(this);
            }
        });
    }

    @Override
    public void onDestroy() {
        // the image poll stops with the screen
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
