// Stand-in for androidx.appcompat.app.AppCompatActivity (AndroidX AppCompat): the framework's own
// android.app.Activity, plus the two members the app calls, getSupportActionBar and
// getSupportFragmentManager.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
