/*
 * Add-or-edit form for one category name. In update mode onCreate loads the stored kategori value
 * from kategori.php into the single field. The save button sends the action, record id, name and
 * logged-in user's id to the same script, or shows a toast when the name is empty.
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

public class InsertKategoriActivity extends AppCompatActivity {

    public Activity activity = this;
    public Button simpan;
    public EditText kategori;

    public String[] columns = new String[]{ "aksi", "id", "kategori", "id_user" };

    public String action = "", recordId = "";

    public String validateForm(){
        // Only an empty name fails; the click handler checks the result against "ok".
        if (kategori.getText().toString().equals("")){
            return "kosong";
        } else{
            return "ok";
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kategori);

        Intent intent = getIntent();
        action = intent.getStringExtra("aksi");
        recordId = intent.getStringExtra("id");

        AdHelper.showInterstitialAd(AdIds.interstitialAdUnitId, activity, ApiConfig.adsKey);

        kategori = (EditText) findViewById(R.id.edtkategori);

        simpan = (Button) findViewById(R.id.btnsimpan);

        // The intent must carry aksi, since equals is called on it; any other value leaves the
        // field empty for a new entry.
        if (action.equals("update")) {
            // The one field is paired with the kategori key, so both arrays must stay the same
            // length.
            EditText[] editTexts = new EditText[]{
                    kategori
            };

            String[] keys = new String[]{
                    "kategori"
            };

            ApiRequests.fillEditFields(activity, "kategori.php", recordId, Prefs.getBiodata(activity, "id_user"),
                    editTexts, keys);
        }

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateForm().equals("ok")){

                    // Built on each click in columns order: aksi, id, kategori, id_user.
                    String[] values = new String[]{
                            action, recordId, kategori.getText().toString(), Prefs.getBiodata(activity, "id_user")
                    };

                    ApiRequests.submitFormAndFinish("kategori.php", activity, columns, values);

                } else {
                    Toast.makeText(activity, "Lengkapi data", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
