/*
 * Adds or edits a supplier (name, phone, note) and posts it to suplayer.php. The "aksi" and "id"
 * extras choose the mode: "update" prefills the three fields through ApiRequests.fillEditFields.
 * Saving requires all three fields to be non-empty. It then sends keys with a values array in the
 * same order, ending with the id_user kept in Prefs.
 */
package com.telvadex.kasirposandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.config.ApiConfig;
import app.ads.AdHelper;
import app.helper.ApiRequests;

import androidx.appcompat.app.AppCompatActivity;

public class InsertSupActivity extends AppCompatActivity {
    public EditText nameEdit,phoneEdit;
    public EditText noteEdit;
    public Button saveButton;
    public String action="",id="";
    public Activity context=this;
    /**
     * Order matters: values at click time is filled position for position against these names.
     */
    public String keys[]={"aksi","id","nama_sup","no_hp","keterangan","id_user"};
    public String values[];

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daftarsup);

        Intent i=getIntent();
        action=i.getStringExtra("aksi");
        id=i.getStringExtra("id");

        nameEdit=(EditText)findViewById(R.id.edtnama);
        phoneEdit=(EditText)findViewById(R.id.edtnohp);
        noteEdit=(EditText)findViewById(R.id.edtket);
        saveButton=(Button)findViewById(R.id.btnsimpan);
        AdHelper.showInterstitialAd(app.ads.AdIds.interstitialAdUnitId, context, ApiConfig.adsKey);

        if(action.equals("update"))
        {
            EditText[] fields = {nameEdit, phoneEdit, noteEdit};
            // Paired by position with fields, so noteEdit is filled from the server's keterangan.
            String[] serverNames = {"nama_sup", "no_hp", "keterangan"};
            ApiRequests.fillEditFields(context, "suplayer.php", id, app.helper.Prefs.getBiodata(context, "id_user"), fields, serverNames);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String valid = validateInput();
                if(valid.equals("ok"))
                {
            // Built fresh on every valid click, so it reflects the current text rather than the
            // prefilled values.
            values=new String[]{action,id,nameEdit.getText().toString(),phoneEdit.getText().toString(),noteEdit.getText().toString(),app.helper.Prefs.getBiodata(context,"id_user")};
                    ApiRequests.submitFormAndFinish("suplayer.php", context, keys, values);
                }
                else
                {
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(context,"Lengkapi data",1).show();
                }
            }
        });
    }

    public String validateInput()
    {
        // The note field is required here as well; whitespace-only text counts as filled since
        // there is no trim.
        if(nameEdit.getText().toString().equals("") || phoneEdit.getText().toString().equals("") || noteEdit.getText().toString().equals(""))
        {
            return "kosong";
        }

        return "ok";
    }
}
