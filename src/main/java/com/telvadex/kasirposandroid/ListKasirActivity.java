/*
 * Manages the user's cashier accounts in a list loaded from listuser.php. A tap offers update,
 * which opens InsertKasirActivity with the row's code, or delete, which posts to user.php and
 * reloads the list. The add button opens the same screen with aksi=tambah and id "0". onResume
 * reloads the list, so changes made in InsertKasirActivity show on return.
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

import app.helper.ApiRequests;
import app.helper.Prefs;
import app.adapter.ProductItem;

public class ListKasirActivity extends AppCompatActivity {

	public Activity activity = this;
	public ListView listView;
	public Button addButton;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listip);


		listView = (ListView) findViewById(R.id.myList);
		addButton = (Button) findViewById(R.id.btntambah);

		ApiRequests.loadListView(this,"listuser.php?id_user="+Prefs.getBiodata(this, "id_user"),
			listView,"kasir");

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> p1, View p2, int p3, long p4){
					
					// Relies on ApiRequests.currentItems holding this list's rows in display
					// order, since p3 is the tapped position.
					final ProductItem item = ApiRequests.currentItems.get(p3);
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage("Notifikasi");
						
					
					builder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
							@SuppressLint("NewApi")
							@Override
							public void onClick(DialogInterface p1, int p2) {
								Intent intent = new Intent(activity, InsertKasirActivity.class );
								intent.putExtra("aksi", "update");
								intent.putExtra("id",item.getCode());
								startActivity(intent);
							}

						
						});

					builder.setNegativeButton("HAPUS", new DialogInterface.OnClickListener() {
							@SuppressLint("NewApi")
							@Override
							public void onClick(DialogInterface p1, int p2) {
								String[] names;
                                String[] values;
                                // Delete sends aksi=hapus, the row code as id, and the user id.
                                // submitFormToList is given the listuser.php URL and the "kasir"
                                // row type so it can reload this list.
                                names = new String[]{"aksi", "id","id_user"};
                                values = new String[]{"hapus", item.getCode(),Prefs.getBiodata(activity, "id_user")};
								
								ApiRequests.submitFormToList("user.php",activity,names, values,"listuser.php?id_user="+Prefs.getBiodata(activity, "id_user"),listView,"kasir");
							}

						
						});
					
					builder.show();
					
				}
		});

		addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					Intent intent = new Intent(activity, InsertKasirActivity.class );
					intent.putExtra("aksi", "tambah");
					intent.putExtra("id","0");
					startActivity(intent);
				}
			});
	}

	@Override
	public void onResume() {
		// Runs on every return to the screen, including right after onCreate, so the first start
		// requests the list twice.
		ApiRequests.loadListView(this,"listuser.php?id_user="+Prefs.getBiodata(this, "id_user"),listView,"kasir");
		super.onResume();
	}
}
