package app.pos.core.bluetooth;

import android.app.Activity;

/**
 * The print mode the screens set before picking a printer; they all set 1 (Bluetooth receipt).
 */
public class PrintService {

    public static int mode = 0;

    public static void setMode(Activity activity, int printMode) {
        mode = printMode;
    }
}
