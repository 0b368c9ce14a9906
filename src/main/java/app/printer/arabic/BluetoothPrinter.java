package app.printer.arabic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.escpos.command.EscPosCommands;
import app.escpos.command.EscPosPrinter;
import app.printer.settings.PrinterSettings;
import app.printer.settings.ShaperProvider;

import com.telvadex.kasirposandroid.R;

import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

/**
 * The printer and the service live in static fields, so every instance shares one connection until
 * disconnect clears them.
 */
public class BluetoothPrinter {

    public String deviceAddress = "";
    public Context context;
    public static EscPosPrinter printer;
    public BluetoothDevice device;
    public static BluetoothService service;
    public PrintController controller;

    /**
     * Handler() binds to the Looper of the thread that builds this object, so construction needs a
     * thread with a Looper. The toasts and the controller callbacks below run on that thread.
     */
    public final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    String mConnectedDeviceName = msg.getData().getString("device_name");
                    Toast.makeText(context, context.getString(R.string.connected) + mConnectedDeviceName, Toast.LENGTH_SHORT).show();
                    invokeNotify(BluetoothPrinter.this);
                    break;
                case 2:
                    Toast.makeText(context, msg.getData().getInt("toast"), Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    Toast.makeText(context, "MSR message", Toast.LENGTH_SHORT).show();
                    break;

                case 3:

                    // Data read back from the printer is passed on, together with msg.arg1, to the
                    // shared EscPosPrinter, unless disconnect has cleared it meanwhile.
                    if (getPrinter() != null)
                        getPrinter().onDataRead((byte[]) msg.obj, msg.arg1);
                    break;
            }

        }

    };

    /**
     * deviceAddress must be a valid Bluetooth address for getRemoteDevice. If the service is
     * already connected, the controller is notified at once. If it is listening, a connection is
     * requested instead, and notification comes from handler message 1.
     */
    public BluetoothPrinter(Context context, String deviceAddress, PrintController controller) {
        super();
        this.deviceAddress = deviceAddress;
        this.context = context;
        this.controller = controller;
        PrinterSettings.init(context, "");
        BluetoothAdapter mBTAdapter = BluetoothAdapter.getDefaultAdapter();

        device = mBTAdapter.getRemoteDevice(this.deviceAddress);

        // handles data read back from the printer
        if (printer == null)
            printer = new EscPosPrinter(handler);

        // setup bluetooth connection service; one that waits for a connection is replaced, so that
        // the connection message comes to this printer's handler
        if (service != null && service.getState() == BluetoothService.STATE_LISTEN)
            service.stop();
        if (service == null || service.getState() == BluetoothService.STATE_NONE)
            service = new BluetoothService(this.context, handler);

        if (service.getState() == BluetoothService.STATE_NONE)
            service.start();

        // if already connected, notify, else initiate a connection
        if (service.getState() == BluetoothService.STATE_LISTEN)
            service.connect(device, false);
        else if (service.getState() == BluetoothService.STATE_CONNECTED)
            notifyController();
    }

    public void printNewLine() {
        printLine(false, false, 1, 2, "\n");
    }

    public void printText(String msg) {
        printLines(msg, PrinterSettings.isArabic(context), false, 1, 2);
    }

    public void printWithStyle(String msg, int style, int alignment) {
        printLines(msg, PrinterSettings.isArabic(context), false, style, alignment);
    }

    public static String getLineSeparator() {
        return System.getProperty("line.separator");
    }

    /**
     * Pads with spaces to 32 chars: "Tea" and "5.00" give 32 - 7 = 25 spaces. A line that is
     * already 32 chars or longer is sent as is, without truncation.
     */
    public void printJustified(String startStr,String endStr){
        int LINE_SIZE=32;
        String line = startStr + endStr;
        if (line.length() < LINE_SIZE) {
            // pad between both parts so the line fills the paper width
            int toAdd = LINE_SIZE - (startStr.length() + endStr.length());
            String padding = new String(new char[toAdd]).replace("\0", " ");
            line = startStr + padding + endStr;
        }
        printWithStyle(line, 1, 2);
    }

    /**
     * Splits on the platform line separator as a regex, and String.split drops trailing empty
     * pieces. Each piece becomes its own printLine, ending in a newline.
     */
    public void printLines(String msg, boolean lang, boolean ar, int normal, int alignment) {
        String[] array = msg.split(getLineSeparator());
        for (String element : array) {
            printLine(lang, ar, normal, alignment, element);
        }
    }

    public static EscPosPrinter getPrinter() {
        return printer;
    }

    public static BluetoothService getService() {
        return service;
    }

    public static BluetoothService setService(BluetoothService mService) {
        service = mService;
        return mService;
    }

    public static void invokeNotify(BluetoothPrinter bluetoothPrinter) {
        bluetoothPrinter.notifyController();
    }

    public boolean isConnected() {
        return service != null && service.getState() == BluetoothService.STATE_CONNECTED;
    }

    /**
     * Waits until the service reports STATE_NONE before clearing it. The next constructor then
     * builds a new service and a new printer.
     */
    public void disconnect() {
        if (service != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    getService().stop();
                    while (true) {
                        if (getService().getState() == BluetoothService.STATE_NONE) {
                            break;
                        }
                    }

                    setService(null);
                }
            }).run();
        }
        printer = null;
    }

    // send and commit array of bytes to printer
    public void sendBytes(byte[] bytes) {
        // Bytes sent while not connected, or after disconnect, are dropped with a toast, not queued.
        if (service == null || service.getState() != BluetoothService.STATE_CONNECTED) {
            Toast.makeText(context, R.string.not_connected, Toast.LENGTH_LONG).show();
            return;
        }

        if (bytes.length > 0)
            service.write(bytes);
    }

    // send and commit text content to printer
    public void printLine(boolean isArabic, boolean isBold, int size, int lineSpacing,String txtMsg) {
        ArrayList<Integer> encodedText = ShaperProvider.getShaper(context).encodeText(txtMsg);
        ByteArrayBuffer sevenBytes = new ByteArrayBuffer(1024);
        // size is passed twice, and lineSpacing goes to EscPosCommands.alignment, so callers pass
        // an alignment value there (2 throughout this class).
        byte[] cc=EscPosCommands.textStyle(isArabic, isBold, false, size, size);
        byte[] set = EscPosCommands.alignment(lineSpacing);
        // The shaped codes refer to the code page from PrinterSettings. That page is selected
        // before the text, and charset(3, 0, 0) follows it so later output uses page 0.
        byte [] Ar=EscPosCommands.charset(3,PrinterSettings.getCodePage() ,0);
        byte [] En=EscPosCommands.charset(3,0 ,0);
        byte [] re=EscPosCommands.newLine();


        sevenBytes.append(Ar, 0, Ar.length);
        sevenBytes.append(set, 0, set.length);
        sevenBytes.append(cc, 0, cc.length);
        for (Integer encodedC : encodedText) {

            // append(int) keeps the low 8 bits; every code the shapers in this package produce is
            // between 0 and 255.
            sevenBytes.append((int) encodedC);
        }
        sevenBytes.append(En, 0, En.length);
        sevenBytes.append(re, 0, re.length);
        // The reset goes as a separate write ahead of the line, so each line starts from default
        // settings. Each write checks the connection on its own.
        sendBytes(EscPosCommands.reset());
        sendBytes(sevenBytes.toByteArray());
    }

    public final void notifyController() {
        controller.onPrinterConnected(this);
    }



}
