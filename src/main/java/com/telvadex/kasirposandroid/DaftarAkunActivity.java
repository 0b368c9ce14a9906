/*
 * Registers a new admin account. The save button first asks Firebase Messaging for this device's
 * registration token; only in that callback are the six form fields checked as non-empty. The
 * filled fields are then sent with the token, the fixed status "admin" and the action "daftar" to
 * daftarakun.php. An interstitial ad is shown when the screen opens.
 */
package com.telvadex.kasirposandroid;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import androidx.appcompat.app.AppCompatActivity;

import app.config.ApiConfig;
import app.ads.AdHelper;
import app.ads.AdIds;
import app.helper.ApiRequests;

public class DaftarAkunActivity extends AppCompatActivity {

    public EditText alamatField;
    public EditText noTelpField;
    public EditText emailField;
    public EditText namaUserField;
    public EditText usernameField;
    public EditText passwordField;
    public Button simpanButton;

    public Activity activity = this;

    /**
     * Values sent with the registration; they pair by index with the keys built in the token
     * callback.
     */
    public String[] dataValues;

    public String aksiDaftar = "daftar";

    /**
     * Static, so the last token received stays set across instances of this screen.
     */
    public static String regId = "";

    /**
     * Returns "kosong" if any field is empty, else "ok"; text made only of spaces counts as
     * filled.
     */
    public String validasiForm(){

        if (namaUserField.getText().toString().equals("") ||
                usernameField.getText().toString().equals("") ||
                passwordField.getText().toString().equals("") ||
                noTelpField.getText().toString().equals("") ||
                emailField.getText().toString().equals("") ||
                alamatField.getText().toString().equals(""))
            return "kosong";

        return "ok";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftarakun);

        FirebaseAuth.getInstance();

        alamatField = findViewById(R.id.edtalamat);
        noTelpField = findViewById(R.id.edtnotelp);
        emailField = findViewById(R.id.edtemail);
        namaUserField = findViewById(R.id.edtnamauser);
        usernameField = findViewById(R.id.edtusername);
        passwordField = findViewById(R.id.edtpassword);
        simpanButton = findViewById(R.id.btnsimpan);

        // Shows the interstitial ad when the screen opens, using the ad unit and key from config.
        AdHelper.showInterstitialAd(AdIds.interstitialAdUnitId,activity, ApiConfig.adsKey);

        simpanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //ambil reg id
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure only a log line is written: the form is not sent and the user
                        // sees no message.
                        if (!task.isSuccessful()) {
                            Log.w("REGID", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        regId = task.getResult();

                        if (validasiForm().equals("ok")) {
                            // The order here must match dataValues, since keys and values pair by
                            // index.
                            String[] fieldKeys = {"aksi", "nama_user", "username", "password", "status", "alamat", "no_telp", "email_user", "reg_id"};
                            dataValues = new String[]{aksiDaftar, namaUserField.getText().toString(),
                                    usernameField.getText().toString(), passwordField.getText().toString(),
                                    "admin", alamatField.getText().toString(),
                                    noTelpField.getText().toString(),
                                    emailField.getText().toString(), regId};

                            ApiRequests.submitFormAndFinish("daftarakun.php", activity, fieldKeys, dataValues);
                        }else{
                            Toast.makeText(activity, "Lengkapi data", Toast.LENGTH_LONG).show();
                        }

                        // Log without exposing the token
                        Log.d("IKILO", "FCM registration token received");
                    }
                });

            }
        });
    }

}
