/*
 * Manages the user's categories in a list loaded from listkategori.php. A tap offers update, which
 * opens InsertKategoriActivity with the row's code, or delete, which posts to kategori.php and
 * reloads the list. The add button opens the same screen with aksi=tambah and id "0". onResume
 * reloads the list, so edits made in InsertKategoriActivity show on return.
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

public class ListKategori extends AppCompatActivity {

	public Activity activity = this;
	public ListView listView;
	public Button addButton;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listip);

		listView = (ListView) findViewById(R.id.myList);
		addButton = (Button) findViewById(R.id.btntambah);

		ApiRequests.loadListView(this,"listkategori.php?id_user="+Prefs.getBiodata(this, "id_user"),
			listView,"kategori");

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
								Intent intent = new Intent(activity, InsertKategoriActivity.class );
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
                                // The category key is sent as id_kategori, not id as in the other
                                // list screens, along with aksi=hapus and the user id. The
                                // listkategori.php URL and the "kategori" row type let
                                // submitFormToList reload this list.
                                names = new String[]{"aksi", "id_kategori","id_user"};
                                values = new String[]{"hapus", item.getCode(),Prefs.getBiodata(activity, "id_user")};
								
								ApiRequests.submitFormToList("kategori.php",activity,names, values,"listkategori.php?id_user="+Prefs.getBiodata(activity, "id_user"),listView,"kategori");
							}


						});

					builder.show();

				}
			});

		addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					Intent intent = new Intent(activity, InsertKategoriActivity.class );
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
		ApiRequests.loadListView(this,"listkategori.php?id_user="+Prefs.getBiodata(this, "id_user"),listView,"kategori");
		super.onResume();
	}
}
