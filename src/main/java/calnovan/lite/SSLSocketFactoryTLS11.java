/*
 * Wraps another SSLSocketFactory so that each socket it creates gets a fixed list of enabled
 * protocols. Every createSocket overload forwards its arguments unchanged to the delegate and then
 * passes the result through applyProtocols. The cipher-suite queries go straight to the delegate.
 * The protocol list sits in a public field, so a change to it affects only sockets created after
 * the change.
 */
package calnovan.lite;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SSLSocketFactoryTLS11 extends SSLSocketFactory {

    private SSLSocketFactory delegate;
    public String[] enabledProtocols ;

    public SSLSocketFactoryTLS11(SSLSocketFactory base, String[] tlsVersion) {
        this.delegate = base;
        this.enabledProtocols = tlsVersion;
    }

    /**
     * Null and non-SSL sockets come back untouched. SSLSocket.setEnabledProtocols throws
     * IllegalArgumentException when the list is null or names a protocol the socket does not
     * support.
     */
    public final Socket applyProtocols(Socket socket) {

        if (socket != null && socket instanceof SSLSocket) {
            ((SSLSocket)socket).setEnabledProtocols(this.enabledProtocols);
        }

        return socket;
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
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {

        return this.applyProtocols(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {

        return this.applyProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int port) throws IOException {

        return this.applyProtocols(delegate.createSocket(inetAddress, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException {

        return this.applyProtocols(delegate.createSocket(host, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int port, InetAddress localAddress, int localPort) throws IOException {

        return this.applyProtocols(delegate.createSocket(inetAddress, port, localAddress, localPort));
    }
}
