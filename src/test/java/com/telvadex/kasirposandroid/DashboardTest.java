/*
 * Drives the admin and cashier dashboards end to end against the HTTP server that the base class
 * starts. Static helpers seed items and settled sales by posting straight to the server. Each test
 * then builds the dashboard activity, waits for its requests to land, and checks what the home,
 * report, notification and account tabs show or start. The helpers take the test instance as a
 * parameter, so other test classes can call them; ItemPictureTest reuses addItem. Started
 * activities are pulled off the activity's shadow one at a time, so each click is matched in order
 * to the intent it fired.
 */
package com.telvadex.kasirposandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.adapter.ProductItem;
import app.dashboard.*;
import app.helper.Prefs;
import app.pos.core.dashboard.*;
import com.telvadex.kasirposandroid.Utils.MessagingService;

public class DashboardTest extends PosTestBase {
    /**
     * Every item gets buy price 3000 and four sell tiers of 5000/4800/4500/4000, starting at
     * 1/10/50/100 pieces; only the code, name and stock vary.
     */
    static void addItem(PosTestBase t, String kode, String nama, String stok) {
        t.post("barang.php", "aksi", "tambah", "kode_barang", kode, "nama_barang", nama, "id_kategori", "", "harga_beli", "3000",
                "harga_jual1", "5000", "harga_jual2", "4800", "harga_jual3", "4500", "harga_jual4", "4000", "min_jual1", "1",
                "min_jual2", "10", "min_jual3", "50", "min_jual4", "100", "stok", stok, "id_sup", "", "keterangan", "", "gambar", "");
    }

    /** A settled sale j of 2 x kode (2 x 5000, bought at 3000: profit 4000). */
    static void sell(PosTestBase t, String kode, String j) {
        t.post("pesanan.php", "aksi", "tambah", "kode_penjualan", j, "status", "cart");
        t.post("detail_pesanan.php", "kode_penjualan", j, "id_barang", kode, "jumlah", "2");
        // 10000 is paid against a total of 2 x 5000, so the sale settles with no change due.
        t.post("pesanan.php", "aksi", "update_langsung", "id", j, "bayar", "10000", "status", "Sukses");
    }

    /** Adds cashier "kasir1" (named Budi) to a new admin's shop and signs the app in as it; returns its id. */
    static String signInCashier(PosTestBase t) {
        // The cashier is created under the admin id that signInAdmin returns, so the admin must
        // exist first; the login that follows is as kasir1, not as the admin.
        t.post("user.php", "aksi", "tambah", "nama_user", "Budi", "username", "kasir1", "password", "k1", "status", "kasir",
                "id_user", t.signInAdmin());
        // The regex keeps only the id_user value of the login reply; a reply without id_user comes
        // back whole.
        String id = t.post("login.php", "username", "kasir1", "password", "k1").replaceAll(".*\"id_user\":\"([^\"]*)\".*", "$1");
        // Overwrites the biodata that signInAdmin saved with the cashier's id and the kasir
        // status; the name stays the same, which loggedOut relies on.
        Prefs.saveBiodata(t.app, id, "Budi", "kasir", "5", "10");
        return id;
    }

    /**
     * Taps a bottom tab and returns whatever fragment now fills frame_layout; tap idles the main
     * looper, so the posted fragment transaction has run before the lookup.
     */
    static Fragment shown(Activity a, int tab) {
        tap(a, tab);
        return a.getFragmentManager().findFragmentById(R.id.frame_layout);
    }

    /**
     * Checks that the account tab shows the signed-in name, then that its logout button starts
     * MainActivity.
     */
    static void loggedOut(Activity a, Fragment account) {
        assertEquals("Budi", ((TextView) account.getView().findViewById(R.id.tvnama)).getText().toString());
        account.getView().findViewById(R.id.btnlogout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adminHomeShowsProfitOutOfStockAndOpensEveryScreen() {
        signInAdmin();
        addItem(this, "B1", "Beras", "20");
        addItem(this, "B2", "Gula", "0");
        sell(this, "B1", "J0");
        server.setOrderDate("J0", LocalDate.now().minusDays(1));
        sell(this, "B1", "J1");
        DAdminActivity a = Robolectric.buildActivity(DAdminActivity.class).setup().get();
        // Profit 4,000 is one sale's 2 x (5000 - 3000); J0 was moved to yesterday, so the value
        // only matches if the home card counts today's sales alone.
        waitFor(() -> "4,000".equals(HomeFragment.profitText.getText().toString()));
        HomeFragment home = (HomeFragment) a.getFragmentManager().findFragmentById(R.id.frame_layout);
        // Gula is the only item added with stock 0, so the out-of-stock list must hold exactly
        // that one entry.
        waitFor(() -> home.emptyList.getCount() == 1);
        assertEquals("Gula", ((ProductItem) home.emptyList.getItemAtPosition(0)).getLabel());
        // Each pair is a home button and the activity it must start; next() fails if the started
        // intent targets another class.
        Object[][] buttons = {{R.id.btnpenjualan, POSActivityAdmin.class}, {R.id.btnbarang, ListBarangActivity.class},
                {R.id.btnkategori, ListKategori.class}, {R.id.btnpelanggan, ListPelaActivity.class},
                {R.id.btnsuplayer, ListSupActivity.class}, {R.id.btnkasir, ListKasirActivity.class},
                {R.id.btnorderan, ListOrderanActivity.class}, {R.id.btnpembelian, PembelianActivity.class},
                {R.id.btnriwayat, RiwayatPembelian.class}, {R.id.btnlaporan, LaporanActivity.class},
                {R.id.btnlabarugi, LabaRugiActivity.class}, {R.id.btnkeuangan, KeuanganActivity.class},
                {R.id.btnsetting, SettingApp.class}};
        for (Object[] b : buttons) {
            home.getView().findViewById((Integer) b[0]).performClick();
            // next() takes the intent off the shadow's queue, so each click is checked against its
            // own start and not an earlier one.
            next(a, (Class<? extends Activity>) b[1]);
        }
    }

    @Test
    public void adminTabsShowTheirFragmentsAndTheAccountLogsOut() {
        signInAdmin();
        DAdminActivity a = Robolectric.buildActivity(DAdminActivity.class).setup().get();
        // Each shown() call replaces the fragment in frame_layout; returning to home after the
        // other tabs checks that it can be shown again.
        assertEquals(ReportFragment.class, shown(a, R.id.ac_laporan).getClass());
        assertEquals(NotificationFragment.class, shown(a, R.id.ac_notifikasi).getClass());
        assertEquals(HomeFragment.class, shown(a, R.id.ac_home).getClass());
        Fragment account = shown(a, R.id.ac_akun);
        // The price button's start is consumed here, so loggedOut sees the logout's start as the
        // next one.
        account.getView().findViewById(R.id.btnharga).performClick();
        assertEquals(ListHargaAkun.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        loggedOut(a, account);
    }

    @Test
    public void pushMessagesAreListedNewestFirstAndOpenTheirDetail() {
        signInAdmin();
        MessagingService service = Robolectric.setupService(MessagingService.class);
        // The two messages arrive in this order; the list check below depends on the second one
        // being the newest.
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Stok", "message", "Stok gula habis")));
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Promo", "message", "Paket baru")));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, shown.size());
        // Index 1 is the second notification, the Promo one; its pending intent carries the
        // message text as the "message" extra.
        Intent tapped = shadowOf(shown.get(1).contentIntent).getSavedIntent();
        assertEquals(DetailNitifikasi.class.getName(), tapped.getComponent().getClassName());
        assertEquals("Paket baru", tapped.getStringExtra("message"));
        DAdminActivity a = Robolectric.buildActivity(DAdminActivity.class).setup().get();
        // Row 0 of the notification list must be the later message, which is what newest first
        // means here.
        ListView list = ((NotificationFragment) shown(a, R.id.ac_notifikasi)).messageList;
        shadowOf(list).performItemClick(0);
        DetailNitifikasi detail = next(a, DetailNitifikasi.class);
        assertEquals("Promo", text(detail, R.id.tvjudul));
        assertEquals("Paket baru", text(detail, R.id.tvdetail));
    }

    @Test
    public void cashierDashboardShowsProfitOpensPosAndLogsOut() {
        signInCashier(this);
        addItem(this, "B1", "Beras", "20");
        sell(this, "B1", "J1");
        DKasirActivity a = Robolectric.buildActivity(DKasirActivity.class).setup().get();
        // The same 4,000 as on the admin home: one sale of 2 items at a margin of 2000 each.
        waitFor(() -> "4,000".equals(KasirFragment.profitText.getText().toString()));
        View pos = ((KasirFragment) a.getFragmentManager().findFragmentById(R.id.frame_layout)).posButton;
        pos.performClick();
        assertEquals(POSActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(SalesReportFragment.class, shown(a, R.id.ac_laporan).getClass());
        assertEquals(NotificationFragment.class, shown(a, R.id.ac_notifikasi).getClass());
        loggedOut(a, shown(a, R.id.ac_akun));
        // The account fragment is still the one in frame_layout after logout; the test only checks
        // the MainActivity start, not that the dashboard clears.
        assertEquals(KasirAccountFragment.class, a.getFragmentManager().findFragmentById(R.id.frame_layout).getClass());
    }
}
