package e.pos.app.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

// A plain wait dialog shown while a request is on its way; one at a time.
public class LoadingDialog {
    public static ProgressDialog dialog;

    public static void show(Activity activity) {
        hide();
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Mohon tunggu...");
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
