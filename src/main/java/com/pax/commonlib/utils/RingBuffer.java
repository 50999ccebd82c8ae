package com.pax.commonlib.utils;

/**
 * Fixed-size byte FIFO between a reader thread and the consumer. When full, the oldest bytes are
 * overwritten. Reads never block.
 */
public class RingBuffer {
    public final byte[] buffer;
    public int head;
    public int count;

    public RingBuffer(int size) {
        buffer = new byte[size];
    }

    public synchronized void write(byte[] data, int len) {
        for (int i = 0; i < len; i++) {
            buffer[(head + count) % buffer.length] = data[i];
            if (count < buffer.length) {
                count++;
            } else {
                head = (head + 1) % buffer.length;
            }
        }
    }

    /**
     * Moves up to len buffered bytes into dest at off and returns how many.
     */
    public synchronized int read(byte[] dest, int off, int len) {
        int n = Math.min(len, count);
        for (int i = 0; i < n; i++) {
            dest[off + i] = buffer[head];
            head = (head + 1) % buffer.length;
        }
        count -= n;
        return n;
    }

    /**
     * Everything buffered.
     */
    public synchronized byte[] read() {
        byte[] out = new byte[count];
        read(out, 0, count);
        return out;
    }

    public synchronized void reset() {
        head = 0;
        count = 0;
    }
}
