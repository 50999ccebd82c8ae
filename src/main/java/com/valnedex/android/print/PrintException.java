/*
 * Exception that carries a numeric error code from the constants below, most of them grouped by
 * leading digit for the source of the failure (bluetooth 5xx, IO 6xx, USB 7xx, serial 8xx, network
 * 95x). Callers read the code with getExceptionId, and getMessage renders it together with an
 * optional detail text.
 */
package com.valnedex.android.print;

import java.util.Locale;

public class PrintException extends Exception
{
	public final static int DEVICE_NOT_FOUND = 201;

	public final static int DATA_MISSING_ORDER = 301;
	public final static int DATA_LAYOUT_NOT_RENDERED = 303;
	public final static int REMOTE_EXCEPTION = 305;

	public final static int IO_WRITE_ERROR = 601;
	public final static int IO_SOCKET_ERROR = 602;
	public final static int IO_NOT_CONNECTED = 603;

	public final static int DEVICE_BUGGY_ERROR = 320;

	public final static int NETWORK_INVALID_ADDRESS = 951;
	public final static int NETWORK_SO_TIMEOUT = 952;
	public final static int NETWORK_CONNECT_ERROR = 953;
	public final static int NETWORK_WRITE_ERROR = 954;
	public final static int NETWORK_MAC_ADDRESS = 955;
	public final static int NETWORK_UNREACHABLE = 956;
	public final static int NETWORK_READ_ERROR = 957;

	public final static int USB_WRITE_ERROR = 703;
	public final static int USB_ENDPOINT_ERROR = 704;
	public final static int USB_CONNECTION_OPEN_ERROR = 705;
	public final static int USB_INTERFACE_OPEN_ERROR = 706;
	public final static int USB_NO_PERMISSION = 707;
	public final static int USB_INTERFACE_CLAIM_ERROR = 708;

	public final static int SERIAL_NO_READ_WRITE = 801;
	public final static int SERIAL_NOT_EXISTS = 802;
	public final static int SERIAL_NO_DESCRIPTOR = 803;
	public final static int SERIAL_WRITE_ERROR = 804;

	public final static int EXTERNAL_INTENT_NOT_FOUND = 901;

	public final static int BLUETOOTH_NOT_ENABLED = 501;
	public final static int BLUETOOTH_NOT_BONDED = 502;
	public final static int BLUETOOTH_INSECURE_IO = 503;
	public final static int BLUETOOTH_MISSING_SOCKET = 504;
	public final static int BLUETOOTH_MISSING_SOCKET2 = 505;
	public final static int BLUETOOTH_CONNECT_ERROR = 506;

	public final static int PRINTER_NOT_SET = 401;
	public final static int PRINTER_NULL_ID = 302;
	public final static int PRINTER_MISSING_ADDRESS = 304;

	protected final int exceptionId;
	protected final String message;

	public PrintException(int exceptionId)
	{
		super();
		this.exceptionId = exceptionId;
		// The one-argument constructor gives Exception no message, so this stores null and
		// getMessage adds no detail part.
		this.message = super.getMessage();
	}

	public PrintException(int exceptionId, String message)
	{
		super();
		this.exceptionId = exceptionId;
		this.message = message;
	}

	public int getExceptionId()
	{
		return this.exceptionId;
	}

	@Override
	public String getMessage()
	{
		// Locale.ENGLISH keeps the digits ASCII. Code 603 with no message gives "Error #603"; code
		// 954 with message "timeout" gives "Error #954 ~ timeout".
		return String.format(Locale.ENGLISH, "Error #%d%s", this.exceptionId, this.message != null ? " ~ " + this.message : "");
	}
}
