/*
 * A connection contract covering connect, timed send and receive, polling, draining, cancelling a
 * blocked recv from another thread, and disconnect. CommTcp and CommSSLTcp report only CONNECTED
 * or DISCONNECTED.
 */
package com.pax.commonlib.comm;

public interface IComm {
    enum ConnectStatus {
        DISCONNECTED, CONNECTING, CONNECTED,
    }

    public void connect() throws CommException;

    public void disconnect() throws CommException;

    public ConnectStatus getConnectStatus();

    public void setConnectTimeout(int connectTimeout);

    public int getConnectTimeout();

    public void setTransTimeout(int transTimeout);

    public int getTransTimeout();

    public byte[] recv(int expectedLen) throws CommException;

    public byte[] recvNonBlocking() throws CommException;

    public void reset();

    public void send(byte[] data) throws CommException;

    public void cancelRecv();
    
}
