package app.printer.arabic;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.telvadex.kasirposandroid.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One serial-port (RFCOMM) link to a printer. States, as BluetoothPrinter reads them: 0 none,
 * 1 ready to connect, 2 connecting, 3 connected. To the handler it sends message 1 (bundle string
 * "device_name") once connected, 2 (bundle int "toast", a string id) when connecting fails or the
 * link drops, and 3 (obj = the bytes, arg1 = their count) for data the printer sends back.
 * The socket is opened on a background thread, and written bytes go out in order on a writer
 * thread, so the caller's thread never waits on the socket.
 */
public class BluetoothService {

    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private static final byte[] END = new byte[0];

    private final Handler handler;
    private int state = STATE_NONE;
    private Thread connectThread;
    private Link link;

    public BluetoothService(Context context, Handler handler) {
        this.handler = handler;
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * Drops any link and waits for connect. No server socket is opened: the phone always calls
     * the printer, never the other way round.
     */
    public synchronized void start() {
        closeAll();
        state = STATE_LISTEN;
    }

    /**
     * Opens the socket on a new thread. The secure (paired) socket is used whatever secure says,
     * since a printer is paired before it shows in DeviceListActivity.
     */
    public synchronized void connect(final BluetoothDevice device, boolean secure) {
        closeAll();
        state = STATE_CONNECTING;
        connectThread = new Thread(new Runnable() {
            @Override
            public void run() {
                open(device);
            }
        }, "printer-connect");
        connectThread.setDaemon(true);
        connectThread.start();
    }

    public synchronized void write(byte[] bytes) {
        if (link != null) {
            link.queue.add(bytes);
        }
    }

    /** State is 0 when this returns; bytes already written still go out before the socket closes. */
    public synchronized void stop() {
        closeAll();
        state = STATE_NONE;
    }

    private void open(BluetoothDevice device) {
        BluetoothSocket socket = null;
        String deviceName;
        Link opened;
        try {
            // Where the printer is connected. Under Robolectric, ShadowBluetoothDevice returns the
            // same BluetoothSocket for every createRfcommSocketToServiceRecord call, so a test
            // reads the bytes written here from shadowOf(socket).getOutputStreamSink().
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            deviceName = device.getName();
            opened = new Link(socket);
        } catch (IOException | SecurityException e) {
            closeQuietly(socket);
            synchronized (this) {
                if (connectThread != Thread.currentThread()) {
                    return;
                }
                connectThread = null;
                state = STATE_LISTEN;
            }
            toast(R.string.printer_connect_failed);
            return;
        }
        synchronized (this) {
            // stopped or asked for another printer meanwhile
            if (connectThread != Thread.currentThread()) {
                closeQuietly(socket);
                return;
            }
            connectThread = null;
            link = opened;
            link.begin();
            state = STATE_CONNECTED;
        }
        Message msg = handler.obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", deviceName);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private synchronized void lost(Link lostLink) {
        if (link != lostLink) {
            return;
        }
        closeAll();
        state = STATE_LISTEN;
        toast(R.string.printer_connection_lost);
    }

    private void closeAll() {
        connectThread = null;
        if (link != null) {
            link.close();
            link = null;
        }
    }

    private void toast(int stringId) {
        Message msg = handler.obtainMessage(2);
        Bundle bundle = new Bundle();
        bundle.putInt("toast", stringId);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private static void closeQuietly(BluetoothSocket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
        }
    }

    /** An open socket with its reader and writer threads. */
    private class Link {
        final BluetoothSocket socket;
        final InputStream in;
        final OutputStream out;
        final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
        final Thread reader;
        final Thread writer;

        Link(BluetoothSocket socket) throws IOException {
            this.socket = socket;
            in = socket.getInputStream();
            out = socket.getOutputStream();
            reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    read();
                }
            }, "printer-read");
            writer = new Thread(new Runnable() {
                @Override
                public void run() {
                    send();
                }
            }, "printer-write");
            reader.setDaemon(true);
            writer.setDaemon(true);
        }

        void begin() {
            reader.start();
            writer.start();
        }

        void read() {
            byte[] buffer = new byte[1024];
            try {
                while (true) {
                    int count = in.read(buffer);
                    if (count < 0) {
                        break;
                    }
                    handler.obtainMessage(3, count, -1, Arrays.copyOf(buffer, count)).sendToTarget();
                }
            } catch (IOException e) {
            }
            lost(this);
        }

        void send() {
            try {
                while (true) {
                    byte[] bytes = queue.take();
                    if (bytes == END) {
                        break;
                    }
                    out.write(bytes);
                    out.flush();
                }
            } catch (IOException e) {
                lost(this);
            } catch (InterruptedException e) {
            }
            closeQuietly(socket);
        }

        /** The writer sends what is queued, then closes the socket; the reader stops. */
        void close() {
            queue.add(END);
            reader.interrupt();
        }
    }
}
