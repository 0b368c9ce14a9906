/*
 * Runs the app's first screens under Robolectric against the test server and prints them as text.
 * A view is visited only while it is visible; if it is hidden, its whole subtree is skipped. It is
 * printed only if its id belongs to the app's own resources. TextViews also print their text, and
 * their hint when one is set.
 */
package com.telvadex.kasirposandroid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.helper.Prefs;

// The README's start command: the stand-in server on 127.0.0.1, the server setting saved through
// ServerActivity, then MainActivity under Robolectric, printing what its screen shows.
public class AppStart extends PosTestBase {
    @Test
    public void start() {
        ServerActivity setting = Robolectric.buildActivity(ServerActivity.class).setup().get();
        type(setting, R.id.edtserver, server.url());
        tap(setting, R.id.btnsimpan);
        // The screen finishes only after a successful save, so the URL printed next is the one
        // just saved.
        waitFor(setting::isFinishing);
        System.out.println("Server setting: " + Prefs.getServerUrl(app));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Screen " + main.getTitle() + ":");
        print(main.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // Returning here skips the view's children too, so nothing inside a hidden container is
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.getId() != View.NO_ID && view.getResources() != null
                && view.getId() >>> 24 == 0x7f) {
            String line = view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId());
            if (view instanceof TextView) {
                TextView t = (TextView) view;
                line += " \"" + t.getText() + "\"" + (t.getHint() != null ? " hint \"" + t.getHint() + "\"" : "");
            }
            System.out.println(indent + line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The indent is passed through unchanged, so every printed line has the same
                // two-space indent whatever its depth.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
