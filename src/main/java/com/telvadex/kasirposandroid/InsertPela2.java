/*
 * Customer form that asks only for a name. The save button checks that the name is not empty, then
 * sends the intent's action and record id, the name, two empty strings and the logged-in user's id
 * to pelanggan.php. Unlike the other forms here, it loads no existing record, even when the action
 * is "update".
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

public class InsertPela2 extends AppCompatActivity {

    public Activity activity = this;
    public Button simpan;
    public EditText nama;
    public String action = "", recordId = "";

    public String[] values;

    /**
     * no_hp and alamat are part of the request but are always sent empty from this screen.
     */
    public String[] columns = new String[]{ "aksi", "id", "nama_pelanggan", "no_hp", "alamat", "id_user" };

    public String validateForm(){
        if (nama.getText().toString().equals("")){
            return "kosong";
        } else {
            return "ok";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftarpela2);

        Intent intent = getIntent();
        action = intent.getStringExtra("aksi");
        recordId = intent.getStringExtra("id");

        nama = (EditText) findViewById(R.id.edtnama);
        AdHelper.showInterstitialAd(AdIds.interstitialAdUnitId, activity, ApiConfig.adsKey);

        simpan = (Button) findViewById(R.id.btnsimpan);

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm().equals("ok")){

                    // Entries follow columns order; recordId is null when the launching intent
                    // carries no id extra.
                    values = new String[]{
                            action, recordId, nama.getText().toString(), "", "",
                            Prefs.getBiodata(activity, "id_user")
                    };

                    ApiRequests.submitFormAndFinish("pelanggan.php", activity, columns, values);

                } else {
                    Toast.makeText(activity, "Lengkapi data", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
