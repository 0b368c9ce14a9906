/*
 * Lists profit figures from laba.php in a ListView, first for the daily view and then for any date
 * range the user picks. onCreate sets the dateFormat field first, then wires two date fields to
 * pickers that write yyyy-MM-dd text. The btnset button reloads the list with the chosen range and
 * the stored id_user. ApiRequests.loadListView does the fetching and filling of the list.
 */
package com.telvadex.kasirposandroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LabaRugiActivity extends AppCompatActivity {
    /**
     * Static, so they belong to the class rather than one screen; each onCreate reassigns them to
     * the newest instance's views.
     */
    public static TextView totalView,labaView;





    public String[] periods={"Harian","Mingguan","Bulanan"};
    public ListView listView;
    public Button filterButton;
    public EditText startDateEdit,endDateEdit;
    public String endDate,startDate;
    public Activity context=this;
    public SimpleDateFormat dateFormat;

    public static SimpleDateFormat getDateFormat(LabaRugiActivity activity) {
        return activity.dateFormat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labarugi);



        labaView = (TextView) findViewById(R.id.tvlaba);
        totalView = (TextView) findViewById(R.id.tvtotal);
        // Created before the pickers are wired, since their callbacks read it through
        // getDateFormat.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        startDateEdit = (EditText) findViewById(R.id.edt1);
        endDateEdit = (EditText) findViewById(R.id.edt2);
        filterButton = (Button) findViewById(R.id.btnset);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        ArrayAdapter aa = null;
        listView = (ListView) findViewById(R.id.listviewku);
        // The first load asks for aksi=Harian for the current user from Prefs, before any dates
        // are chosen.
        app.helper.ApiRequests.loadListView(context, "laba.php?aksi=Harian&id_user=" + app.helper.Prefs.getBiodata(context, "id_user"), listView, "laba");
        aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, periods);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        startDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                java.util.Calendar cal = java.util.Calendar.getInstance(java.util.Locale.getDefault());
                android.app.DatePickerDialog dpd = new android.app.DatePickerDialog(context, new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(final android.widget.DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
                        final java.util.Calendar selectedDate = java.util.Calendar.getInstance();
                        // The picker's zero-based month matches what Calendar.set expects, and
                        // Locale.US keeps the formatted text ASCII so it can be placed in the
                        // query unencoded.
                        selectedDate.set(year, month, dayOfMonth);
                        startDateEdit.setText(getDateFormat(LabaRugiActivity.this).format(selectedDate.getTime()));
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
                        endDateEdit.setText(getDateFormat(LabaRugiActivity.this).format(selectedDate.getTime()));
                    }
                }, cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH), cal.get(java.util.Calendar.DAY_OF_MONTH));
                dpd.show();

            }
        });




        // setOnClickListener replaces the handler attached earlier, so this is the one that runs
        // when btnset is pressed.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dates must be picked; an exactly empty string in either skips the request
                // and shows a short toast.
                if(startDateEdit.getText().toString().equals("")||endDateEdit.getText().toString().equals(""))
                {
                    Toast.makeText(context,"Pilih Tanggal",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    endDate = endDateEdit.getText().toString().trim();
                    startDate = startDateEdit.getText().toString().trim();
                    // Range request: laba.php?aksi=laporan&awal=<start>&akhir=<end>&id_user=<id>;
                    // the start is not compared with the end, so the server receives the dates
                    // exactly as picked.
                    app.helper.ApiRequests.loadListView(context, "laba.php?aksi=laporan" + "&awal=" + startDate + "&akhir=" + endDate + "&id_user=" + app.helper.Prefs.getBiodata(context, "id_user"), listView, "laba");
                }


            }

        });
    }

    @Override
    public void onResume() {
        // No reload happens here, so coming back to this screen does not refresh the list.
        super.onResume();
    }

}
