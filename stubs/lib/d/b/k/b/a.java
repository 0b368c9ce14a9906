// Stand-in for androidx.appcompat.app.AlertDialog.Builder (AndroidX AppCompat, shrunk to d.b.k.b.a):
// hands on to the framework's android.app.AlertDialog.Builder under the shrunk member names.
package d.b.k.b;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class a {
    private final AlertDialog.Builder builder;

    public a(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    /** setCancelable */
    public a d(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    /** setMessage */
    public a g(CharSequence message) {
        builder.setMessage(message);
        return this;
    }

    /** setTitle */
    public a l(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    /** setView */
    public a m(View view) {
        builder.setView(view);
        return this;
    }

    /** setPositiveButton */
    public a j(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    /** setNegativeButton */
    public a h(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** Builds and shows the dialog (show). */
    public AlertDialog n() {
        return builder.show();
    }
}
