/*
 * Shows a notification's title and message, taken from the "title" and "message" extras of the
 * intent that opened it.
 */
package com.telvadex.kasirposandroid;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class DetailNitifikasi extends AppCompatActivity {

    public TextView judulText;
    public TextView detailText;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_notifikasi);

        judulText = findViewById(R.id.tvjudul);
        detailText = findViewById(R.id.tvdetail);

        Intent intent2 = getIntent();
        judulText.setText(intent2.getStringExtra("title"));
        detailText.setText(intent2.getStringExtra("message"));
    }
}
