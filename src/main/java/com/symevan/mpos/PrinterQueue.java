/*
 * Works like BitmapQueue but for PrnStrData. send appends to dataList, and run, started by start,
 * polls the list every 20 ms. It takes the head under the lock and prints its data with
 * Settings.mPosPrnImg. A failed printer init or the handler's exit flag drops the whole queue and
 * clears imageOK.
 */
package com.symevan.mpos;

import com.symevan.PrnStrData;
import com.symevan.Settings;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PrinterQueue implements Runnable {
    public MposHandler handler;
    public Settings settings;
    public boolean running = false;
    public List<PrnStrData> dataList = Collections.synchronizedList(new LinkedList());

    public PrinterQueue(MposHandler mposHandler, Settings settings) {
        this.settings = settings;
        this.handler = mposHandler;
    }

    public boolean isRunning() {
        return this.running;
    }

    @Override
    public void run() {
        while (this.running) {
            PrnStrData prnStrData = null;
            try {
                synchronized (this.dataList) {
                    if (!this.dataList.isEmpty()) {
                        this.handler.setImageOK(true);
                        prnStrData = this.dataList.remove(0);
                    }
                    if (prnStrData != null) {
                        // prnInit runs only when the printer is not already printing; if it fails,
                        // every queued item is discarded.
                        if (!this.settings.isPrinting() && !this.settings.prnInit()) {
                            this.handler.setImageOK(false);
                            this.dataList.clear();
                            continue;
                        }
                        if (this.handler.isExit()) {
                            this.handler.setImageOK(false);
                            this.dataList.clear();
                            continue;
                        }
                        this.settings.mPosPrnImg(prnStrData.getDatas());
                        // In high-speed mode the worker still holds the list lock while it polls
                        // every 10 ms for imageOK to be cleared elsewhere, so send blocks
                        // meanwhile.
                        if (this.handler.isHighSpeed()) {
                            try {
                                while (this.handler.isImageOK()) {
                                    Thread.sleep(10L);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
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
     * Unlike BitmapQueue.send, this neither initialises the printer nor reports failure; init
     * happens on the worker thread.
     */
    public void send(PrnStrData prnStrData) {
        synchronized (this.dataList) {
            this.dataList.add(prnStrData);
            this.dataList.notifyAll();
        }
    }

    public void start() {
        this.running = true;
        new Thread(this).start();
    }

    /**
     * dataList is null after stop, so the queue cannot be fed or restarted.
     */
    public void stop() {
        this.running = false;
        synchronized (this.dataList) {
            this.dataList.clear();
        }
        this.dataList = null;
    }
}
