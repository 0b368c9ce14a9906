package com.telvadex.kasirposandroid;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.helper.ApiRequests;

/**
 * Purchase history list. It loads on create, pause, resume and destroy, and also on a repeating
 * timer while the screen shows.
 */
public class RiwayatPembelian extends AppCompatActivity {
    public Activity activity = this;
    public ListView listView;
    public Handler handler = new Handler();
    public Runnable refresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderan);
        listView =  findViewById(R.id.myList);
        ApiRequests.loadListView(activity, "pembelian.php?aksi=Riwayat", listView, "riwayat");

        final Integer delay = 7; // seconds
        // The first timed refresh runs 5000 ms after each resume. Each run then reposts itself
        // every delay*1000 = 7000 ms, until onPause removes it.
        refresh = new Runnable() {
            public void run() {
                ApiRequests.loadListView(activity, "pembelian.php?aksi=Riwayat", listView, "riwayat");
                handler.postDelayed(this, delay*1000);
            }
        };
    }

    @Override
    public void onDestroy() {
        ApiRequests.loadListView(activity, "pembelian.php?aksi=Riwayat", listView, "riwayat");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(refresh);
        ApiRequests.loadListView(activity, "pembelian.php?aksi=Riwayat", listView, "riwayat");
        super.onPause();
    }

    @Override
    public void onResume() {
        ApiRequests.loadListView(activity, "pembelian.php?aksi=Riwayat", listView, "riwayat");
        handler.postDelayed(refresh, 5000);
        super.onResume();
    }
}
