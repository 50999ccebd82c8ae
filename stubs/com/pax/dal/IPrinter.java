// Stand-in for the PAX terminal printer interface (vendor SDK, not served). start() returns the
// printer status code, 0 when the job printed.
package com.pax.dal;

import android.graphics.Bitmap;

public interface IPrinter {
    void init();

    void printBitmap(Bitmap bitmap);

    void step(int pixels);

    Integer start();

    void cutPaper(int mode);
}
