/*
 * Draws onto a fixed 384 × 600 ARGB bitmap through a Canvas using a black, 33-pixel, monospace
 * paint without anti-aliasing.
 */
package com.valnedex.android.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class CanvasPrint {

    public final Bitmap bitmap;
    public final Canvas canvas;
    public final Paint paint = new Paint();

    public CanvasPrint() {

        final int width = 384;
        final int height = 600;

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);

        paint.setColor(Color.BLACK);
        paint.setTextSize(33);
        paint.setTypeface(Typeface.MONOSPACE);
        paint.setAntiAlias(false);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void writeBuffer() {

        // Characters 1 to 2 of "hey" draw just "e", with its baseline at y = 2.
        canvas.drawText("hey", 1, 2, 1, 2, paint);
        canvas.drawLine(0, 0, 200, 200, paint);
    }
}
