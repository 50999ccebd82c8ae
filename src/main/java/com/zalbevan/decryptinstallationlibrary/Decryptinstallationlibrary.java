package com.zalbevan.decryptinstallationlibrary;

/**
 * Java side of the native decrypt library that Decryptapk loads; the methods are implemented in
 * that library.
 */
public class Decryptinstallationlibrary {

	public native int decyptcode(byte[] data);

	public native boolean decyptboolean(byte[] data);

	public native String decypttext(byte[] data);
}
