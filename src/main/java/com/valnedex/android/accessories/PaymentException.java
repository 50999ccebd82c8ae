package com.valnedex.android.accessories;

import com.valnedex.android.print.PrintException;

/**
 * Class for Payment Exceptions
 */
public class PaymentException extends PrintException {
    /**
     * Code used when a balancing reply cannot be read; the driver passes its other codes as plain
     * numbers.
     */
    public static final int    INVALID_RESPONSE     = 101;

    public PaymentException(int exceptionId, String message) {
        super(exceptionId, message);
    }

    @Override
    public String toString() {
        return "PaymentException{" +
                "exceptionId=" + exceptionId +
                ", message='" + message + '\'' +
                '}';
    }
}
