/*
 * Add-or-edit form for a cashier account. onCreate reads the aksi and id extras, and in update
 * mode fills the name, username and password fields from user.php for that record. The save button
 * checks that all three fields have text, then sends them to user.php through submitFormAndFinish,
 * together with the action, record id, a fixed status and the logged-in user's id.
 */
package com.telvadex.kasirposandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdHelper;
import app.ads.AdIds;
import app.config.ApiConfig;
import app.helper.ApiRequests;
import app.helper.Prefs;

public class InsertKasirActivity extends AppCompatActivity {

    public Button simpan;
    public EditText nama, username, password;
    public Activity activity = this;

    public String action = "", recordId = "";

    public String[] values;

    /**
     * Paired by index with the values array built on save; status is always sent as "kasir".
     */
    public String[] columns = new String[]{ "aksi", "id", "nama_user", "username", "password", "status", "id_user" };

    public String validateForm(){
        // Any one of the three fields left empty returns "kosong", and the click handler then
        // shows a toast instead of sending.
        if (nama.getText().toString().equals("") || username.getText().toString().equals("") || password.getText().toString().equals("")){
            return "kosong";
        } else {
            return "ok";
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar);

        Intent intent = getIntent();
        action = intent.getStringExtra("aksi");
        recordId = intent.getStringExtra("id");

        nama = (EditText) findViewById(R.id.edtnama);
        username = (EditText) findViewById(R.id.edtusername);
        password = (EditText) findViewById(R.id.edtpassword);

        simpan = (Button) findViewById(R.id.btnsimpan);

        AdHelper.showInterstitialAd(AdIds.interstitialAdUnitId, activity, ApiConfig.adsKey);

        // The intent must carry aksi, since equals is called on it; only "update" loads the
        // existing record before editing.
        if (action.equals("update")) {

            EditText[] editTexts = new EditText[]{
                    nama, username, password
            };

            String[] keys = new String[]{
                    "nama_user", "username", "password"
            };

            ApiRequests.fillEditFields(activity, "user.php", recordId, Prefs.getBiodata(activity, "id_user"),
                    editTexts, keys);

        }


        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm().equals("ok")){

                    // Seven entries in columns order; recordId is sent in both modes, holding
                    // whatever the id extra carried.
                    values = new String[]{
                            action, recordId, nama.getText().toString(), username.getText().toString(), password.getText().toString(),
                             "kasir", Prefs.getBiodata(activity, "id_user")
                    };

                    ApiRequests.submitFormAndFinish("user.php", activity, columns, values);

                } else {
                    Toast.makeText(activity, "Lengkapi data", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
