package com.valnedex.android.accessories;

import com.valnedex.android.print.PrintException;

/**
 * Class for Payment Exceptions
 */
public class PaymentException extends PrintException {
    /**
     * Code used when a terminal reply cannot be read or is malformed.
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
