/*
 * Shows capital, sales and profit totals from modal.php in three text views and lets the user
 * narrow them to a date range. On start, loadProfitSummary fills the views with unfiltered totals.
 * The filter button builds a dialog whose two fields open date pickers. Picked dates are written
 * as yyyy-MM-dd through the dateFormat field, which that click sets before the dialog appears. The
 * dialog's positive button reloads the same three views with the range added to the request.
 */
package com.telvadex.kasirposandroid;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.helper.ApiRequests;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class KeuanganActivity extends AppCompatActivity {
    
public Button filterButton,setButton;
    public TextView modalView,penjualanView,labaView;
    public String endDate,startDate;
    public AlertDialog.Builder filterDialog;
    public Activity context=this;
    
    public EditText startDateEdit,endDateEdit;
    /**
     * Read by both picker callbacks through getDateFormat; it is null until the filter button is
     * first pressed, and the pickers are only created inside that dialog, after it is set.
     */
    public SimpleDateFormat dateFormat;
    
    /**
     * Stores the given format on the activity and returns the same object, so a caller can assign
     * and use it in one expression.
     */
    public static SimpleDateFormat setDateFormat(KeuanganActivity activity, SimpleDateFormat format) {
        activity.dateFormat = format;
        return format;
    }

    public static SimpleDateFormat getDateFormat(KeuanganActivity activity) {
        return activity.dateFormat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keuangan);

        filterButton = (Button) findViewById(R.id.btnfilter);
        modalView = (TextView) findViewById(R.id.tvmodal);
        labaView = (TextView) findViewById(R.id.tvlaba);
        penjualanView = (TextView) findViewById(R.id.tvpenjualan);
        // Initial load has no query string, so the totals cover no chosen range.
        ApiRequests.loadProfitSummary(KeuanganActivity.this, "modal.php", modalView, penjualanView, labaView);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locale.US keeps the digits ASCII, so the formatted dates can be put in the query
                // string as they are; a new format object is made on each press.
                dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                filterDialog = new AlertDialog.Builder(KeuanganActivity.this);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_filter, null);
                filterDialog.setCancelable(true);
                filterDialog.setView(dialogView);
                startDateEdit = (EditText) dialogView.findViewById(R.id.edt1);
                endDateEdit = (EditText) dialogView.findViewById(R.id.edt2);
                setButton = (Button) dialogView.findViewById(R.id.btnset);
                startDateEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The picker opens on today's date in the default locale.
                        java.util.Calendar cal = java.util.Calendar.getInstance(java.util.Locale.getDefault());
                        android.app.DatePickerDialog dpd = new android.app.DatePickerDialog(context, new android.app.DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(final android.widget.DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
                                final java.util.Calendar selectedDate = java.util.Calendar.getInstance();
                                // DatePicker months count from zero, as Calendar's do, so month 0
                                // passes straight through and prints as "01" under the MM pattern.
                                selectedDate.set(year, month, dayOfMonth);
                                startDateEdit.setText(getDateFormat(KeuanganActivity.this).format(selectedDate.getTime()));
                            }
                        }, cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH), cal.get(java.util.Calendar.DAY_OF_MONTH));
                        dpd.show();

                    }
                });
                endDateEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        java.util.Calendar cal = java.util.Calendar.getInstance(java.util.Locale.getDefault());
                        android.app.DatePickerDialog dpd = new android.app.DatePickerDialog(context, new android.app.DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(final android.widget.DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
                                final java.util.Calendar selectedDate = java.util.Calendar.getInstance();
                                selectedDate.set(year, month, dayOfMonth);
                                endDateEdit.setText(getDateFormat(KeuanganActivity.this).format(selectedDate.getTime()));
                            }
                        }, cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH), cal.get(java.util.Calendar.DAY_OF_MONTH));
                        dpd.show();

                    }
                });


                // AlertDialog buttons close the dialog once this handler returns, so with a
                // missing date the toast shows and the dialog still closes; the user has to press
                // the filter button again.
                filterDialog.setPositiveButton("FILLTER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    if(startDateEdit.getText().toString().equals("") || endDateEdit.getText().toString().equals("")) {
                        // Duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(context,"Pilih Tanggal",0).show();
                    }
                    else
                    {
                        endDate = endDateEdit.getText().toString().trim();
                        startDate = startDateEdit.getText().toString().trim();

                        // With both dates picked, the request becomes
                        // modal.php?aksi=tgl&awal=<start>&akhir=<end>; picker-written yyyy-MM-dd
                        // text holds only digits and hyphens, so it goes in unencoded.
                        app.helper.ApiRequests.loadProfitSummary(KeuanganActivity.this, "modal.php?aksi=tgl&awal=" + startDate + "&akhir=" + endDate, modalView, penjualanView, labaView);

                                dialog.dismiss();

                    }
                    }



                });
                // The layout's own set button is hidden because the dialog's positive button does
                // the filtering.
                setButton.setVisibility(View.GONE);
                filterDialog.show();
            }
        });
    }
}
