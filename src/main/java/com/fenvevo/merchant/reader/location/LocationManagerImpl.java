/*
 * Declares an empty public class with no fields or methods.
 */
package com.fenvevo.merchant.reader.location;

public class LocationManagerImpl {
}
