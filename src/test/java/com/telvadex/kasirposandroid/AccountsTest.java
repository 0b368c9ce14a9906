/*
 * Robolectric tests of signing in, registering an admin, the server setting, the price list and
 * cashier management. Each test drives a screen through the base class helpers (type, tap, save)
 * against the test server, and then checks which activity comes next, a toast, or what Prefs
 * holds. form and login share the setup for the login screen, so each login test only varies the
 * credentials and the server-side account state.
 */
package com.telvadex.kasirposandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.helper.Prefs;

public class AccountsTest extends ScreenTestBase {
    MainActivity form(String user, String password) {
        // Permissions are granted before MainActivity is built, so it starts with them already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.edtusername, user);
        type(main, R.id.edtpassword, password);
        return main;
    }

    MainActivity login(String user, String password) {
        MainActivity main = form(user, password);
        tap(main, R.id.btnlogin);
        return main;
    }

    @Test
    public void adminLogsInToTheAdminDashboard() {
        signInAdmin();
        MainActivity main = login("admin", "rahasia");
        // The admin path waits for the next started activity to be recorded before next checks
        // that it is DAdminActivity.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, DAdminActivity.class);
        assertEquals("admin", Prefs.getBiodata(app, "type"));
    }

    @Test
    public void cashierLogsInToTheCashierDashboard() {
        String admin = signInAdmin();
        // The cashier account is created through the server as a "kasir" user tied to the admin's
        // id, so it exists before the login form is used.
        post("user.php", "aksi", "tambah", "id", "0", "nama_user", "Sari", "username", "sari", "password", "kasir1",
                "status", "kasir", "id_user", admin);
        MainActivity main = login("sari", "kasir1");
        waitFor(main::isFinishing);
        next(main, DKasirActivity.class);
        assertEquals("Sari", Prefs.getBiodata(app, "nama_user"));
    }

    @Test
    public void wrongPasswordIsRefusedAndEmptyFieldsSendNothing() {
        signInAdmin();
        // An empty password is refused with a toast before anything is sent. A wrong one then
        // reaches the server, and MainActivity must stay open.
        refusesIncomplete(form("admin", ""), R.id.btnlogin, "Lengkapi Data");
        MainActivity main = login("admin", "salah");
        settle();
        assertEquals("Username atau password salah", toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void accountThatHasRunOutShowsTheServersMessage() {
        signInAdmin();
        // Setting the account's end date to yesterday sends login to HabisActivity. Passing pesan
        // as the assertion message prints the actual text if it does not match.
        server.setActiveUntil("admin", LocalDate.now().minusDays(1));
        MainActivity main = login("admin", "rahasia");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        String pesan = text(next(main, HabisActivity.class), R.id.tvpesan);
        // Only the start of the message is compared.
        assertTrue(pesan, pesan.startsWith("Masa aktif akun anda sudah habis"));
    }

    @Test
    public void registeredAdminCanLogIn() {
        DaftarAkunActivity form = Robolectric.buildActivity(DaftarAkunActivity.class).setup().get();
        int[] ids = {R.id.edtnamauser, R.id.edtusername, R.id.edtpassword, R.id.edtnotelp, R.id.edtemail, R.id.edtalamat};
        String[] values = {"Rina", "rina", "rahasia", "0812", "rina@contoh.id", ""};
        // The address is the one field typed empty, so the form must refuse with its own "Lengkapi
        // data" text (lowercase d, unlike the login screen) until the address is filled in.
        for (int i = 0; i < ids.length; i++) type(form, ids[i], values[i]);
        refusesIncomplete(form, R.id.btnsimpan, "Lengkapi data");
        type(form, R.id.edtalamat, "Jl. Melati 2");
        save(form);
        MainActivity main = login("rina", "rahasia");
        waitFor(main::isFinishing);
        next(main, DAdminActivity.class);
    }

    @Test
    public void serverSettingIsKeptOnlyWhenTheServerAnswers() {
        // A stored URL is set first so the test can show it is unchanged after a failed save.
        app.getSharedPreferences("SERVER", 0).edit().putString("url_server", "http://127.0.0.1:1").commit();
        ServerActivity screen = Robolectric.buildActivity(ServerActivity.class).setup().get();
        // The test server does not answer at this address, so saving shows "Not Connections",
        // keeps the screen open and leaves the old URL. Only server.url() is then saved.
        type(screen, R.id.edtserver, "http://127.0.0.1:2");
        tap(screen, R.id.btnsimpan);
        waitFor(() -> toast() != null);
        assertTrue(toast().startsWith("Not Connections"));
        assertFalse(screen.isFinishing());
        assertEquals("http://127.0.0.1:1", Prefs.getServerUrl(app));
        type(screen, R.id.edtserver, server.url());
        save(screen);
        assertEquals(server.url(), Prefs.getServerUrl(app));
    }

    @Test
    public void priceListShowsThePackages() {
        ListView lv = Robolectric.buildActivity(ListHargaAkun.class).setup().get().findViewById(R.id.myList);
        // The list fills from a request, so the test waits for all three rows before reading them.
        // Row 2's tv2 is expected to be "480000".
        waitFor(() -> lv.getCount() == 3);
        assertEquals("Paket 1 Bulan", row(lv, 0, R.id.tv1));
        assertEquals("480000", row(lv, 2, R.id.tv2));
    }

    @Test
    public void cashiersAreAddedEditedAndDeleted() {
        signInAdmin();
        addEditDelete(ListKasirActivity.class, InsertKasirActivity.class,
                new int[]{R.id.edtnama, R.id.edtusername, R.id.edtpassword}, "Sari", "sari", "kasir1", "Sari Dewi");
    }
}
