/*
 * Carries one response as public fields: an output length, an output byte array and two separate
 * status bytes, set by the full constructor or by the setters.
 */
package com.symevan.emv;

public class Apdu_Resp {
	public short lenOut;
	public byte[] dataOut;
	public byte swA;
	public byte swB;

	public Apdu_Resp() {
	}

	public byte[] getDataOut() {
		return dataOut;
	}

	public short getLenOut() {
		return lenOut;
	}

	public byte getSWA() {
		return swA;
	}

	public byte getSWB() {
		return  swB;
	}

	public void setDataOut(byte[] dataOut) {
		this.dataOut = dataOut;
	}

	public void setLenOut(short lenOut) {
		this.lenOut = lenOut;
	}

	public void setSWA(byte swA) {
		this.swA = swA;
	}

	public void setSWB(byte swB) {
		this.swB = swB;
	}

	/**
	 * Keeps the array reference as passed, and nothing ties lenOut to dataOut.length.
	 */
	public Apdu_Resp(short lenOut, byte[] dataOut, byte swA, byte swB) {
		this.lenOut = lenOut;
		this.dataOut = dataOut;
		this.swA = swA;
		this.swB = swB;
	}
}
