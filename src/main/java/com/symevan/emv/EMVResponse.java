/*
 * Holds the outcome of an online step: a status int plus arc, iad and script strings, with three
 * status values copied from EMVConstants.
 */
package com.symevan.emv;

public class EMVResponse {
	/**
	 * Non-final statics, assigned from EMVConstants when the class initialises.
	 */
	public static int ONLINE_APPROVE = EMVConstants.ONLINE_APPROVE;
	public static int ONLINE_DENIAL = EMVConstants.ONLINE_DENIAL;
	public static int ONLINE_FAILED = EMVConstants.ONLINE_FAILED;

	public int status;
	public String arc;
	public String iad; // issuer authentication data
	public String script;

	public EMVResponse() {

	}

	public String getARC() {
		return arc;
	}

	public String getIAD() {
		return iad;
	}

	public String getScript() {
		return script;
	}

	public int getStatus() {
		return status;
	}

	public void setARC(String arc) {
		this.arc = arc;
	}

	public void setIAD(String iad) {
		this.iad = iad;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Leaves status at its default of 0 until setStatus is called.
	 */
	public EMVResponse(String arc, String iad, String script) {
		this.arc = arc;
		this.iad = iad;
		this.script = script;
	}
}
