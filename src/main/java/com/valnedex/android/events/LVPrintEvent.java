/*
 * Holds raw bytes to print; the field is public and not final, so it can be replaced after
 * construction.
 */
package com.valnedex.android.events;

public class LVPrintEvent {
	
	public byte[] data;
	
	public LVPrintEvent(byte[] data) {
		this.data = data;
	}
}
