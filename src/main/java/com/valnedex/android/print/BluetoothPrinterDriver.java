/*
 * Drives a receipt printer over Bluetooth RFCOMM and sends it byte streams built by
 * PrintStringBuilder. open() chooses one of three connect paths from printMethod: a direct socket
 * in openNew, a direct socket with reflective fallbacks and a short listen in openOld, or a
 * background ConnectThread that can fall back to AcceptThread and wait for the printer to connect
 * in. Both threads deliver their socket to the volatile socket field through finishConnect, and
 * print() polls that field, so open() may return before any connection exists. close() closes the
 * socket and cancels both threads, and state, set to 1 by start(), decides whether AcceptThread
 * keeps the sockets it accepts.
 */
package com.valnedex.android.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;

import com.valnedex.android.DoNotStrip;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.events.PrinterStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

@DoNotStrip
public class BluetoothPrinterDriver implements IPrinterDriver {

    public final BluetoothAdapter adapter;
    public final BluetoothDevice device;
    public final UUID sppUuid;
    /**
     * Selects the connect path in open(): 1 runs openNew, 2 runs openOld, and any other value
     * starts ConnectThread.
     */
    public final int printMethod;
    /**
     * Is 0 after construction and 1 after start(). AcceptThread keeps accepted sockets only in
     * state 1 or 2 and stops looping once state is 3.
     */
    public int state;

    /**
     * printBuffer(byte[]) writes these bytes after etxCommand, while print() sends the same two
     * bytes inline.
     */
    public static final byte[] initCommand = {0x1B, 0x40};
    public static final byte[] etxCommand = {0x03};
    /**
     * Volatile because ConnectThread and AcceptThread set it through finishConnect while print()
     * polls it on the caller's thread.
     */
    public volatile BluetoothSocket socket;
    public OutputStream outputStream;
    /**
     * Chooses between KITCHEN_ORDER and RECEIPT in the PrinterStatus event that print() posts.
     */
    public boolean kitchenOrder = false;

    public ConnectThread connectThread;
    public AcceptThread acceptThread;

    /**
     * Every socket and the listener in openOld use the Serial Port Profile UUID set here. No
     * connection is attempted until open() is called.
     */
    public BluetoothPrinterDriver(Context context, BluetoothAdapter adapter, BluetoothDevice device, int printMethod) {
        //noinspection SpellCheckingInspection
        this.sppUuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
        this.state = 0;
        this.adapter = adapter;
        this.device = device;
        this.printMethod = printMethod;
    }

    @Override
    public boolean isOpen() {
        return socket != null && socket.isConnected();
    }

    @Override
    public void open() throws PrintException {
        Timber.d("open()");
        // Discovery is cancelled before every connect path that printMethod can select.
        adapter.cancelDiscovery();

        if (printMethod == 1) {
            openNew();
        } else if (printMethod == 2) {
            openOld();
        } else {
            //Start the thread to connect with the given device
            connectThread = new ConnectThread(device);
            connectThread.start();
        }
    }

    /**
     * Uses an insecure socket on API 10 and later and a secure one on older versions. Errors are
     * only logged, never thrown. A failed create leaves socket as it was, and a failed connect
     * leaves it unconnected, so callers learn the outcome from isOpen().
     */
    public void openNew() throws PrintException {

        Timber.d("Opening openNew() printer %s method: %d", device.getAddress(), printMethod);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            try {
                socket = device.createInsecureRfcommSocketToServiceRecord(sppUuid);
            } catch (IOException e) {
                Timber.e(e, "IO Error A");
                return;
            }
        } else {
            try {
                socket = device.createRfcommSocketToServiceRecord(sppUuid);
            } catch (IOException e) {
                Timber.e(e, "IO Error B");
                return;
            }
        }

        try {
            socket.connect();
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
            Timber.e(e, "IO Error C");
        }

    }

    /**
     * Throws before any socket work if Bluetooth is off or the device is not bonded. It then tries
     * a secure SPP socket, then up to two reflective createRfcommSocket(1) attempts 40 ms apart,
     * and throws IO_NOT_CONNECTED if all of them fail. Once connected, it still listens for up to
     * 3 s before taking the output stream.
     */
    public void openOld() throws PrintException {

        long start = System.currentTimeMillis();

        Timber.d("Opening printer openOld method: %d", printMethod);

        if (!adapter.isEnabled()) {
            throw new PrintException(PrintException.BLUETOOTH_NOT_ENABLED);
        } else if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            throw new PrintException(PrintException.BLUETOOTH_NOT_BONDED);
        }

        try {
            socket = device.createRfcommSocketToServiceRecord(sppUuid);
            socket.connect();

            Timber.d("Connected (direct) " + socket.isConnected() + " in " + (System.currentTimeMillis() - start) + "ms");

        } catch (IOException e) {
            Timber.d("Bluetooth Rf failed. Trying backup solution C");
            // The failed secure socket is closed before the loop replaces it.
            closeQuietly(socket);

            int i = 0;
            boolean isConnected = false;

            // i counts attempts and caps them at two. For example, a failure, a 40 ms sleep and
            // then a success end the loop with i = 2 and isConnected true.
            while (!isConnected && (i < 2)) {
                i += 1;

                try {
                    socket = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(device, 1);

                    socket.connect();

                    Timber.d("Connected (backup) > " + socket.isConnected() + " in " + (System.currentTimeMillis() - start) + "ms");

                    isConnected = true;

                } catch (Exception ex) {
                    Timber.e(ex, "Connect method failed");
                    closeQuietly(socket);
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e1) {
                        // ignored
                    }
                }
            }

            if (!isConnected) {
                // Cleared so that print() finds no socket and creates its own, instead of using
                // the last failed attempt.
                socket = null;
                throw new PrintException(PrintException.IO_NOT_CONNECTED);
            }
        }

        // Checks whichever socket survived either path. Throwing here leaves that socket stored in
        // the field.
        if (!socket.isConnected()) {
            throw new PrintException(PrintException.IO_SOCKET_ERROR);
        }

        BluetoothServerSocket tmp = null;
        try {
            // Waits up to 3000 ms for an incoming connection. If one arrives, it replaces the
            // outgoing socket, which is closed. On timeout, accept throws, the error is logged, and
            // the outgoing socket is kept.
            tmp = adapter.listenUsingRfcommWithServiceRecord("KASAFIKAPP", sppUuid);
            BluetoothSocket accepted = tmp.accept(3000);
            closeQuietly(socket);
            socket = accepted;
        } catch (IOException e) {
            Timber.e(e, "Getting BluetoothServerSocket error");
        } finally {
            if (tmp != null) {
                try {
                    tmp.close();
                } catch (IOException e) {
                    Timber.e(e, "Closing BluetoothServerSocket error");
                }
            }
        }

        try {
            // If getting the stream fails, the error is only logged and outputStream keeps its
            // previous value.
            outputStream = socket.getOutputStream();
        } catch (IOException e) {
            Timber.e(e, "Getting stream error");
        }

        Timber.d("Open is done");
    }

    @Override
    public void close() {
        Timber.d("close()");
        if (socket != null && socket.isConnected()) {
            try {
                Thread.sleep(200);
                socket.close();
                Timber.d("Bluetooth socket closed");
            } catch (IOException e) {
                Timber.e(e, "Socket closed error A");
            } catch (InterruptedException e) {
                Timber.e(e, "Socket closed error B");
            }
        }

        // Copied to a local because ConnectThread may set the field to null from its own thread
        // between the check and the calls that follow.
        ConnectThread pendingConnect = connectThread;
        if (pendingConnect != null) {
            // cancel() closes the thread's socket, which ends a blocking connect() in run() with
            // an IOException.
            pendingConnect.cancel();
            if (!pendingConnect.isInterrupted()) {
                pendingConnect.interrupt();
            }
            connectThread = null;
        }
        if (acceptThread != null) {
            acceptThread.cancel();
            if (acceptThread != null && !acceptThread.isInterrupted()) {
                acceptThread.interrupt();
            }
            acceptThread = null;
        }

        outputStream = null;
        socket = null;
    }

    /**
     * Polls up to 60 × 200 ms = 12 s for socket to be set, for example by finishConnect. After
     * that it opens its own socket and throws 505, 504 or 506 on failure. A write error closes the
     * socket and throws 601.
     */
    @Override
    public void print(PrintStringBuilder printStringBuilder, int type, int delay) throws PrintException {

        Timber.d("Using print() NEW");

        int i = 0;
        while (socket == null && i < 60) {
            i++;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                //noinspection CallToPrintStackTrace
                e.printStackTrace();
            }
        }

        // Fallback when no socket appeared within 12 s. It throws BLUETOOTH_MISSING_SOCKET2 if
        // creation throws and BLUETOOTH_MISSING_SOCKET if creation returns null. If connect()
        // fails, it closes and clears the socket before throwing BLUETOOTH_CONNECT_ERROR.
        if (socket == null) {
            try {
                socket = device.createRfcommSocketToServiceRecord(sppUuid);
            } catch (IOException e) {
                throw new PrintException(PrintException.BLUETOOTH_MISSING_SOCKET2);
            }

            if (socket == null) {
                throw new PrintException(PrintException.BLUETOOTH_MISSING_SOCKET);
            }

            try {
                socket.connect();
            } catch (IOException e) {
                closeQuietly(socket);
                socket = null;
                throw new PrintException(PrintException.BLUETOOTH_CONNECT_ERROR);
            }
        }

        byte[] toPrint = printStringBuilder.getBuffer().toByteArray();

        try {

            Thread.sleep(300);
            // The stream is fetched again from the current socket on each call, replacing whatever
            // outputStream held.
            outputStream = socket.getOutputStream();

            // Posted before any byte is written, so subscribers see printing start even when the
            // write then fails.
            EventBus.getDefault().post(new PrinterStatus(PrinterStatus.PRINTING_STARTED, kitchenOrder ? PrinterStatus.KITCHEN_ORDER : PrinterStatus.RECEIPT));

            Timber.d("Before write %s", socket.isConnected());
            try {
                // Order of output: three zero bytes, a 200 ms pause, the two initCommand bytes, a
                // three-byte command, the CP852 code page, the document, and then a single flush.
                outputStream.write(new byte[]{0, 0, 0});
                Thread.sleep(200);
                outputStream.write(new byte[]{0x1B, 0x40});
                outputStream.write(new byte[]{0x1B, 0x21, 0x00});
                outputStream.write(PrintStringBuilder.ESC_CODEPAGE_CP852);
                outputStream.write(toPrint);
                outputStream.flush();
            } catch (InterruptedException e) {
                Timber.e(e, "printBuffer print() A");
            }
            Timber.d("After write %d", toPrint.length);
            outputStream.close();
        } catch (IOException e) {
            // Any IOException, including one from getOutputStream, closes the socket and surfaces
            // as IO_WRITE_ERROR. The socket field itself is not cleared here.
            Timber.e(e, "Writing Bluetooth error");
            try {
                socket.close();
            } catch (IOException e1) {
                Timber.e(e1, "Closing socket error");
            }
            throw new PrintException(PrintException.IO_WRITE_ERROR);
        } catch (InterruptedException e) {
            Timber.e(e, "Interrupted");
        }
    }

    /**
     * Needs a socket that is already connected and throws IO_SOCKET_ERROR otherwise; unlike
     * print(), it neither waits for a socket nor opens one. It sends etxCommand and initCommand,
     * flushes, writes the buffer, flushes again, drains any replies, and closes both streams in
     * finally.
     */
    @Override
    @Deprecated
    public void printBuffer(byte[] buffer) throws PrintException {

        long start = System.currentTimeMillis();
        Timber.d("Using printBuffer()");

        if (socket == null || !socket.isConnected()) {
            throw new PrintException(PrintException.IO_SOCKET_ERROR);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The packet size is only logged; the write below sends the whole buffer in one call.
            Timber.d("Packet Size: %d", socket.getMaxTransmitPacketSize());
        }

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Timber.e(e, "printBuffer Thread");
        }

        Timber.d("Print connected in %dms", System.currentTimeMillis() - start);

        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            outputStream.write(etxCommand);
            outputStream.write(initCommand);
            outputStream.flush();
            outputStream.write(buffer, 0, buffer.length);

            Timber.d("Print done in %dms", System.currentTimeMillis() - start);

            outputStream.flush();

            Timber.d("Print flush in %dms", System.currentTimeMillis() - start);

            // Drains the available reply bytes one at a time. The loop also ends on a zero byte
            // and on end of stream (-1).
            int toRead = inputStream.available();
            while (toRead > 0) {
                // Example: with reply bytes 16 and 0 available, the first read logs 16 and checks
                // available again. The second read returns 0, which ends the loop without another
                // check.
                toRead = inputStream.read();
                if (toRead >= 0) {
                    Timber.d("Read: %d", toRead);
                } else {
                    Timber.d("Nothing to read");
                }
                if (toRead > 0) {
                    toRead = inputStream.available();
                }
            }
            Timber.d("Print completed in %dmd", System.currentTimeMillis() - start);


        } catch (IOException e) {
            // Failures while reading replies are also reported as IO_WRITE_ERROR.
            throw new PrintException(PrintException.IO_WRITE_ERROR);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    //noinspection CallToPrintStackTrace
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    //noinspection CallToPrintStackTrace
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Requires socket to be set and connected beforehand, because it opens nothing itself. It
     * sends etxCommand once, then writes the document repeat times in 1024-byte chunks, flushing
     * after each chunk. Finally it reads whatever reply bytes are available.
     */
    public void printOld(PrintStringBuilder printStringBuilder, int repeat) throws PrintException {

        long start = System.currentTimeMillis();

        Timber.d("Using print() OLD");

        final byte[] toWrite = printStringBuilder.getBuffer().toByteArray();

        try {
            Thread.sleep(80);
        } catch (InterruptedException e) {
            Timber.e(e, "printBuffer Thread printOld()");
        }

        OutputStream outputStream = null;
        InputStream inputStream = null;

        try {
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            outputStream.write(etxCommand);
            outputStream.flush();

            // Example: a 2500-byte document goes out as bytes 0–1024, 1024–2048 and 2048–2500,
            // after which offset reaches 3072 and the loop ends. An empty document skips the while
            // loop, and a repeat of 0 or less sends only etxCommand.
            final int bufferSize = 1024;
            for (int i = 0; i < repeat; i++) {
                int offset = 0;
                while (toWrite.length > 0) {
                    final int to = Math.min(toWrite.length, offset + bufferSize);
                    final byte[] buffer = Arrays.copyOfRange(toWrite, offset, to);

                    try {
                        outputStream.write(buffer);
                        outputStream.flush();
                    } catch (Exception e) {
                        // A failed chunk stops only the current copy, and the next repetition
                        // starts again from offset 0.
                        Timber.e(e, "Write exception");
                        break;
                    }

                    offset += bufferSize;
                    if (offset >= toWrite.length) {
                        break;
                    }
                }
            }

            final byte[] buffer = new byte[1024];
            // Reads only what is available right now, without waiting. When nothing is available
            // it asks for 0 bytes and logs 0.
            final int read = inputStream.read(buffer, 0, inputStream.available());
            Timber.d("Result %s in %d in ", read, System.currentTimeMillis() - start);

        } catch (IOException e) {
            throw new PrintException(PrintException.IO_WRITE_ERROR);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    //noinspection CallToPrintStackTrace
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    //noinspection CallToPrintStackTrace
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void printBuffer(String buffer) throws PrintException {
        // Encodes with the platform default charset and then has the same requirements as
        // printBuffer(byte[]), including an already connected socket.
        printBuffer(buffer.getBytes());
    }

    @Override
    public boolean useAscii() {
        return false;
    }

    @Override
    public void setKitchenOrder(boolean isKitchenOrder) {
        this.kitchenOrder = isKitchenOrder;
    }

    /**
     * The socket is created once, in the constructor, on channel 1. On success the thread clears
     * connectThread under the driver lock and hands the socket to finishConnect. On failure it
     * tries an insecure socket, and switches to listening if that also fails.
     */
    public class ConnectThread extends Thread {
        public BluetoothSocket socket;
        public final BluetoothDevice device;

        /**
         * Creates the socket by reflection on channel 1 without connecting it. On failure the
         * error is tracked and socket stays null, which run() turns into an IOException so that
         * the insecure retry still runs.
         */
        public ConnectThread(BluetoothDevice device) {
            this.device = device;
            BluetoothSocket tmp = null;

            // Get a BluetoothSocket for a connection with the given BluetoothDevice
            try {
                tmp = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", int.class).invoke(device, 1);
            } catch (Exception e) {
                Timber.e(e, "create() failed");
                EETApp.getInstance().trackException(e);
            }

            if (tmp == null) {
                Timber.e("Unable to get Bluetooth socket");
            }

            socket = tmp;
        }

        @Override
        public void run() {
            Timber.d("BEGIN mConnectThread");
            setName("ConnectThread");

            // Always cancel discovery because it will slow down a connection
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }

            // Make a connection to the BluetoothSocket
            try {
                // This is a blocking call and will only return on a
                // successful connection or an exception
                if (socket == null) {
                    throw new IOException("Bluetooth socket is null");
                }
                socket.connect();
                // Reset the ConnectThread because we're done
                synchronized (BluetoothPrinterDriver.this) {
                    connectThread = null;
                }
                // Keep the connected socket
                finishConnect(socket, device);
            } catch (IOException e) {
                Timber.e(e, "IO Exception D");
                // Retry with an insecure socket
                try {
                    // The failed socket is closed before it is replaced. The field then refers to
                    // the insecure socket, so cancel() closes that one.
                    closeQuietly(socket);
                    socket = (BluetoothSocket) device.getClass().getMethod("createInsecureRfcommSocket", int.class).invoke(device, 1);
                    socket.connect();
                    synchronized (BluetoothPrinterDriver.this) {
                        connectThread = null;
                    }
                    finishConnect(socket, device);
                } catch (Exception e2) {
                    Timber.e(e2, "Exception F");
                    // Runs only when the insecure retry failed. connectThread is still set on
                    // this path, so start() also cancels this thread and closes its current socket.
                    BluetoothPrinterDriver.this.start();
                }
            }
            Timber.e("mConnectThread is done");
        }

        /**
         * Closes whichever socket the thread holds at that moment, which makes a blocking
         * connect() in run() throw.
         */
        public void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                } else {
                    Timber.e("Closing mmSocket which is null");
                }
            } catch (IOException e) {
                Timber.e(e, "close() of connect socket failed");
            }
        }
    }

    public class AcceptThread extends Thread {
        // The local server socket
        public final BluetoothServerSocket serverSocket;

        /**
         * Tries listenUsingRfcommOn by reflection on channel 29, then on channel 1. The
         * three-argument form on channel 1 is tried only if the one-argument call on channel 1
         * throws. If every attempt fails, serverSocket is null and run() returns at once.
         */
        public AcceptThread() {
            BluetoothServerSocket tmp = null;

            try {
                //noinspection JavaReflectionMemberAccess
                tmp = (BluetoothServerSocket) adapter.getClass().getMethod("listenUsingRfcommOn", Integer.TYPE).invoke(adapter, 29);
            } catch (Exception e) {
                Timber.e(e, "listen(29) failed");
            }

            if (tmp == null) {
                try {
                    //noinspection JavaReflectionMemberAccess
                    tmp = (BluetoothServerSocket) adapter.getClass().getMethod("listenUsingRfcommOn", Integer.TYPE).invoke(adapter, 1);
                } catch (Exception e) {
                    Timber.e(e, "listen(1) failed");

                    try {
                        //noinspection JavaReflectionMemberAccess
                        tmp = (BluetoothServerSocket) adapter.getClass().getMethod("listenUsingRfcommOn", new Class[]{Integer.TYPE, Boolean.TYPE, Boolean.TYPE}).invoke(adapter, 1, false, false);
                    } catch (Exception e1) {
                        Timber.e(e1, "listen(2) failed");
                        EETApp.getInstance().trackException(e1);
                    }
                }
            }
            serverSocket = tmp;
        }

        @Override
        public void run() {
            Timber.d("BEGIN mAcceptThread %s", getName());
            setName("AcceptThread");
            BluetoothSocket socket;

            if (serverSocket == null) {
                Timber.e("ServerSocket is null");
                return;
            }

            // Listen to the server socket until state 3 is reached or accepting fails
            boolean doAccept = true;
            while (state != 3 && doAccept) {
                try {
                    // This is a blocking call and will only return on a successful connection or an exception
                    socket = serverSocket.accept();
                    Timber.d("Socket accept attempt loop");
                    if (socket != null) {
                        // The driver lock keeps start() from changing state between this check and
                        // finishConnect. Example: state 1 after start() keeps the socket, while
                        // state 0, as set by the constructor, closes it.
                        synchronized (BluetoothPrinterDriver.this) {
                            switch (state) {
                                case 1:
                                case 2:
                                    finishConnect(socket, socket.getRemoteDevice());
                                    break;

                                case 3:
                                case 0:
                                    try {
                                        socket.close();
                                    } catch (IOException e) {
                                        Timber.e(e, "Could not close unwanted socket");
                                    }
                                    break;
                            }
                        }
                    }
                } catch (IOException e) {
                    Timber.e(e, "accept() failed");
                    doAccept = false;
                }
                try {
                    // This pause also runs once after a failed accept, before the loop ends.
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                }
            }

            Timber.d("mAcceptThread is done");
        }

        /**
         * Closing the server socket makes the blocking accept() in run() throw, which clears
         * doAccept and ends the loop. A failure to close is also reported through EETApp.
         */
        public void cancel() {
            Timber.d("cancel() %s", getName());
            try {
                if (serverSocket != null) {
                    serverSocket.close();
                }
            } catch (IOException e) {
                Timber.e(e, "close() of server failed");
                EETApp.getInstance().trackException(e);
            }
        }
    }

    /**
     * Cancels a pending connect attempt and starts AcceptThread to listen
     * for incoming connections (server mode).
     */
    public synchronized void start() {
        // Synchronized with ConnectThread's clearing of connectThread. An existing AcceptThread is
        // reused, so repeated calls do not start a second listener while one is stored.
        Timber.d("start()");

        // Cancel any thread attempting to make a connection
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        // Start the thread to listen on a BluetoothServerSocket
        if (acceptThread == null) {
            acceptThread = new AcceptThread();
            acceptThread.start();
        }
        // State 1 is what makes AcceptThread keep the sockets it accepts instead of closing them.
        state = 1;
    }

    /**
     * Stores the socket, closing a different one stored before. print() polls for this field to
     * become non-null.
     */
    public final void finishConnect(final BluetoothSocket connection, final BluetoothDevice currentDevice) {
        Timber.d("Connected to %s", currentDevice.getAddress());
        // When the socket already stored is passed again, nothing is closed, so the live
        // connection survives.
        if (this.socket != null && this.socket != connection) {
            closeQuietly(this.socket);
        }
        this.socket = connection;
    }

    private static void closeQuietly(BluetoothSocket s) {
        // Accepts null, so callers can pass a socket whose creation failed. Close errors are
        // logged, not thrown.
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException e) {
            Timber.e(e, "Socket close error");
        }
    }

}
