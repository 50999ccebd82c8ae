/*
 * Sends one request to a remote host over TLS on an AsyncTask worker and returns the host's reply
 * as the task result. Without a supplied socket, doInBackground checks its inputs, turns each
 * chain entry into an X.509 certificate, and createSslSocket trusts only those certificates. A
 * socket given through setSocket skips all of this and is reused. keepOpen leaves the socket open
 * for getSocket, and readResponse decides whether a kept-open connection waits for a reply.
 */
package eu.belvedor.icardpossdk;

import android.os.AsyncTask;
import android.os.SystemClock;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public class IPAYHostCommunication extends AsyncTask<Void, Void, byte[]> {

    public String host;
    public Socket socket;
    public ArrayList<byte[]> certificateChain;
    public byte[] request;
    public int port;
    public int timeoutSeconds = 30;
    public boolean keepOpen = false;
    public boolean readResponse = false;
    /**
     * Filled by doInBackground in chain order and read only by createSslSocket; sized in the
     * constructor to match the chain.
     */
    public X509Certificate[] serverCertificates;

    public IPAYHostCommunication(String host, int port, byte[] data, ArrayList<byte[]> certificateChain) {
        this.host = host;
        this.port = port;
        this.certificateChain = certificateChain;
        this.request = data;
        serverCertificates = new X509Certificate[certificateChain.size()];
    }

    public static void closeSocket(Socket socket) {
        try {
            // Any exception, including one from a null socket, is caught and only logged.
            socket.getOutputStream().close();
            socket.getInputStream().close();
            socket.close();
        } catch (Exception ignored) {
            Logger.log("Error", " Error closing socket");
        }
    }

    public static void logData(String type, byte[] data, int numberOfBytes) {
        byte[] b = new byte[numberOfBytes];
        System.arraycopy(data, 0, b, 0, numberOfBytes);
        String s = "";
        try {
            s = new String(b, "UTF-8");
            // Mask characters that are not printable
            s = s.replaceAll("[^\\dA-Za-z=><.,:;%#$&*+!@^()\"{} -]", "*");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.log(type, s);
    }

    @Override
    public byte[] doInBackground(Void... params) {
        byte[] responseArray = null;
        try {
            // Input checks and certificate loading apply only to a new connection; a reused socket
            // goes straight to sending.
            if (socket == null) {
                if (host == null || host.equalsIgnoreCase("")) {
                    return null;
                }
                if (request == null || request.length == 0) {
                    return null;
                }
                if (port < 0) {
                    return null;
                }
                for (int i = 0; i < certificateChain.size(); i++) {
                    // The bytes returned for each entry are parsed as X.509 and kept at the same
                    // index in serverCertificates.
                    byte[] certificate = CertificateHelper.findDifferentCertificate(certificateChain.get(i));
                    if (certificate == null) {
                        // No stored certificate for this chain entry: no connection
                        return null;
                    } else {
                        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                        ByteArrayInputStream inputStream = new ByteArrayInputStream(certificate);
                        X509Certificate x509Certificate = (X509Certificate) certificateFactory.generateCertificate(inputStream);
                        serverCertificates[i] = x509Certificate;
                        inputStream.close();
                    }
                }
            }

            if (socket == null) {
                socket = createSslSocket(host, port);
            }
            int requestSize = sendData(socket, request, 0, request.length);
            if (requestSize == request.length) {
                byte[] header = new byte[2];
                // A kept-open connection that does not read replies returns null right after
                // sending and leaves the socket open for the next exchange.
                if (keepOpen && !readResponse) {
                    return responseArray;
                }
                InputStream inputStream = socket.getInputStream();
                int headerSize = inputStream.read(header, 0, 2);
                if (headerSize == 2) {
                    // The header holds the remaining length as hex digits
                    int size = Integer.parseInt(ByteArray.toHex(header), 16) + 2;
                    responseArray = new byte[size];
                    System.arraycopy(header, 0, responseArray, 0, 2);
                    // A short read turns the result into an empty array, while null means no reply
                    // was read at all.
                    if (headerSize + receiveData(inputStream, responseArray, headerSize, size - headerSize) != size) {
                        responseArray = new byte[0];
                    }
                }
                // The socket is closed only after a reply was read; a failed send leaves it open.
                if (!keepOpen) {
                    closeSocket(socket);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception ends the task with whatever reply was built so far, which is null
            // unless the buffer was already allocated.
            return responseArray;
        }

        return responseArray;
    }

    public SSLSocket createSslSocket(String host, int port) throws IOException {
        KeyStore keyStore;
        TrustManagerFactory trustManagerFactory = null;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty keystore, so the only trusted entries are the
            // server certificates added next.
            keyStore.load(null, null);
            for (int i = 0; i < serverCertificates.length; i++) {
                // Entries are keyed by subject name, so two certificates with the same subject
                // leave only the later one.
                keyStore.setCertificateEntry(serverCertificates[i].getSubjectX500Principal().getName(), serverCertificates[i]);
            }
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException e) {
            Logger.log("Error creating socket", e.getMessage());
        }
        SSLSocket sslSocket = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagerFactory.getTrustManagers(), null);
            // createSocket connects to host and port, and the TLS handshake runs when the socket
            // is first used.
            sslSocket = (SSLSocket) sc.getSocketFactory().createSocket(host, port);
        } catch (Exception e) {
            Logger.log("Error creating socket", e.getMessage());
        }
        return sslSocket;
    }

    public Socket getSocket() {
        return socket;
    }

    public int receiveData(InputStream inputStream, byte[] responseArray, int start, int size) {
        long startMillis = SystemClock.uptimeMillis();
        int pointer = 0;
        try {
            // Reads repeat until the 30-second default limit passes, a read returns nothing, or
            // size bytes have arrived; the count is returned for the caller's length check.
            while (SystemClock.uptimeMillis() <= startMillis + (timeoutSeconds * 1000)) {
                int bytesRead = inputStream.read(responseArray, start + pointer, size - pointer);
                pointer += bytesRead;
                if (bytesRead <= 0 || pointer >= size) {
                    break;
                }
            }
            logData("HOST RESPONSE", responseArray, size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pointer;
    }

    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    public void setSocket(Socket socket) {
        this.socket = socket;
    }

    public void setReadResponse(boolean readResponse) {
        this.readResponse = readResponse;
    }

    public int sendData(Socket socket, byte[] data, int start, int size) {
        long startMillis = SystemClock.uptimeMillis();
        try {
            OutputStream outputStream = socket.getOutputStream();
            if (SystemClock.uptimeMillis() > startMillis + (timeoutSeconds * 1000)) {
                return 0;
            }
            outputStream.write(data, start, size);
            outputStream.flush();
            logData("HOST REQUEST", data, size);
            // Returns size after one write and flush, or 0 on any exception; doInBackground
            // compares this with the request length.
            return size;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
