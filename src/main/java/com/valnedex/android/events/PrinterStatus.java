/*
 * Immutable printer status plus job type; isReceipt and isKitchenOrder compare jobType with the
 * RECEIPT and KITCHEN_ORDER values.
 */
package com.valnedex.android.events;

public class PrinterStatus {

    /**
     * These two are not final, so reassigning either one changes what the checks below match.
     */
    public static int KITCHEN_ORDER = 12;
    public static int RECEIPT = 13;

    public final int printerStatus;
    public final int jobType;

    public PrinterStatus(int printerStatus, int jobType) {
        this.printerStatus = printerStatus;
        this.jobType = jobType;
    }


    public static final int PRINTING_STARTED = 1;

    public boolean isReceipt() {
        return jobType == RECEIPT;
    }

    public boolean isKitchenOrder() {
        return jobType == KITCHEN_ORDER;
    }
}
