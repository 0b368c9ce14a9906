// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX AppCompat): the framework's own
// android.app.Activity, plus the two shrunk members the app calls, G() (action bar) and
// x() (fragment manager).
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    /** The action bar (getSupportActionBar). */
    public ActionBar G() {
        return new ActionBar(getActionBar());
    }

    /** The fragment manager (getSupportFragmentManager). */
    public FragmentManager x() {
        return new FragmentManager(getFragmentManager());
    }
}
