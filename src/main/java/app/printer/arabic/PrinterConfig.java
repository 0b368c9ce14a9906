/*
 * Holds no state; its constructor ignores the int it receives.
 */
package app.printer.arabic;

public class PrinterConfig {
    public PrinterConfig(int value) {}
}
