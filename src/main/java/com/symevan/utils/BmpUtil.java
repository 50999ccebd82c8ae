package com.symevan.utils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a fingerprint image (one grey byte per pixel, rows of 256 pixels, top row first) as an
 * 8-bit BMP file with a grey palette.
 */
public class BmpUtil {
    public static final int WIDTH = 256;

    public void writeBmpWith8(byte[] pixels, String path) throws IOException {
        int height = pixels.length / WIDTH;
        int paletteSize = 256 * 4;
        int offset = 14 + 40 + paletteSize;
        int imageSize = WIDTH * height;
        byte[] out = new byte[offset + imageSize];
        out[0] = 'B';
        out[1] = 'M';
        putInt(out, 2, out.length);
        putInt(out, 10, offset);
        putInt(out, 14, 40);
        putInt(out, 18, WIDTH);
        putInt(out, 22, height);
        out[26] = 1;
        out[28] = 8;
        putInt(out, 34, imageSize);
        putInt(out, 46, 256);
        for (int i = 0; i < 256; i++) {
            out[54 + i * 4] = (byte) i;
            out[54 + i * 4 + 1] = (byte) i;
            out[54 + i * 4 + 2] = (byte) i;
        }
        // BMP rows run bottom-up
        for (int row = 0; row < height; row++) {
            System.arraycopy(pixels, row * WIDTH, out, offset + (height - 1 - row) * WIDTH, WIDTH);
        }
        FileOutputStream fos = new FileOutputStream(path);
        try {
            fos.write(out);
        } finally {
            fos.close();
        }
    }

    private static void putInt(byte[] b, int pos, int v) {
        b[pos] = (byte) v;
        b[pos + 1] = (byte) (v >> 8);
        b[pos + 2] = (byte) (v >> 16);
        b[pos + 3] = (byte) (v >> 24);
    }
}
