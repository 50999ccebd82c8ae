/*
 * Immutable event holding the id of the view that was clicked.
 */
package com.valnedex.android.events;

public class ClickEvent {

	public final int idView;
	
	public ClickEvent(int idView) {
		this.idView = idView;
	}
}
