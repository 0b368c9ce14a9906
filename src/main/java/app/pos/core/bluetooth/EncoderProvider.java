package app.pos.core.bluetooth;

import android.app.Activity;

import app.printer.arabic.BluetoothPrinter;
import app.printer.arabic.PrintController;

/**
 * Connects to the printer at address and prints receipt once connected. The returned printer is
 * kept by the screen so it can disconnect when it closes.
 */
public class EncoderProvider {

    public static BluetoothPrinter connect(Activity activity, String address, PrintController receipt) {
        return new BluetoothPrinter(activity, address, receipt);
    }
}
