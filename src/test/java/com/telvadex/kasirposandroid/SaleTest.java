/*
 * Exercises the selling screens against a seeded shop. The first test rings up tiered prices in
 * the admin POS dialog, then edits and deletes lines at checkout. It adds a customer and pays,
 * then checks stock and the server's daily sale record. Other tests cover screens used while the
 * server is down or has no items, paused screens that must not refresh their bottom total, an
 * empty quantity, and a cashier selling from POSActivity. Every selling screen is opened with aksi
 * tambah and id 0.
 */
package com.telvadex.kasirposandroid;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.helper.Prefs;

public class SaleTest extends ShopTestBase {
    private POSActivityAdmin adminPos() {
        return Robolectric.buildActivity(POSActivityAdmin.class, new Intent().putExtra("aksi", "tambah").putExtra("id", "0")).setup().get();
    }

    @Test
    public void adminSellsThreeItemsEditsDeletesAndSettlesWithANewCustomer() throws Exception {
        shop();
        // Seeds the stored order code so saving can be seen to replace it.
        app.getSharedPreferences("kode", 0).edit().putString("kode_pesanan", "K1").commit();
        POSActivityAdmin pos = adminPos();
        Dialog d = quantity(pos.itemGrid, 0, "12");
        assertEquals("Kopi 100", text(d, R.id.tvbarang) + " " + text(d, R.id.tvstok));
        // 12 lies between minimums 10 and 50, so tier two applies: 12 × 4800 = 57,600.
        assertEquals("5000 4800 4500 4000 1 10 50 100", String.join(" ", text(d, R.id.tvharga11), text(d, R.id.tvharga22),
                text(d, R.id.tvharga33), text(d, R.id.tvharga44), text(d, R.id.tvmin11), text(d, R.id.tvmin22), text(d, R.id.tvmin33), text(d, R.id.tvmin44)));
        assertEquals("Rp.57,600", text(d, R.id.tvtotal2));
        save(d);
        save(quantity(pos.itemGrid, 1, "3"));
        save(quantity(pos.itemGrid, 2, "1"));
        assertEquals("Rp.75,600", text(pos, R.id.tvtotalbawah));

        tap(pos, R.id.btntambah);
        ActivityController<CheackoutActivityAdmin> c = Robolectric.buildActivity(CheackoutActivityAdmin.class,
                shadowOf(pos).getNextStartedActivity()).setup();
        CheackoutActivityAdmin out = c.get();
        settle();
        String lines = rows(out.orderList);
        assertTrue(lines, lines.contains("Kopi|Jml : 12 |Harga : Rp.4,800|Sub Total : Rp.57,600|"));
        assertEquals("Rp.75,600", text(out, R.id.tvtotal));
        // Row 1 becomes 20; the check below shows it is Teh at 1,900 each, 38,000.
        updateTo20(out.orderList, 1);
        pick(out.orderList, 2);
        // The negative answer on row 2's dialog removes that line, as the later Gula check
        // requires.
        answer(BUTTON_NEGATIVE);
        settle();
        settle();
        lines = rows(out.orderList);
        assertTrue(lines, lines.contains("Teh|Jml : 20 |Harga : Rp.1,900|Sub Total : Rp.38,000|") && !lines.contains("Gula"));
        // 57,600 + 38,000 = 95,600, shown formatted and raw.
        assertEquals("Rp.95,600 95600", text(out, R.id.tvtotal) + " " + text(out, R.id.tvtotal2));

        tap(out, R.id.imgnew);
        InsertPela2 pela = next(out, InsertPela2.class);
        type(pela, R.id.edtnama, "Sari");
        tap(pela, R.id.btnsimpan);
        settle();
        assertTrue(pela.isFinishing());
        // The checkout is paused and resumed as when the customer screen closes over it, then the
        // test waits for edtidpela to fill.
        c.pause().resume();
        settle();
        waitFor(() -> text(out, R.id.edtidpela).length() > 0);
        refusesCashThatIsNoNumber(out);
        type(out, R.id.edtuang, "100000");
        // 100,000 − 95,600 = 4,400.
        assertEquals("Rp.4,400", text(out, R.id.tvkembalian));
        tap(out, R.id.btnsimpan);
        settle();
        // Saving moves the stored order code off K1.
        assertNotEquals("K1", Prefs.getOrderCode(out));
        // Kopi 100 − 12 = 88, B2 100 − 20 = 80; C3 keeps 100 because its line was deleted.
        assertEquals("88 80 100", itemField("A1", "stok") + " " + itemField("B2", "stok") + " " + itemField("C3", "stok"));
        String sale = post("transaksi.php", "aksi", "Harian", "id_user", admin);
        // The daily list must record the new customer, the 95600 total and the cash paid.
        assertTrue(sale, sale.contains("\"nama_pelanggan\":\"Sari\",\"total\":\"95600\"") && sale.contains("\"bayar\":\"100000\""));
    }

    /** Taps the grid's first item while harga.php cannot answer and types a quantity: nothing is priced, save stays hidden. */
    void unpriced(AdapterView<?> grid) throws Exception {
        // Items must be loaded before the server goes down, so a zero total cannot come from an
        // empty grid.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        serverDown(true);
        pick(grid, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edtjumlah)).setText("3");
        assertEquals("0", text(d, R.id.tvtotal));
        assertEquals(View.GONE, d.findViewById(R.id.btnsimpan).getVisibility());
        // Restores the server so the next screen loads normally.
        serverDown(false);
    }

    @Test
    public void screensUsedBeforeTheServerAnswersPriceAndSaveNothing() throws Exception {
        admin = signInAdmin();
        ActivityController<POSActivityAdmin> c = Robolectric.buildActivity(POSActivityAdmin.class,
                new Intent().putExtra("aksi", "tambah").putExtra("id", "0")).setup();
        settle();
        // With no items yet, tapping position 0 opens no dialog.
        c.get().itemGrid.performItemClick(null, 0, 0);
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        item("A1", "Kopi", "4000", "5000", "4800", "4500", "4000");
        // Resuming lets the grid pick up the item just added.
        c.pause().resume();
        unpriced(c.get().itemGrid);
        unpriced(Robolectric.buildActivity(POSActivity.class, new Intent().putExtra("aksi", "tambah").putExtra("id", "0")).setup().get().gridView);
        unpriced(Robolectric.buildActivity(TambahPesanan.class, new Intent().putExtra("aksi", "tambah").putExtra("id", "0")
                .putExtra("kode_pesanan", "P1")).setup().get().mygridView);

        // With the server down neither checkout has a total, so saving is refused with a toast.
        serverDown(true);
        CheackoutActivityAdmin sale = Robolectric.buildActivity(CheackoutActivityAdmin.class, new Intent().putExtra("aksi", "tambah")).setup().get();
        type(sale, R.id.edtuang, "50000");
        tap(sale, R.id.btnsimpan);
        assertTrue(ShadowToast.showedToast("Total Belum Tersedia"));
        // Reset so the second check cannot pass on the first screen's toast.
        ShadowToast.reset();
        CheackoutPembelian purchase = Robolectric.setupActivity(CheackoutPembelian.class);
        type(purchase, R.id.edtuang, "50000");
        tap(purchase, R.id.btnsimpan);
        assertTrue(ShadowToast.showedToast("Total Belum Tersedia"));
    }

    @Test
    public void leftSellingScreensStopRefreshingTheOrderTotal() {
        shop();
        app.getSharedPreferences("kode", 0).edit().putString("kode_pesanan", "K1").commit();
        ActivityController<POSActivity> pos = Robolectric.buildActivity(POSActivity.class, new Intent().putExtra("aksi", "tambah").putExtra("id", "0")).setup();
        ActivityController<TambahPesanan> add = Robolectric.buildActivity(TambahPesanan.class, new Intent().putExtra("aksi", "tambah").putExtra("id", "0")
                .putExtra("kode_pesanan", "K1")).setup();
        settle();
        // Both screens are paused before the line is posted, so twelve seconds of looper time must
        // not refresh their totals.
        pos.pause();
        add.pause();
        post("detail_pesanan.php", "aksi", "tambah", "id", "0", "id_user", admin, "id_barang", "A1", "kode_penjualan", "K1", "jumlah", "1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        settle();
        // Both totals stay empty, joined to "".
        assertEquals("", text(pos.get(), R.id.tvtotalbawah) + text(add.get(), R.id.tvtotalbawah));
        pos.resume();
        add.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        // After resuming, both show the one line: 1 × 5000.
        assertEquals("Rp.5,000 Rp.5,000", text(pos.get(), R.id.tvtotalbawah) + " " + text(add.get(), R.id.tvtotalbawah));
    }

    @Test
    public void anEmptyQuantityShowsAToastAndAddsNoLine() {
        shop();
        POSActivityAdmin pos = adminPos();
        Dialog d = quantity(pos.itemGrid, 0, "5");
        // 5 is under the second minimum 10, so tier one applies: 5 × 5000 = 25,000.
        assertEquals("Rp.25,000", text(d, R.id.tvtotal2));
        ((TextView) d.findViewById(R.id.edtjumlah)).setText("");
        assertEquals("0", text(d, R.id.tvtotal));
        d.findViewById(R.id.btnsimpan).performClick();
        assertEquals("Masukan Jumlah Pembelian", toast());
        settle();
        // The refused save leaves the bottom total at zero and the server's order empty.
        assertEquals("Rp.0", text(pos, R.id.tvtotalbawah));
        assertEquals("[]", post("listpesanan.php", "kode_penjualan", Prefs.getOrderCode(pos)));
    }

    @Test
    public void cashierSellsFromPosActivity() throws Exception {
        shop();
        post("user.php", "aksi", "tambah", "id", "", "nama_user", "Ani", "username", "ani", "password", "kasir1", "status", "kasir", "id_user", admin);
        // Replaces the whole login reply with the captured id_user value.
        String id = post("login.php", "username", "ani", "password", "kasir1", "reg_id", "t").replaceAll(".*\"id_user\":\"([^\"]*)\".*", "$1");
        // Stores the cashier through Prefs so POSActivity sells as that user.
        Prefs.saveBiodata(app, id, "Ani", "kasir", "5", "10");
        POSActivity pos = Robolectric.buildActivity(POSActivity.class, new Intent().putExtra("aksi", "tambah").putExtra("id", "0")).setup().get();
        save(quantity(pos.gridView, 0, "12"));
        save(quantity(pos.gridView, 1, "3"));
        // Five seconds of looper time let the screen's total refresh run before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
        // 57,600 for 12 Kopi plus 6,000 for 3 of item 1.
        assertEquals("Rp.63,600", text(pos, R.id.tvtotalbawah));
        tap(pos, R.id.btntambah);
        CheackoutActivityAdmin out = next(pos, CheackoutActivityAdmin.class);
        settle();
        type(out, R.id.edtuang, "70000");
        // 70,000 − 63,600 = 6,400.
        assertEquals("Rp.6,400", text(out, R.id.tvkembalian));
        tap(out, R.id.btnsimpan);
        settle();
        // 100 − 12 = 88 and 100 − 3 = 97.
        assertEquals("88 97", itemField("A1", "stok") + " " + itemField("B2", "stok"));
    }
}
