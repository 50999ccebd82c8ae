/*
 * Writes hex command strings to a serial OutputStream synchronously on the caller's thread;
 * running is only a flag set by start and stop, with no thread behind it.
 */
package com.symevan.mpos;

import android.util.Log;

import com.symevan.SwipeHandler;
import com.symevan.utils.StringUtils;

import java.io.IOException;
import java.io.OutputStream;

public class SerialWriter {
    public SwipeHandler handler;
    public OutputStream outputStream;
    public boolean running = false;

    public SerialWriter(SwipeHandler mposHandler, OutputStream outputStream) {
        this.handler = mposHandler;
        this.outputStream = outputStream;
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * The log shows the command from its third character on; a null command writes nothing but
     * still flushes, and write errors are printed and swallowed.
     */
    public void send(String command) {
        if (this.handler.isShowLog() && command != null) {
            Log.d("TTL SerialWriter", "Command ==>" + command.substring(2));
        }
        try {
            if (command != null) {
                this.outputStream.write(StringUtils.convertHexToBytes(command));
            }
            this.outputStream.flush();
        } catch (Exception e) {
            System.out.println("Write data fail! " + e.getMessage());
        }
    }

    public void start() {
        this.running = true;
    }

    /**
     * outputStream is null afterwards, so a later send ends in its catch block.
     */
    public void stop() {
        this.running = false;
        try {
            this.outputStream.close();
        } catch (IOException ignored) {
        }
        this.outputStream = null;
    }
}
