/*
 * Immutable pair of a preference key and its new checked state.
 */
package com.valnedex.android.events;

public class BooleanPrefChangedEvent {

	public final String key;
	public final boolean checked;
	
	public BooleanPrefChangedEvent(String key, boolean checked) {
		this.key = key;
		this.checked = checked;
	}
}
