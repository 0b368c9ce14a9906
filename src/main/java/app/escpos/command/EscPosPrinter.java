package app.escpos.command;

import android.os.Handler;

import java.util.Arrays;

/**
 * The printer's side of the link: keeps the bytes the printer last sent back (status replies).
 */
public class EscPosPrinter {

    public final Handler handler;
    public byte[] lastData = new byte[0];

    public EscPosPrinter(Handler handler) {
        this.handler = handler;
    }

    public void onDataRead(byte[] data, int length) {
        lastData = Arrays.copyOf(data, length);
    }
}
