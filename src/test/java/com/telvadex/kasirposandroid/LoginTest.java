package com.telvadex.kasirposandroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.helper.Prefs;

public class LoginTest extends PosTestBase {
    @Test
    public void adminLogsInToTheAdminDashboard() {
        signInAdmin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.edtusername, "admin");
        type(main, R.id.edtpassword, "rahasia");
        tap(main, R.id.btnlogin);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, DAdminActivity.class);
        assertEquals("admin", Prefs.getBiodata(app, "type"));
    }
}
