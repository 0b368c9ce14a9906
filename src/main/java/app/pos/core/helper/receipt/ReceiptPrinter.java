/*
 * Collects a receipt's header, transaction and payment strings at construction and writes nothing
 * until the printer reports a connection. onPrinterConnected then prints the title and subtitle,
 * the code and date, the customer line, the total, paid and change amounts, and the footer, in
 * that order. Rows of dashes separate the sections.
 */
package app.pos.core.helper.receipt;

import android.app.Activity;

import app.printer.arabic.BluetoothPrinter;
import app.printer.arabic.PrintController;

/**
 * One receipt on 32-column paper: keeps the values it is given and prints them all once the
 * printer connects.
 */
public class ReceiptPrinter implements PrintController {

    private static final String SEPARATOR = "--------------------------------";

    public Activity activity;
    /**
     * These fields are public and are read only inside onPrinterConnected, so a caller can still
     * change them after construction and before the printer connects.
     */
    public String title, subtitle, code, date, customer, footer, total, pay, change;

    public ReceiptPrinter(Activity activity, String title, String subtitle, String code, String date,
                          String customer, String footer, String total, String pay, String change) {
        this.activity = activity;
        this.title = title;
        this.subtitle = subtitle;
        this.code = code;
        this.date = date;
        this.customer = customer;
        this.footer = footer;
        this.total = total;
        this.pay = pay;
        this.change = change;
    }

    @Override
    public void onPrinterConnected(BluetoothPrinter printer) {
        // The title and subtitle lines, and later the footer, pass different style arguments from
        // the body lines. Changing the order of these calls changes the layout on paper.
        printer.printWithStyle(text(title), 2, 1);
        printer.printWithStyle(text(subtitle), 1, 1);
        printer.printWithStyle(SEPARATOR, 1, 0);
        printer.printJustified("Kode", text(code));
        printer.printJustified("Tanggal", text(date));
        printer.printWithStyle(text(customer), 1, 0);
        printer.printWithStyle(SEPARATOR, 1, 0);
        printer.printJustified("Total", text(total));
        printer.printJustified("Bayar", text(pay));
        printer.printJustified("Kembali", text(change));
        printer.printWithStyle(SEPARATOR, 1, 0);
        printer.printWithStyle(text(footer), 1, 1);
        printer.printNewLine();
        printer.printNewLine();
    }

    /**
     * A null value prints as an empty string, so a receipt with no customer still prints every
     * line.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
