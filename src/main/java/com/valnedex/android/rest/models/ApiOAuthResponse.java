/*
 * Declares a response type with no fields, so parsing any body into it yields an object that
 * carries no data.
 */
package com.valnedex.android.rest.models;

public class ApiOAuthResponse {
}
