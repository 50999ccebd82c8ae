/*
 * Keeps loaded font resources in one static map shared by all callers, keyed by resource id, so
 * each typeface is built once. get checks the map, loads on a miss and stores the result; a failed
 * load returns null and stores nothing, so the next call tries again. Two threads missing at once
 * may both load, and the later put wins.
 */
package com.valnedex.android.utils;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.valnedex.pos.R;

import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

@Deprecated
public class FontCache {

    public static ConcurrentHashMap<Integer, Typeface> cache = new ConcurrentHashMap<>();

    /** Returns typeface **/
    public static Typeface get(Context context, int fontId) {
        Typeface typeface = cache.get(fontId);
        if (typeface == null) {
            try {
                typeface = ResourcesCompat.getFont(context, fontId);
            } catch (Exception e) {
                Timber.e(e, "Loading font error");
                return null;
            }
            cache.put(fontId, typeface);
        }

        return typeface;
    }

    @Deprecated
    public static Typeface getNutinoBold(final Context context) {
        return get(context, R.font.nunito_bold);
    }

    @Deprecated
    public static Typeface getNutinoItalic(final Context context) {
        return get(context, R.font.nunito_italic);
    }

    @Deprecated
    public static Typeface getNutinoRegular(final Context context) {
        return get(context, R.font.nunito_regular);
    }

    @Deprecated
    public static Typeface getNutinoSemiBold(final Context context) {
        return get(context, R.font.nunito_semibold);
    }

    /**
     * Loads the four fonts into the cache ahead of first use; failures are logged, not thrown.
     */
    public static void init(final Context context) {
        getNutinoBold(context);
        getNutinoItalic(context);
        getNutinoRegular(context);
        getNutinoSemiBold(context);
    }
}
