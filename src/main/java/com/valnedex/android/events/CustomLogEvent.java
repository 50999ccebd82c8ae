/*
 * Immutable log entry that bundles a priority, a tag, a message and a throwable, which may be
 * null.
 */
package com.valnedex.android.events;

public class CustomLogEvent {

	public final int priority;
	public final String tag;
	public final String message;
	public final Throwable throwable;
	
	public CustomLogEvent(int priority, String tag, String message, Throwable throwable) {
		this.priority = priority;
		this.tag = tag;
		this.message = message;
		this.throwable = throwable;
	}

	/**
	 * Uses short keys: p is the priority and t the throwable, which prints as null when absent.
	 */
	@Override
	public String toString() {
		return "CustomLogEvent{" +
				"p=" + priority +
				", tag='" + tag + '\'' +
				", message='" + message + '\'' +
				", t=" + throwable +
				'}';
	}
}
