/*
 * Java bindings to a native library that is loaded once, when the class is first initialized. The
 * instance methods pass serial-port, debug-log and fingerprint-device calls straight to native
 * code and return its int results unchanged.
 */
package com.fentavel;

public class SmartPosJni {

    static {
        // If the library cannot be found, class initialization fails with UnsatisfiedLinkError, so
        // no method of this class can be reached.
        System.loadLibrary("SmartPosJni");
    }

    /**
     * Port identifiers for the byteCom parameter of the serial-port methods.
     */
    public static final byte SDK_COM0 = 0;
    public static final byte SDK_COM2 = 2;

    // 串口操作相关
    public native int sdkUartOpen(byte byteCom, int budrate);

    public native int sdkUartClose(byte byteCom);

    public native int sdkUartClear(byte byteCom);

    public native int sdkUartSend(byte byteCom, byte[] sendbuf, int sendlen);

    public native int sdkUartRecv(byte byteCom, byte[] recvbuf, int waittime);

    // sdk平台调试log相关
    public native void sdkShowLog(int level);

    // 指纹相关
    public native int sdkFingerSend(final byte[] sendbuf, final int sendlen);

    public native int sdkFingerRecv(final byte[] recvbuf, final int recvsize, final int waittime);

    public native int sdkFingerOpen();

    public native int sdkFingerClose();

}
