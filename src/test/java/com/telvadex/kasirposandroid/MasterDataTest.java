/*
 * Exercises the admin's master-data screens for items, categories, customers and suppliers through
 * their list and form activities. Preconditions are posted straight to the server under the admin
 * id kept in the admin field. The item test picks a category and a supplier in the form and checks
 * what the server stored. It then edits and deletes through the grid's row dialog, reloading the
 * grid from the options menu between steps. The other three entities go through the same round via
 * addEditDelete.
 */
package com.telvadex.kasirposandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

public class MasterDataTest extends ScreenTestBase {
    /**
     * Holds the id returned by signInAdmin; item() needs it set first.
     */
    String admin;

    void item(String kode, String nama) {
        post("barang.php", "aksi", "tambah", "kode_barang", kode, "nama_barang", nama, "id_kategori", "", "harga_beli", "3000",
                "harga_jual1", "5000", "harga_jual2", "4800", "harga_jual3", "4500", "harga_jual4", "4000", "min_jual1", "1",
                "min_jual2", "10", "min_jual3", "50", "min_jual4", "100", "stok", "20", "id_sup", "", "keterangan", "", "gambar", "",
                "id_user", admin);
    }

    static void pick(Spinner spinner, int position) {
        // Both spinners are filled from the server with the two entries the test posted, so a
        // count of 2 means the load has finished; selecting earlier would pick from an empty list.
        waitFor(() -> spinner.getCount() == 2);
        spinner.setSelection(position);
        // Idling runs the selection listener, so the form records the choice.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void itemIsAddedWithPickedCategoryAndSupplierEditedAndDeleted() {
        admin = signInAdmin();
        // The assertion below expects the second entry of each kind, picked at index 1, to carry
        // id 2.
        for (String k : new String[]{"Minuman", "Makanan"}) post("kategori.php", "aksi", "tambah", "kategori", k, "id_user", admin);
        for (String s : new String[]{"PT Satu", "PT Dua"}) post("suplayer.php", "aksi", "tambah", "nama_sup", s, "id_user", admin);
        ActivityController<ListBarangActivity> c = Robolectric.buildActivity(ListBarangActivity.class).setup();
        GridView grid = c.get().gridView;
        tap(c.get(), R.id.btntambah);
        InsertBarangActivity form = next(c.get(), InsertBarangActivity.class);
        pick(form.kategoriSpinner, 1);
        pick(form.supplierSpinner, 1);
        int[] ids = {R.id.edtkode, R.id.edtnama, R.id.edthargabeli, R.id.edtharga1, R.id.edtharga2, R.id.edtharga3,
                R.id.edtharga4, R.id.edtmin1, R.id.edtmin2, R.id.edtmin3, R.id.edtmin4, R.id.edtstok};
        // There are 11 values for 12 ids: stock is left empty so the first save is refused.
        String[] values = {"B01", "Kopi", "3000", "5000", "4800", "4500", "4000", "1", "10", "50", "100"};
        for (int i = 0; i < values.length; i++) type(form, ids[i], values[i]);
        refusesIncomplete(form, R.id.btnsimpan, "Lengkapi data");
        type(form, R.id.edtstok, "20");
        save(form);
        String saved = post("barang.php", "id", "B01", "id_user", admin);
        // Collapses the stored item to "[kategori, sup, harga_jual3]"; for example, a reply
        // holding id_kategori 2, id_sup 2 and harga_jual3 4500 becomes "[2, 2, 4500]". When a
        // pattern does not match, replaceAll returns the reply unchanged and the message shows it.
        assertEquals(saved, "[2, 2, 4500]", saved.replaceAll(".*\"id_kategori\":\"?(\\d+).*\"id_sup\":\"?(\\d+).*", "[$1, $2, ")
                + saved.replaceAll(".*\"harga_jual3\":\"?(\\d+).*", "$1]"));
        // The reload menu item refetches the list so that the saved item appears in the grid.
        c.get().onOptionsItemSelected(new RoboMenuItem(R.id.aksi_reload));
        waitFor(() -> grid.getCount() == 1 && row(grid, 0, R.id.tv1).equals("Kopi"));
        // A row click opens a dialog; per the steps below, its positive button opens the edit form
        // and its negative one deletes.
        grid.performItemClick(null, 0, 0);
        choose(DialogInterface.BUTTON_POSITIVE);
        InsertBarangActivity edit = next(c.get(), InsertBarangActivity.class);
        // The edit form fills its fields from a request; stock 20 showing means it has loaded
        // before the name is changed.
        waitFor(() -> text(edit, R.id.edtstok).equals("20"));
        type(edit, R.id.edtnama, "Kopi Susu");
        save(edit);
        c.get().onOptionsItemSelected(new RoboMenuItem(R.id.aksi_reload));
        waitFor(() -> row(grid, 0, R.id.tv1).equals("Kopi Susu"));
        grid.performItemClick(null, 0, 0);
        choose(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> grid.getCount() == 0);
    }

    @Test
    public void itemSearchFindsByName() {
        admin = signInAdmin();
        item("B01", "Kopi Bubuk");
        item("B02", "Teh Celup");
        ListBarangActivity list = Robolectric.buildActivity(ListBarangActivity.class).setup().get();
        waitFor(() -> list.gridView.getCount() == 2);
        // A lowercase query against "Teh Celup", so the match must ignore case.
        list.searchView.setQuery("teh", true);
        waitFor(() -> list.gridView.getCount() == 1);
        // tv2 shows the item code after a "KODE : " prefix.
        assertEquals("KODE : B02", row(list.gridView, 0, R.id.tv2));
    }

    @Test
    public void categoriesAreAddedEditedAndDeleted() {
        signInAdmin();
        addEditDelete(ListKategori.class, InsertKategoriActivity.class, new int[]{R.id.edtkategori}, "Minuman", "Minuman Dingin");
    }

    @Test
    public void customersAreAddedEditedAndDeleted() {
        signInAdmin();
        addEditDelete(ListPelaActivity.class, InsertPelaActivity.class, new int[]{R.id.edtnama, R.id.edtnohp, R.id.edtalamat},
                "Andi", "0813", "Jl. Kenanga 3", "Andi Saputra");
    }

    @Test
    public void suppliersAreAddedEditedAndDeleted() {
        signInAdmin();
        addEditDelete(ListSupActivity.class, InsertSupActivity.class, new int[]{R.id.edtnama, R.id.edtnohp, R.id.edtket},
                "PT Sumber", "0814", "Grosir", "PT Sumber Jaya");
    }
}
