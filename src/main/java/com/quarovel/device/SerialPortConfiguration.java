package com.quarovel.device;

/**
 * Settings that SerialPort.open(SerialPortConfiguration, boolean) applies to the opened port.
 */
public class SerialPortConfiguration {
	public String port;
	public int baudrate;
	public int databits = SerialPort.DATABITS_8;
	public int stopbits = SerialPort.STOPBITS_1;
	public int parity = SerialPort.PARITY_NONE;
	public int flowControl = SerialPort.FLOWCONTROL_NONE;
}
