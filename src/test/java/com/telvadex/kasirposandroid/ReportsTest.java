/*
 * Checks the report screens against a fixed set of back-dated sales and purchases that seed()
 * builds. Dates are counted from one TODAY. Shared helpers flatten a ListView into a "col col;col
 * col" string, set dates through the date dialogs, and open a transaction's detail dialog. The
 * same purchase and sales checks run on the report activity and on both dashboards' report tabs.
 * Profit-and-loss and finance totals are traced by hand, and receipt settings are checked to
 * persist across instances.
 */
package com.telvadex.kasirposandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.helper.Prefs;

public class ReportsTest extends PosTestBase {
    /**
     * Fixed once at class load, so seeded dates and picked filter dates share one reference day.
     */
    static final LocalDate TODAY = LocalDate.now();

    // Gula buys at 1000, sells at 1500; Kopi 2000/3000. Sales J*, purchases B*, on days 0, 0, -3, -10.
    void seed() {
        String id = signInAdmin();
        post("barang.php", "aksi", "tambah", "kode_barang", "G", "nama_barang", "Gula", "harga_beli", "1000", "harga_jual1", "1500",
                "min_jual1", "1", "min_jual2", "10", "min_jual3", "50", "min_jual4", "100", "stok", "100", "id_user", id);
        post("barang.php", "aksi", "tambah", "kode_barang", "K", "nama_barang", "Kopi", "harga_beli", "2000", "harga_jual1", "3000",
                "min_jual1", "1", "min_jual2", "10", "min_jual3", "50", "min_jual4", "100", "stok", "100", "id_user", id);
        deal(true, "J1", 0, "G", "2", "K", "1");
        deal(true, "J2", 0, "K", "1");
        deal(true, "J3", 3, "G", "3", "K", "1");
        deal(true, "J4", 10, "G", "1");
        deal(false, "B1", 0, "G", "5");
        deal(false, "B2", 0, "K", "2");
        deal(false, "B3", 3, "K", "1", "G", "2");
        deal(false, "B4", 10, "G", "10");
    }

    /**
     * Posts one detail line per (item code, quantity) pair and closes the record with payment
     * 50000 and status Sukses, then back-dates it daysAgo days. harga_baru is 1000 for G and 2000
     * otherwise.
     */
    void deal(boolean sale, String kode, int daysAgo, String... lines) {
        // lines must hold an even count, stepping over pairs.
        for (int i = 0; i < lines.length; i += 2) {
            post(sale ? "detail_pesanan.php" : "detail_pembelian.php", sale ? "kode_penjualan" : "kode_pembelian", kode,
                    "kode_barang", lines[i], "jumlah", lines[i + 1], "harga_baru", lines[i].equals("G") ? "1000" : "2000");
        }
        post(sale ? "pesanan.php" : "pembelian.php", "aksi", sale ? "update_admin" : "pembelian_update", "id", kode,
                "bayar", "50000", "status", "Sukses");
        server.setOrderDate(kode, TODAY.minusDays(daysAgo));
    }

    /** The given columns of every row the list shows, "a b;c d". */
    static String rows(ListView list, int... ids) {
        List<String> out = new ArrayList<>();
        // A list with no adapter reads as empty, giving "".
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            List<String> cols = new ArrayList<>();
            // Each row is inflated afresh with no recycled view, and the prefix "Kode Transaksi :
            // " is cut so codes compare bare. With no ids every row yields an empty string.
            for (int id : ids) cols.add(((TextView) row.findViewById(id)).getText().toString().replace("Kode Transaksi : ", ""));
            out.add(String.join(" ", cols));
        }
        return String.join(";", out);
    }

    static void pick(View field, LocalDate day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, LocalDate's from 1.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date listener fill the field before anything reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Filters from the date dialog, from..today; from null leaves both dates empty. */
    void filter(Activity a, LocalDate from) {
        tap(a, R.id.btnfilter);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        if (from != null) {
            pick(d.findViewById(R.id.edt1), from);
            pick(d.findViewById(R.id.edt2), TODAY);
        }
        // With from null both fields stay empty; callers then expect a toast and an unchanged
        // list.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        settle();
    }

    /** Shows the lines of the listed transaction with the given code. */
    String lines(ListView list, String code) {
        String[] codes = rows(list, R.id.tv1).split(";");
        // Clicks each row whose code ends with the given one, so J3 matches TRX-J3. The detail
        // dialog is then taken as the latest one shown.
        for (int i = 0; i < codes.length; i++) if (codes[i].endsWith(code)) list.performItemClick(null, i, i);
        Dialog d = ShadowDialog.getLatestDialog();
        settle();
        // Columns read are name, quantity and sub total.
        return rows((ListView) d.findViewById(R.id.detaillist), R.id.tv1, R.id.tv2, R.id.tv4);
    }

    /** The sales side of a report screen: today, an empty date, a range, a sale's lines. */
    void salesReport(Activity a) {
        settle();
        ListView list = a.findViewById(R.id.myList);
        // Only today's sales show unfiltered: J2 = 3,000 and J1 = 2 × 1500 + 3000 = 6,000.
        assertEquals("TRX-J2 Total : Rp.3,000;TRX-J1 Total : Rp.6,000", rows(list, R.id.tv1, R.id.tv3));
        filter(a, null);
        assertEquals("Pilih Tanggal", toast());
        assertEquals("TRX-J2;TRX-J1", rows(list, R.id.tv1));
        filter(a, TODAY.minusDays(5));
        // Five days back takes in J3 (three days) but not J4 (ten).
        assertEquals("TRX-J2;TRX-J1;TRX-J3", rows(list, R.id.tv1));
        // Sale sub totals follow selling prices: 3 × 1500 = 4,500, not the 1000 sent as
        // harga_baru.
        assertEquals("Gula Jml : 3  Sub Total : Rp.4,500;Kopi Jml : 1  Sub Total : Rp.3,000", lines(list, "J3"));
    }

    /** The purchases tab: today, a range, a purchase's lines; then the sales tab. */
    void bothTabs(Activity a) {
        settle();
        ListView list = a.findViewById(R.id.myList);
        // Purchases are priced at harga_baru: B2 = 2 × 2000 = 4,000, B1 = 5 × 1000 = 5,000.
        assertEquals("PB-B2 Total : Rp.4,000;PB-B1 Total : Rp.5,000", rows(list, R.id.tv1, R.id.tv3));
        filter(a, TODAY.minusDays(5));
        assertEquals("PB-B2;PB-B1;PB-B3", rows(list, R.id.tv1));
        assertEquals("Kopi Jml : 1  Sub Total : Rp.2,000;Gula Jml : 2  Sub Total : Rp.2,000", lines(list, "B3"));
        ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(1).performClick();
        salesReport(a);
    }

    @Test
    public void laporanActivityReportsPurchasesAndSales() {
        seed();
        bothTabs(Robolectric.buildActivity(LaporanActivity.class).setup().get());
    }

    @Test
    public void adminDashboardReportTab() {
        seed();
        DAdminActivity a = Robolectric.buildActivity(DAdminActivity.class).setup().get();
        tap(a, R.id.ac_laporan);
        bothTabs(a);
    }

    @Test
    public void cashierDashboardReportTab() {
        seed();
        DKasirActivity a = Robolectric.buildActivity(DKasirActivity.class).setup().get();
        tap(a, R.id.ac_laporan);
        // The cashier dashboard is checked only for its sales side.
        salesReport(a);
    }

    @Test
    public void profitAndLossByDay() {
        seed();
        LabaRugiActivity a = Robolectric.buildActivity(LabaRugiActivity.class).setup().get();
        settle();
        ListView list = a.findViewById(R.id.listviewku);
        // Profit is sales less buying cost: J2 3,000 − 2,000 = 1,000 and J1 6,000 − (2 × 1000 +
        // 2000) = 2,000. That gives totals 3,000 profit and 9,000 sales.
        assertEquals("J2 Rp.3,000 Rp.1,000;J1 Rp.6,000 Rp.2,000", rows(list, R.id.tvkodepenjualan, R.id.tvtotal, R.id.tvlaba));
        assertEquals("Total Keuntungan Rp.3,000 Total Penjualan Rp.9,000", LabaRugiActivity.labaView.getText() + " " + LabaRugiActivity.totalView.getText());
        tap(a, R.id.btnset);
        // Setting with empty dates is refused with a toast.
        assertEquals("Pilih Tanggal", toast());
        pick(a.findViewById(R.id.edt1), TODAY.minusDays(5));
        pick(a.findViewById(R.id.edt2), TODAY);
        tap(a, R.id.btnset);
        settle();
        assertEquals("J2;J1;J3", rows(list, R.id.tvkodepenjualan));
        // J3 adds 7,500 sold and 3 × 500 + 1,000 = 2,500 profit, giving 16,500 and 5,500.
        assertEquals("Total Keuntungan Rp.5,500 Total Penjualan Rp.16,500", LabaRugiActivity.labaView.getText() + " " + LabaRugiActivity.totalView.getText());
        pick(a.findViewById(R.id.edt1), TODAY.minusDays(2));
        pick(a.findViewById(R.id.edt2), TODAY.minusDays(1));
        tap(a, R.id.btnset);
        settle();
        // No sale falls one to two days back, so both totals are zero. rows with no ids returns ""
        // here, hence the leading space.
        assertEquals(" Total Keuntungan Rp.0 Total Penjualan Rp.0", rows(list) + " " + LabaRugiActivity.labaView.getText() + " " + LabaRugiActivity.totalView.getText());
    }

    @Test
    public void financeSummaryAndRange() {
        seed();
        // A second shop's own purchase and sale, then the first admin signs in again
        post("daftarakun.php", "nama_user", "Sari", "username", "sari", "password", "rahasia");
        post("login.php", "username", "sari", "password", "rahasia");
        post("barang.php", "aksi", "tambah", "kode_barang", "G", "nama_barang", "Gula", "harga_beli", "1000", "harga_jual1", "1500",
                "min_jual1", "1", "min_jual2", "10", "min_jual3", "50", "min_jual4", "100", "stok", "100");
        deal(true, "S1", 0, "G", "7");
        deal(false, "T1", 0, "G", "9");
        post("login.php", "username", "admin", "password", "rahasia");
        KeuanganActivity a = Robolectric.buildActivity(KeuanganActivity.class).setup().get();
        settle();
        // Unfiltered, admin only: purchases 5,000 + 4,000 + 4,000 + 10,000 = 23,000; sales 6,000 +
        // 3,000 + 7,500 + 1,500 = 18,000; profit 2,000 + 1,000 + 2,500 + 500 = 6,000.
        assertEquals("Rp.23,000 Rp.18,000 Rp.6,000", text(a, R.id.tvmodal) + " " + text(a, R.id.tvpenjualan) + " " + text(a, R.id.tvlaba));
        filter(a, null);
        assertEquals("Pilih Tanggal", toast());
        filter(a, TODAY.minusDays(5));
        // The range drops B4 and J4: 23,000 − 10,000 = 13,000; 18,000 − 1,500 = 16,500; 6,000 −
        // 500 = 5,500.
        assertEquals("Rp.13,000 Rp.16,500 Rp.5,500", text(a, R.id.tvmodal) + " " + text(a, R.id.tvpenjualan) + " " + text(a, R.id.tvlaba));
    }

    @Test
    public void receiptSettingsAreKept() {
        SettingApp a = Robolectric.buildActivity(SettingApp.class).setup().get();
        type(a, R.id.edttittle, "Toko Maju");
        type(a, R.id.edtsubtittle, "Jl. Melati 2");
        type(a, R.id.edtfoter, "Terima kasih");
        tap(a, R.id.btnsimpan);
        // Saving closes the screen.
        assertEquals(true, a.isFinishing());
        SettingApp again = Robolectric.buildActivity(SettingApp.class).setup().get();
        // A fresh instance shows the saved values, and Prefs returns the title.
        assertEquals("Toko Maju|Jl. Melati 2|Terima kasih",
                text(again, R.id.edttittle) + "|" + text(again, R.id.edtsubtittle) + "|" + text(again, R.id.edtfoter));
        assertEquals("Toko Maju", Prefs.getTitleNota(again));
    }
}
