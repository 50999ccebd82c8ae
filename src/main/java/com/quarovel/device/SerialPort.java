/*
 * Abstract serial port whose concrete class comes from the SDK loader, with static factories that
 * open a device path and optionally apply line settings. openDev runs right after the object is
 * created. The configuration overload then calls setParam and closes the port again if that call
 * fails.
 */
package com.quarovel.device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class SerialPort {

	public static final int PARITY_NONE = 0, PARITY_ODD = 1, PARITY_EVEN = 2;

	public static final int STOPBITS_1 = 1, STOPBITS_1_5 = 3, STOPBITS_2 = 2;

	public static final int DATABITS_5 = 5, DATABITS_6 = 6, DATABITS_7 = 7, DATABITS_8 = 8;

	/**
	 * The flow control values are bit flags: RTSCTS is 1 | 2 = 3 and XONXOFF is 4 | 8 = 12, so
	 * both directions of a scheme can be requested together.
	 */
	public static final int FLOWCONTROL_NONE = 0X0, FLOWCONTROL_RTSCTS_IN = 0X1, FLOWCONTROL_RTSCTS_OUT = 0X2, FLOWCONTROL_RTSCTS = FLOWCONTROL_RTSCTS_IN | FLOWCONTROL_RTSCTS_OUT, FLOWCONTROL_XONXOFF_IN = 0X4, FLOWCONTROL_XONXOFF_OUT = 0X8, FLOWCONTROL_XONXOFF = FLOWCONTROL_XONXOFF_IN | FLOWCONTROL_XONXOFF_OUT;

	public abstract void openDev(String port, boolean blocking) throws IOException;

	public abstract String getPort();

	public abstract void close();

	public abstract InputStream getInputStream() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;

	public abstract int getDataBits();

	public abstract int getStopBits();

	public abstract int getParity();

	public abstract int getFlowControl();

	public abstract void setParam(int baudrate, int databits, int parity, int stopbits, int flowControl) throws IOException;

	/**
	 * clear the input buffer and output buffer
	 * 
	 * @throws IOException
	 */
	public abstract void clearIoBuffer() throws IOException;

	public abstract int read(byte buffer[]) throws IOException;

	public abstract void write(byte buffer[]) throws IOException;

	/**
	 * @return	the number of data in input buffer
	 * @throws IOException
	 */
	public abstract int getReceiveLength() throws IOException;

	public static SerialPort open(SerialPortConfiguration conf, boolean blockable) throws Throwable {
		SerialPort link = open(conf.port, blockable);
		// Closing on failure keeps a port without its settings from staying open, and the original
		// Throwable is rethrown unchanged.
		try {
			link.setParam(conf.baudrate, conf.databits, conf.parity, conf.stopbits, conf.flowControl);
			return link;
		} catch (Throwable t) {
			link.close();
			throw t;
		}
	}

	public static SerialPort open(String port, boolean blockable) throws Throwable {
		SerialPort link = (SerialPort) SDK.getInstance().newInstance(SerialPort.class.getName());
		// If openDev throws, the created object is not returned to the caller.
		link.openDev(port, blockable);
		return link;
	}

	public static SerialPort open(String port) throws Throwable {
		// This overload defaults to blocking mode.
		return open(port, true);
	}

}
