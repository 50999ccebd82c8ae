package com.valnedex.android;

import android_serialport_api.SerialPort;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Price-only LED customer display on a serial line. It takes the usual LED display commands:
 * ESC @ to reset, FF to clear, ESC Q A followed by the digits and CR to show a price.
 */
public class LedCustomerDisplay {

	public static final String DEFAULT_DEVICE = "/dev/ttyLedDisplays";
	public static final int BAUDRATE = 9600;

	public static final byte[] CMD_INIT = {0x1B, 0x40};
	public static final byte[] CMD_CLEAR = {0x0C};
	public static final byte[] CMD_PRICE = {0x1B, 0x51, 0x41};
	public static final byte[] CMD_END = {0x0D};

	public final String devicePath;
	public FileOutputStream outputStream;

	/**
	 * An empty path selects the built-in display device.
	 */
	public LedCustomerDisplay(String devicePath) {
		this.devicePath = devicePath == null || devicePath.isEmpty() ? DEFAULT_DEVICE : devicePath;
	}

	public void open() throws IOException {
		outputStream = new FileOutputStream(new SerialPort().openPath(devicePath, BAUDRATE, 0));
		outputStream.write(CMD_INIT);
		outputStream.flush();
	}

	public void clear() throws IOException {
		outputStream.write(CMD_CLEAR);
		outputStream.flush();
	}

	public void showPrice(String price) throws IOException {
		outputStream.write(CMD_PRICE);
		outputStream.write(price.getBytes(StandardCharsets.US_ASCII));
		outputStream.write(CMD_END);
		outputStream.flush();
	}

	public void close() throws IOException {
		if (outputStream != null) {
			outputStream.close();
			outputStream = null;
		}
	}
}
