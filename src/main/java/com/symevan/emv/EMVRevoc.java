/*
 * Holds one entry for EMVParam's revocs list: a ucRid string, a ucIndex byte and a ucCertSn
 * string, set by the constructor or the setters; EMVParam adds and removes entries by instance.
 */
package com.symevan.emv;

public class EMVRevoc {
	public String ucRid;
	public byte ucIndex;
	public String ucCertSn;

	public EMVRevoc() {

	}

	public String getUCCertSn() {
		return ucCertSn;
	}

	public byte getUCIndex() {
		return ucIndex;
	}

	public String getUCRID() {
		return ucRid;
	}

	public void setUCCertSn(String ucCertSn) {
		this.ucCertSn = ucCertSn;
	}

	public void setUCIndex(byte ucIndex) {
		this.ucIndex = ucIndex;
	}

	public void setUCRID(String ucRid) {
		this.ucRid = ucRid;
	}

	public EMVRevoc(String ucRid, byte ucIndex, String ucCertSn) {
		this.ucRid = ucRid;
		this.ucIndex = ucIndex;
		this.ucCertSn = ucCertSn;
	}
}
