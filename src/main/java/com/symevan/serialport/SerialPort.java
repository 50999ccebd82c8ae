package com.symevan.serialport;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Stand-in for the serial port of the reader module (the device's native tty code is not
 * available). It opens the device file the handler names: a tty, pseudo-terminal or pipe is read
 * and written; a plain file only receives what is written, since it can't answer. The baud rate
 * and flags are kept only.
 */
public class SerialPort {
    public final RandomAccessFile file;
    public final InputStream inputStream;
    public final OutputStream outputStream;
    public final int baudrate;
    public final int flags;

    public SerialPort(File device, int baudrate, int flags) throws IOException {
        this.baudrate = baudrate;
        this.flags = flags;
        if (device.isFile()) {
            file = null;
            outputStream = new FileOutputStream(device, true);
            inputStream = new InputStream() {
                @Override
                public int read() {
                    return -1;
                }

                @Override
                public int read(byte[] b, int off, int len) {
                    return len == 0 ? 0 : -1;
                }
            };
        } else {
            file = new RandomAccessFile(device, "rw");
            FileDescriptor fd = file.getFD();
            inputStream = new FileInputStream(fd);
            outputStream = new FileOutputStream(fd);
        }
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        try {
            if (file != null) {
                file.close();
            } else {
                outputStream.close();
            }
        } catch (IOException ignored) {
        }
    }
}
