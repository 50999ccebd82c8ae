// Stand-in for the PAX NeptuneLite entry point (vendor SDK, not served): a plain stand-in of a
// terminal with no hardware. Its printer keeps the queued bitmaps and, on start(), moves them to
// the printed list; its model is this device's Build.MODEL.
package com.pax.neptunelite.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.pax.dal.IDAL;
import com.pax.dal.IPrinter;
import com.pax.dal.ISys;
import com.pax.dal.entity.ETermInfoKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NeptuneLiteUser {

    private static final NeptuneLiteUser INSTANCE = new NeptuneLiteUser();

    /** Bitmaps of every finished print job, oldest first. */
    public final List<Bitmap> printed = new ArrayList<>();

    public static NeptuneLiteUser getInstance() {
        return INSTANCE;
    }

    public IDAL getDal(Context context) {
        return new IDAL() {
            private final List<Bitmap> queue = new ArrayList<>();

            @Override
            public IPrinter getPrinter() {
                return new IPrinter() {
                    @Override
                    public void init() {
                        queue.clear();
                    }

                    @Override
                    public void printBitmap(Bitmap bitmap) {
                        queue.add(bitmap);
                    }

                    @Override
                    public void step(int pixels) {
                    }

                    @Override
                    public Integer start() {
                        synchronized (printed) {
                            printed.addAll(queue);
                        }
                        queue.clear();
                        return 0;
                    }

                    @Override
                    public void cutPaper(int mode) {
                    }
                };
            }

            @Override
            public ISys getSys() {
                return new ISys() {
                    @Override
                    public Map<ETermInfoKey, String> getTermInfo() {
                        return Collections.singletonMap(ETermInfoKey.MODEL, Build.MODEL);
                    }
                };
            }
        };
    }
}
