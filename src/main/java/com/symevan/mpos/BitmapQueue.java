/*
 * Prints queued bitmaps as one-bit raster rows on a worker thread. send initialises the printer if
 * needed and appends a bitmap to bitmapList. run, started by start, polls the list every 20 ms,
 * takes the head under the list lock, checks printer init and the handler's exit flag, then calls
 * printBitmap. printBitmap packs the pixels and hands byte chunks to Settings.mposPrintBitmap. The
 * handler's imageOK flag is set when a bitmap is taken, and in high-speed mode run waits for it to
 * be cleared elsewhere.
 */
package com.symevan.mpos;

import android.graphics.Bitmap;

import com.symevan.Settings;
import com.symevan.enums.PosModel;
import com.symevan.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BitmapQueue implements Runnable {
    public static String TAG = "BitmapQueue";
    public MposHandler handler;
    public Settings settings;
    public boolean running = false;
    public List<Bitmap> bitmapList = Collections.synchronizedList(new LinkedList());

    public BitmapQueue(MposHandler mposHandler, Settings settings) {
        this.settings = settings;
        this.handler = mposHandler;
    }

    /**
     * Builds a list of byte arrays: a 4-byte header, 4 size bytes, then one array per pixel row,
     * sent in one or more chunks.
     */
    public final void printBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        LogUtil.d("width:" + width + ",height:" + height);
        ArrayList arrayList = new ArrayList();
        int remainder = width % 8;
        // Only the third header byte depends on the model: 48 for PosModel.Z90, 49 otherwise.
        if (this.handler.getPosModel().equals(PosModel.Z90.toString())) {
            arrayList.add(new byte[]{29, 118, 48, 0});
        } else {
            arrayList.add(new byte[]{29, 118, 49, 0});
        }
        int bytesPerRow = width / 8;
        if (remainder != 0) {
            bytesPerRow++;
        }
        // Bytes per row and height, each as low byte then high byte; width 100 gives 13 bytes per
        // row (12 full plus one padded), written as 13,0, and height 300 is written as 44,1.
        arrayList.add(new byte[]{(byte) (bytesPerRow % 256), (byte) ((remainder != 0 ? (width / 8) + 1 : width / 8) / 256), (byte) (height % 256), (byte) (height / 256)});
        StringBuffer padding = new StringBuffer();
        if (remainder > 0) {
            for (int i = 0; i < 8 - remainder; i++) {
                padding.append("0");
            }
        }
        StringBuffer rowBits = new StringBuffer();
        int pendingBytes = 0;
        boolean hasPending = false;
        for (int y = 0; y < height; y++) {
            rowBits.setLength(0);
            byte[] rowBytes = new byte[remainder != 0 ? (width / 8) + 1 : width / 8];
            int byteIndex = 0;
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                // dark pixels become printed dots
                if (((pixel >> 16) & 255) <= 200 && ((pixel >> 8) & 255) <= 200 && (pixel & 255) <= 200) {
                    rowBits.append("1");
                } else {
                    rowBits.append("0");
                }
                if (rowBits.length() == 8) {
                    rowBytes[byteIndex] = (byte) Integer.parseInt(rowBits.toString(), 2);
                    rowBits.setLength(0);
                    byteIndex++;
                }
            }
            // The last partial byte is padded on the right with zeros; width 100 leaves 4 bits, so
            // "1011" becomes "10110000".
            if (remainder > 0) {
                rowBits.append(padding);
                rowBytes[byteIndex] = (byte) Integer.parseInt(rowBits.toString(), 2);
            }
            arrayList.add(rowBytes);
            pendingBytes += rowBytes.length;
            // Only 384-pixel-wide images with at least 5 rows are split: rows are 48 bytes, so a
            // chunk goes out every 40 rows (1920 bytes). After the clear, later chunks hold row
            // data only.
            if (width == 384 && height >= 5 && pendingBytes >= 1920) {
                // setPrn is true for exactly the span of each mposPrintBitmap call.
                this.handler.setPrn(true);
                this.settings.mposPrintBitmap(arrayList);
                this.handler.setPrn(false);
                arrayList.clear();
                pendingBytes = 0;
            } else {
                hasPending = true;
            }
        }
        // Sends the rows not flushed above; for any width other than 384 this is the whole image
        // in one call.
        if (hasPending) {
            this.handler.setPrn(true);
            this.settings.mposPrintBitmap(arrayList);
            this.handler.setPrn(false);
        }
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Recycles each queued bitmap not yet recycled and empties the queue; the null check covers
     * the list that stop sets to null.
     */
    public void resetPrintBuffer() {
        List<Bitmap> list = this.bitmapList;
        if (list != null) {
            for (Bitmap bitmap : list) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            this.bitmapList.clear();
        }
    }

    @Override
    public void run() {
        while (this.running) {
            Bitmap bitmap = null;
            try {
                // The lock is held through printing and the high-speed wait, so send blocks until
                // the current bitmap is finished.
                synchronized (this.bitmapList) {
                    if (!this.bitmapList.isEmpty()) {
                        // imageOK becomes true as soon as a bitmap is taken; the failure paths
                        // below set it back to false.
                        this.handler.setImageOK(true);
                        bitmap = this.bitmapList.remove(0);
                    }
                    if (bitmap != null) {
                        LogUtil.d(TAG, "isPrinting:" + this.settings.isPrinting());
                        if (!this.settings.isPrinting()) {
                            boolean prnInit = this.settings.prnInit();
                            LogUtil.d(TAG, "prn init nRet:" + prnInit);
                            if (!prnInit) {
                                this.handler.setImageOK(false);
                                resetPrintBuffer();
                                // The continue returns to the top of the loop without the 20 ms
                                // sleep.
                                continue;
                            }
                        }
                        LogUtil.d(TAG, "exit status:" + this.handler.isExit());
                        if (this.handler.isExit()) {
                            this.handler.setImageOK(false);
                            resetPrintBuffer();
                            continue;
                        }
                        printBitmap(bitmap);
                        if (this.handler.isHighSpeed()) {
                            try {
                                // Polls every 10 ms until imageOK is cleared by code outside this
                                // class.
                                while (this.handler.isImageOK()) {
                                    Thread.sleep(10L);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            } catch (Exception ignored) {
            }
            try {
                Thread.sleep(20L);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Returns false and queues nothing when the printer is not printing and prnInit fails;
     * otherwise the bitmap joins the end of the queue.
     */
    public boolean send(Bitmap bitmap) {
        LogUtil.d(TAG, "send isPrinting:" + this.settings.isPrinting());
        if (!this.settings.isPrinting()) {
            boolean prnInit = this.settings.prnInit();
            LogUtil.d(TAG, "send prn init nRet:" + prnInit);
            if (!prnInit) {
                return false;
            }
        }
        synchronized (this.bitmapList) {
            LogUtil.d(TAG, "send before:" + this.bitmapList.size());
            this.bitmapList.add(bitmap);
            LogUtil.d(TAG, "send after:" + this.bitmapList.size());
            this.bitmapList.notifyAll();
        }
        return true;
    }

    public void start() {
        this.running = true;
        new Thread(this).start();
    }

    /**
     * The worker ends after its current pass; bitmapList is null afterwards, so this queue cannot
     * be fed again.
     */
    public void stop() {
        this.running = false;
        synchronized (this.bitmapList) {
            this.bitmapList.clear();
        }
        this.bitmapList = null;
    }
}
