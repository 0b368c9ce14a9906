/*
 * Base for every UI test: before each test it starts a PosServer on a free local port and points
 * the app's "SERVER" preference at it, and it stops the server after. Tests seed data with post(),
 * which sends HTTP straight to that server, then drive activities built by Robolectric. The app
 * answers on the main looper, so waitFor and settle keep idling the looper until a condition holds
 * or everything is quiet, failing after 15 s. tap, type, text and next are thin view helpers, and
 * next consumes started intents in order.
 */
package com.telvadex.kasirposandroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.helper.Prefs;
import standin.server.PosServer;

// Each test gets a fresh stand-in server on 127.0.0.1 and the app's server setting pointed at it.
@RunWith(PosTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PosTestBase {
    /**
     * A fresh server per test; its URL carries the port picked at start.
     */
    protected PosServer server;
    protected Application app;

    @Before
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, so tests never clash over a fixed one.
        server = PosServer.start(0);
        // Committed synchronously before any activity is built, so the app's first request already
        // goes to this server.
        app.getSharedPreferences("SERVER", Context.MODE_PRIVATE).edit()
                .putString("url_server", server.url()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers from the server arrive there). */
    protected static void waitFor(BooleanSupplier condition) {
        // Each call has a 15 s deadline, so a condition that never holds fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs the answers already posted to the main looper, so the condition
            // sees their effect.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                // The short sleep gives Volley's threads and the server time to progress between
                // looper runs.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the app's requests finish: each request goes out on a Volley queue of its own, so this
     * waits until every queue's dispatchers wait for work, twice in a row, and the main looper has
     * run the answers.
     */
    protected void settle() {
        long end = System.currentTimeMillis() + 15000;
        for (int quiet = 0; quiet < 2; ) {
            // Climbs to the root thread group so that enumerate sees threads in every group,
            // including Volley's dispatchers.
            ThreadGroup root = Thread.currentThread().getThreadGroup();
            while (root.getParent() != null) root = root.getParent();
            // 64 spare slots cover threads started between activeCount and enumerate, which would
            // otherwise be dropped silently.
            Thread[] threads = new Thread[root.activeCount() + 64];
            // Checked before idling: a looper that is not idle means answers were still pending in
            // this round.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            for (int i = root.enumerate(threads) - 1; i >= 0; i--) {
                // A dispatcher parked on its empty queue is WAITING; any other state means it is
                // taking or handling a request.
                busy |= (threads[i] instanceof NetworkDispatcher || threads[i] instanceof CacheDispatcher)
                        && threads[i].getState() != Thread.State.WAITING;
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Any busy round resets the count, so two quiet rounds in a row are needed to return.
            quiet = busy ? 0 : quiet + 1;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Posts form fields straight to the stand-in server (for a test's preconditions). */
    protected String post(String endpoint, String... pairs) {
        try {
            StringBuilder body = new StringBuilder();
            // Pairs run name, value, name, value; for example ("aksi","tambah","id","0") becomes
            // "aksi=tambah&id=0&" with a trailing &. An odd count throws
            // ArrayIndexOutOfBoundsException, which the catch turns into an AssertionError.
            for (int i = 0; i < pairs.length; i += 2) {
                body.append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(pairs[i + 1], "UTF-8")).append('&');
            }
            // Every endpoint lives under the /posandroidbelicode/ path on the server.
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/posandroidbelicode/" + endpoint).openConnection();
            // No pairs means a plain GET; any pairs send the encoded body as a POST.
            c.setRequestMethod(pairs.length == 0 ? "GET" : "POST");
            if (pairs.length > 0) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
                }
            }
            // getInputStream throws on an HTTP error status, so such answers also fail the test
            // through the catch.
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers admin "admin"/"rahasia" and signs the app in as that admin; returns its id. */
    protected String signInAdmin() {
        post("daftarakun.php", "aksi", "daftar", "nama_user", "Budi", "username", "admin", "password", "rahasia",
                "status", "admin", "alamat", "Jl. Mawar 1", "no_telp", "0811", "email_user", "budi@contoh.id", "reg_id", "t");
        String reply = post("login.php", "username", "admin", "password", "rahasia", "reg_id", "t");
        // Keeps only the id_user value; a reply without one comes back whole.
        String id = reply.replaceAll(".*\"id_user\":\"([^\"]*)\".*", "$1");
        // Writes the admin's biodata into the app's preferences, which signs the app in without
        // going through the login screen.
        Prefs.saveBiodata(app, id, "Budi", "admin", "5", "10");
        return id;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    protected static void tap(Activity activity, int id) {
        View v = activity.findViewById(id);
        // performClick returns false when the view has no click listener, so a tap on a view that
        // does nothing fails here.
        assertTrue(v.performClick());
        // Idling runs whatever the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The activity the given one started last, built and shown as the framework would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so successive calls
        // walk the starts in order; null means nothing more was started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        // setup() runs create, start and resume and makes the activity visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
