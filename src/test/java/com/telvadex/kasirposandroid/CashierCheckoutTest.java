/*
 * Checks a full checkout by a cashier. The test signs in, adds item B1, opens POSActivity and
 * posts a cart with two of that item under the POS's own sale code. It then pays 20000 in the
 * checkout screen. Finally it reads the day's sales from the server.
 */
package com.telvadex.kasirposandroid;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class CashierCheckoutTest extends PosTestBase {
    @Test
    public void cashierCheckoutSavesASettledSale() throws Exception {
        String kasir = DashboardTest.signInCashier(this);
        DashboardTest.addItem(this, "B1", "Beras", "20");
        POSActivity pos = ScannerTest.open(POSActivity.class).get();
        // The cart is created on the server with pos.kode, so the checkout opened from this POS
        // finds these rows.
        post("pesanan.php", "aksi", "tambah", "kode_penjualan", pos.kode, "status", "cart", "id_user", kasir);
        post("detail_pesanan.php", "kode_penjualan", pos.kode, "id_barang", "B1", "jumlah", "2");
        tap(pos, R.id.btntambah);
        CheackoutActivityAdmin checkout = next(pos, CheackoutActivityAdmin.class);
        // Waiting for the total of the two B1 items to load before typing keeps the payment from
        // being entered against an empty total.
        waitFor(() -> text(checkout, R.id.tvtotal2).equals("10000"));
        type(checkout, R.id.edtuang, "20000");
        tap(checkout, R.id.btnsimpan);
        settle();
        JSONArray sales = new JSONArray(post("transaksi.php", "aksi", "Harian", "id_user", kasir));
        assertEquals(1, sales.length());
        JSONObject sale = sales.getJSONObject(0);
        assertEquals(pos.kode, sale.getString("kode_penjualan"));
        assertEquals("Sukses", sale.getString("status"));
        // Paying 20000 on a total of 10000 leaves 10000 in change, and there must be exactly one
        // successful sale.
        assertEquals("10000", sale.getString("kembalian"));
    }
}
