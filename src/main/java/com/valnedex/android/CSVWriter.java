/*
 * Writes delimited rows to a caller-supplied FileWriter, one row per writeNext call, with values
 * joined by the configured separator and each row ended by "\n". Text values are always wrapped in
 * double quotes, with inner quotes doubled and newlines replaced by spaces. The Object overload
 * also picks a format by runtime type: bare integers, fixed-range decimals and quoted dates. I/O
 * failures in writing or closing are printed and swallowed, so the caller never sees an exception
 * from a failed write.
 */
package com.valnedex.android;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Simple CSV writer
 */

public class CSVWriter {

    public static final String TAG = CSVWriter.class.getSimpleName();

    public final String separator;
    public final FileWriter writer;

    // Custom date formatting for csv
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    /**
     * Locale.ENGLISH gives a dot as the decimal separator, so a comma separator cannot clash with
     * decimals. With the limits set below, 3.14159 prints as "3.1416", 2.0 as "2.00" and 12345.5
     * as "12345.50".
     */
    public NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);

    /**
     * The separator is inserted verbatim between fields and is never escaped; commas inside
     * strings stay valid only because every string field is quoted.
     */
    public CSVWriter(FileWriter writer, String separator) {
        this.writer = writer;
        this.separator = separator;

        // At least 2 and at most 4 decimal places
        numberFormat.setMinimumFractionDigits(2);
        numberFormat.setMaximumFractionDigits(4);
        numberFormat.setGroupingUsed(false);
    }

    /**
     * Close file
     */
    public void close() {
        try {
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Write next line
     */
    public void writeNext(String[] row){

        // Every element must be non-null, since calling replace on a null element throws
        // NullPointerException. For example, He said "hi" becomes "He said ""hi""".
        String[] values = new String[row.length];
        for (int i = 0; i < row.length; i++) {

            // Escape string
            values[i] = "\"" + row[i].replace("\"", "\"\"").replaceAll("\n", " ") + "\"";
        }

        try {
            writer.write(TextUtils.join(separator, values));
            writer.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Write next line
     */
    public void writeNext(Object[] row) {

        String[] values = new String[row.length];
        for (int i = 0; i < row.length; i++) {
            // A null becomes an empty, unquoted field, so two separators end up adjacent in the
            // output line.
            if (row[i] == null) {

                // Empty value
                values[i] = "";
            } else if (row[i] instanceof Long || row[i] instanceof Integer || row[i] instanceof Short) {

                // Number
                values[i] = String.valueOf(row[i]);
            } else if (row[i] instanceof Double) {

                // Decimal format
                values[i] = numberFormat.format((Double) row[i]);
            } else if (row[i] instanceof java.util.Date) {

                // Date format
                values[i] = "\"" + dateFormat.format((java.util.Date) row[i]) + "\"";
            } else if (row[i] instanceof String) {

                // Escape string
                values[i] = "\"" + ((String) row[i]).replace("\"", "\"\"").replaceAll("\n", " ") + "\"";
            } else {
                // For other types the value is written as quoted text and a warning is logged.
                Log.w(TAG, "Invalid type " + row[i]);
                values[i] = "\"" + String.valueOf(row[i]).replace("\"", "\"\"").replaceAll("\n", " ") + "\"";
            }
        }

        // The joined row and its newline are two separate writes, so a failure on the second
        // leaves the row without a line end.
        try {
            writer.write(TextUtils.join(separator, values));
            writer.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
