// Stand-in for androidx.fragment.app.FragmentManager (AndroidX Fragment): hands on to the
// framework's android.app.FragmentManager; a() is the shrunk name of beginTransaction().
package androidx.fragment.app;

import d.m.a.n;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** Starts a transaction (beginTransaction). */
    public n a() {
        return new n(manager.beginTransaction());
    }
}
