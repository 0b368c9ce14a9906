/*
 * Checks that a picture picked for a new item passes through the image cropper, is saved with the
 * item and shows in the item grid. It also checks that recycled grid rows never show a picture
 * that belongs to another item. addWithPicture plays both sides of the cropper by hand. It builds
 * the cropper from the form's request, answers the cropper's own request with a JPEG written to
 * the cache, then hands the cropper's result back to the form before filling and saving it.
 */
package com.telvadex.kasirposandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import app.adapter.ProductAdapter;
import app.adapter.ProductItem;

public class ItemPictureTest extends PosTestBase {
    /** Adds item kode from the form the screen's button opens, with a 400x200 picture picked through the cropper. */
    void addWithPicture(Activity from, int button, Class<? extends Activity> form, String kode) throws Exception {
        tap(from, button);
        Activity f = next(from, form);
        // Lets the form's startup requests finish before the picture is tapped and the fields are
        // filled.
        settle();
        tap(f, R.id.imggambar);
        IntentForResult toCrop = shadowOf(f).getNextStartedActivityForResult();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop.intent).setup().get();
        File jpeg = new File(app.getCacheDir(), kode + ".jpg");
        // The picture is 400 x 200 and all red; the grid later must show 200 x 200, which is what
        // the size checks below test.
        Bitmap picked = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            picked.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The cropper's own request for an image is answered with RESULT_OK and the JPEG's file
        // URI as data.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(jpeg)));
        // The form receives exactly the result code and intent the cropper set, as the framework
        // would pass them back.
        shadowOf(f).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        int[] ids = {R.id.edtkode, R.id.edtnama, R.id.edthargabeli, R.id.edtharga1, R.id.edtharga2, R.id.edtharga3,
                R.id.edtharga4, R.id.edtmin1, R.id.edtmin2, R.id.edtmin3, R.id.edtmin4, R.id.edtstok};
        // The values line up one to one with ids: stock 7 and the same price tiers as the other
        // tests.
        String[] values = {kode, "Barang " + kode, "3000", "5000", "4800", "4500", "4000", "1", "10", "50", "100", "7"};
        for (int i = 0; i < ids.length; i++) type(f, ids[i], values[i]);
        tap(f, R.id.btnsimpan);
        // Saving ends with the form finishing, which is what this waits for.
        waitFor(f::isFinishing);
    }

    @Test
    public void pictureOfANewItemIsCroppedSavedAndShownInTheItemGrid() throws Exception {
        signInAdmin();
        post("kategori.php", "aksi", "tambah", "kategori", "Sembako");
        ListBarangActivity list = Robolectric.buildActivity(ListBarangActivity.class).setup().get();
        addWithPicture(list, R.id.btntambah, InsertBarangActivity.class, "P1");
        // The second item comes from the admin POS screen's add button, which opens a different
        // form class.
        POSActivityAdmin pos = ScannerTest.open(POSActivityAdmin.class).get();
        addWithPicture(pos, R.id.imgtambah, InsertBarangActivity2.class, "P2");
        GridView grid = Robolectric.buildActivity(ListBarangActivity.class).setup().get().gridView;
        waitFor(() -> grid.getCount() == 2);
        for (int i = 0; i < 2; i++) {
            ImageView image = grid.getAdapter().getView(i, null, grid).findViewById(R.id.imggambar);
            waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
            Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
            assertEquals(200, shown.getWidth());
            assertEquals(200, shown.getHeight());
            // JPEG is lossy, so the centre pixel only has to be strongly red with little green,
            // not exactly Color.RED.
            assertTrue(Color.red(shown.getPixel(100, 100)) > 200 && Color.green(shown.getPixel(100, 100)) < 50);
        }

        // A row recycled for an item without a picture shows the placeholder, also when the picture of its earlier item comes late
        DashboardTest.addItem(this, "P3", "Barang P3", "5");
        GridView rows = Robolectric.buildActivity(ListBarangActivity.class).setup().get().gridView;
        waitFor(() -> rows.getCount() == 3);
        // A fresh adapter over the same items starts with an empty imageCache, so the size below
        // counts only the picture that row 0 loads.
        ProductAdapter adapter = new ProductAdapter(app, ((ProductAdapter) rows.getAdapter()).items, "tidak");
        View row = adapter.getView(0, null, rows);
        ImageView image = row.findViewById(R.id.imggambar);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // 200 x 200 pixels x 4 bytes = 160000 bytes, and 160000 / 1024 = 156 with integer
        // division.
        assertEquals("the cache counts kilobytes", 200 * 200 * 4 / 1024, adapter.imageCache.size());
        // Position 2 is the item without a picture; rebinding row 0's view to it must drop the
        // bitmap.
        adapter.getView(2, row, rows);
        assertFalse(image.getDrawable() instanceof BitmapDrawable);
        // A new view starts loading item 1's picture and is rebound to position 2 at once, before
        // that load finishes.
        View late = adapter.getView(1, null, rows);
        adapter.getView(2, late, rows);
        int lateId = Integer.parseInt(((ProductItem) adapter.getItem(1)).getItemId());
        // Waits until item 1's picture is in the cache, so its load has completed after the
        // rebind.
        waitFor(() -> adapter.imageCache.get(lateId) != null);
        // The late picture must not land in a view that now shows another item.
        assertFalse(((ImageView) late.findViewById(R.id.imggambar)).getDrawable() instanceof BitmapDrawable);
    }
}
