/*
 * Shows the user's items in a searchable grid and lets the user add, update or delete them. Every
 * request goes through ApiRequests with the id_user from Prefs. A grid tap reads the item at that
 * position from ApiRequests.currentItems, then either opens InsertBarangActivity in update mode or
 * posts a delete to barang.php, which reloads the grid with the "barang" row type. Searching calls
 * listbarang.php with aksi=cari. Closing the search or choosing reload fetches the list again with
 * limit.
 */
package com.telvadex.kasirposandroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import androidx.appcompat.widget.SearchView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.helper.ApiRequests;
import app.helper.Prefs;
import app.adapter.ProductItem;

public class ListBarangActivity extends AppCompatActivity {
	
	public Activity activity = this;
    public SearchView searchView;
	public GridView gridView ;
	public Button addButton;
	/**
	 * Row cap sent on reload and when the search closes. The first load in onCreate sends no
	 * limit.
	 */
	public int limit =100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listgrid);


		searchView = (SearchView) findViewById(R.id.edtcari);
		searchView.setQueryHint("Masukan KODE atau NAMA Barang");
		gridView = (GridView) findViewById(R.id.mygridView);
		addButton = (Button) findViewById(R.id.btntambah);
		
		ApiRequests.loadGridList(this,"listbarang.php?id_user="+Prefs.getBiodata(this, "id_user"),gridView,"barang");
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> p1, View p2, int p3, long p4){
					
					// Position p3 indexes ApiRequests.currentItems, so that list must match the
					// grid being shown.
					final ProductItem item = ApiRequests.currentItems.get(p3);
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage("Notifikasi");
						
					builder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {
							@SuppressLint("NewApi")
							@Override
							public void onClick(DialogInterface p1, int p2) {
								Intent intent = new Intent(activity, InsertBarangActivity.class );
								// Update mode passes the item's code as id, while the add button
								// sends tambah with id "0".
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
                                
                                // Delete posts aksi=hapus with the item code and user id to
                                // barang.php. Then listbarang.php is reloaded into the same grid.
                                names = new String[]{"aksi", "id","id_user"};
                                values = new String[]{"hapus", item.getCode(),Prefs.getBiodata(activity, "id_user")};
								
								ApiRequests.submitFormToGrid("barang.php",activity,names, values,"listbarang.php?id_user="+Prefs.getBiodata(activity, "id_user"),gridView,"barang");
							}

						
						});
					
					builder.show();
					
				}
		});
		
		addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View p1) {
					Intent intent = new Intent(activity, InsertBarangActivity.class );
					intent.putExtra("aksi", "tambah");
					intent.putExtra("id","0");
					startActivity(intent);

				}
		});
		
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String p1) {
					// Uri.encode escapes the query, so spaces or an ampersand in it cannot split
					// the URL parameters. Returning false leaves the SearchView's default submit
					// handling in place.
					ApiRequests.loadGridList(activity,"listbarang.php?aksi=cari&cari="+Uri.encode(p1)+"&id_user="+Prefs.getBiodata(activity, "id_user"),gridView,"barang");
					
					return false;
				}

				@Override
				public boolean onQueryTextChange(String p1) {
					// Typing alone sends no request; only submit searches.
					return false;
				}
			});
			searchView.setOnCloseListener(new SearchView.OnCloseListener() {
				@Override
				public boolean onClose() {
					
					ApiRequests.loadGridList(activity,"listbarang.php?limit="+String.valueOf(limit)+"&id_user="+Prefs.getBiodata(activity, "id_user"),gridView,"barang");
					return false;
				}
			});

	}
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_ulangi, menu);
		return true;
		
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem n) {   
		// Reload consumes the event and returns true. Any other item goes to the superclass.
		if(n.getItemId()==R.id.aksi_reload){

			ApiRequests.loadGridList(activity,"listbarang.php?limit="+String.valueOf(limit)+"&id_user="+Prefs.getBiodata(activity, "id_user"),gridView,"barang");
		        
		}else
			return super.onOptionsItemSelected(n);
			return true;
		
		
		
	}
	
    @Override
	public void onResume() {
		super.onResume();
	}
}
