/*
 * Mutable event whose message field starts null and can be set after construction.
 */
package com.valnedex.android.events;

public class SendMessageEvent {

	public String message;

	public SendMessageEvent() {
		
	}
}
