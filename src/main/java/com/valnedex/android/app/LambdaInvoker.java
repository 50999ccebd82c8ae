/*
 * Declares an empty public class with no fields or methods.
 */
package com.valnedex.android.app;

public class LambdaInvoker {
}
