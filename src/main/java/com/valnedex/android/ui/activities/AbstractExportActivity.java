package com.valnedex.android.ui.activities;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Base of the export screens: sd is the timestamp format used in exported file names.
 */
public abstract class AbstractExportActivity extends AbstractActivity {

    public static final SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
}
