// Stand-in for the AndroidX Fragment library's androidx.fragment.app.FragmentTransaction: hands on
// to the framework's android.app.FragmentTransaction.
package androidx.fragment.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    public FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Puts the fragment in the container in place of what it holds. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        transaction.replace(containerViewId, fragment);
        return this;
    }

    /** Commits the transaction; it runs on the main thread's next turn. */
    public int commit() {
        return transaction.commit();
    }
}
