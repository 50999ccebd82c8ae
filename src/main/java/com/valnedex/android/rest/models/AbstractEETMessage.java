/*
 * Empty concrete class that declares no fields or methods.
 */
package com.valnedex.android.rest.models;

public class AbstractEETMessage {

}
