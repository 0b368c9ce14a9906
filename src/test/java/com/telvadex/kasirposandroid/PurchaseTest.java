/*
 * Drives a purchase end to end on a seeded shop. A supplier is posted to the server, and items are
 * picked and confirmed in PembelianActivity's dialog. The basket is paid in CheackoutPembelian,
 * and the item records and purchase history are then read back. A second test checks that a
 * destroyed purchase-history screen leaves the item grid opened after it undisturbed.
 */
package com.telvadex.kasirposandroid;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PurchaseTest extends ShopTestBase {
    @Test
    public void purchaseRaisesStockSetsNewPricesAndIsListed() throws Exception {
        shop();
        post("suplayer.php", "aksi", "tambah", "id", "", "nama_sup", "Toko Jaya", "no_hp", "0812", "keterangan", "", "id_user", admin);
        PembelianActivity pb = Robolectric.setupActivity(PembelianActivity.class);
        pick(pb.itemGrid, 0);
        settle();
        // Picking fills the dialog from the item record: stock 100, the old buying price formatted
        // as 4,000, selling price and minimum raw.
        assertEquals("100 4,000 5000 100", pb.stockInput.getText() + " " + pb.oldPriceInput.getText() + " "
                + pb.price1Input.getText() + " " + pb.minQty4Input.getText());
        // Confirming with no quantity is refused with a toast, so no line is added.
        answer(BUTTON_POSITIVE);
        settle();
        assertEquals("Masukan Jumlah Pembelian", toast());

        pick(pb.itemGrid, 0);
        settle();
        pb.quantityInput.setText("10");
        pb.newPriceInput.setText("4200");
        pb.price1Input.setText("5500");
        pb.price4Input.setText("4400");
        pb.minQty2Input.setText("12");
        answer(BUTTON_POSITIVE);
        pick(pb.itemGrid, 1);
        settle();
        pb.quantityInput.setText("5");
        pb.newPriceInput.setText("1600");
        answer(BUTTON_POSITIVE);
        settle();

        tap(pb, R.id.btntambah);
        CheackoutPembelian out = next(pb, CheackoutPembelian.class);
        settle();
        String lines = rows(out.listView);
        // Sub totals trace as 10 × 4,200 = 42,000 and 5 × 1,600 = 8,000, giving Rp.50,000.
        assertTrue(lines, lines.equals("Kopi|Jml : 10 |Harga : Rp.4,200|Sub Total : Rp.42,000|\nTeh|Jml : 5 |Harga : Rp.1,600|Sub Total : Rp.8,000|\n"));
        assertEquals("Rp.50,000", text(out, R.id.tvtotal));
        waitFor(() -> text(out, R.id.edtidpela).length() > 0);
        refusesCashThatIsNoNumber(out);
        type(out, R.id.edtuang, "60000");
        // 60,000 − 50,000 = 10,000 change.
        assertEquals("Rp.10,000", text(out, R.id.tvkembalian));
        tap(out, R.id.btnsimpan);
        settle();
        // Stock goes 100 + 10 = 110 and buying price becomes 4200. Only price1, price4 and minQty2
        // were typed, so harga_jual2 stays 4800. B2 gains its 5.
        assertEquals("110 4200 5500 4800 4400 12 105 1600", itemField("A1", "stok") + " " + itemField("A1", "harga_beli") + " "
                + itemField("A1", "harga_jual1") + " " + itemField("A1", "harga_jual2") + " " + itemField("A1", "harga_jual4") + " "
                + itemField("A1", "min_jual2") + " " + itemField("B2", "stok") + " " + itemField("B2", "harga_beli"));

        RiwayatPembelian history = Robolectric.setupActivity(RiwayatPembelian.class);
        settle();
        String bought = rows(history.listView);
        assertTrue(bought, bought.contains("Toko Jaya|Total : Rp.50,000|"));
    }

    @Test
    public void leftPurchaseHistoryStopsRefreshingOverTheItemGrid() {
        shop();
        post("detail_pembelian.php", "kode_pembelian", "B1", "kode_barang", "A1", "jumlah", "5", "harga_baru", "4000");
        post("pembelian.php", "aksi", "pembelian_update", "id", "B1", "bayar", "20000", "status", "Sukses");
        ActivityController<RiwayatPembelian> history = Robolectric.buildActivity(RiwayatPembelian.class).setup();
        settle();
        history.pause().stop().destroy();
        settle();
        ListBarangActivity items = Robolectric.setupActivity(ListBarangActivity.class);
        settle();
        // Fifteen seconds of looper time let any delayed refresh from the destroyed history screen
        // run. The grid's second row must still open item B2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        settle();
        pick(items.gridView, 1);
        answer(BUTTON_POSITIVE);
        assertEquals("B2", shadowOf(items).getNextStartedActivity().getStringExtra("id"));
    }
}
