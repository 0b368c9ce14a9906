/*
 * Shows the message passed in the "pesan" extra and, on button press, opens the ListHargaAkun
 * screen.
 */
package com.telvadex.kasirposandroid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class HabisActivity extends AppCompatActivity {

    public TextView pesanText;
    public Button lihatButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_habis);

        pesanText = findViewById(R.id.tvpesan);
        lihatButton = findViewById(R.id.btnlihat);

        Intent intent = getIntent();
        pesanText.setText(intent.getStringExtra("pesan"));

        lihatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so pressing back from ListHargaAkun returns here.
                Intent intent = new Intent(HabisActivity.this, ListHargaAkun.class);
                startActivity(intent);
            }
        });
    }
}
