/*
 * Follows a pending sale from the cart, through the pending-order list, into AdminCheckout. There
 * its lines are edited, removed and topped up from TambahPesanan before paying, and a second
 * pending order is deleted. Orders and their lines are seeded by posting straight to the server,
 * and the cart screen reads the current order code from the "kode" shared preferences. The second
 * test checks that the add-item screen keeps its dialog and running total while the list that
 * opened the checkout is paused and stopped and the clock moves on.
 */
package com.telvadex.kasirposandroid;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PendingOrderTest extends ShopTestBase {
    /**
     * Opens order kode as a cart and adds one line; both posts carry id 0 and the admin's id.
     */
    private void line(String kode, String item, String qty) {
        post("pesanan.php", "aksi", "tambah", "id", "0", "id_user", admin, "id_pelanggan", "", "kode_penjualan", kode, "status", "cart");
        post("detail_pesanan.php", "aksi", "tambah", "id", "0", "id_user", admin, "id_barang", item, "kode_penjualan", kode, "jumlah", qty);
    }

    @Test
    public void pendingOrderIsEditedToppedUpAndSettledAnotherDeleted() throws Exception {
        shop();
        line("P2", "C3", "1");
        // P2 is parked as Pending directly with total 12000, so the list holds two orders once the
        // cart saves P1.
        post("pesanan.php", "aksi", "update_langsung", "id", "P2", "id_user", admin, "status", "Pending", "bayar", "", "total", "12000");
        // The cart checkout takes its order code from this preference, so it must be set before
        // the activity is built.
        app.getSharedPreferences("kode", 0).edit().putString("kode_pesanan", "P1").commit();
        line("P1", "A1", "12");
        line("P1", "B2", "3");
        CheackoutActivityAdmin cart = Robolectric.buildActivity(CheackoutActivityAdmin.class, new Intent().putExtra("aksi", "tambah")).setup().get();
        settle();
        tap(cart, R.id.btnsimpan2);
        settle();
        // Saving with btnsimpan2 ends the cart screen.
        assertTrue(cart.isFinishing());

        ActivityController<ListOrderanActivity> lc = Robolectric.buildActivity(ListOrderanActivity.class).setup();
        ListOrderanActivity list = lc.get();
        settle();
        String orders = rows(list.listView);
        // The first row must be P1 with customer Umum and total Rp.63,600; P2 may appear anywhere
        // after it.
        assertTrue(orders, orders.startsWith("Kode Transaksi : TRX-P1|Umum|Total : Rp.63,600|") && orders.contains("TRX-P2"));
        pick(list.listView, 0);
        answer(BUTTON_POSITIVE);
        // The row dialog's positive answer starts AdminCheckout, which is built from the started
        // intent as the framework would.
        ActivityController<AdminCheckout> c = Robolectric.buildActivity(AdminCheckout.class, shadowOf(list).getNextStartedActivity()).setup();
        AdminCheckout out = c.get();
        settle();
        assertEquals("TRX-P1 Rp.63,600", text(out, R.id.edtkode) + " " + text(out, R.id.tvtotal));
        type(out, R.id.edtuang, "1000");
        tap(out, R.id.btnsimpan);
        // 1000 is under the 63,600 due, so saving is refused with this toast and the save button
        // is hidden.
        assertEquals("Uang Tidak Cukup", toast());
        assertEquals(View.GONE, out.findViewById(R.id.btnsimpan).getVisibility());
        type(out, R.id.edtuang, "64000");
        // The button comes back as soon as the typed amount covers the total, without another tap.
        assertEquals(View.VISIBLE, out.findViewById(R.id.btnsimpan).getVisibility());
        updateTo20(out.listView, 1);
        pick(out.listView, 0);
        answer(BUTTON_NEGATIVE);
        settle();
        settle();
        // After one line is set to 20 and row 0 removed, the total is Rp.38,000.
        assertEquals("Rp.38,000", text(out, R.id.tvtotal));

        tap(out, R.id.lvtambah);
        TambahPesanan add = next(out, TambahPesanan.class);
        Dialog d = quantity(add.mygridView, 2, "2");
        ((TextView) d.findViewById(R.id.edtjumlah)).setText("");
        assertEquals("Rp.0", text(d, R.id.tvtotal2));
        assertEquals(View.GONE, d.findViewById(R.id.btnsimpan).getVisibility());
        ((TextView) d.findViewById(R.id.edtjumlah)).setText("2");
        save(d);
        tap(add, R.id.btntambah);
        assertTrue(add.isFinishing());
        // Pausing and resuming the checkout makes it reload its lines, which is how the line added
        // in TambahPesanan appears.
        c.pause().resume();
        settle();
        String lines = rows(out.listView);
        assertTrue(lines, lines.startsWith("Teh|Jml : 20 |") && lines.contains("Gula|Jml : 2 |Harga : Rp.12,000|Sub Total : Rp.24,000|"));
        type(out, R.id.edtuang, "70000");
        // 38,000 + 2 x 12,000 = 62,000 due, and 70,000 paid leaves 8,000 change.
        assertEquals("Rp.62,000 Rp.8,000", text(out, R.id.tvtotal) + " " + text(out, R.id.tvkembalian));
        tap(out, R.id.btnsimpan);
        settle();
        // Stock is read back from the server after payment, one value per item code.
        assertEquals("100 80 98", itemField("A1", "stok") + " " + itemField("B2", "stok") + " " + itemField("C3", "stok"));
        // The settled P1 appears in the day's transactions with the 62000 total that the screen
        // showed.
        assertTrue(post("transaksi.php", "aksi", "Harian", "id_user", admin).contains("\"kode_penjualan\":\"P1\",\"nama_pelanggan\":\"Umum\",\"total\":\"62000\""));

        // Resuming the list reloads it; with P1 settled, row 0 is now P2.
        lc.pause().resume();
        settle();
        pick(list.listView, 0);
        answer(BUTTON_NEGATIVE);
        settle();
        settle();
        // Deleting P2 empties both the list and the server's pending set.
        assertEquals("", rows(list.listView));
        assertEquals("[]", post("transaksi.php", "aksi", "Pending", "id_user", admin));
    }

    @Test
    public void pendingListRefreshStopsWhileAnItemIsAddedToTheOrder() {
        shop();
        line("P1", "A1", "1");
        // One line of 1 x A1 is parked as Pending with total 5000.
        post("pesanan.php", "aksi", "update_langsung", "id", "P1", "id_user", admin, "status", "Pending", "bayar", "", "total", "5000");
        ActivityController<ListOrderanActivity> lc = Robolectric.buildActivity(ListOrderanActivity.class).setup();
        pick(lc.get().listView, 0);
        answer(BUTTON_POSITIVE);
        // The list is paused before the checkout is built and stopped after it, the order the
        // framework uses when one activity covers another.
        lc.pause();
        AdminCheckout out = next(lc.get(), AdminCheckout.class);
        lc.stop();
        settle();
        tap(out, R.id.lvtambah);
        TambahPesanan add = next(out, TambahPesanan.class);
        settle();
        // Moves the main looper's clock 12 s ahead, running any delayed work posted so far,
        // including any left by the paused and stopped list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        settle();
        Dialog d = quantity(add.mygridView, 1, "2");
        // Row 1 of the grid is Teh, with its four tier prices and stock 100.
        assertEquals("Teh 2000 1900 1800 1700 100", text(d, R.id.tvbarang) + " " + text(d, R.id.tvharga1) + " " + text(d, R.id.tvharga2)
                + " " + text(d, R.id.tvharga3) + " " + text(d, R.id.tvharga4) + " " + text(d, R.id.tvstok));
        save(d);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        settle();
        // 5,000 already on the order + 2 x 2,000 = 9,000; the 7 s idle lets delayed work run again
        // before the total is read.
        assertEquals("Rp.9,000", text(add, R.id.tvtotalbawah));
    }
}
