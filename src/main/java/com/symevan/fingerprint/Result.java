/*
 * Immutable holder for an error code, an optional data object and two int arguments; the shorter
 * constructors set arg1 and arg2 to 0, and the error-only one also sets data to null.
 */
package com.symevan.fingerprint;

public class Result {
    public final int arg1;
    public final int arg2;
    public final Object data;
    public final int error;

    public Result(int error, Object data) {
        this.error = error;
        this.data = data;
        this.arg1 = 0;
        this.arg2 = 0;
    }

    public Result(int error, int arg1, int arg2, Object data) {
        this.error = error;
        this.data = data;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    public Result(int error) {
        this.error = error;
        this.data = null;
        this.arg1 = 0;
        this.arg2 = 0;
    }
}
