/*
 * Checks that each screen able to print a receipt sends the expected text to a paired Bluetooth
 * printer. shop() seeds an item, a customer, a supplier, the receipt title and subtitle, and pairs
 * a Robolectric Bluetooth device. deal() posts a sale or purchase of 3 x 5000 paid with 20000.
 * Each test opens a screen, taps Print and feeds the device picked in DeviceListActivity back
 * through onActivityResult with request code 100. printed() then waits for the BluetoothPrinter
 * service to connect and reads the device socket's output until every expected value has arrived.
 */
package com.telvadex.kasirposandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import app.dashboard.ReportFragment;
import app.dashboard.SalesReportFragment;
import app.printer.arabic.ArabicShaper;
import app.printer.arabic.BluetoothPrinter;
import app.printer.arabic.BluetoothService;
import com.telvadex.kasirposandroid.libbelicode.pdf_report.DeviceListActivity;

public class PrintTest extends PosTestBase {
    /**
     * The title mixes Arabic script with Latin letters, so the receipt goes through ArabicShaper;
     * printed() compares the shaped bytes, not this string.
     */
    static final String TITLE = "متجر Ali";
    /**
     * The paired device; sink() and the failure test open sockets on it.
     */
    BluetoothDevice dev;

    @After
    public void unplug() {
        // Stops any running service, then clears BluetoothPrinter's static service and printer, so
        // no connection carries into the next test.
        if (BluetoothPrinter.getService() != null) BluetoothPrinter.getService().stop();
        BluetoothPrinter.setService(null);
        BluetoothPrinter.printer = null;
    }

    /** Admin, an item, customer Ani, supplier Jaya, receipt title/subtitle set in SettingApp, a paired printer. */
    void shop(boolean on) {
        signInAdmin();
        post("barang.php", "aksi", "tambah", "kode_barang", "B1", "nama_barang", "Teh", "harga_beli", "3000", "harga_jual1", "5000",
                "harga_jual2", "4800", "harga_jual3", "4500", "harga_jual4", "4000", "min_jual1", "1", "min_jual2", "10",
                "min_jual3", "50", "min_jual4", "100", "stok", "100");
        post("pelanggan.php", "aksi", "tambah", "nama_pelanggan", "Ani");
        post("suplayer.php", "aksi", "tambah", "nama_sup", "Jaya");
        // The title and subtitle are saved through the settings screen itself, so the receipt
        // reads them from wherever that screen stores them.
        SettingApp s = Robolectric.buildActivity(SettingApp.class).setup().get();
        type(s, R.id.edttittle, TITLE);
        type(s, R.id.edtsubtittle, "Jl. Melati 7");
        tap(s, R.id.btnsimpan);
        // The Bluetooth calls below need BLUETOOTH_CONNECT granted at this SDK level.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter a = BluetoothAdapter.getDefaultAdapter();
        // When on is false the adapter stays disabled, so printing first asks for Bluetooth to be
        // turned on.
        shadowOf(a).setEnabled(on);
        dev = a.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(dev).setName("Printer58");
        // The single bonded device is what DeviceListActivity lists at position 0.
        shadowOf(a).setBondedDevices(Set.of(dev));
    }

    /** Sale S or purchase P of 3 x 5000 paid with 20000; settled unless cart. */
    void deal(boolean sale, String code, String status) {
        // Sales use pesanan and kode_penjualan, purchases use pembelian and kode_pembelian; the
        // line is 3 x B1 at 5000, so the total is 15000, paid 20000, change 5000.
        String t = sale ? "pesanan" : "pembelian";
        post("detail_" + t + ".php", "kode_" + (sale ? "penjualan" : "pembelian"), code, "kode_barang", "B1", "jumlah", "3", "harga_baru", "5000");
        // A null status leaves the deal open as a cart for the checkout tests; otherwise it is
        // settled with customer 1 and supplier 1.
        if (status != null) post(t + ".php", "aksi", sale ? "update_langsung" : "pembelian_update", "id", code, "id_pelanggan", "1",
                "id_sup", "1", "bayar", "20000", "status", status);
    }

    void openOrder(String code) {
        // Checkout screens read the current order code from this preference, so it is set before
        // the screen is built.
        app.getSharedPreferences("kode", 0).edit().putString("kode_pesanan", code).commit();
    }

    /** Picks the paired printer in the DeviceListActivity the screen opened. */
    Intent pick(Activity from) {
        DeviceListActivity d = next(from, DeviceListActivity.class);
        shadowOf(d.deviceList).performItemClick(0);
        // The picker's result intent carries the chosen device; the caller passes it on to
        // onActivityResult.
        return shadowOf(d).getResultIntent();
    }

    /** Opens row 0's detail dialog in a report list and taps its Print. */
    void printRow(ListView list) {
        // Lets the list's rows load before the first row is clicked.
        settle();
        list.performItemClick(null, 0, 0);
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnexport)).performClick();
    }

    /** Reads the printer socket until the text holds every wanted value (or 10 s pass). */
    String sink(String... want) throws Exception {
        // The socket made here for the device and SPP UUID exposes what the app wrote to the
        // printer, as the reads below rely on.
        InputStream in = shadowOf(dev.createRfcommSocketToServiceRecord(BluetoothService.SPP_UUID)).getOutputStreamSink();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Polls every 5 ms for up to 10 s, idling the main looper each time so the app's print
        // work keeps moving.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).idle();
            while (in.available() > 0) out.write(in.read());
            // ISO-8859-1 maps each byte to exactly one char, so raw printer bytes survive as
            // searchable text.
            String r = out.toString("ISO-8859-1");
            if (java.util.Arrays.stream(want).allMatch(r::contains)) return r;
        }
        // Returns whatever arrived even when values are missing; printed() then fails with that
        // text in its message.
        return out.toString("ISO-8859-1");
    }

    /** The receipt's text holds the title (shaped), subtitle, code, date, who, and 15000 / 20000 / 5000. */
    void printed(String code, String date, String who) throws Exception {
        // Reading starts only once the service reports STATE_CONNECTED.
        waitFor(() -> BluetoothPrinter.getService() != null && BluetoothPrinter.getService().getState() == BluetoothService.STATE_CONNECTED);
        StringBuilder title = new StringBuilder();
        // encodeText gives int codes; keeping the low 8 bits of each yields the same chars the
        // ISO-8859-1 read produces.
        for (int c : new ArabicShaper().encodeText(TITLE)) title.append((char) (c & 255));
        // 15,000 total, 20,000 paid and 5,000 change, all from deal().
        String[] want = {title.toString(), "Jl. Melati 7", code, date, who, "Rp.15,000", "Rp.20,000", "Rp.5,000"};
        String r = sink(want);
        for (String v : want) assertTrue(v + " not in " + r, r.contains(v));
    }

    static String today() {
        // ISO form yyyy-MM-dd, the date that report receipts print.
        return LocalDate.now().toString();
    }

    static String compactToday() {
        // Checkout receipts print the date in compact yyyyMMdd form instead of the ISO one.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    @Test
    public void laporanPrintsAPurchase() throws Exception {
        shop(true);
        deal(false, "P1", "Sukses");
        LaporanActivity a = Robolectric.buildActivity(LaporanActivity.class).setup().get();
        printRow(a.listView);
        // Request code 100 with RESULT_OK is what the screen expects back from the device picker.
        a.onActivityResult(100, Activity.RESULT_OK, pick(a));
        // Purchase receipts carry a PB- prefix and name the supplier.
        printed("PB-P1", today(), "Jaya");
    }

    @Test
    public void adminReportPrintsASale() throws Exception {
        shop(true);
        deal(true, "S1", "Sukses");
        DAdminActivity a = Robolectric.buildActivity(DAdminActivity.class).setup().get();
        // The report fragment handles the picker result itself, although the picker was started
        // from the activity.
        adminReport(a).onActivityResult(100, Activity.RESULT_OK, pick(a));
        printed("TRX-S1", today(), "Ani");
    }

    /** The admin's sales report, with Print tapped on its first row. */
    ReportFragment adminReport(DAdminActivity a) {
        tap(a, R.id.ac_laporan);
        settle();
        ReportFragment f = (ReportFragment) a.getFragmentManager().findFragmentById(R.id.frame_layout);
        // Child 1 is the report's second tab, which holds the sale list printed here.
        f.tabLayout.getChildAt(1).performClick();
        printRow(f.reportList);
        return f;
    }

    @Test
    public void cashierReportPrintsASale() throws Exception {
        shop(true);
        deal(true, "S1", "Sukses");
        DKasirActivity a = Robolectric.buildActivity(DKasirActivity.class).setup().get();
        tap(a, R.id.ac_laporan);
        SalesReportFragment f = (SalesReportFragment) a.getFragmentManager().findFragmentById(R.id.frame_layout);
        printRow(f.reportList);
        // The cashier's report fragment also receives the picker result directly.
        f.onActivityResult(100, Activity.RESULT_OK, pick(a));
        printed("TRX-S1", today(), "Ani");
    }

    @Test
    public void checkoutPrintsTheSale() throws Exception {
        shop(true);
        openOrder("S2");
        // Posted with no status, S2 stays an open cart for the checkout screen to settle.
        deal(true, "S2", null);
        CheackoutActivityAdmin a = Robolectric.buildActivity(CheackoutActivityAdmin.class).setup().get();
        settle();
        type(a, R.id.edtuang, "20000");
        // Paying 20000 and saving starts printing, which opens the device picker.
        tap(a, R.id.btnsimpan);
        a.onActivityResult(100, Activity.RESULT_OK, pick(a));
        printed("TRX-S2", compactToday(), "Ani");
    }

    @Test
    public void pendingOrderCheckoutPrintsTheSale() throws Exception {
        shop(true);
        deal(true, "S3", "Pending");
        AdminCheckout a = Robolectric.buildActivity(AdminCheckout.class, new Intent(app, AdminCheckout.class).putExtra("id", "S3")).setup().get();
        settle();
        type(a, R.id.edtuang, "20000");
        tap(a, R.id.btnsimpan);
        a.onActivityResult(100, Activity.RESULT_OK, pick(a));
        // The pending-order receipt labels the customer with a "Pelanggan: " prefix, unlike the
        // other sale receipts.
        printed("TRX-S3", compactToday(), "Pelanggan: Ani");
    }

    @Test
    public void purchaseCheckoutPrintsThePurchase() throws Exception {
        shop(true);
        openOrder("P2");
        deal(false, "P2", null);
        CheackoutPembelian a = Robolectric.buildActivity(CheackoutPembelian.class).setup().get();
        settle();
        type(a, R.id.edtuang, "20000");
        tap(a, R.id.btnsimpan);
        a.onActivityResult(100, Activity.RESULT_OK, pick(a));
        printed("PB-P2", compactToday(), "Jaya");
    }

    @Test
    public void bluetoothOffOrPrinterUnreachablePrintsNothing() throws Exception {
        shop(false);
        deal(false, "P1", "Sukses");
        LaporanActivity a = Robolectric.buildActivity(LaporanActivity.class).setup().get();
        printRow(a.listView);
        // With the adapter off, Print asks the system to enable Bluetooth instead of printing.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(a).getNextStartedActivity().getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Closing the device's socket before the app connects makes the connection attempt fail,
        // as the toast check below confirms.
        dev.createRfcommSocketToServiceRecord(BluetoothService.SPP_UUID).close();
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btnexport)).performClick();
        a.onActivityResult(100, Activity.RESULT_OK, pick(a));
        waitFor(() -> "Tidak dapat terhubung ke printer".equals(toast()));
        // Nothing reached the printer.
        assertEquals("", sink());

        // Once the printer answers again, the next print prints its own receipt and not the one that failed
        ShadowBluetoothDevice.reset();
        deal(true, "S1", "Sukses");
        adminReport(Robolectric.buildActivity(DAdminActivity.class).setup().get())
                .onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, dev.getAddress()));
        // The receipt must be the new sale's, not the failed purchase PB-P1 from before.
        printed("TRX-S1", today(), "Ani");
    }
}
