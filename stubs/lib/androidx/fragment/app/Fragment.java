// Stand-in for androidx.fragment.app.Fragment (AndroidX Fragment): the framework's own
// android.app.Fragment, plus the shrunk members the app calls: h() getActivity, w()
// getLayoutInflater, a0(Bundle) onCreate, f0() onDestroy.
package androidx.fragment.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;

public class Fragment extends android.app.Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a0(savedInstanceState);
    }

    /** Runs when the fragment is created (onCreate); subclasses override it and call super. */
    public void a0(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        f0();
    }

    /** Runs when the fragment is destroyed (onDestroy); subclasses override it and call super. */
    public void f0() {
    }

    /** The activity holding this fragment (getActivity). */
    public final Activity h() {
        return getActivity();
    }

    /** The fragment's layout inflater (getLayoutInflater). */
    public final LayoutInflater w() {
        return getLayoutInflater();
    }
}
