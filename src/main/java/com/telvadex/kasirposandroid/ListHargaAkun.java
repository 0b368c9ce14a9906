/*
 * Shows the price list from listharga.php with the "harga" row type. It is fetched in onCreate and
 * again on each onResume, so it refreshes whenever the screen returns.
 */
package com.telvadex.kasirposandroid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.helper.ApiRequests;

public class ListHargaAkun extends AppCompatActivity {


	public Activity activity = this;
	public ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_harga);


		listView = (ListView) findViewById(R.id.myList);

		ApiRequests.loadListView(this,"listharga.php",
			listView,"harga");
	}

	@Override
	public void onResume() {
		ApiRequests.loadListView(this,"listharga.php",listView,"harga");
		super.onResume();
	}
}
