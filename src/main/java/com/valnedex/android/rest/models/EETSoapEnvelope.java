/*
 * Declares an empty class with no fields or methods.
 */
package com.valnedex.android.rest.models;

public class EETSoapEnvelope {
}
