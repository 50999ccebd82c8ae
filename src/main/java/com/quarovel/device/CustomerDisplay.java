package com.quarovel.device;

public abstract class CustomerDisplay {

	public abstract void clear() throws Throwable;

	/**
	 * Moves the cursor to the given line and column, both from 0.
	 */
	public abstract void setCursorPos(int line, int column) throws Throwable;

	public abstract void write(String text) throws Throwable;

	public abstract void setBacklight(boolean on) throws Throwable;

	/**
	 * Seconds after which the backlight goes off.
	 */
	public abstract void setBacklightTimeout(int seconds) throws Throwable;

	public abstract void close();

	public static CustomerDisplay newInstance() throws Throwable {
		return (CustomerDisplay) SDK.getInstance().newInstance(CustomerDisplay.class.getName());
	}

}
