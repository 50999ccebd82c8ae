/*
 * Reads a serial InputStream on its own thread and keeps each byte as two hex characters in
 * hexList. It cuts the stream into packets that start with 02 and carry a two-byte big-endian
 * payload length, each packet spanning length plus 4 entries. Each payload's hex goes to
 * SwipeHandler.onParseData. A payload containing ef01ffffffff02 starts bulk mode: entries pile up
 * in frameList until it holds 41184, and the block is then split into equal packets and delivered
 * one by one. The loop sleeps 5 ms between polls and ends on stop or an IOException.
 */
package com.symevan.mpos;

import android.util.Log;

import com.symevan.SwipeHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SerialReader implements Runnable {
    public SwipeHandler handler;
    public InputStream inputStream;
    public boolean running = false;
    public StringBuffer buffer = new StringBuffer();
    public List<String> hexList = Collections.synchronizedList(new LinkedList());
    public List<String> frameList = Collections.synchronizedList(new LinkedList());

    public SerialReader(SwipeHandler mposHandler, InputStream inputStream) {
        this.handler = mposHandler;
        this.inputStream = inputStream;
    }

    public boolean isRunning() {
        return this.running;
    }

    @Override
    public void run() {
        byte[] readBuffer = new byte[1024];
        boolean collectingFrames = false;
        boolean pending = false;
        while (isRunning()) {
            try {
                while (true) {
                    InputStream inputStream = this.inputStream;
                    if (inputStream != null) {
                        // When pending, bytes left from the previous packet are still in hexList,
                        // so no read happens and read is 0, letting the parse below run on them.
                        int read = pending ? 0 : inputStream.read(readBuffer);
                        if (read > 0 || pending) {
                            pending = false;
                            for (int i = 0; i < read; i++) {
                                // toHexString of a negative byte gives eight digits, so only the
                                // last two are kept: -128 gives "ffffff80", kept as "80"; 5 gives
                                // "5", padded to "05".
                                String hexString = Integer.toHexString(readBuffer[i]);
                                if (hexString.length() == 1) {
                                    this.hexList.add("0" + hexString);
                                } else if (hexString.length() == 2) {
                                    this.hexList.add(hexString);
                                } else {
                                    this.hexList.add(hexString.substring(hexString.length() - 2, hexString.length()));
                                }
                                // a packet must start with 02
                                if (!this.hexList.get(0).equals("02") && !collectingFrames) {
                                    // Outside a transfer, this drops the stray byte and goes on
                                    // with the rest of this read.
                                    this.hexList.clear();
                                    continue;
                                }
                            }
                            int size = this.hexList.size();
                            // With fewer than five entries the loop reads again and keeps what
                            // hexList already holds.
                            if (size < 5) {
                                continue;
                            }
                            if (!collectingFrames) {
                                // Entries 1 and 2 give the payload length; for 02 00 03 aa bb cc
                                // 1f the length is 3, the packet needs 3 + 4 = 7 entries, and the
                                // payload is "aabbcc".
                                int length = (Integer.parseInt(this.hexList.get(1), 16) * 256) + Integer.parseInt(this.hexList.get(2), 16);
                                if (size < length + 4) {
                                    continue;
                                }
                                // Bytes past the first packet stay in hexList for the next pass.
                                for (int i = 0; i < length; i++) {
                                    this.buffer.append(this.hexList.get(i + 3));
                                }
                                // packets with this header start a multi-packet transfer
                                if (this.buffer.toString().contains("ef01ffffffff02")) {
                                    collectingFrames = true;
                                    this.frameList.clear();
                                    this.frameList.addAll(this.hexList);
                                } else {
                                    if (this.handler.isShowLog()) {
                                        if (this.handler.isConnected()) {
                                            Log.d("TTL Reader:", this.buffer.toString());
                                        }
                                    }
                                    this.handler.onParseData(this.buffer.toString().trim());
                                }
                                // Removes the whole list when a transfer starts, otherwise just
                                // this packet's length + 4 entries.
                                this.hexList.subList(0, collectingFrames ? size : length + 4).clear();
                                // a packet must start with 02
                                while (!this.hexList.isEmpty() && !this.hexList.get(0).equals("02")) {
                                    this.hexList.remove(0);
                                }
                                // Leftover bytes starting with 02 are parsed on the next pass
                                // without a new read.
                                pending = !this.hexList.isEmpty();
                                this.buffer.setLength(0);
                                continue;
                            }
                            // During a transfer the 02 start check is skipped, but the five-entry
                            // minimum still applies, so reads shorter than five bytes wait in
                            // hexList until more arrive.
                            this.frameList.addAll(this.hexList);
                            // The transfer is complete once frameList holds at least 41184
                            // entries.
                            if (this.frameList.size() < 41184) {
                                this.hexList.clear();
                                this.buffer.setLength(0);
                                continue;
                            }
                            this.hexList.clear();
                            this.buffer.setLength(0);
                        }
                    }
                    // split the collected transfer into packets and hand each one on
                    if (collectingFrames && this.frameList.size() >= 41184) {
                        int size = this.frameList.size();
                        if (size > 0) {
                            // The first packet's length is used for all of them; with length 200
                            // each packet is 204 entries, 41184 entries give 201 packets, and the
                            // last 180 entries go with the clear below.
                            int frameLength = (Integer.parseInt(this.frameList.get(1), 16) * 256) + Integer.parseInt(this.frameList.get(2), 16);
                            int packetSize = frameLength + 4;
                            int packetCount = size / packetSize;
                            for (int packet = 0; packet < packetCount; packet++) {
                                for (int i = 0; i < frameLength; i++) {
                                    this.buffer.append(this.frameList.get(i + 3 + (packet * packetSize)));
                                }
                                if (this.handler.isShowLog()) {
                                    if (this.handler.isConnected()) {
                                        Log.d("TTL Reader:", this.buffer.toString());
                                    }
                                }
                                this.handler.onParseData(this.buffer.toString().trim());
                                this.buffer.setLength(0);
                            }
                            this.frameList.clear();
                        }
                        collectingFrames = false;
                    }
                    // Reached when nothing was read, the stream is null, or a transfer has just
                    // been delivered; it leaves the inner loop for the 5 ms sleep.
                    break;
                }
            } catch (IOException ignored) {
                // An IOException ends the reader; run exits after this pass's sleep.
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

    /**
     * The stream stays open when the handler is an MposHandler with isTransparent set; in every
     * case the field is nulled and both lists are emptied.
     */
    public void stop() {
        this.running = false;
        InputStream inputStream = this.inputStream;
        if (inputStream != null && !(this.handler instanceof MposHandler && ((MposHandler) this.handler).isTransparent)) {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
        this.inputStream = null;
        this.hexList.clear();
        this.frameList.clear();
    }
}
