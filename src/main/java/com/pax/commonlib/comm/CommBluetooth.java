/*
 * Provides an IComm link over a Bluetooth RFCOMM serial channel to one device, given by its MAC
 * address. If the device is not bonded, connect() bonds it first. A BondWaiter, woken by
 * bondReceiver on bond-state broadcasts, paces the bonding attempts. connect() then tries a secure
 * socket, and falls back to repeated insecure attempts until the connect timeout runs out. Once
 * connected, bondReceiver also listens for ACL disconnects and calls disconnect() when this
 * object's device drops. recv() starts ReceiveThread lazily; that thread copies socket input into
 * the shared RingBuffer and records failures in readError, while recv() drains the buffer against
 * a timeout and the cancel flag.
 */
package com.pax.commonlib.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;

import com.pax.commonlib.log.AppDebug;
import com.pax.commonlib.utils.RingBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙
 */
public class CommBluetooth implements IComm {

    private static final String TAG = "CommBluetooth";
    public Context context;
    // 连接超时时间
    public int connectTimeout;
    // 发送超时时间
    public int transTimeout;
    public String address;    // 地址
    public String connectedAddress = null;    // 已连接地址
    public String connectingAddress = null;    // 正在连接地址
    public BluetoothDevice remoteDevice = null;    // 蓝牙设备
    /**
     * The standard Serial Port Profile UUID, used for both the secure and the insecure socket.
     */
    public UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");    // UUID
    public BluetoothSocket socket = null;
    public BluetoothAdapter adapter = null;
    // 蓝牙密码
    public String pin = "0000";
    /**
     * Reset before each bond attempt. bondReceiver wakes it on BONDED or NONE, so waitForBond can
     * return before its limit.
     */
    public BondWaiter bondWaiter = new BondWaiter();
    public boolean connected = false;
    /**
     * True only after a successful connect() registers the ACL filter; disconnect() checks it so
     * that it unregisters at most once.
     */
    private boolean aclReceiverRegistered = false;
    public BroadcastReceiver bondReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice _device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // 绑定状态改变
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                switch (_device.getBondState()) {
                    case BluetoothDevice.BOND_BONDING:
                        AppDebug.d(TAG, "state bonding");
                        // 绑定中
                        break;
                    case BluetoothDevice.BOND_BONDED:
                        // 绑定
                        AppDebug.d(TAG, "state bonded");
                        bondWaiter.notifyBonded();
                        break;
                    case BluetoothDevice.BOND_NONE:
                        // 未绑定
                        AppDebug.d(TAG, "state bond_none");
                        // NONE also wakes the waiter, so a rejected bond ends the wait at once and
                        // connect() can count the attempt and retry.
                        bondWaiter.notifyBonded();
                        break;
                    default:
                        break;
                }
            } else if (action.equals(BluetoothDevice.ACTION_PAIRING_REQUEST)) { // 配对中
                AppDebug.i(TAG, "received paring request");
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) { // 连接断开
                AppDebug.i(TAG, "bluetootch disconnected broadcast received for " + _device.getAddress());
                AppDebug.i(TAG, "btLastConnectedAddr is " + connectedAddress + ", btConnectingAddr is " + connectingAddress);
                // Only a drop of this object's connected or connecting address tears the link
                // down; other devices' disconnects are logged and ignored.
                if (_device.getAddress().equals(connectedAddress) || _device.getAddress().equals(connectingAddress)) {
                    try {
                        disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppDebug.i(TAG, "ignored, i'm " + connectedAddress);
                }
            }
        }
    };
    public InputStream inputStream;
    public OutputStream outputStream;
    // 标识接收方式是否被取消
    public volatile boolean recvCancelled;

    public IOException readError = null;
    public RingBuffer ringBuffer;
    public ReceiveThread receiveThread = null;

    /**
     * Constructor:create a CommBluetooth instance
     *
     * @param context application context
     * @param mac     mac address
     */
    public CommBluetooth(Context context, String mac) {
        // Keeps the application context, so receiver registrations are not tied to an activity.
        this.context = context.getApplicationContext();
        this.connectTimeout = 20 * 1000;// default to be 20000ms
        this.transTimeout = 20 * 1000;// default to be 20000ms
        this.address = mac;
    }

    @Override
    public void cancelRecv() {
        // Volatile because recv() polls it from another thread. recv() sets it back to false on
        // entry, so a cancel made before recv() starts has no effect.
        this.recvCancelled = true;
    }

    @Override
    public void connect() throws CommException {
        // A connect() to the already connected address returns at once; a different address first
        // closes the old link.
        if (connected) {
            if (address.equals(connectedAddress)) {
                /* connect the same, ignore */
                return;
            } else {
                /* disconnect first */
                AppDebug.i(TAG, connectedAddress + "-->" + address + ", close previous link with: " + connectedAddress);
                try {
                    disconnect();
                } catch (Exception e) {
                    AppDebug.i(TAG, "ignoring disconnect exception!");
                }
            }
        }
        try {
            IntentFilter filter = new IntentFilter();
            AppDebug.i(TAG, "connecting bt mac :" + address);
            adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                throw new IOException("No bluetooth available!");
            }
            if (!adapter.isEnabled()) {
                throw new IOException("bluttooth is not enabled!");
            }
            // getRemoteDevice throws IllegalArgumentException for a malformed MAC, and the outer
            // catch turns that into COMM_ERR_CONNECT.
            remoteDevice = adapter.getRemoteDevice(address);
            // Discovery is cancelled because an ongoing scan slows RFCOMM connection setup.
            adapter.cancelDiscovery();
            // Bonding runs only for BOND_NONE; bonded devices, and devices already bonding, go
            // straight to the socket.
            if (remoteDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
                context.registerReceiver(bondReceiver, filter);

                AppDebug.i(TAG, "try bond...");
                int tryBond = 0;
                boolean bond = true;
                // Up to 5 bond attempts. NONE after the wait counts as a failure and retries with
                // a fresh device handle, while BONDING loops again without advancing the counter.
                for (; tryBond < 5; ) {
                    try {
                        bondWaiter.reset();
                        bond = bondDevice(address, pin);
                    } catch (Exception e) {
                        e.printStackTrace();
                        context.unregisterReceiver(bondReceiver);
                        throw new IOException("bluetooth bond exception");
                    } finally {
                        // bond starts true and any false result throws here, so this fires only
                        // when bondDevice returned false. Each exit from the loop by exception
                        // unregisters the receiver first.
                        if (!bond) {
                            context.unregisterReceiver(bondReceiver);
                            throw new IOException("bluetooth bond failed");
                        }
                    }

                    try {
                        AppDebug.i(TAG, "waiting for bond result....");
                        bondWaiter.waitForBond(60000, remoteDevice);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (remoteDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        break;
                    } else if (remoteDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                        tryBond++;
                        AppDebug.w(TAG, "bt bond none,try again : " + tryBond);
                        adapter = BluetoothAdapter.getDefaultAdapter();
                        remoteDevice = adapter.getRemoteDevice(address);
                        continue;
                    } else {
                        continue;
                    }
                }
                AppDebug.i(TAG, "waked up...");
                context.unregisterReceiver(bondReceiver);
                // Reached after the loop breaks on BONDED or after five NONE results; only the
                // first leaves the device bonded.
                if (remoteDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
                    AppDebug.w(TAG, "bt not bonded");
                    throw new IOException("bluetooth not bonded");
                }

                // A fixed 5 s pause that runs only after a new bond, never for devices that were
                // already bonded.
                SystemClock.sleep(5000);
            }

            // This local shadows the field; the field becomes true only once the streams are
            // obtained below.
            boolean connected = false;// first connect
            try {
                AppDebug.i(TAG, "trying createRfcommSocketToServiceRecord...");
                this.socket = remoteDevice.createRfcommSocketToServiceRecord(sppUuid);
                this.socket.connect();
                connected = true;
            } catch (Exception e) {
                AppDebug.e(TAG, "createRfcommSocketToServiceRecord connect failed!");
                closeSocketQuietly();
            }

            if (!connected) {// second connect
                // Insecure attempts continue until connectTimeout elapses, and the pause after
                // each failure grows by a second (1 s, 2 s, 3 s and so on). With the 20000 ms
                // default, the pauses alone add up to 15 s before a sixth attempt, so at most six
                // attempts fit.
                long deadline = System.currentTimeMillis() + this.connectTimeout;
                int retryCount = 0;
                while (System.currentTimeMillis() < deadline) {
                    retryCount++;
                    try {
                        AppDebug.w(TAG, "trying createInsecureRfcommSocketToServiceRecord: " + retryCount);
                        connectingAddress = address;
                        this.socket = remoteDevice.createInsecureRfcommSocketToServiceRecord(sppUuid);
                        this.socket.connect();
                        AppDebug.d(TAG, "createInsecureRfcommSocketToServiceRecord success");
                        connected = true;
                        break;
                    } catch (Exception e) {
                        AppDebug.e(TAG, "createInsecureRfcommSocketToServiceRecord connect failed!");
                        closeSocketQuietly();
                        SystemClock.sleep(1000 * retryCount);
                    }
                }
                if (!connected) {
                    // This exception is caught by the outer catch and rethrown with the same code.
                    throw new CommException(CommException.COMM_ERR_CONNECT);
                }
            }
            connectingAddress = null;
            this.inputStream = this.socket.getInputStream();
            this.outputStream = this.socket.getOutputStream();
            this.connected = true;
            this.connectedAddress = address;
            AppDebug.i(TAG, "BT connected.");

            // The filter may still carry the bond actions from the bonding path. In that case this
            // registration also receives bond and pairing broadcasts, which only log or wake the
            // waiter.
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            context.registerReceiver(bondReceiver, filter);
            aclReceiverRegistered = true;
        } catch (Exception e) {
            e.printStackTrace();
            connectingAddress = null;
            throw new CommException(CommException.COMM_ERR_CONNECT);
        }
    }

    /**
     * Calls BluetoothBondHelper.createBond on the current remoteDevice and returns its result.
     * Exceptions propagate to connect(), which unregisters the receiver and fails.
     */
    public final boolean bondDevice(String strAddr, String pin) throws Exception {
        AppDebug.d(TAG, "try to bond to " + strAddr);

        if (BluetoothBondHelper.createBond(remoteDevice.getClass(), remoteDevice)) {
            return true;
        }

        AppDebug.d(TAG, "createBond failed");
        return false;
    }

    /**
     * Used between connection attempts so that each failed socket is closed and nulled before the
     * next one is created.
     */
    private void closeSocketQuietly() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    @Override
    public void disconnect() throws CommException {
        // The finally block clears the streams, flags and ACL registration even when close throws,
        // so the object reads as disconnected even after COMM_ERR_DISCONNECT.
        try {
            if (socket != null) {
                socket.close();
                socket = null;
                AppDebug.i(TAG, "bt closed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new CommException(CommException.COMM_ERR_DISCONNECT);
        } finally {
            this.inputStream = null;
            this.outputStream = null;
            connected = false;
            connectedAddress = null;
            if (aclReceiverRegistered) {
                aclReceiverRegistered = false;
                context.unregisterReceiver(bondReceiver);
            }
            AppDebug.i(TAG, "close finally");
        }
    }

    @Override
    public ConnectStatus getConnectStatus() {
        // Reflects only the field set by connect() and disconnect(); a remote drop clears it
        // through the ACL receiver.
        if (this.connected) {
            return ConnectStatus.CONNECTED;
        } else {
            return ConnectStatus.DISCONNECTED;
        }
    }

    @Override
    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    @Override
    public int getTransTimeout() {
        return this.transTimeout;
    }

    @Override
    public byte[] recv(int minBytes) throws CommException {

        // A non-positive request returns an empty array without starting the reader thread.
        if (minBytes <= 0) {
            return new byte[0];
        }
        // After a reader failure, the old thread is dropped and a new ReceiveThread is started.
        // Its constructor replaces ringBuffer, so any bytes left in the old buffer are lost.
        if (readError != null) {
            receiveThread = null;
            readError = null;
        }
        if (receiveThread == null) {
            receiveThread = new ReceiveThread();
            receiveThread.start();
        }

        byte[] tempBuffer = new byte[minBytes];
        try {
            long stopMs = System.currentTimeMillis() + this.transTimeout;
            recvCancelled = false;
            int recvCount = 0;
            // For example, minBytes 8 with 3 bytes buffered: the first read adds 3, and later
            // reads ask only for the remaining 5. On timeout the partial data is returned, not an
            // error.
            while (recvCount < minBytes && System.currentTimeMillis() < stopMs) {
                if (recvCancelled) {
                    AppDebug.w(TAG, "recv cancelled! currently recved " + recvCount);
                    throw new CommException(CommException.COMM_ERR_CANCEL);
                }

                recvCount += ringBuffer.read(tempBuffer, recvCount, minBytes - recvCount);

                // Busy polling; yield lets the reader thread run between reads.
                Thread.yield();
                // The reader's failure is raised only after this pass's buffered bytes are taken.
                // Being an IOException, it ends up as COMM_ERR_RECV.
                if (readError != null) {
                    throw readError;
                }
            }

            // A timeout with no data returns an empty array, not an exception.
            if (recvCount == 0) {
                AppDebug.w(TAG, "recv nothing");
            }

            byte[] result = new byte[recvCount];
            System.arraycopy(tempBuffer, 0, result, 0, recvCount);
            return result;
        } catch (CommException e) {
            e.printStackTrace();
            // A cancel keeps its own code so callers can tell it apart; any other CommException
            // becomes COMM_ERR_RECV.
            if (e.getExceptionCode() == CommException.COMM_ERR_CANCEL) {
                throw e;
            } else {
                throw new CommException(CommException.COMM_ERR_RECV);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new CommException(CommException.COMM_ERR_RECV);
        }
    }

    @Override
    public synchronized byte[] recvNonBlocking() throws CommException {
        // ringBuffer is null until the first recv() constructs a ReceiveThread, so an empty array
        // is returned before then.
        if (ringBuffer != null) {
            return ringBuffer.read();
        }
        return new byte[0];
    }

    @Override
    public void reset() {
        if (ringBuffer != null) {
            ringBuffer.reset();
        }
    }

    @Override
    public void send(byte[] data) throws CommException {
        try {
            // When not connected, outputStream is null, and the resulting exception is reported as
            // COMM_ERR_SEND.
            this.outputStream.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CommException(CommException.COMM_ERR_SEND);
        }
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public void setTransTimeout(int transTimeout) {
        this.transTimeout = transTimeout;
    }

    /**
     * Inner thread that writes the outer ringBuffer and readError fields; recv() reads them.
     */
    public class ReceiveThread extends Thread {
        public byte[] tempBuffer = new byte[10 * 1024];

        public ReceiveThread() {
            // Creating the thread replaces the shared 10 KB ring buffer.
            ringBuffer = new RingBuffer(10 * 1024);
        }

        @Override
        public void run() {
            Looper.prepare();
            try {
                while (true) {
                    // read blocks until data arrives. A negative count means end of stream and is
                    // treated as an error.
                    int count = inputStream.read(tempBuffer);
                    if (count < 0) {
                        throw new IOException("input stream read error: " + count);
                    } else {
                        ringBuffer.write(tempBuffer, count);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Non-IO failures are wrapped so that recv() only has to rethrow one type. The
                // thread then ends, and the next recv() starts a new one.
                readError = e instanceof IOException ? (IOException) e : new IOException(e);
            }
        }
    }

}
