/*
 * Lists the user's sup entries from listsup.php, using the id_user stored in Prefs, and offers
 * UPDATE and HAPUS for each row through a dialog. Editing and adding both start InsertSupActivity.
 * The "aksi" extra tells them apart: "update" with the tapped row's code, or "tambah" with id "0".
 * Removal posts aksi hapus with the row's code to suplayer.php and refills the list. Every resume
 * reloads from listsup.php so edits made on the other screen appear on return.
 */
package com.telvadex.kasirposandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.adapter.ProductItem;
import app.helper.ApiRequests;
import app.helper.Prefs;

public class ListSupActivity extends AppCompatActivity {
    public Activity activity = this;
    public ListView listView;
    public Button addButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listip);

        listView = (ListView) findViewById(R.id.myList);
        addButton = (Button) findViewById(R.id.btntambah);

        ApiRequests.loadListView(activity,
                "listsup.php?id_user=" + Prefs.getBiodata(activity, "id_user"),
                listView, "sup");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the tapped entry by index from the shared ApiRequests.currentItems, which
                // assumes that list holds exactly this ListView's rows in order.
                final ProductItem productItem = ApiRequests.currentItems.get(i);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setMessage("Notifikasi");
                builder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(activity, InsertSupActivity.class);
                        intent.putExtra("aksi","update");
                        intent.putExtra("id", productItem.getCode());
                        startActivity(intent);

                    }
                });

                builder.setNegativeButton("HAPUS", new DialogInterface.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String[] paramName = {"aksi", "id", "id_user"};
                        String[] paramValue = {"hapus", productItem.getCode(), Prefs.getBiodata(activity, "id_user")};

                        // The form goes to suplayer.php, while the reload URL is listsup.php, so
                        // posting and listing use different endpoints.
                        ApiRequests.submitFormToList("suplayer.php", activity, paramName, paramValue,
                                "listsup.php?id_user=" + Prefs.getBiodata(activity, "id_user"),
                                listView, "sup");

                    }
                });

                builder.show();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, InsertSupActivity.class);
                intent.putExtra("aksi","tambah");
                // New entries carry id "0" with aksi "tambah" instead of a row code.
                intent.putExtra("id", "0");
                startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        // Also runs right after onCreate on first start, so the list is requested twice on
        // opening.
        ApiRequests.loadListView(activity,
                "listsup.php?id_user=" + Prefs.getBiodata(activity, "id_user"),
                listView, "sup");
        super.onResume();
    }
}
