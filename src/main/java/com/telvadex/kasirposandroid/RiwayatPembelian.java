package com.telvadex.kasirposandroid;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.helper.ApiRequests;

/**
 * Purchase history list. It loads on create, pause, resume and destroy, and also on a repeating
 * timer.
 */
public class RiwayatPembelian extends AppCompatActivity {
    public Activity activity = this;
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderan);
        listView =  findViewById(R.id.myList);
        ApiRequests.loadListView(activity, "pembelian.php?aksi=Riwayat", listView, "riwayat");

        final Handler handler = new Handler();
        final Integer delay = 7; // seconds
        // The first timed refresh runs after 5000 ms. Each run then reposts itself every
        // delay*1000 = 7000 ms, for as long as the Handler's looper keeps running it.
        handler.postDelayed(new Runnable() {
            public void run() {
                ApiRequests.loadListView(activity, "pembelian.php?aksi=Riwayat", listView, "riwayat");
                handler.postDelayed(this, delay*1000);
            }
        }, 5000);
    }

    @Override
    public void onDestroy() {
        ApiRequests.loadListView(activity, "pembelian.php?aksi=Riwayat", listView, "riwayat");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        ApiRequests.loadListView(activity, "pembelian.php?aksi=Riwayat", listView, "riwayat");
        super.onPause();
    }

    @Override
    public void onResume() {
        ApiRequests.loadListView(activity, "pembelian.php?aksi=Riwayat", listView, "riwayat");
        super.onResume();
    }
}
