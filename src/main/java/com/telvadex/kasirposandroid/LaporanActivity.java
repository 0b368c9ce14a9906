/*
 * Shows purchase and sales report lists for the logged-in user, narrows them to a date range,
 * opens a transaction's line items and prints a receipt over Bluetooth. The tab listener sets
 * transactionType, and the filter dialog and the row-click handler read it to pick which server
 * script to call. Tapping a row copies that row's values into the receipt fields, and its print
 * button starts DeviceListActivity. onActivityResult then builds a ReceiptPrinter from those
 * fields and connects to the chosen address. The connection is kept in mPrint and closed in
 * onDestroy.
 */
package com.telvadex.kasirposandroid;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.telvadex.kasirposandroid.libbelicode.pdf_report.DeviceListActivity;
import com.google.android.material.tabs.TabLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdHelper;
import app.ads.AdIds;
import app.config.ApiConfig;
import app.pos.core.bluetooth.BluetoothCheck;
import app.pos.core.bluetooth.EncoderProvider;
import app.pos.core.bluetooth.PrintService;
import app.helper.ApiRequests;
import app.helper.Prefs;
import app.helper.Rupiah;
import app.adapter.ProductItem;
import app.pos.core.helper.receipt.ReceiptPrinter;
import app.printer.arabic.BluetoothPrinter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LaporanActivity extends AppCompatActivity {
    
    /**
     * Built each time the filter dialog opens, so it is set before either date-picker callback can
     * fire. Locale.US keeps the yyyy-MM-dd text in ASCII digits for the request URL.
     */
    public SimpleDateFormat dateFormat;
    public Activity activity = this;
    public TabLayout tabLayout;
    public Button filterButton,exportButton, setButton,labaButton;
    public EditText edt1, edt2;
    public ListView listView,detailListView;
    /**
     * transactionType starts as "pembelian" to match the first tab and the purchase list loaded in
     * onCreate. The tab listener switches it between "pembelian" and "penjualan".
     */
    public String endDate,startDate,transactionType = "pembelian",customerTitle,storeInfo;
	public AlertDialog.Builder dialogBuilder;
    public String[] periods = {"Harian","Mingguan","Bulanan"};
    /**
     * Null until a print connects. onDestroy disconnects only when it is set.
     */
    public BluetoothPrinter mPrint = null;
	
	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.activity_laporan);
		// Tabs are added in this order, so position 0 is purchases and position 1 is sales, which
		// the tab listener relies on.
		tabLayout = findViewById(R.id.tabs);
        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText("Pembelian");
        tabLayout.addTab(tab1);
		
        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText("Penjualan");
        tabLayout.addTab(tab2);
		
		  labaButton = (Button) findViewById(R.id.btnlaba);
          labaButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
			 }
          });

		AdHelper.showInterstitialAd(AdIds.interstitialAdUnitId, this, ApiConfig.adsKey);
		filterButton = (Button) findViewById(R.id.btnfilter);
	
		listView = (ListView) findViewById(R.id.myList);
		
		// The first load matches the first tab and the starting transactionType: purchase rows
		// from lapbeli.php with aksi=Harian, shown with the "riwayat" row type.
		ApiRequests.loadListView(this,"lapbeli.php?aksi=Harian&id_user="+Prefs.getBiodata(this, "id_user"),listView,"riwayat");
		
		LinearLayout layout = new LinearLayout(activity);
		
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,periods); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
				dialogBuilder = new AlertDialog.Builder(activity);
				// A fresh dialog view is inflated on every open, so edt1, edt2 and setButton are
				// rebound to the new fields each time.
				final View contactPopupView = getLayoutInflater().inflate(R.layout.dialog_filter, null);
				dialogBuilder.setCancelable(true);
				dialogBuilder.setView(contactPopupView);
				
				
				edt1 = (EditText) contactPopupView.findViewById(R.id.edt1);
				edt2 = (EditText) contactPopupView.findViewById(R.id.edt2);
				
				setButton = (Button) contactPopupView.findViewById(R.id.btnset);
				
				edt1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The picker opens on today's date. Calendar and DatePicker both count
						// months from 0, so the values pass through unchanged: picking day 5 of
						// March gives selectedmonth 2, and the formatted text ends in -03-05.
						Calendar mcurrentDate = Calendar.getInstance(Locale.getDefault());
						int mYear = mcurrentDate.get(Calendar.YEAR);
						int mMonth = mcurrentDate.get(Calendar.MONTH);
						int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);


						DatePickerDialog mDatePicker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
								Calendar myCalendar = Calendar.getInstance();
								myCalendar.set(Calendar.YEAR, selectedyear);
								myCalendar.set(Calendar.MONTH, selectedmonth);
								myCalendar.set(Calendar.DAY_OF_MONTH, selectedday);

								edt1.setText(dateFormat.format(myCalendar.getTime()));
							}
						}, mYear, mMonth, mDay);
						mDatePicker.show();
					}
				});
				
				// Works like the start-date picker, but writes the end date into edt2.
				edt2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Calendar mcurrentDate = Calendar.getInstance(Locale.getDefault());
						int mYear = mcurrentDate.get(Calendar.YEAR);
						int mMonth = mcurrentDate.get(Calendar.MONTH);
						int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);


						DatePickerDialog mDatePicker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
								Calendar myCalendar = Calendar.getInstance();
								myCalendar.set(Calendar.YEAR, selectedyear);
								myCalendar.set(Calendar.MONTH, selectedmonth);
								myCalendar.set(Calendar.DAY_OF_MONTH, selectedday);

								edt2.setText(dateFormat.format(myCalendar.getTime()));
							}
						}, mYear, mMonth, mDay);
						mDatePicker.show();
					}
				});
				
				dialogBuilder.setPositiveButton("FILLTER", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Both dates must be filled. Otherwise a toast asks the user to pick
							// dates and no request is sent.
							if(!edt1.getText().toString().equals("") && !edt2.getText().toString().equals("")){
								
								// Sales go to transaksi.php ("transaksi" rows) and purchases to
								// lapbeli.php ("riwayat" rows, like the initial purchase load).
								if(transactionType.equals("penjualan")){
									// edt2 becomes akhir and edt1 becomes awal in the request URL.
									endDate = edt2.getText().toString().trim();
									startDate =edt1.getText().toString().trim();
									ApiRequests.loadListView(activity,"transaksi.php?aksi=laporan&awal="+startDate+"&akhir="+endDate+"&id_user="+Prefs.getBiodata(activity, "id_user"),listView,"transaksi");
									
								 
								}else{
									endDate = edt2.getText().toString().trim();
									startDate =edt1.getText().toString().trim();
									ApiRequests.loadListView(activity,"lapbeli.php?aksi=laporan&awal="+startDate+"&akhir="+endDate+"&id_user="+Prefs.getBiodata(activity, "id_user"),listView,"riwayat");
									
								}
								dialog.dismiss();
							}else{
								Toast.makeText(activity,"Pilih Tanggal",Toast.LENGTH_SHORT).show();
							}
						}
					});
					// The dialog's positive button does the filtering, so the layout's own set
					// button is hidden.
					setButton.setVisibility(View.GONE);
				dialogBuilder.show();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> p1, View p2, int p3, long p4){
					// Position p3 indexes ApiRequests.transactions, so this relies on that list
					// holding the rows currently shown, in the same order.
					final ProductItem item = ApiRequests.transactions.get(p3);
					
					dialogBuilder = new AlertDialog.Builder(activity);
					final View contactPopupView = getLayoutInflater().inflate(R.layout.detail_transaksi, null);
					dialogBuilder.setCancelable(true);
					dialogBuilder.setView(contactPopupView);
					
					detailListView = (ListView) contactPopupView.findViewById(R.id.detaillist);
					exportButton = (Button) contactPopupView.findViewById(R.id.btnexport);
			
					customerTitle = "Nama Pelanggan: Bpk/Ibu. "+item.getLabel();
					// storeInfo is read when the row is tapped and later passed to ReceiptPrinter.
					// The receipt therefore carries the footer saved at that moment.
					storeInfo = Prefs.getFooter(activity);
					// Line items come from listpembelian.php for purchases or listpesanan.php for
					// sales, keyed by the row's code. Both fill the detail list with the
					// "listpesanan" row type.
					if(transactionType.equals("pembelian")){
						ApiRequests.loadListView(activity,"listpembelian.php?kode_pembelian="+item.getCode()+"&id_user="+Prefs.getBiodata(activity, "id_user"),detailListView,"listpesanan");
				
					}else{
						ApiRequests.loadListView(activity,"listpesanan.php?kode_penjualan="+item.getCode()+"&id_user="+Prefs.getBiodata(activity, "id_user"),detailListView,"listpesanan");
					
					}
					
					exportButton.setText("Print");
					
					// These fields outlive this handler because onActivityResult builds the
					// receipt from them after the device picker returns. Tapping another row
					// overwrites them first.
					transactionCode	= item.getImageUrl();
					transactionNote = item.getStock();
					customerName = item.getLabel();
					transactionDate = item.getPrice();
					itemId = item.getItemId();
					changeAmount = item.getDetail();
					
					exportButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Printing starts only if BluetoothCheck.isReady passes. The
								// picker's result comes back to onActivityResult under request
								// code 100.
								if (BluetoothCheck.isReady(activity)) {
									PrintService.setMode(activity, 1);
									activity.startActivityForResult(new Intent(activity, DeviceListActivity.class), 100);
								}
							}
					});

					dialogBuilder.show();
					
				}
		});
		
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
	
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Position 0 reloads purchases and position 1 reloads sales, each with
				// aksi=Harian, replacing any date-filtered list shown before.
				if(tabLayout.getSelectedTabPosition() == 0){
					ApiRequests.loadListView(activity,"lapbeli.php?aksi=Harian&id_user="+Prefs.getBiodata(activity, "id_user"),listView,"riwayat");
				 transactionType = "pembelian";	
					
				}else if(tabLayout.getSelectedTabPosition() == 1){
				 transactionType = "penjualan";	
				ApiRequests.loadListView(activity,"transaksi.php?aksi=Harian&id_user="+Prefs.getBiodata(activity, "id_user"),listView,"transaksi");
					
				}
				
				
			}
		});
	}

	/**
	 * Receipt values copied from the last tapped row, read when the print result arrives.
	 */
	public String transactionCode ="", transactionNote ="", transactionDate ="", customerName ="", itemId ="", changeAmount ="";
	
	// request 100 returns the printer address chosen in DeviceListActivity
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code, or a cancelled picker, goes to the superclass.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			Toast.makeText(activity, "Mulai Print...", Toast.LENGTH_SHORT).show();
			String adress;
			ReceiptPrinter receiptPrinter = null;
			try {
				// If data or its extras are null, this throws and is caught below, which shows the
				// message and returns before any connection is tried.
				adress = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				
				// transactionDate, itemId and changeAmount go through Rupiah.formatRupiah. The
				// code, note, customer name and store info are passed as they are.
				receiptPrinter = new ReceiptPrinter(
						this,
						Prefs.getTitleNota(activity),
						Prefs.getSubtitleNota(activity),
						transactionCode,transactionNote, customerName,
						storeInfo,
						Rupiah.formatRupiah(transactionDate),
						Rupiah.formatRupiah(itemId),
						Rupiah.formatRupiah(changeAmount)
				);
				
			} catch(Exception e) {
				Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
				return;
			}
			
			// mPrint keeps the connection so onDestroy can close it. If connect throws, its
			// message shows and mPrint keeps its previous value.
			try {
				mPrint = EncoderProvider.connect(this, adress, receiptPrinter);
			} catch(Exception e) {
				Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		} else 
			super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
		// Closes the printer link only if a print connected one.
		if (mPrint != null)
			mPrint.disconnect();

		super.onDestroy();
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	
	
}
