/*
 * Shows the logged-in user's pending transactions, fetched from transaksi.php with aksi=Pending
 * and the id_user kept in Prefs, and keeps the list fresh with a timer. Tapping a row opens a
 * dialog. PROSES opens AdminCheckout with the row's label and code, and HAPUS posts aksi hapus
 * with the row's code, then reloads the list. The refresh Runnable is built in onCreate. It is
 * first posted 5 seconds after onResume and then reposts itself every 7 seconds until onPause
 * removes it.
 */
package com.telvadex.kasirposandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.adapter.ProductItem;
import app.helper.ApiRequests;
import app.helper.Prefs;

public class ListOrderanActivity extends AppCompatActivity {

    public Activity activity = this;
    public ListView listView;
    // The list's refresh timer, which runs only while this screen shows
    public Handler handler = new Handler();
    /**
     * Created in onCreate and reposts itself, so it must exist before onResume posts it; onPause
     * removes it so the loop ends.
     */
    public Runnable refresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderan);

        listView = (ListView) findViewById(R.id.myList);

        ApiRequests.loadListView(activity,
                "transaksi.php?aksi=Pending&id_user=" + Prefs.getBiodata(activity, "id_user"),
                listView, "transaksi");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Looks up the tapped row by position in the shared ApiRequests.currentItems, so
                // that list must line up with the rows this ListView shows.
                final ProductItem productItem = ApiRequests.currentItems.get(i);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setMessage("Notifikasi");
                builder.setPositiveButton("PROSES", new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity, AdminCheckout.class);
                        // AdminCheckout receives the row's label under "pelanggan" and its code
                        // under "id".
                        intent.putExtra("pelanggan", productItem.getLabel());
                        intent.putExtra("id", productItem.getCode());
                        startActivity(intent);
                    }
                });

                builder.setNegativeButton("HAPUS", new DialogInterface.OnClickListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                String[] paramName = {"aksi", "kode_penjualan", "id_user"};
                                String[] paramValue = {"hapus", productItem.getCode(), Prefs.getBiodata(activity, "id_user")};

                                // Posts the form to transaksi.php and passes the pending-list URL
                                // and view so the same list can be refilled after the post.
                                ApiRequests.submitFormToList("transaksi.php", activity, paramName, paramValue,
                                        "transaksi.php?aksi=Pending&id_user=" + Prefs.getBiodata(activity, "id_user"),
                                        listView, "transaksi");

                                ApiRequests.loadListView(activity,
                                        "transaksi.php?aksi=Pending&id_user=" + Prefs.getBiodata(activity, "id_user"),
                                        listView, "transaksi");
                            }
                        });

                builder.show();
            }
        });

        refresh = new Runnable() {
            @Override
            public void run() {

                // Example: resumed at 0 s, the list loads at once, then at 5 s, 12 s, 19 s, and so
                // on.
                Integer seconds = 7;
                ApiRequests.loadListView(activity,
                        "transaksi.php?aksi=Pending&id_user=" + Prefs.getBiodata(activity, "id_user"),
                        listView, "transaksi");

                // Repeat the process every 7 seconds
                handler.postDelayed(this, seconds * 1000);
            }

        };
    }

    @Override
    public void onDestroy() {
        ApiRequests.loadListView(activity,
                "transaksi.php?aksi=Pending&id_user=" + Prefs.getBiodata(activity, "id_user"),
                listView, "transaksi");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Removing the callback first stops the self-reposting loop from reloading while the
        // screen is hidden.
        handler.removeCallbacks(refresh);
        ApiRequests.loadListView(activity,
                "transaksi.php?aksi=Pending&id_user=" + Prefs.getBiodata(activity, "id_user"),
                listView, "transaksi");
        super.onPause();
    }

    @Override
    public void onResume() {
        ApiRequests.loadListView(activity,
                "transaksi.php?aksi=Pending&id_user=" + Prefs.getBiodata(activity, "id_user"),
                listView, "transaksi");
        // The first timed reload comes 5 seconds after resume, and each later one comes 7 seconds
        // after the last.
        handler.postDelayed(refresh, 5000);
        super.onResume();
    }
}
