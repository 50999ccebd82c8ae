// Stand-in for the date helper of the terminal EMV library (not served): formats a date by a
// SimpleDateFormat pattern.
package com.android.citic.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String DateToStr(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }
}
