/*
 * Pairs a USB broadcast action string with the UsbDevice it concerns; isAttachedAction and
 * isDetachedAction compare the action with the constants below.
 */
package com.valnedex.android.events;

import android.hardware.usb.UsbDevice;

public class USBEvent {

	public static final String ACTION_USB_DETACHED = "android.hardware.usb.action.USB_DEVICE_DETACHED";
	public static final String ACTION_USB_ATTACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED";

	public final UsbDevice device;
	public final String action;
	
	public USBEvent(String action, UsbDevice device) {
		this.action = action;
		this.device = device;
	}

	/**
	 * A null action makes both checks false.
	 */
	public boolean isAttachedAction() {
		return action != null && action.equals(ACTION_USB_ATTACHED);
	}

	public boolean isDetachedAction() {
		return action != null && action.equals(ACTION_USB_DETACHED);
	}
}
