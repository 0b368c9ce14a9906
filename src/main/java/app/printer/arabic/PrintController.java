package app.printer.arabic;

/**
 * What to print once a BluetoothPrinter is connected: BluetoothPrinter calls onPrinterConnected
 * when its service reports the connection (or at once when it is already connected).
 */
public interface PrintController {
    void onPrinterConnected(BluetoothPrinter printer);
}
