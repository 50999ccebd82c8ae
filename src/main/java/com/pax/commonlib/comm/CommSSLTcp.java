/*
 * A TLS client over one SSLSocket that the constructor creates unconnected. It trusts either a
 * single supplied X.509 certificate or the platform's default certificates. connect resolves the
 * address, connects, runs the handshake and checks the peer certificate against ip before it
 * exposes the socket streams. recv reads until it has the expected count, the stream ends or
 * cancelRecv is seen. recvNonBlocking polls with a 1 ms timeout. disconnect closes the socket and
 * clears the streams and socket fields. The calls go in order: construct, connect, send and
 * receive, then disconnect.
 */
package com.pax.commonlib.comm;

import android.content.Context;

import com.pax.commonlib.log.AppDebug;
import com.pax.commonlib.utils.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.util.InetAddressUtils;

public class CommSSLTcp implements IComm {
    public SSLSocket socket = null;
    public InputStream inputStream;
    public OutputStream outputStream;
    public String ip;
    public int port;
    public int connectTimeout;
    public int transTimeout;

    public boolean connected;

    private final static String TAG = "CommSSLTcp";
    /**
     * Holds the data of one recvNonBlocking read. 100 * 1024 = 102400 bytes is the most a single
     * poll can return.
     */
    public byte[] recvBuffer = new byte[100 * 1024];
    /**
     * Volatile so that a cancelRecv call from another thread is seen by the loop in recv.
     */
    public volatile boolean cancelled;

    public CommSSLTcp(Context context, InputStream inputStream, String ip, int port, int connectTimeout,
            int transTimeout) {
        super();
        initSocket(context, inputStream);
        this.ip = CommonUtils.formatIpAddress(ip);
        this.port = port;
        this.connectTimeout = connectTimeout;
        this.transTimeout = transTimeout;
    }

    /**
     * Any exception in building the context, such as an unreadable certificate, is printed and
     * turns into a null result.
     */
    public final SSLSocketFactory createSocketFactory(InputStream inputStream) {
        try {

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory;
            if (inputStream == null) {
                TrustManager[] defaultManagers = createDefaultTrustManagers();
                sslContext.init(null, defaultManagers, null);
            } else {
                // When a certificate stream is given, an empty PKCS12 store from the BC provider
                // holds that one certificate under the alias trust. Only chains that end in that
                // certificate are then accepted.
                KeyStore ks = KeyStore.getInstance("PKCS12", "BC");
                ks.load(null, null);

                X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(inputStream);
                ks.setEntry("trust", new KeyStore.TrustedCertificateEntry(cert), null);
                trustManagerFactory = TrustManagerFactory.getInstance("X509");
                trustManagerFactory.init(ks);

                sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            }

            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void initSocket(Context context, InputStream inputStream) {
        SSLSocketFactory socketFactory = createSocketFactory(inputStream);
        try {
            // createSocket with no arguments yields an unconnected socket. connect later attaches
            // it to ip and port. Failures here are only printed.
            socket = (SSLSocket) socketFactory.createSocket();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Trust managers of the platform, used when no certificate is supplied.
     */
    public final TrustManager[] createDefaultTrustManagers() throws GeneralSecurityException {
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null key store makes the factory use the platform's default trusted certificates.
        trustManagerFactory.init((KeyStore) null);
        return trustManagerFactory.getTrustManagers();
    }

    @Override
    public void cancelRecv() {
        cancelled = true;
    }

    @Override
    public void connect() throws CommException {
        InetAddress serverAddr;
        try {
            if (InetAddressUtils.isIPv4Address(ip)) {
                // For an IPv4 literal, the address is built from its bytes with ip as the host
                // name, so no DNS lookup runs. Anything else goes through getByName, which may
                // resolve a name.
                serverAddr = InetAddress.getByAddress(ip, CommonUtils.ipv4String2ByteArray(ip));
            } else {
                // IPv6 address or host name
                serverAddr = InetAddress.getByName(ip);
            }
            SocketAddress local = new InetSocketAddress(serverAddr, port);

            // The connect timeout also serves as the read timeout until recv() sets transTimeout.
            // This covers the TLS handshake, which startHandshake() below runs.
            socket.setSoTimeout(connectTimeout);
            socket.connect(local, connectTimeout);
            // The handshake runs explicitly so that the session is ready for the host name check
            // on the next line.
            socket.startHandshake();
            // The peer certificate must match ip, whether it holds a host name or an address
            // literal. On a mismatch the socket is closed, and the exception becomes
            // COMM_ERR_CONNECT in the catch below.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(ip, socket.getSession())) {
                socket.close();
                throw new SSLPeerUnverifiedException("host name mismatch: " + ip);
            }

            // The streams are taken only after a verified handshake. send and recv use them, and
            // they stay null until this point.
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();

            connected = true;
            AppDebug.i(TAG, "ssl connected!");
        } catch (Exception e) {
            e.printStackTrace();
            throw new CommException(CommException.COMM_ERR_CONNECT);
        }
    }

    @Override
    public void disconnect() throws CommException {
        try {
            AppDebug.i(TAG, "closing...");
            if (connected) {
                socket.close();
                AppDebug.i(TAG, "ssl client closed");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new CommException(CommException.COMM_ERR_DISCONNECT);
        } finally {
            // Runs even if close throws, so the fields are cleared and the status reads
            // DISCONNECTED. Only the constructor creates a socket, so this field stays null
            // afterwards.
            socket = null;
            inputStream = null;
            outputStream = null;
            connected = false;
            AppDebug.i(TAG, "ssl close finally");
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
        // A length of zero returns at once without touching the socket. A negative length fails
        // while creating buff and is reported as COMM_ERR_RECV.
        if (expectedLen == 0) {
            return new byte[0];
        }

        byte[] buff = new byte[expectedLen];
        try {
            if (socket != null) {
                // Applied again on each call, which also undoes the 1 ms timeout that
                // recvNonBlocking leaves in place. A value of 0 means reads block without limit.
                socket.setSoTimeout(transTimeout);
            }

            int totalRecved = 0;
            int recved = 0;
            // Cleared on entry, so a cancelRecv made before recv starts has no effect. A cancel is
            // only checked between reads, so a blocked read still waits up to transTimeout.
            cancelled = false;
            while (totalRecved < expectedLen) {
                if (cancelled) {
                    AppDebug.w(TAG, "recv cancelled! currently recved " + totalRecved);
                    throw new CommException(CommException.COMM_ERR_CANCEL);
                }

                recved = inputStream.read(buff, totalRecved, expectedLen - totalRecved);

                // End of stream with nothing read is an error. Otherwise the partial data is
                // returned: for example, when 10 bytes are expected and 6 arrive before -1, those
                // 6 bytes are returned.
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

            // A read that times out throws SocketTimeoutException and never reaches this point, so
            // bytes already read are dropped and the caller gets COMM_ERR_RECV.
            byte[] toRet = new byte[totalRecved];
            System.arraycopy(buff, 0, toRet, 0, totalRecved);
            return toRet;
        } catch (CommException e) {
            e.printStackTrace();
            // Only the cancel code reaches the caller unchanged. Every other failure becomes
            // COMM_ERR_RECV.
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
            if (socket != null) {
                socket.setSoTimeout(1);
            }
            byte[] resp = new byte[0];
            int size = inputStream.read(recvBuffer);
            // A size of -1 at end of stream also yields an empty array, so this method gives no
            // way to tell a closed peer from no data.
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
        // Each read blocks for the current SO timeout. The loop ends at end of stream or when a
        // read throws, for example on a timeout, and that exception is only printed.
        try {
            // drain pending input
            while (inputStream != null && inputStream.read() >= 0) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void send(byte[] data) throws CommException {
        try {
            // Writes the whole array to the TLS stream. Before connect or after disconnect,
            // outputStream is null and this fails with COMM_ERR_SEND.
            outputStream.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CommException(CommException.COMM_ERR_SEND);
        }
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        // Read by connect, so the value takes effect on the next connection, not on one already
        // made.
        this.connectTimeout = connectTimeout;
    }

    @Override
    public void setTransTimeout(int transTimeout) {
        // Takes effect on the next recv, which sets it on the socket.
        this.transTimeout = transTimeout;
    }

}
