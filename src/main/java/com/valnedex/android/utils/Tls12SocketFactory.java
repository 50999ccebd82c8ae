/*
 * Wraps another SSLSocketFactory and limits each socket it creates to the protocol list given at
 * construction. Every createSocket overload forwards to the delegate and passes the result through
 * patch. Cipher-suite queries go straight to the delegate unchanged.
 */
package com.valnedex.android.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Restricts the SSLSockets created by the delegate factory to the given protocols.
 *
 * @see SSLSocketFactory
 */
public class Tls12SocketFactory extends SSLSocketFactory {

    /**
     * Single-protocol lists that callers can pass as enabledProtocols.
     */
    public static final String[] TLS_V12_ONLY = {"TLSv1.2"};
    public static final String[] TLS_V1_ONLY = {"TLSv1"};
    public static final String[] TLS_V1_1_ONLY = {"TLSv1.1"};

    private static final String[] TLS_ONLY = new String[]{"TLSv1.2", "TLSv1"};

    public SSLSocketFactory delegate;

    private final String[] enabledProtocols;

    public Tls12SocketFactory(
            SSLSocketFactory delegate,
            String[] enabledProtocols) {
        this.delegate = delegate;

        this.enabledProtocols = enabledProtocols;
    }

    /**
     * Only SSLSocket instances get the protocol list; any other socket type is returned untouched.
     * The same instance comes back either way. SSLSocket.setEnabledProtocols throws
     * IllegalArgumentException for a protocol name the platform does not support.
     */
    private Socket patch(Socket s) {
        if (s instanceof SSLSocket) {
            ((SSLSocket) s).setEnabledProtocols(enabledProtocols);
        }
        return s;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already connected socket s; autoClose is passed through, so closing
        // the TLS socket also closes s when it is true.
        return patch(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return patch(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return patch(delegate.createSocket(address, port, localAddress, localPort));
    }
}
