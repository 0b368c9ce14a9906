package com.telvadex.kasirposandroid;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.adapter.ProductItem;

public class ScannerTest extends PosTestBase {
    static final String CODE = "8992002";

    /** Opens the scanner the screen's button starts and shows it a 640x480 NV21 frame holding CODE. */
    static <T extends Activity> T scan(Activity from, int button, Class<T> scanner) throws Exception {
        tap(from, button);
        T s = next(from, scanner);
        BitMatrix m = new MultiFormatWriter().encode(CODE, BarcodeFormat.CODE_128, 400, 160);
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < 160; y++)
            for (int x = 0; x < 400; x++)
                if (m.get(x, y)) frame[(160 + y) * 640 + 120 + x] = 0;
        ((g.a.a.b.a) scanner.getField("scannerView").get(s)).onPreviewFrame(frame, null);
        return s;
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent().putExtra("aksi", "tambah").putExtra("id", "0")).setup().get();
    }

    void finds(Activity screen) {
        GridView grid = screen.findViewById(R.id.mygridView);
        waitFor(() -> grid.getCount() == 1);
        assertEquals("Gula", ((ProductItem) grid.getItemAtPosition(0)).getLabel());
    }

    @Test
    public void eachScannerHandsItsCodeToItsCaller() throws Exception {
        signInAdmin();
        DashboardTest.addItem(this, "8991001", "Beras", "5");
        DashboardTest.addItem(this, CODE, "Gula", "5");
        POSActivityAdmin admin = open(POSActivityAdmin.class);
        POSActivity pos = open(POSActivity.class);
        PembelianActivity beli = open(PembelianActivity.class);
        settle();
        scan(admin, R.id.img_scanner, ScannerActivity.class);
        assertEquals(CODE, POSActivityAdmin.searchView.getQuery().toString());
        finds(admin);
        scan(pos, R.id.img_scanner, ScannerActivity2.class);
        assertEquals(CODE, POSActivity.searchView.getQuery().toString());
        finds(pos);
        scan(beli, R.id.img_scanner, ScannerActivity3.class);
        assertEquals(CODE, PembelianActivity.searchView.getQuery().toString());
        finds(beli);
        scan(open(InsertBarangActivity.class), R.id.img_scanner, ScannerActivity5.class);
        assertEquals(CODE, InsertBarangActivity.kodeInput.getText().toString());
        DAdminActivity home = Robolectric.buildActivity(DAdminActivity.class).setup().get();
        POSActivityAdmin found = next(scan(home, R.id.fab, ScannerActivity4.class), POSActivityAdmin.class);
        assertEquals(CODE, found.getIntent().getStringExtra("id"));
        assertEquals("barcode", found.action);
        finds(found);
    }
}
