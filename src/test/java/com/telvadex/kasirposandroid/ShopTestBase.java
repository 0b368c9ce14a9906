package com.telvadex.kasirposandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.helper.Rupiah;

// Helpers for the selling and purchase tests: a shop with items Kopi, Teh, Gula (stock 100, tiers from 1/10/50/100).
public abstract class ShopTestBase extends PosTestBase {
    protected String admin;

    protected void shop() {
        Rupiah.saved = null;
        admin = signInAdmin();
        item("A1", "Kopi", "4000", "5000", "4800", "4500", "4000");
        item("B2", "Teh", "1500", "2000", "1900", "1800", "1700");
        item("C3", "Gula", "9000", "12000", "11500", "11000", "10500");
    }

    /** Points the app at a closed port on this machine, where its requests fail (down), or back at the stand-in server. */
    protected void serverDown(boolean down) throws IOException {
        String url = server.url();
        if (down) {
            try (ServerSocket closed = new ServerSocket(0)) {
                url = "http://127.0.0.1:" + closed.getLocalPort();
            }
        }
        app.getSharedPreferences("SERVER", Context.MODE_PRIVATE).edit().putString("url_server", url).commit();
    }

    protected void item(String kode, String nama, String beli, String... h) {
        post("barang.php", "aksi", "tambah", "kode_barang", kode, "nama_barang", nama, "id_kategori", "", "harga_beli", beli,
                "harga_jual1", h[0], "harga_jual2", h[1], "harga_jual3", h[2], "harga_jual4", h[3], "min_jual1", "1", "min_jual2", "10",
                "min_jual3", "50", "min_jual4", "100", "stok", "100", "id_sup", "", "keterangan", "", "gambar", "", "id_user", admin);
    }

    /** A value of the item as harga.php answers it. */
    protected String itemField(String kode, String key) throws Exception {
        return new JSONObject(post("harga.php", "id", kode, "id_user", admin)).getString(key);
    }

    /** Every text shown in a view and its children, joined by "|". */
    protected static String shown(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** The rows a list or grid shows. */
    protected static String rows(AdapterView<?> list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            b.append(shown(((android.widget.Adapter) list.getAdapter()).getView(i, null, (ViewGroup) list))).append('\n');
        }
        return b.toString();
    }

    protected static void pick(AdapterView<?> list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the latest alert dialog. */
    protected static void answer(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Taps the grid's item, waits for its prices (harga.php) and types the quantity into the dialog. */
    protected Dialog quantity(AdapterView<?> grid, int position, String qty) {
        pick(grid, position);
        return typed(qty);
    }

    /** Waits for the latest dialog's prices and types the quantity. */
    protected Dialog typed(String qty) {
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edtjumlah)).setText(qty);
        return d;
    }

    /** Updates the list's row to 20, after 150 (above the stock of 100) has hidden save. */
    protected void updateTo20(AdapterView<?> list, int row) {
        pick(list, row);
        answer(DialogInterface.BUTTON_POSITIVE);
        Dialog u = typed("20");
        ((TextView) u.findViewById(R.id.edtjumlah)).setText("150");
        assertEquals(View.GONE, u.findViewById(R.id.btnsimpan).getVisibility());
        ((TextView) u.findViewById(R.id.edtjumlah)).setText("20");
        save(u);
    }

    /** A checkout refuses cash that is no number. */
    protected static void refusesCashThatIsNoNumber(Activity checkout) {
        type(checkout, R.id.edtuang, ".");
        tap(checkout, R.id.btnsimpan);
        assertEquals("Uang Tidak Cukup", toast());
    }

    protected void save(Dialog d) {
        d.findViewById(R.id.btnsimpan).performClick();
        settle();
    }
}
