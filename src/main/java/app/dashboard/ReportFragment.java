/*
 * Shows a list of pembelian or penjualan report rows, lets the user narrow it to a date range, and
 * prints a receipt for a chosen row over Bluetooth. onCreateView wires up three things: the tabs,
 * the filter dialog and the row-click detail dialog. The reportType field, set by the tab
 * listener, decides which endpoint the filter and detail requests call. A row click copies that
 * row's values into fields. The Print button then opens DeviceListActivity with request code 100,
 * and onActivityResult reads those fields back to build a ReceiptPrinter and connect. The
 * connected printer is kept so that onDestroy can disconnect it.
 */
package app.dashboard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.telvadex.kasirposandroid.R;
import com.telvadex.kasirposandroid.libbelicode.pdf_report.DeviceListActivity;
import com.google.android.material.tabs.TabLayout;

import app.pos.core.bluetooth.BluetoothCheck;
import app.pos.core.bluetooth.EncoderProvider;
import app.pos.core.bluetooth.PrintService;
import app.adapter.ProductItem;
import app.helper.ApiRequests;
import app.helper.Prefs;
import app.helper.Rupiah;
import app.pos.core.helper.receipt.ReceiptPrinter;
import app.printer.arabic.BluetoothPrinter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ReportFragment extends Fragment {
    public ListView detailList,reportList;
    public Button profitButton, filterButton, applyButton, exportButton;
    public SimpleDateFormat dateFormat;
    public EditText startDateEdit, endDateEdit;
    /**
     * startDate and endDate hold the trimmed values from the last accepted filter. userName is
     * refreshed from Prefs.getFooter on each row click and is later passed to the receipt.
     */
    public String startDate, endDate, customerInfo, userName;
    /**
     * One builder field is shared by the filter dialog and the detail dialog; each click replaces
     * it with a new builder.
     */
    public AlertDialog.Builder dialogBuilder;
    public TabLayout tabLayout;
    public String[] periods={"Harian", "Mingguan", "Bulanan"};
    /**
     * Starts at "pembelian" to match tab 0 and the first load in onCreateView. The tab listener
     * changes it, and both the filter and detail handlers branch on it.
     */
    public String reportType = "pembelian";
    /**
     * Stays null until a connection attempt in onActivityResult returns; onDestroy disconnects it
     * only when it is non-null.
     */
    public BluetoothPrinter printer =null;
    /**
     * These hold the receipt values of the last clicked row. They start as empty strings rather
     * than null.
     */
    public String transactionCode="", transactionDate="", totalAmount="", customerName="", paymentAmount="", changeAmount="";
    public static app.dashboard.ReportFragment newInstance() {
        return new app.dashboard.ReportFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_laporan, container, false);

        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // The purchase tab is added first, so it sits at position 0 and the sales tab at position
        // 1; the tab listener depends on this order.
        TabLayout.Tab purchaseTab = tabLayout.newTab();
        purchaseTab.setText("Pembelian");
        tabLayout.addTab(purchaseTab);
        TabLayout.Tab salesTab = tabLayout.newTab();
        salesTab.setText("Penjualan");
        tabLayout.addTab(salesTab);

        profitButton= (Button)view.findViewById(R.id.btnlaba);
        profitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        filterButton= (Button)view.findViewById(R.id.btnfilter);
        reportList=(ListView)view.findViewById(R.id.myList);
        // This first load matches tab 0 and reportType "pembelian". It fetches the daily
        // ("Harian") lapbeli.php rows for the id_user stored in Prefs and shows them under the
        // "riwayat" key.
        ApiRequests.loadListView(getActivity().getApplicationContext(), "lapbeli.php?aksi=Harian&id_user=" + Prefs.getBiodata(getActivity(), "id_user"),reportList, "riwayat");
        final LinearLayout layout = new LinearLayout(getActivity());

        final ArrayAdapter<String> adapter
                = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item,
                periods);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //On Filter button click show date range dialog
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The format is rebuilt each time the dialog opens. Locale.US keeps the yyyy-MM-dd
                // digits in ASCII for the awal/akhir query values.
                dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                dialogBuilder = new AlertDialog.Builder(getActivity());
                View layoutView = getLayoutInflater().inflate(R.layout.dialog_filter, null);
                dialogBuilder.setCancelable(true);
                dialogBuilder.setView(layoutView);
                // The fields are reassigned to this dialog's edits, so the date callbacks below,
                // which read the fields, write into the dialog that is open now.
                startDateEdit = layoutView.findViewById(R.id.edt1);
                endDateEdit = layoutView.findViewById(R.id.edt2);
                applyButton = (Button)layoutView.findViewById(R.id.btnset);
                startDateEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Click Start Date and inflate calendar
                        Calendar calendar = Calendar.getInstance(Locale.getDefault());
                        // The picker opens on the current date, read from a Calendar in the
                        // default locale.
                        new DatePickerDialog(getActivity(),
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        Calendar newDate = Calendar.getInstance();
                                        // DatePicker gives a zero-based month, and Calendar.set
                                        // also expects one, so no adjustment is needed. For
                                        // example, a monthOfYear of 0 is formatted as "01".
                                        newDate.set(year, monthOfYear, dayOfMonth);
                                        startDateEdit.setText(dateFormat.format(newDate.getTime()));
                                    }
                                },
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH))
                                .show();
                    }
                });

                endDateEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Click End Date and inflate calendar
                        Calendar calendar = Calendar.getInstance(Locale.getDefault());
                        new DatePickerDialog(getActivity(),
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        Calendar newDate = Calendar.getInstance();
                                        newDate.set(year, monthOfYear, dayOfMonth);
                                        endDateEdit.setText(dateFormat.format(newDate.getTime()));
                                    }
                                },
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH))
                                .show();
                    }
                });
                dialogBuilder.setPositiveButton("FILLTER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both dates must be non-empty before any request is sent; if either is
                        // blank, only the toast is shown.
                        if (!startDateEdit.getText().toString().equals("") && !endDateEdit.getText().toString().equals("")) {
                            //dismiss the dialog when all entries are entered
                            if(reportType.equals("penjualan")){
                                endDate = endDateEdit.getText().toString().trim();
                                startDate = startDateEdit.getText().toString().trim();
                                ApiRequests.loadListView(getActivity().getApplicationContext(), "transaksi.php?aksi=laporan" + "&awal=" + startDate + "&akhir=" + endDate + "&id_user=" + Prefs.getBiodata(getActivity(), "id_user"),reportList, "transaksi");
                            }else {
                                endDate = endDateEdit.getText().toString().trim();
                                startDate = startDateEdit.getText().toString().trim();
                                ApiRequests.loadListView(getActivity().getApplicationContext(), "lapbeli.php?aksi=laporan" + "&awal=" + startDate + "&akhir=" + endDate + "&id_user=" + Prefs.getBiodata(getActivity(), "id_user"),reportList, "riwayat");
                            }

                            dialog.dismiss();
                        } else {
                            //display a message if one of the entries isn't entered
                            Toast.makeText(getActivity(), "Pilih Tanggal", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // The layout's own button is hidden, because the dialog's positive button runs the
                // filter.
                applyButton.setVisibility(View.GONE);
                dialogBuilder.show();

            }
        });

        //open detail
        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up in the shared ApiRequests.transactions list by click
                // position. That list must therefore hold the rows in the same order as
                // reportList, or the wrong row is read or the get throws
                // IndexOutOfBoundsException.
                ProductItem item = ApiRequests.transactions.get(position);
                dialogBuilder = new AlertDialog.Builder(getActivity());
                View layoutView = getLayoutInflater().inflate(R.layout.detail_transaksi, null);
                dialogBuilder.setCancelable(true);
                dialogBuilder.setView(layoutView);
                detailList = (ListView) layoutView.findViewById(R.id.detaillist);
                exportButton=layoutView.findViewById(R.id.btnexport);
                customerInfo = "Nama Pelanggan: Bpk/Ibu. " + item.getLabel();
                userName = Prefs.getFooter(getActivity());
                // For "pembelian" the detail comes from listpembelian.php keyed by kode_pembelian;
                // otherwise it comes from listpesanan.php keyed by kode_penjualan. Both use
                // item.getCode() and id_user, and both render with "listpesanan".
                if (reportType.equals("pembelian")) {
                    ApiRequests.loadListView(getActivity().getApplicationContext(), "listpembelian.php?kode_pembelian=" + item.getCode() + "&id_user=" + Prefs.getBiodata(getActivity(), "id_user"),detailList, "listpesanan");
                }else{
                    ApiRequests.loadListView(getActivity().getApplicationContext(), "listpesanan.php?kode_penjualan=" + item.getCode() + "&id_user=" + Prefs.getBiodata(getActivity(), "id_user"),detailList, "listpesanan");
                }
                exportButton.setText("Print");
                // The values are copied into fields because printing happens later, in
                // onActivityResult, after the device picker returns. The mapping is: getImageUrl
                // gives the code, getStock the date, getLabel the customer, getPrice the total,
                // getItemId the payment and getDetail the change.
                transactionCode=item.getImageUrl();
                transactionDate=item.getStock();
                customerName=item.getLabel();
                totalAmount=item.getPrice();
                paymentAmount=item.getItemId();
                changeAmount=item.getDetail();

                exportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The device picker opens only when BluetoothCheck.isReady returns true;
                        // otherwise the click has no effect here.
                        if (BluetoothCheck.isReady(getActivity())) {
                            PrintService.setMode(getActivity(), 1);
                            Intent intent = new Intent(getActivity() , DeviceListActivity.class);
                            // Request code 100 must match the check in onActivityResult, which is
                            // where the print continues.
                            startActivityForResult(intent, 100);
                        }
                    }
                });
                dialogBuilder.show();
            }
        });

        // Selecting a tab reloads that tab's daily list and sets reportType. Reselecting the
        // current tab does nothing, so it does not trigger a reload.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the purchase tab and position 1 the sales tab, following the order
                // in which the tabs were added above.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    ApiRequests.loadListView(getActivity().getApplicationContext(), "lapbeli.php?aksi=Harian&id_user=" + Prefs.getBiodata(getActivity(), "id_user"),reportList, "riwayat");
                    reportType = "pembelian";
                } else if(tabLayout.getSelectedTabPosition() == 1) {
                    reportType = "penjualan";
                    ApiRequests.loadListView(getActivity().getApplicationContext(), "transaksi.php?aksi=Harian&id_user=" + Prefs.getBiodata(getActivity(), "id_user"),reportList, "transaksi");
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the device picker with RESULT_OK goes on to print; a cancelled pick
        // or any other request falls to the else branch.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(getActivity(), "Mulai Print...", Toast.LENGTH_SHORT).show();
            try {
                // If data or its extras are null, the NullPointerException is caught by the outer
                // catch and its message is shown as a toast.
                String deviceAddress = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                ReceiptPrinter receiptPrinter;
                try{
                    // The receipt is built from the Prefs note title and subtitle plus the stored
                    // row fields, with the three amounts formatted by Rupiah.formatRupiah. If
                    // construction throws, the message is shown and the method returns before
                    // connecting.
                    receiptPrinter = new ReceiptPrinter(getActivity(),
                            Prefs.getTitleNota(getActivity()),
                            Prefs.getSubtitleNota(getActivity()),
                            transactionCode,
                            transactionDate,
                            customerName,
                            userName,
                            Rupiah.formatRupiah(totalAmount),
                            Rupiah.formatRupiah(paymentAmount),
                            Rupiah.formatRupiah(changeAmount)
                    );
                }catch (Exception er){
                    Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_LONG).show();return;
                }
                try {
                    // The result is stored in printer so onDestroy can disconnect it. If connect
                    // throws, a toast is shown and printer keeps its previous value.
                    printer = EncoderProvider.connect(getActivity(), deviceAddress, receiptPrinter);
                }catch (Exception er){
                    Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_LONG).show();
                }

            }catch (Exception er){
                Toast.makeText(getActivity(), er.getMessage(), Toast.LENGTH_LONG).show();return;
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // The printer is disconnected before super.onDestroy, and only if a connection call ever
        // returned one.
        if(printer!=null)
        printer.disconnect();
        super.onDestroy();
    }
}
