/*
 * Feeds each scanner activity a synthetic camera frame holding one CODE_128 barcode and checks
 * where the decoded code ends up. It may land in the caller's static SearchView, the item-entry
 * code field, or a started POS screen's id extra. A paused scanner must deliver nothing until it
 * is resumed. Grid checks wait for the filtered item list, and search checks cover closing a
 * search and names with symbols.
 */
package com.telvadex.kasirposandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.GridView;
import android.widget.SearchView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.adapter.ProductItem;

public class ScannerTest extends PosTestBase {
    /**
     * Gula is stored under this code, so a successful scan filters grids to Gula alone.
     */
    static final String CODE = "8992002";

    /** Opens the scanner the screen's button starts and shows it a 640x480 NV21 frame holding CODE. */
    static <T extends Activity> T scan(Activity from, int button, Class<T> scanner) throws Exception {
        tap(from, button);
        T s = next(from, scanner);
        show(s);
        return s;
    }

    /** Shows the scanner a 640x480 NV21 frame holding CODE. */
    static void show(Activity s) throws Exception {
        // Barcode rendered 400 pixels wide and 160 high.
        BitMatrix m = new MultiFormatWriter().encode(CODE, BarcodeFormat.CODE_128, 400, 160);
        // NV21 holds a 640 × 480 luminance plane, then interleaved chroma at a quarter of that
        // area: 640 × 480 × 3 / 2 = 460,800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // 255 makes the luminance plane white.
        Arrays.fill(frame, (byte) 255);
        for (int y = 0; y < 160; y++)
            for (int x = 0; x < 400; x++)
                if (m.get(x, y)) frame[(160 + y) * 640 + 120 + x] = 0;
        ((me.dm7.barcodescanner.zxing.ZXingScannerView) s.getClass().getField("scannerView").get(s)).onPreviewFrame(frame, null);
    }

    static <T extends Activity> ActivityController<T> open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent().putExtra("aksi", "tambah").putExtra("id", "0")).setup();
    }

    /** The grid shows the scanned item alone, once every answer is in. */
    void finds(Activity screen) {
        GridView grid = screen.findViewById(R.id.mygridView);
        // After settling, the count is checked again so a late answer that refills the grid fails
        // the test.
        waitFor(() -> grid.getCount() == 1);
        settle();
        assertEquals(1, grid.getCount());
        assertEquals("Gula", ((ProductItem) grid.getItemAtPosition(0)).getLabel());
    }

    @Test
    public void eachScannerHandsItsCodeToItsCaller() throws Exception {
        threeItems();
        ActivityController<POSActivityAdmin> admin = open(POSActivityAdmin.class);
        POSActivity pos = open(POSActivity.class).get();
        ActivityController<PembelianActivity> beli = open(PembelianActivity.class);
        settle();
        // The scanner covers the screen, which resumes once the code is passed on
        scan(admin.pause().get(), R.id.img_scanner, ScannerActivity.class);
        // searchView is static, so the result is read on the class.
        assertEquals(CODE, POSActivityAdmin.searchView.getQuery().toString());
        finds(admin.resume().get());
        scan(pos, R.id.img_scanner, ScannerActivity2.class);
        assertEquals(CODE, POSActivity.searchView.getQuery().toString());
        finds(pos);
        scan(beli.pause().get(), R.id.img_scanner, ScannerActivity3.class);
        assertEquals(CODE, PembelianActivity.searchView.getQuery().toString());
        finds(beli.resume().get());
        // The item-entry scanner writes the code into the code field instead.
        scan(open(InsertBarangActivity.class).get(), R.id.img_scanner, ScannerActivity5.class);
        assertEquals(CODE, InsertBarangActivity.kodeInput.getText().toString());
        DAdminActivity home = Robolectric.buildActivity(DAdminActivity.class).setup().get();
        // The dashboard scanner opens the admin POS screen with the code as id and action barcode.
        POSActivityAdmin found = next(scan(home, R.id.fab, ScannerActivity4.class), POSActivityAdmin.class);
        assertEquals(CODE, found.getIntent().getStringExtra("id"));
        assertEquals("barcode", found.action);
        finds(found);
    }

    @Test
    public void aScannerInTheBackgroundReadsNoCodeUntilItShowsAgain() throws Exception {
        signInAdmin();
        POSActivityAdmin admin = open(POSActivityAdmin.class).get();
        POSActivity pos = open(POSActivity.class).get();
        DAdminActivity home = Robolectric.buildActivity(DAdminActivity.class).setup().get();
        Activity[] callers = {admin, pos, home};
        int[] buttons = {R.id.img_scanner, R.id.img_scanner, R.id.fab};
        Class<?>[] types = {ScannerActivity.class, ScannerActivity2.class, ScannerActivity4.class};
        for (int i = 0; i < 3; i++) {
            tap(callers[i], buttons[i]);
            ActivityController<?> c = Robolectric.buildActivity(types[i].asSubclass(Activity.class),
                    shadowOf(callers[i]).getNextStartedActivity()).setup();
            // Drains every started intent so the later null check sees only what a read starts.
            while (shadowOf(c.get()).getNextStartedActivity() != null) {
                // the camera permission's request
            }
            // A paused scanner given a code must change neither search and start nothing.
            show(c.pause().get());
            assertEquals("", POSActivityAdmin.searchView.getQuery() + "" + POSActivity.searchView.getQuery());
            assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
            show(c.resume().get());
            // The POS scanners set their caller's static search, while the dashboard scanner
            // starts a screen carrying the code as id.
            String told = i == 0 ? POSActivityAdmin.searchView.getQuery().toString() : i == 1 ? POSActivity.searchView.getQuery().toString()
                    : shadowOf(c.get()).getNextStartedActivity().getStringExtra("id");
            assertEquals(CODE, told);
            // The static searches outlive each pass, so they are cleared for the next pass's empty
            // check.
            POSActivityAdmin.searchView.setQuery("", false);
            POSActivity.searchView.setQuery("", false);
        }
    }

    void threeItems() {
        signInAdmin();
        DashboardTest.addItem(this, "8991001", "Beras", "5");
        DashboardTest.addItem(this, CODE, "Gula", "5");
        DashboardTest.addItem(this, "8993003", "Kopi", "5");
    }

    /** Searches a name that matches nothing, then taps the search's close button until the search closes. */
    void closingTheSearchShowsEveryItem(Activity screen) {
        SearchView search = screen.findViewById(R.id.edtcari);
        GridView grid = screen.findViewById(R.id.mygridView);
        // Platform ids from system resources: search_button expands the SearchView and
        // search_close_btn is its close button.
        search.findViewById(Resources.getSystem().getIdentifier("search_button", "id", "android")).performClick();
        search.setQuery("Teh", true);
        settle();
        assertEquals(0, grid.getCount());
        // On the first tap, close clears a non-empty query; on the next it collapses the view, so
        // two taps suffice.
        for (int i = 0; i < 2 && !search.isIconified(); i++) {
            tap(screen, Resources.getSystem().getIdentifier("search_close_btn", "id", "android"));
        }
        settle();
        assertEquals(3, grid.getCount());
    }

    @Test
    public void closingASearchBringsTheItemsBack() {
        threeItems();
        closingTheSearchShowsEveryItem(Robolectric.setupActivity(ListBarangActivity.class));
        // The Teh search must still match nothing, so these run before an item containing Teh is
        // added.
        closingTheSearchShowsEveryItem(open(POSActivityAdmin.class).get());
        // a name with a plus, a space and an ampersand is found as typed
        DashboardTest.addItem(this, "8994004", "Teh+Susu & Gula", "5");
        for (Activity screen : new Activity[] {Robolectric.setupActivity(ListBarangActivity.class), open(POSActivity.class).get()}) {
            ((SearchView) screen.findViewById(R.id.edtcari)).setQuery("Teh+Susu & Gula", true);
            settle();
            GridView grid = screen.findViewById(R.id.mygridView);
            assertEquals(1, grid.getCount());
            assertEquals("Teh+Susu & Gula", ((ProductItem) grid.getItemAtPosition(0)).getLabel());
        }
    }
}
