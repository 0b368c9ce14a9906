// Stand-in for the AndroidX Fragment library's FragmentTransaction (shrunk to d.m.a.n): hands on to
// the framework's android.app.FragmentTransaction; h() is replace(), d() is commit().
package d.m.a;

import android.app.FragmentTransaction;

import androidx.fragment.app.Fragment;

public class n {
    private final FragmentTransaction transaction;

    public n(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Puts the fragment in the container in place of what it holds (replace). */
    public n h(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** Commits the transaction; it runs on the main thread's next turn (commit). */
    public int d() {
        return transaction.commit();
    }
}
