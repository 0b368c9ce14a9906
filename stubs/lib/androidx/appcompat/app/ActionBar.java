// Stand-in for androidx.appcompat.app.ActionBar (AndroidX AppCompat): hands on to the framework's
// android.app.ActionBar of the activity.
package androidx.appcompat.app;

public class ActionBar {
    private final android.app.ActionBar bar;

    public ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    /** Hides the action bar (a theme without one has nothing to hide). */
    public void hide() {
        if (bar != null) {
            bar.hide();
        }
    }
}
