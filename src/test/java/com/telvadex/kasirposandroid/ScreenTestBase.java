package com.telvadex.kasirposandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// Helpers for the list and form screens: read a row, refuse an incomplete form, add/edit/delete from a list.
public abstract class ScreenTestBase extends PosTestBase {
    static String row(AdapterView<?> v, int pos, int id) {
        return ((TextView) v.getAdapter().getView(pos, null, v).findViewById(id)).getText().toString();
    }

    /** Taps save on an incomplete form: only its own toast shows, nothing comes back from the server. */
    void refusesIncomplete(Activity form, int save, String message) {
        int toasts = ShadowToast.shownToastCount();
        tap(form, save);
        assertEquals(message, toast());
        settle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(form.isFinishing());
    }

    static void save(Activity form) {
        tap(form, R.id.btnsimpan);
        waitFor(form::isFinishing);
    }

    static void choose(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** values: one per field, then the edited first field. Adds (once refused with the last field empty), edits, deletes. */
    <L extends Activity> void addEditDelete(Class<L> list, Class<? extends Activity> formType, int[] ids, String... values) {
        ActivityController<L> c = Robolectric.buildActivity(list).setup();
        ListView lv = c.get().findViewById(R.id.myList);
        tap(c.get(), R.id.btntambah);
        Activity form = next(c.get(), formType);
        for (int i = 0; i < ids.length - 1; i++) type(form, ids[i], values[i]);
        refusesIncomplete(form, R.id.btnsimpan, "Lengkapi data");
        type(form, ids[ids.length - 1], values[ids.length - 1]);
        save(form);
        c.pause().resume();
        waitFor(() -> lv.getCount() == 1 && row(lv, 0, R.id.tv1).equals(values[0]));
        lv.performItemClick(null, 0, 0);
        choose(DialogInterface.BUTTON_POSITIVE);
        Activity edit = next(c.get(), formType);
        waitFor(() -> text(edit, ids[ids.length - 1]).equals(values[ids.length - 1]));
        type(edit, ids[0], values[ids.length]);
        save(edit);
        c.pause().resume();
        waitFor(() -> row(lv, 0, R.id.tv1).equals(values[ids.length]));
        lv.performItemClick(null, 0, 0);
        choose(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> lv.getCount() == 0);
    }
}
