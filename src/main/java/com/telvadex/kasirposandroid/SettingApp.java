/*
 * Edits the receipt title, subtitle and footer kept in Prefs. Each field is filled from its stored
 * value when the screen opens. The button writes all three back, even unchanged ones, and then
 * closes the screen.
 */
package com.telvadex.kasirposandroid;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.helper.Prefs;

public class SettingApp extends AppCompatActivity {
    public EditText footerInput,subtitleInput,titleInput;
    public Button saveButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        footerInput = findViewById(R.id.edtfoter);
        subtitleInput = findViewById(R.id.edtsubtittle);
        titleInput =findViewById(R.id.edttittle);
        footerInput.setText(Prefs.getFooter(this));
        subtitleInput.setText(Prefs.getSubtitleNota(this));
        titleInput.setText(Prefs.getTitleNota(this));
        saveButton = findViewById(R.id.btnsimpan);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An emptied field is stored as an empty string rather than keeping the old value.
                Prefs.saveFooter(SettingApp.this, footerInput.getText().toString());
                Prefs.saveSubtitleNota(SettingApp.this, subtitleInput.getText().toString());
                Prefs.saveTitleNota(SettingApp.this, titleInput.getText().toString());
              finish();
            }
        });
    }
}
