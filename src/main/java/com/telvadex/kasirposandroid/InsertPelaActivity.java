/*
 * Lets the user add or edit a customer (name, phone, address) and send it to pelanggan.php.
 * onCreate reads the "aksi" and "id" extras. When "aksi" is "update", it asks ApiRequests to
 * prefill the three fields from the server. On save, validateInput must pass; then the action, id,
 * field texts and stored id_user go into values, matched index by index with keys, and
 * submitFormAndFinish sends them.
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

public class InsertPelaActivity extends AppCompatActivity {
    public EditText nameEdit,phoneEdit;
    public EditText addressEdit;
    public Button saveButton;
    public String action="",id="";
    public Activity context=this;
    /**
     * Parameter names for the request; values is built in this same order, so index 0 carries the
     * action and index 5 the user id.
     */
    public String keys[]={"aksi","id","nama_pelanggan","no_hp","alamat","id_user"};
    public String values[];

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daftarpela);

        Intent i=getIntent();
        action=i.getStringExtra("aksi");
        id=i.getStringExtra("id");

        nameEdit=(EditText)findViewById(R.id.edtnama);
        AdHelper.showInterstitialAd(app.ads.AdIds.interstitialAdUnitId, context, ApiConfig.adsKey);
        phoneEdit=(EditText)findViewById(R.id.edtnohp);
        addressEdit=(EditText)findViewById(R.id.edtalamat);
        saveButton=(Button)findViewById(R.id.btnsimpan);

        if(action.equals("update"))
        {
            // fields and serverNames pair by index: nameEdit gets the server's nama_pelanggan,
            // phoneEdit no_hp, addressEdit alamat.
            EditText[] fields = {nameEdit, phoneEdit, addressEdit};
            String[] serverNames = {"nama_pelanggan", "no_hp", "alamat"};
            ApiRequests.fillEditFields(context, "pelanggan.php", id, app.helper.Prefs.getBiodata(context, "id_user"), fields, serverNames);
        }

        if(id.equals("no"))
        {

        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String valid = validateInput();
                if(valid.equals("ok"))
                {
                    // Texts are read at click time, so any edits made after the prefill are what
                    // get sent.
                    values=new String[]{action,id,nameEdit.getText().toString(),phoneEdit.getText().toString(),addressEdit.getText().toString(),app.helper.Prefs.getBiodata(context,"id_user")};
                    ApiRequests.submitFormAndFinish("pelanggan.php", context, keys, values);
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
        // Only exactly empty text fails; a field holding just spaces passes because nothing is
        // trimmed.
        if(nameEdit.getText().toString().equals("") || phoneEdit.getText().toString().equals("") || addressEdit.getText().toString().equals(""))
        {
            return "kosong";
        }

        return "ok";
    }
}
