/*
 * Colour helpers for the UI. They provide a fixed 18-entry palette, brightness tests that choose
 * black or white text for a background, and per-channel scaling that darkens, lightens or dims a
 * colour while keeping its alpha. A dp-to-pixel conversion is also included.
 */
package com.valnedex.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import androidx.annotation.ColorInt;

public class ColorUtils {

    public static int[] colors = new int[]{
            Color.parseColor("#ffffff"),     // WHITE
            Color.parseColor("#f05050"),     // red
            Color.parseColor("#5d9cec"),     // blue
            Color.parseColor("#23b7e5"),     // turquoise
            Color.parseColor("#27c24c"),     // green
            Color.parseColor("#ff902b"),     // orange
            Color.parseColor("#37bc9b"),     // lightgreen
            Color.parseColor("#f532e5"),     // pink
            Color.parseColor("#DDE6E9"),     // GREY
            Color.parseColor("#7266ba"),     // purple
            Color.parseColor("#3A2C90"),     // dark blue
            Color.parseColor("#D0AE2A"),     // gold
            Color.parseColor("#FF6306"),     // orange
            Color.parseColor("#45DB05"),     // green
            Color.parseColor("#DD2929"),     // strong red
            Color.parseColor("#AE6112"),     // brown
            Color.parseColor("#F0E250"),     // yellow clear
            Color.parseColor("#ffc1df")      // misty rose
    };

    /**
     * Perceived brightness is sqrt(0.241 r² + 0.691 g² + 0.068 b²), compared to 130. Pure red
     * #ff0000 scores about 125, so it is not light and getBaseColor picks white.
     */
    public static boolean isLight(int color) {
        return Math.sqrt(
                Color.red(color) * Color.red(color) * .241 +
                        Color.green(color) * Color.green(color) * .691 +
                        Color.blue(color) * Color.blue(color) * .068) > 130;
    }

    /**
     * Uses a different formula and threshold from isLight, so the two can disagree: grey #999999
     * scores 153 here and counts as dark, yet scores 153 > 130 in isLight and counts as light.
     */
    public static boolean isColorDark(@ColorInt int color) {
        return 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color) < 160;
    }

    public static
    @ColorInt
    int getRippleColor(@ColorInt int color) {
        final float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Halving the HSV value keeps hue and saturation and gives a darker shade.
        hsv[2] *= 0.5f;
        return Color.HSVToColor(hsv);
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest whole pixel using the current display density.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics()));
    }

    public static int getBaseColor(int bgColor) {
        if (isLight(bgColor)) {
            return Color.BLACK;
        } else {
            return Color.WHITE;
        }
    }

    /**
     * The % at which the color is manipulated.
     * <p/>
     * 1.0f -- leaves the color unchanged.
     * 0.9f -- makes the color 90% brightness.
     */

    public static int manipulateColor(int color, float factor) {
        // Factors above 1 brighten. Each channel is clamped at 255, e.g. 200 * 1.5 = 300 becomes
        // 255, and alpha is copied unchanged.
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a,
                Math.min(r, 255),
                Math.min(g, 255),
                Math.min(b, 255));
    }

    public static int darkenChannel(int color, double factor){
        // Scales a single 0–255 channel by (1 - factor), floored at 0: 200 with factor 0.25 gives
        // 150, and any factor of 1 or more gives 0.
        return (int) Math.max(color - (factor * color), 0);
    }

    public static int lightenChannel(int color, double factor){
        // Scales a channel by (1 + factor), capped at 255: 200 with 0.25 gives 250. A 0 channel
        // stays 0, so pure black is never lightened.
        return (int) Math.min(color + (factor * color), 255);
    }

    public static int darken(int color, double factor) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        red = darkenChannel(red, factor);
        green = darkenChannel(green, factor);
        blue = darkenChannel(blue, factor);

        return Color.argb(Color.alpha(color), red, green, blue);
    }

    public static int lighten(int color, double factor) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        red = lightenChannel(red, factor);
        green = lightenChannel(green, factor);
        blue = lightenChannel(blue, factor);

        return Color.argb(Color.alpha(color), red, green, blue);
    }
}
