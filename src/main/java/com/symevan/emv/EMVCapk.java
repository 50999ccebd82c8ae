/*
 * Holds one key record: rid and keyId identify it, and modul, exponent, expDate and checkSum are
 * kept as strings. EMVConfigure.addCAPKs treats two records with equal rid and keyId as the same
 * key.
 */
package com.symevan.emv;

public class EMVCapk {

	public String rid;
	public byte keyId;
	public String modul;
	public String exponent;
	public String expDate;
	/**
	 * Stored as given; none of these classes recomputes it or compares it with the other fields.
	 */
	public String checkSum;

	public EMVCapk() {

	}

	public String getCheckSum() {
		return checkSum;
	}

	public String getExpDate() {
		return expDate;
	}

	public String getExponent() {
		return exponent;
	}

	public byte getKeyID() {
		return keyId;
	}

	public String getModul() {
		return modul;
	}

	public String getRID() {
		return rid;
	}

	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

	public void setExponent(String expoDate) {
		this.exponent = expoDate;
	}

	public void setKeyID(byte keyId) {
		this.keyId = keyId;
	}

	public void setModul(String modul) {
		this.modul = modul;
	}

	public void setRID(String rid) {
		this.rid = rid;
	}

	public EMVCapk(String rid, byte keyId, String modul, String expoDate,
			String expDate, String checkSum) {

		this.rid = rid;
		this.keyId = keyId;
		this.modul = modul;
		this.exponent = expoDate;
		this.expDate = expDate;
		this.checkSum = checkSum;
	}
}
