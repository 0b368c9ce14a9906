/*
 * Creates or edits one stock record through a form posted to barang.php. onCreate reads the aksi
 * and id extras, binds views and loads the category and supplier spinners; for update it also has
 * ApiRequests fill the fields, then polls until the stored picture shows. Spinner picks copy each
 * option's code into the id fields, five watchers reformat prices through Rupiah, and a square
 * crop becomes a Base64 JPEG in base64Image. On save, isFormComplete gates a submit of formValues,
 * paired by position with columnNames. The option lists on ApiRequests and Rupiah.saved are static
 * state shared beyond this screen.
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

import app.config.ApiConfig;
import app.ads.AdHelper;
import app.ads.AdIds;
import app.helper.ApiRequests;
import app.helper.ImageHelper;
import app.helper.Prefs;
import app.helper.Rupiah;

import java.io.ByteArrayOutputStream;

/**
 * Views are bound in onCreate, so every view field below is null before it runs; the static
 * EditText fields hold the views of whichever instance ran onCreate last.
 */
public class InsertBarangActivity extends AppCompatActivity {
    /**
     * The Action.
     */
    public String action = "";
    /**
     * The Barang id.
     */
    public String barangId = "";
    /**
     * The anonymous listeners below pass hostActivity as their Context, since inside them this
     * names the listener and not the activity.
     */
    public Activity hostActivity = this;

    /**
     * Hasil konversi gambar jadi base64
     */
    public String base64Image = "";
    // Runs the image poll of update mode
    public Handler handler = new Handler();

    public Uri imageUri;
    /**
     * Input kode barang
     */
    public static EditText kodeInput;
    /**
     * Input nama barang
     */
    public static EditText namaInput;
    /**
     * Input hpp
     */
    public static EditText hargaBeliInput;
    /**
     * The Harga 1 input.
     */
    public static EditText hargaJual1Input, hargaJual2Input, hargaJual3Input, hargaJual4Input;
    /**
     * The Min jual 1 input.
     */
    public static EditText minJual1Input, minJual2Input, minJual3Input, minJual4Input;
    /**
     * The Stok input.
     */
    public static EditText stokInput;
    /**
     * Input id sup
     */
    public static EditText idSupInput, idKategoriInput;

    /**
     * The Keterangan input.
     */
    public static EditText keteranganInput, gambarInput;
    /**
     * The Image preview.
     */
    public ImageView imagePreview, imgScanner;
    /**
     * Spinner untuk menampilkan pilihan supplier
     */
    public SearchableSpinner supplierSpinner, kategoriSpinner;
    /**
     * Field tercetak di database
     */
    public String[] columnNames = {"aksi", "kode_barang", "nama_barang", "id_kategori", "harga_beli", "harga_jual1", "harga_jual2", "harga_jual3", "harga_jual4", "min_jual1", "min_jual2", "min_jual3", "min_jual4", "stok", "id_sup", "keterangan", "gambar", "id_user"};
    /**
     * Data dari field di halaman ini
     */
    public String[] formValues;
    /**
     * The Save button.
     */
    public Button saveButton;

    /**
     * Only the crop screen's result is handled. With RESULT_OK the cropped image replaces both the
     * preview and base64Image.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // handle crop image
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before resultCode is checked, and both branches below use
            // it.
            CropImageView.CropResult resultCrop = CropImage.getActivityResult(result);
            if (resultCode == Activity.RESULT_OK) {
                // The cropped file's Uri is turned into a Bitmap, which the preview shows at its
                // full size before any resizing.
                Uri croppedUri = resultCrop.getUri();
                // assign choosen image to imageview
                Bitmap bitmapimage = ImageHelper.getBitmapFromUri(hostActivity, croppedUri);
                imagePreview.setImageBitmap(bitmapimage);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                //bitmap compression handling + quality
                Bitmap compressedBitmap = ImageHelper.resizeBitmap(bitmapimage, 300, 300);
                // The bytes that reach the server come from the copy made by
                // ImageHelper.resizeBitmap with 300 and 300, written as JPEG at quality 80; the
                // preview keeps the larger bitmap.
                compressedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] b = baos.toByteArray();
                // Base64.DEFAULT wraps its output with line breaks. The result replaces whatever
                // base64Image held, including text copied from gambarInput in update mode, and
                // saving then sends it as gambar.
                base64Image = Base64.encodeToString(b, Base64.DEFAULT);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                resultCrop.getError();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barang);
        Intent intent = getIntent();
        // ambil data action (insert/ update) dan id barang
        action = intent.getStringExtra("aksi");
        barangId = intent.getStringExtra("id");

        imgScanner = findViewById(R.id.img_scanner);
        imgScanner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The scanner is started with startActivity rather than for a result, so nothing
                // from it returns through onActivityResult here.
                startActivity(new Intent(InsertBarangActivity.this, ScannerActivity5.class));
            }
        });

        AdHelper.loadAd(AdIds.main, hostActivity, ApiConfig.adsKey);
        // menghubungkan field di layout ke class ini
        idKategoriInput = findViewById(R.id.edtidkat);
        idSupInput = findViewById(R.id.edtidsup);
        minJual1Input = findViewById(R.id.edtmin1);
        minJual2Input = findViewById(R.id.edtmin2);
        minJual3Input = findViewById(R.id.edtmin3);
        minJual4Input = findViewById(R.id.edtmin4);
        gambarInput = findViewById(R.id.edtgambar);
        kodeInput = findViewById(R.id.edtkode);
        namaInput = findViewById(R.id.edtnama);
        hargaBeliInput = findViewById(R.id.edthargabeli);
        hargaJual1Input = findViewById(R.id.edtharga1);
        hargaJual2Input = findViewById(R.id.edtharga2);
        hargaJual3Input = findViewById(R.id.edtharga3);
        hargaJual4Input = findViewById(R.id.edtharga4);

        stokInput = findViewById(R.id.edtstok);
        keteranganInput = findViewById(R.id.edtket);
        imagePreview = findViewById(R.id.imggambar);
        kategoriSpinner = findViewById(R.id.spkategori);
        supplierSpinner = findViewById(R.id.spsupplier);
        saveButton = findViewById(R.id.btnsimpan);

        imagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The crop screen is fixed to a 1:1 aspect ratio with guidelines on. Its result
                // comes back to onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.ActivityBuilder cropImage = CropImage.activity(imageUri);
                cropImage.setGuidelines(CropImageView.Guidelines.ON);
                cropImage.setAspectRatio(1, 1);
                cropImage.start(hostActivity);
            }
        });

        // Both branches clear and reload the same three lists and two spinners; only update also
        // fills the fields and starts the picture poll.
        if (action.equals("update")) {
            // bersihkan data sebelumnya
            ApiRequests.supplierOptions.clear();
            ApiRequests.customerOptions.clear();
            ApiRequests.categoryOptions.clear();
            // load spinner
            ApiRequests.loadSpinnerOptions(hostActivity, "spinner.php?opsi=kategori&id_user=" + Prefs.getBiodata(hostActivity, "id_user"), kategoriSpinner, "sup_kategori", "");
            ApiRequests.loadSpinnerOptions(hostActivity, "spinner.php?opsi=sup&id_user=" + Prefs.getBiodata(hostActivity, "id_user"), supplierSpinner, "sup_sup", "");
            // Isi nilai field yang akan diedit
            // field di form ini
            EditText[] inputFormFields = {
                    kodeInput,
                    namaInput,
                    hargaBeliInput,
                    hargaJual1Input,
                    hargaJual2Input,
                    hargaJual3Input,
                    hargaJual4Input,
                    stokInput,
                    keteranganInput,
                    gambarInput,
                    minJual1Input,
                    minJual2Input,
                    minJual3Input,
                    minJual4Input,
                    idKategoriInput,
                    idSupInput
            };
            // field di database
            String[] fieldNames = {
                    "kode_barang",
                    "nama_barang",
                    "harga_beli",
                    "harga_jual1",
                    "harga_jual2",
                    "harga_jual3",
                    "harga_jual4",
                    "stok",
                    "keterangan",
                    "gambar",
                    "min_jual1",
                    "min_jual2",
                    "min_jual3",
                    "min_jual4",
                    "id_kategori",
                    "id_sup"
            };
            // Fields and column names are paired by index, sixteen of each, so adding a field
            // means inserting into both arrays at the same position. barangId and id_user pick the
            // record to load.
            ApiRequests.fillEditFields(hostActivity, "barang.php", barangId, Prefs.getBiodata(hostActivity, "id_user"), inputFormFields, fieldNames);

            // The try covers only the scheduling call; exceptions thrown later inside run execute
            // on the looper and are not caught here.
            try {
                // load gambar
                if (!gambarInput.equals("")) {
                    // The handler, built with no arguments, uses the main looper, so the poll and
                    // the image callback run on the UI thread and may touch imagePreview.
                    // Poll for the gambar value filled by fillEditFields. The first check is after
                    // 5 s, then every 7 s. Polling stops only once an image has loaded; while the
                    // field stays empty or loading does not succeed, it keeps rescheduling.
                    handler.postDelayed(new Runnable() {
                        // Each run checks the gambar text once and then queues the next run, so at
                        // most one load attempt starts per round.
                        @Override
                        public void run() {
                            // postDelayed takes milliseconds, so 7 seconds becomes 7 * 1000 = 7000
                            // below.
                            int delay = 7; // seconds

                            // cek apakah gambar barang masih kosong atau tidak
                            if (!gambarInput.getText().toString().equals("")) {
                                e.e.a.a.b(hostActivity).a(gambarInput.getText().toString()).c(new e.e.a.c_2.b() {
                                    // When this callback gets a bitmap, base64Image takes the
                                    // gambar text itself rather than a new encoding, so an
                                    // unchanged picture is resent exactly as fillEditFields put it
                                    // into the field.
                                    @Override
                                    public void a(Bitmap resource) {
                                        // tampilkan gambar
                                        imagePreview.setImageBitmap(resource);
                                        // simpan ke variabel
                                        base64Image = gambarInput.getText().toString();
                                        // hentikan pemanggilan setiap perulangan
                                        handler.removeCallbacksAndMessages(null);
                                    }

                                    @Override
                                    public void b() {

                                    }
                                });
                            }

                            // Reschedules itself. It is cancelled by removeCallbacksAndMessages in
                            // the load callback, or when the screen is destroyed.
                            handler.postDelayed(this, delay * 1000);
                        }
                    }, 5000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // bersihkan data sebelumnya
            ApiRequests.supplierOptions.clear();
            ApiRequests.customerOptions.clear();
            ApiRequests.categoryOptions.clear();
            // load spinner
            ApiRequests.loadSpinnerOptions(hostActivity, "spinner.php?opsi=kategori&id_user=" + Prefs.getBiodata(hostActivity, "id_user"), kategoriSpinner, "sup_kategori", "");
            ApiRequests.loadSpinnerOptions(hostActivity, "spinner.php?opsi=sup&id_user=" + Prefs.getBiodata(hostActivity, "id_user"), supplierSpinner, "sup_sup", "");
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            // Nothing is sent unless isFormComplete returns ok. formValues must keep the same
            // eighteen-entry order as columnNames, aksi first and id_user last, because the two
            // are matched by position. Price texts have commas stripped, so 1,250,000 goes out as
            // 1250000. base64Image is sent as gambar, and it stays empty unless a crop or the
            // update poll set it.
            @Override
            public void onClick(View view) {
                // jika form complete submit formnya
                if (isFormComplete().equals("ok")) {
                    // Ambil nilai field
                    formValues = new String[]{
                            action,
                            kodeInput.getText().toString(),
                            namaInput.getText().toString(),
                            idKategoriInput.getText().toString(),
                            hargaBeliInput.getText().toString().replaceAll(",", ""),
                            hargaJual1Input.getText().toString().replaceAll(",", ""),
                            hargaJual2Input.getText().toString().replaceAll(",", ""),
                            hargaJual3Input.getText().toString().replaceAll(",", ""),
                            hargaJual4Input.getText().toString().replaceAll(",", ""),
                            minJual1Input.getText().toString(),
                            minJual2Input.getText().toString(),
                            minJual3Input.getText().toString(),
                            minJual4Input.getText().toString(),
                            stokInput.getText().toString(),
                            idSupInput.getText().toString(),
                            keteranganInput.getText().toString(),
                            base64Image,
                            Prefs.getBiodata(hostActivity, "id_user")
                    };
                    // submit formnya
                    ApiRequests.submitFormAndFinish("barang.php", hostActivity, columnNames, formValues);
                } else {
                    Toast.makeText(hostActivity, "Lengkapi data", Toast.LENGTH_LONG).show();
                    // notifikasi
                }
            }
        });

        supplierSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The selected position indexes supplierOptions directly, so that list must be in
                // the same order as the spinner's items; the option's getCode value, not its
                // label, goes into idSupInput.
                idSupInput.setText(ApiRequests.supplierOptions.get(position).getCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        kategoriSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Same rule as the supplier listener: position indexes categoryOptions, and the
                // option's getCode value fills idKategoriInput.
                idKategoriInput.setText(ApiRequests.categoryOptions.get(position).getCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each price field has its own watcher with the same steps. Rupiah.saved, which they
        // compare against, is one static value shared by all five.
        hargaBeliInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String save = editable.toString();

                // If a deletion cuts into the prefix, the text is reset to the prefix with the
                // cursor after it. That setText runs while this watcher is still attached, so the
                // watcher fires again, finds text equal to the prefix, and returns at the next
                // check.
                if (save.length() < Rupiah.prefix.length()) {
                    hargaBeliInput.setText(Rupiah.prefix);
                    hargaBeliInput.setSelection(Rupiah.prefix.length());
                    return;
                }

                if (save.equals(Rupiah.prefix)) return;

                // Leaves only the digits and any decimal point: the prefix followed by 12,3456
                // becomes 123456.
                String temp = save.replace(Rupiah.prefix, "").replaceAll("[,]", "");

                // Stops when the digits match the last value formatted, or when nothing remains
                // after the prefix.
                if (temp.equals(Rupiah.saved) || temp.isEmpty()) return;

                // The stripped digits are recorded before formatting, so a later event carrying
                // the same digits returns early above.
                Rupiah.saved = temp;

                if (temp.contains(".")) save = Rupiah.formatDecimal(temp);
                else save = Rupiah.formatInteger(temp);

                // Detaching before setText keeps this write from re-entering afterTextChanged; the
                // watcher is attached again once the cursor has been placed.
                hargaBeliInput.removeTextChangedListener(this);
                hargaBeliInput.setText(save);

                // setText moves the cursor, so Rupiah.clampCursor repositions it within the newly
                // formatted text.
                Rupiah.clampCursor(hargaBeliInput);

                hargaBeliInput.addTextChangedListener(this);
            }
        });

        // Same steps as the hargaBeliInput watcher, applied to hargaJual1Input and sharing the
        // same Rupiah.saved.
        hargaJual1Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String save = editable.toString();

                if (save.length() < Rupiah.prefix.length()) {
                    hargaJual1Input.setText(Rupiah.prefix);
                    hargaJual1Input.setSelection(Rupiah.prefix.length());
                    return;
                }

                if (save.equals(Rupiah.prefix)) return;

                String temp = save.replace(Rupiah.prefix, "").replaceAll("[,]", "");

                if (temp.equals(Rupiah.saved) || temp.isEmpty()) return;

                Rupiah.saved = temp;

                if (temp.contains(".")) save = Rupiah.formatDecimal(temp);
                else save = Rupiah.formatInteger(temp);

                hargaJual1Input.removeTextChangedListener(this);
                hargaJual1Input.setText(save);

                Rupiah.clampCursor(hargaJual1Input);

                hargaJual1Input.addTextChangedListener(this);
            }
        });

        // Same steps as the hargaBeliInput watcher, applied to hargaJual2Input.
        hargaJual2Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String save = editable.toString();

                if (save.length() < Rupiah.prefix.length()) {
                    hargaJual2Input.setText(Rupiah.prefix);
                    hargaJual2Input.setSelection(Rupiah.prefix.length());
                    return;
                }

                if (save.equals(Rupiah.prefix)) return;

                String temp = save.replace(Rupiah.prefix, "").replaceAll("[,]", "");

                if (temp.equals(Rupiah.saved) || temp.isEmpty()) return;

                Rupiah.saved = temp;

                if (temp.contains(".")) save = Rupiah.formatDecimal(temp);
                else save = Rupiah.formatInteger(temp);

                hargaJual2Input.removeTextChangedListener(this);
                hargaJual2Input.setText(save);

                Rupiah.clampCursor(hargaJual2Input);

                hargaJual2Input.addTextChangedListener(this);
            }
        });

        // Same steps as the hargaBeliInput watcher, applied to hargaJual3Input.
        hargaJual3Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String save = editable.toString();

                if (save.length() < Rupiah.prefix.length()) {
                    hargaJual3Input.setText(Rupiah.prefix);
                    hargaJual3Input.setSelection(Rupiah.prefix.length());
                    return;
                }

                if (save.equals(Rupiah.prefix.toString())) return;

                String temp = save.replace(Rupiah.prefix, "").replaceAll("[,]", "");

                if (temp.equals(Rupiah.saved) || temp.isEmpty()) return;

                Rupiah.saved = temp;

                if (temp.contains(".")) save = Rupiah.formatDecimal(temp);
                else save = Rupiah.formatInteger(temp);

                hargaJual3Input.removeTextChangedListener(this);
                hargaJual3Input.setText(save);

                Rupiah.clampCursor(hargaJual3Input);

                hargaJual3Input.addTextChangedListener(this);
            }
        });

        // Same steps as the hargaBeliInput watcher, applied to hargaJual4Input.
        hargaJual4Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String save = editable.toString();

                if (save.length() < Rupiah.prefix.length()) {
                    hargaJual4Input.setText(Rupiah.prefix);
                    hargaJual4Input.setSelection(Rupiah.prefix.length());
                    return;
                }

                if (save.equals(Rupiah.prefix)) return;

                String temp = save.replace(Rupiah.prefix, "").replaceAll("[,]", "");

                if (temp.equals(Rupiah.saved) || temp.isEmpty()) return;

                Rupiah.saved = temp;

                if (temp.contains(".")) save = Rupiah.formatDecimal(temp);
                else save = Rupiah.formatInteger(temp);

                hargaJual4Input.removeTextChangedListener(this);
                hargaJual4Input.setText(save);

                Rupiah.clampCursor(hargaJual4Input);

                hargaJual4Input.addTextChangedListener(this);
            }
        });

    }

    /**
     * Method untuk cek apakah form diisi lengkap atau tidak
     *
     * @return "ok" jika lengkap, "kosong" jika ada yang kosong
     */
    public String isFormComplete() {
        // Thirteen fields are required. The supplier id, keterangan, gambar and the picture are
        // not checked. Only an empty string fails, so a price field holding just the prefix counts
        // as filled here.
        if (
                kodeInput.getText().toString().equals("") ||
                        namaInput.getText().toString().equals("") ||
                        idKategoriInput.getText().toString().equals("") ||
                        hargaBeliInput.getText().toString().equals("") ||
                        hargaJual1Input.getText().toString().equals("") ||
                        hargaJual2Input.getText().toString().equals("") ||
                        hargaJual3Input.getText().toString().equals("") ||
                        hargaJual4Input.getText().toString().equals("") ||
                        minJual1Input.getText().toString().equals("") ||
                        minJual2Input.getText().toString().equals("") ||
                        minJual3Input.getText().toString().equals("") ||
                        minJual4Input.getText().toString().equals("") ||
                        stokInput.getText().toString().equals("")
        ) {
            // The result is a string rather than a boolean, and the save listener compares it with
            // ok.
            return "kosong";
        }
        // jika lengkap semua
        else {
            return "ok";
        }
    }

    @Override
    public void onDestroy() {
        // the image poll stops with the screen
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
