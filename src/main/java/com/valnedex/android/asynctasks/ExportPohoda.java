/*
 * Declares an empty class with no fields or methods.
 */
package com.valnedex.android.asynctasks;

public class ExportPohoda {
}
