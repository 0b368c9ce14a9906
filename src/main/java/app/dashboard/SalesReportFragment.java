package app.dashboard;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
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

public class SalesReportFragment extends Fragment {
    public TabLayout tabLayout;
    public ListView reportList,detailList;
    public Button profitButton, filterButton, applyButton, exportButton;
    public String[] periods={"Harian", "Mingguan", "Bulanan"};
    public SimpleDateFormat dateFormat;
    public EditText startDateEdit, endDateEdit;
    public String startDate, endDate, customerInfo, userName;
    public d.b.k.b.a dialogBuilder;
    public BluetoothPrinter printer =null;
    public String transactionCode="", transactionDate="", totalAmount="", customerName="", paymentAmount="", changeAmount="";
    public static app.dashboard.SalesReportFragment newInstance() {
        return new app.dashboard.SalesReportFragment();
    }


    @Override
    public void a0(Bundle savedInstanceState) {
        super.a0(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_laporan, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        TabLayout.Tab purchaseTab = tabLayout.x();
        purchaseTab.q("Pembelian");
        tabLayout.d(purchaseTab);
        TabLayout.Tab salesTab = tabLayout.x();
        salesTab.q("Penjualan");
        tabLayout.d(salesTab);
        tabLayout.setVisibility(View.GONE);

        profitButton= (Button)view.findViewById(R.id.btnlaba);
        profitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        filterButton= (Button)view.findViewById(R.id.btnfilter);
        reportList=(ListView)view.findViewById(R.id.myList);
        ApiRequests.loadListView(h().getApplicationContext(), "transaksi.php?aksi=Harian",reportList, "transaksi");
        final LinearLayout layout = new LinearLayout((Context)h());

        final ArrayAdapter<String> adapter
                = new ArrayAdapter<String>((Context)h(),
                android.R.layout.simple_spinner_item,
                periods);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //On Filter button click show date range dialog
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                dialogBuilder = new d.b.k.b.a(h());
                View layoutView = w().inflate(R.layout.dialog_filter, null);
                dialogBuilder.d(true);
                dialogBuilder.m(layoutView);
                startDateEdit = layoutView.findViewById(R.id.edt1);
                endDateEdit = layoutView.findViewById(R.id.edt2);
                applyButton = (Button)layoutView.findViewById(R.id.btnset);
                startDateEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Click Start Date and inflate calendar
                        Calendar calendar = Calendar.getInstance(Locale.getDefault());
                        new DatePickerDialog(h(),
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                        Calendar newDate = Calendar.getInstance();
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
                        new DatePickerDialog(h(),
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
                dialogBuilder.j("FILLTER", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!startDateEdit.getText().toString().equals("") && !endDateEdit.getText().toString().equals("")) {
                            endDate = endDateEdit.getText().toString().trim();
                            startDate = startDateEdit.getText().toString().trim();
                            //dismiss the dialog when all entries are entered
                            ApiRequests.loadListView(h().getApplicationContext(), "transaksi.php?aksi=laporan" + "&awal=" + startDate + "&akhir=" + endDate,reportList, "transaksi");
                            dialog.dismiss();
                        } else {
                            //display a message if one of the entries isn't entered
                            Toast.makeText(h(), "Pilih Tanggal", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                applyButton.setVisibility(View.GONE);
                dialogBuilder.n();

            }
        });

        //open detail
        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductItem item=ApiRequests.transactions.get(position);
                dialogBuilder = new d.b.k.b.a(h());
                View layoutView = w().inflate(R.layout.detail_transaksi, null);
                dialogBuilder.d(true);
                dialogBuilder.m(layoutView);
                detailList = (ListView) layoutView.findViewById(R.id.detaillist);
                exportButton=layoutView.findViewById(R.id.btnexport);
                customerInfo="Nama Pelanggan: Bpk/Ibu. "+item.getLabel();
                userName = Prefs.getFooter(h());
                ApiRequests.loadListView(h().getApplicationContext(), "listpesanan.php?kode_penjualan="+item.getCode(),detailList, "listpesanan");
                exportButton.setText("Print");
                transactionCode=item.getImageUrl();
                transactionDate=item.getStock();
                customerName=item.getLabel();
                totalAmount=item.getPrice();
                paymentAmount=item.getItemId();
                changeAmount=item.getDetail();

                exportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (BluetoothCheck.isReady(h())) {
                            PrintService.setMode(h(), 1);
                            Intent intent = new Intent(h() , DeviceListActivity.class);
                            startActivityForResult(intent, 100);
                        }
                    }
                });
                dialogBuilder.n();
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(h(), "Mulai Print...", Toast.LENGTH_SHORT).show();
            try {
                String deviceAddress = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                ReceiptPrinter receiptPrinter;
                try{
                    receiptPrinter = new ReceiptPrinter(h(),
                            Prefs.getTitleNota(h()),
                            Prefs.getSubtitleNota(h()),
                            transactionCode,
                            transactionDate,
                            customerName,
                            userName,
                            Rupiah.formatRupiah(totalAmount),
                            Rupiah.formatRupiah(paymentAmount),
                            Rupiah.formatRupiah(changeAmount)
                    );
                }catch (Exception er){
                    Toast.makeText(h(), er.getMessage(), Toast.LENGTH_LONG).show();return;
                }
                try {
                    printer = EncoderProvider.connect(h(), deviceAddress, receiptPrinter);
                }catch (Exception er){
                    Toast.makeText(h(), er.getMessage(), Toast.LENGTH_LONG).show();
                }

            }catch (Exception er){
                Toast.makeText(h(), er.getMessage(), Toast.LENGTH_LONG).show();return;
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void f0() {
        if(printer!=null)
            printer.disconnect();
        super.f0();
    }
}
