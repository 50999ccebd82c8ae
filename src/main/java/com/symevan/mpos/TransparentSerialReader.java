/*
 * Reads raw bytes from a serial InputStream on its own thread and passes each chunk straight to
 * MposHandler.onParseData as lowercase hex, with no packet framing. The loop polls every 5 ms. It
 * ends when stop clears running or a read throws an IOException.
 */
package com.symevan.mpos;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class TransparentSerialReader implements Runnable {
    public MposHandler handler;
    public InputStream inputStream;
    /**
     * volatile, so the loop sees a stop call made from another thread.
     */
    public volatile boolean running = false;
    public StringBuffer buffer = new StringBuffer();
    public List<String> hexList = Collections.synchronizedList(new LinkedList());

    public TransparentSerialReader(MposHandler mposHandler, InputStream inputStream) {
        this.handler = mposHandler;
        this.inputStream = inputStream;
    }

    public boolean isRunning() {
        return this.running;
    }

    @Override
    public void run() {
        byte[] readBuffer = new byte[256];
        while (isRunning()) {
            try {
                while (true) {
                    InputStream inputStream = this.inputStream;
                    if (inputStream == null) {
                        break;
                    }
                    // Each read of up to 256 bytes goes out as one string, so a message split
                    // across reads arrives in pieces; a return of 0 or -1 leaves the inner loop
                    // until the next poll.
                    int read = inputStream.read(readBuffer);
                    if (read <= 0) {
                        break;
                    }
                    for (int i = 0; i < read; i++) {
                        // Two lowercase hex digits per byte, so 0x05 appears as "05" and 0x80 as
                        // "80".
                        this.buffer.append(String.format("%02x", readBuffer[i] & 0xff));
                    }
                    if (this.handler.isShowLog()) {
                        if (this.handler.isConnected()) {
                            Log.d("TTL Reader:", this.buffer.toString());
                        }
                    }
                    this.handler.onParseData(this.buffer.toString().trim());
                    // Read into a local and null-checked because stop sets hexList to null while
                    // run may still be in this loop.
                    List<String> hexList = this.hexList;
                    if (hexList != null) {
                        hexList.clear();
                    }
                    this.buffer.setLength(0);
                }
            } catch (IOException e) {
                System.out.println("Read data fail! " + e.getMessage());
                this.running = false;
            }
            try {
                Thread.sleep(5L);
            } catch (Exception ignored) {
            }
        }
    }

    public void start() {
        this.running = true;
        new Thread(this).start();
    }

    public void stop() {
        this.running = false;
        try {
            this.inputStream.close();
        } catch (IOException ignored) {
        }
        this.inputStream = null;
        this.hexList.clear();
        this.hexList = null;
    }
}
