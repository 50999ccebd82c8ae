/*
 * Carries one outgoing command: a command byte array, an input byte array and two short lengths,
 * set by the full constructor or by the setters.
 */
package com.symevan.emv;

public class Apdu_Send {
	public byte[] command;
	public short lc;
	public byte[] dataIn;
	public short le;

	public Apdu_Send() {

	}

	/**
	 * Keeps the array references as passed, and lc is never checked against dataIn.length.
	 */
	public Apdu_Send(byte[] command, short lc, byte[] dataIn, short le) {
		this.command = command;
		this.lc = lc;
		this.dataIn = dataIn;
		this.le = le;
	}

	public byte[] getCommand() {

		return command;
	}

	public byte[] getDataIn() {

		return dataIn;
	}

	public short getLC() {

		return lc;
	}

	public short getLE() {

		return le;
	}

	public void setCommand(byte[] command) {
		this.command = command;
	}

	public void setDataIn(byte[] dataIn) {
		this.dataIn = dataIn;
	}

	public void setLC(short lc) {
		this.lc = lc;
	}

	public void setLE(short le) {
		this.le = le;
	}
}
