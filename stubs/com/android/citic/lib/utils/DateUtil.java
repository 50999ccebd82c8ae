// Stand-in for the terminal vendor's date helper (vendor library, not served): formats a date.
package com.android.citic.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static String DateToStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
