package eu.belvedor.icardpossdk;

import android.hardware.usb.UsbDevice;

import com.pax.commonlib.comm.CommException;
import com.pax.commonlib.comm.CommUsbHost;
import com.pax.commonlib.comm.IComm;
import com.pax.commonlib.log.AppDebug;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Devices connected to the terminal through USB will be handled here.
 */

public class PaxUsbConnectionHandler
{
    // Static
    public static PaxUsbConnectionHandler instance = null;

    // Class objects
    public CommUsbHost usbHost;
    public ConnectionListener connectionListener;
    public ListenMPOSData listenThread = null;
    public IPPSlaveCommunication slaveCommunication = null;

    public boolean ready = true;
    public IComm connection;
    public UsbDevice usbDevice;

    /**
     * Use for handling connected USB device
     */
    public PaxUsbConnectionHandler()
    {
        // The SDKApplication.onCreate method must have run first; otherwise the context passed
        // here is null.
        usbHost = new CommUsbHost(SDKApplication.getAppContext());

        // Disable App debugging
        AppDebug.debug(false);
    }

    /**
     * Find the PAX device and connect to it on a background thread.
     * A disconnected connection is reset first.
     */
    public void connect()
    {
        // Work runs off the calling thread. Success is reported only through onConnected. A
        // missing device or a CommException is not reported to the caller.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // If connection is open
                if (connection != null)
                {
                    // After a disconnect, the old listener and slave handler are dropped and a new
                    // host is built, so startListening will create a fresh reader. The old thread
                    // is only dereferenced, not stopped.
                    if (connection.getConnectStatus() == IComm.ConnectStatus.DISCONNECTED)
                    {
                        listenThread = null;
                        slaveCommunication = null;
                        usbHost = new CommUsbHost(SDKApplication.getAppContext());
                    }
                }

                // This clears usbDevice first, so a device seen on an earlier call is not reused
                // after it is unplugged.
                findPaxDevice();

                // Device not found, cancel operation
                if (usbDevice == null)
                    return;

                // Set up connection
                usbHost.setPaxSpecialUsbDevice(usbDevice);

                // From here, connection and usbHost refer to the same object.
                connection = usbHost;

                try
                {
                    connection.connect();

                    // The listener is called with null, and before the reading thread is started.
                    if (connectionListener != null)
                        connectionListener.onConnected(null);

                    startListening();
                } catch (CommException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Find connected USB PAX devices
     */
    public final void findPaxDevice()
    {
        // Takes the first device matching both ids; any further matches are ignored.
        usbDevice = null;
        ArrayList<CommUsbHost.UsbDeviceInfo> deviceInfos = usbHost.getPeerDevice();

        if (deviceInfos.size() == 0)
            return;

        for (int i = 0; i < deviceInfos.size(); i++)
        {
            // PAX device has vendor id 4660 and product id 257
            if (deviceInfos.get(i).getDevice().getVendorId() == 4660
                    && deviceInfos.get(i).getDevice().getProductId() == 257)
            {
                usbDevice = deviceInfos.get(i).getDevice();
                break;
            }
        }
    }

    /**
     * Check if USB connection is established
     * @return bool true/false
     */
    public boolean isConnected()
    {
        if (connection == null)
        {
            return false;
        }

        // Only CONNECTED counts; every other status reads as not connected.
        return connection.getConnectStatus() == IComm.ConnectStatus.CONNECTED;
    }

    /**
     * Singleton pattern
     */
    public static synchronized PaxUsbConnectionHandler getInstance()
    {
        // Synchronized so two threads calling here cannot create two handlers.
        if (instance == null)
        {
            instance = new PaxUsbConnectionHandler();
        }

        return instance;
    }

    /**
     * Thread that reads MPOS responses from the USB connection.
     */
    public class ListenMPOSData extends Thread
    {
        /**
         * This runs on the thread that calls startListening, not the new thread. It waits 200 ms
         * and sends a status command before reading begins.
         */
        public ListenMPOSData()
        {
            try
            {
                if (slaveCommunication == null)
                    slaveCommunication = new IPPSlaveCommunication();

                Thread.sleep(200);
                new CommandGetStatus().resend();

            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public void run()
        {
            // Starts at 4096 bytes and is grown below when a frame announces a greater length.
            byte[] readData = new byte[4096];

            // set transport time out
            connection.setTransTimeout(120000);

            // Each pass reads one framed response: a 2-byte length header, then the rest of the
            // frame.
            while (true)
            {
                int readLen = 0;

                try
                {
                    /**
                     * Listen till data is received
                     */
                    while (true)
                    {
                        // An empty reply means nothing arrived yet; the loop then sleeps 200 ms
                        // and polls again.
                        byte[] dataLen = connection.recv(2 - readLen);

                        if (dataLen.length > 0)
                        {
                            // The two header bytes may arrive separately, so readLen accumulates
                            // until both are in.
                            int headerLen = Math.min(dataLen.length, 2 - readLen);
                            System.arraycopy(dataLen, 0, readData, readLen, headerLen);
                            readLen = readLen + headerLen;

                            // The header is read as 4 hex digits, big-endian, and compared with
                            // readLen, which already counts the header. The value is therefore the
                            // total frame length. Example: bytes 0x00 0x10 give 16, so 14 more
                            // bytes are read.
                            if (readLen == 2)
                            {
                                /**
                                 * Extract the length of the MPOS command response data
                                 */
                                int datalength = Integer.parseInt(ByteArray.toHex(readData).substring(0, 4), 16);
                                int bufferLen;

                                // The buffer grows only past 4096 bytes, and copyOf keeps the
                                // header bytes already read.
                                if (datalength > readData.length)
                                    readData = Arrays.copyOf(readData, datalength);

                                /**
                                 * Keep listening until the absolute data length is received
                                 */
                                do
                                {
                                    // Reading stops only when the frame is complete; a recv
                                    // that returns nothing is followed by another recv.
                                    int remaining = Math.max(0, datalength - readLen);
                                    byte[] buffer = connection.recv(remaining);
                                    bufferLen = Math.min(buffer.length, remaining);
                                    System.arraycopy(buffer, 0, readData, readLen, bufferLen);
                                    readLen = readLen + bufferLen;
                                } while (readLen < datalength);

                                /**
                                 * Log response
                                 */
                                logResponse(readData, readLen);

                                /**
                                 * Parse data - exclude length data from response
                                 */
                                final MPOSResponse rsp = MPOSResponse.parse(readData, 2, readLen);

                                if (slaveCommunication == null)
                                    slaveCommunication = new IPPSlaveCommunication();

                                slaveCommunication.handleResponse(rsp);
                                // A fresh 4096-byte buffer is used for each frame, so a grown
                                // buffer is not kept.
                                readData = new byte[4096];
                                break;
                            }
                            continue;
                        }

                        Thread.sleep(200);
                    }
                } catch (Exception e)
                {
                    // An interrupted sleep or a lost connection ends the thread; any other
                    // exception drops the current frame and reading goes on. When the thread ends,
                    // the listenThread field stays set, so startListening starts no new reader
                    // until connect clears it after a disconnect.
                    e.printStackTrace();
                    if (!(e instanceof InterruptedException) && isConnected())
                        continue;
                    return;
                }
            }
        }
    }

    /**
     * Start the listening thread if it is not started yet.
     */
    public final synchronized void startListening()
    {
        // Synchronized together with the null check, so at most one reader is started until
        // listenThread is cleared.
        if (listenThread == null)
        {
            listenThread = new ListenMPOSData();
            listenThread.start();
        }
    }

    /**
     * Log the received response with unprintable characters masked
     *
     * @param readData received bytes
     * @param readLen number of received bytes
     */
    public final void logResponse(byte[] readData, int readLen)
    {
        // Copies only the received bytes, so the unused tail of the buffer is not logged.
        byte[] readNewData = new byte[readLen];
        byte[] readvaliddata = new byte[readLen];
        System.arraycopy(readData, 0, readNewData, 0, readLen);
        System.arraycopy(readNewData, 0, readvaliddata, 0, readLen);
        String printdata = "";
        String parsedata = "";

        try
        {
            parsedata = new String(readvaliddata, "UTF-8");
            // Characters outside the listed set are replaced with "*" before logging.
            printdata = parsedata.replaceAll("[^\\dA-Za-z=><.,:;%#$&*+!@^()\"{} -]", "*");
        } catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        Logger.log("MPOS RESPONSE", printdata);
    }

    /**
     * Send bytes to connected USB device
     * @param data byte[]
     */
    public void send(byte[] data)
    {
        try
        {
            // The connection field is set only by connect. A CommException is printed and the
            // caller is not told.
            this.connection.send(data);
        } catch (CommException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Set connection listener - listen to changes in connection
     * @param connectionListener listener to notify
     */
    public void setConnectionListener(ConnectionListener connectionListener)
    {
        this.connectionListener = connectionListener;
    }
}
