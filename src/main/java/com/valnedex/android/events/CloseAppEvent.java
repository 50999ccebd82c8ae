/*
 * Event with no fields; its type alone carries the meaning.
 */
package com.valnedex.android.events;

public class CloseAppEvent {
	
	public CloseAppEvent() {
	}
}
