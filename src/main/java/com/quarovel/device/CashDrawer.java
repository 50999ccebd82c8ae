package com.quarovel.device;

public abstract class CashDrawer {

	/**
	 * Drives the drawer kick-out pin 2 for the given time in milliseconds.
	 */
	public abstract void kickOutPin2(int time) throws Throwable;

	/**
	 * Drives the drawer kick-out pin 5 for the given time in milliseconds.
	 */
	public abstract void kickOutPin5(int time) throws Throwable;

	public static CashDrawer newInstance() throws Throwable {
		return (CashDrawer) SDK.getInstance().newInstance(CashDrawer.class.getName());
	}

}
