/*
 * A plain TCP client over a SocketChannel. connect opens the channel in non-blocking mode and
 * waits on a selector for at most connectTimeout. It then discards any bytes already waiting,
 * switches back to blocking mode and exposes the socket streams. send, recv and recvNonBlocking
 * work on those streams. reset drains unread input, and disconnect shuts the socket down and
 * clears the fields. The calls go in order: connect, then send and receive, then disconnect.
 */
package com.pax.commonlib.comm;

import com.pax.commonlib.log.AppDebug;
import com.pax.commonlib.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

import org.apache.http.conn.util.InetAddressUtils;

public class CommTcp implements IComm {
    public SocketChannel channel;
    public InputStream inputStream;
    public OutputStream outputStream;
    public String ip;
    public int port;
    public int connectTimeout;
    public int transTimeout;

    public boolean connected;

    private final static String TAG = "CommTcp";
    public byte[] recvBuffer = new byte[100 * 1024];
    /**
     * Scratch space of 1024 bytes, used only to discard stale input in connect and reset. Its
     * contents are never returned.
     */
    public ByteBuffer readBuffer = ByteBuffer.allocate(1024);
    public volatile boolean cancelled;

    public CommTcp(String ip, int port, int connectTimeout, int transTimeout) {
        this.ip = CommonUtils.formatIpAddress(ip);
        this.port = port;
        this.connectTimeout = connectTimeout;
        this.transTimeout = transTimeout;
    }

    @Override
    public void cancelRecv() {
        cancelled = true;
    }

    @Override
    public void connect() throws CommException {
        InetAddress serverAddr;
        Selector selector = null;
        try {
            if (InetAddressUtils.isIPv4Address(ip)) {
                serverAddr = InetAddress.getByAddress(ip, CommonUtils.ipv4String2ByteArray(ip));
            } else {
                // IPv6 address or host name
                serverAddr = InetAddress.getByName(ip);
            }
            SocketAddress local = new InetSocketAddress(serverAddr, port);

            // The channel starts non-blocking so that establishing the connection can be bounded
            // by the selector timeout.
            channel = SocketChannel.open();
            channel.configureBlocking(false);
            selector = Selector.open();
            SelectionKey key = channel.register(selector, SelectionKey.OP_CONNECT);
            // In non-blocking mode this usually returns before the connection exists. The selector
            // then reports when the connection can be finished.
            channel.connect(local);

            // Selector 阻塞超时connectTimeout
            int nReady = selector.select(connectTimeout);
            // select returns 0 when connectTimeout passes first. A connectTimeout of 0 makes
            // select wait with no limit.
            if (nReady == 0) {
                AppDebug.w(TAG, "no channel ready!");
                throw new IOException("No channel ready!");
            }

            if (!key.isConnectable()) {
                AppDebug.e(TAG, "not connectable!");
                throw new IOException("Not connectable!");
            }

            // finishConnect completes the connection and throws if the connection was refused. It
            // returns false while the connection is still pending.
            if (!channel.finishConnect()) {
                AppDebug.w(TAG, "not connected!");
                throw new IOException("Not connected!");
            }

            // The key must be cancelled first, because a channel that still has a valid selection
            // key cannot be put back into blocking mode.
            key.cancel();

            // clear old data, if any
            while (channel.read(readBuffer) > 0) {
                // Each pass reads up to 1024 bytes and then empties the buffer. The loop stops
                // when a read returns 0, meaning nothing is waiting, or -1.
                readBuffer.clear();
            }

            // The socket streams of a channel only work in blocking mode, so this must come before
            // the streams are used.
            channel.configureBlocking(true);

            outputStream = channel.socket().getOutputStream();
            inputStream = channel.socket().getInputStream();

            connected = true;
            AppDebug.i(TAG, "tcp connected!");
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the partly opened channel. The finally block closes the selector in every
            // case.
            closeChannelQuietly();
            throw new CommException(CommException.COMM_ERR_CONNECT);
        } finally {
            if (selector != null) {
                try {
                    selector.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void disconnect() throws CommException {
        try {
            AppDebug.i(TAG, "closing...");
            if (connected) {
                // Both directions are shut down before close. If any step throws, the channel is
                // still closed quietly and finally clears the fields.
                channel.socket().shutdownInput();
                channel.socket().shutdownOutput();
                channel.close();
                AppDebug.i(TAG, "ip client closed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeChannelQuietly();
            throw new CommException(CommException.COMM_ERR_DISCONNECT);
        } finally {
            channel = null;
            inputStream = null;
            outputStream = null;
            connected = false;
            AppDebug.i(TAG, "close finally");
        }
    }

    /**
     * Used on failure paths so that an error from close does not replace the CommException being
     * thrown.
     */
    private void closeChannelQuietly() {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ConnectStatus getConnectStatus() {
        if (connected) {
            return ConnectStatus.CONNECTED;
        } else {
            return ConnectStatus.DISCONNECTED;
        }
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public int getTransTimeout() {
        return transTimeout;
    }

    @Override
    public byte[] recv(int expectedLen) throws CommException {
        if (expectedLen == 0) {
            return new byte[0];
        }

        byte[] buff = new byte[expectedLen];
        try {
            if (channel != null) {
                // Applied again on each call, which undoes the 1 ms timeout that recvNonBlocking
                // leaves. A value of 0 blocks without limit.
                channel.socket().setSoTimeout(transTimeout);
            }

            int totalRecved = 0;
            int recved = 0;
            // Reset on entry, so only a cancelRecv made during this call counts, and it is checked
            // only between reads.
            cancelled = false;
            while (totalRecved < expectedLen) {
                if (cancelled) {
                    AppDebug.w(TAG, "recv cancelled! currently recved " + totalRecved);
                    throw new CommException(CommException.COMM_ERR_CANCEL);
                }

                recved = inputStream.read(buff, totalRecved, expectedLen - totalRecved);

                // End of stream before any byte is an error. After some bytes, the partial result
                // is returned, for example 6 of 10 expected bytes.
                if (recved < 0) {
                    // disconnect externally
                    if (totalRecved <= 0) {
                        throw new IOException("Conntection reset");
                    }
                    break;
                }

                if (recved == 0) { // 0 not possible
                    AppDebug.w(TAG, "tcp recv timed out!");
                    break;
                }

                totalRecved += recved;
                AppDebug.d(TAG, "recved " + recved + ", total " + totalRecved);
            }

            // A read that times out throws and skips this point, so partial bytes are lost and
            // COMM_ERR_RECV is thrown.
            byte[] toRet = new byte[totalRecved];
            System.arraycopy(buff, 0, toRet, 0, totalRecved);
            return toRet;
        } catch (CommException e) {
            e.printStackTrace();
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
        try {
            if (channel != null) {
                channel.socket().setSoTimeout(1);
            }
            byte[] resp = new byte[0];
            int size = inputStream.read(recvBuffer);
            if (size > 0) {
                resp = new byte[size];
                System.arraycopy(recvBuffer, 0, resp, 0, size);
            }
            return resp;
        } catch (SocketTimeoutException e) {
            return new byte[0];
        } catch (Exception e) {
            e.printStackTrace();
            throw new CommException(CommException.COMM_ERR_RECV);
        }
    }

    @Override
    public void reset() {
        try {
            // Draining needs non-blocking mode so that read returns 0 once nothing is waiting
            // instead of blocking. Blocking mode is restored afterwards for the streams.
            channel.configureBlocking(false);
            while (channel.read(readBuffer) > 0) {
                readBuffer.clear();
            }
            channel.configureBlocking(true);
        } catch (Exception e) {
            // Errors are only printed, including a call made before connect, when channel is null.
            e.printStackTrace();
        }

    }

    @Override
    public void send(byte[] data) throws CommException {
        try {
            outputStream.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CommException(CommException.COMM_ERR_SEND);
        }
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        // Read only by connect, so the new value affects the next connection.
        this.connectTimeout = connectTimeout;
    }

    @Override
    public void setTransTimeout(int transTimeout) {
        this.transTimeout = transTimeout;
    }

}
