/*
 * Carries the per-transaction values: two amounts, date and time strings, and transTermUN, a
 * random hex string that both constructors draw once and no setter changes.
 */
package com.symevan.emv;

import java.security.SecureRandom;

public class EMV_TransData {
	public String transTermUN;
	public int authAmnt;
	public int otherAmnt;
	public String transDate;
	public String transTime;

	public EMV_TransData() {
		transTermUN = generateTransTermUN();
	}

	/**
	 * Returns a random value as exactly 8 hex digits.
	 */
	public final String generateTransTermUN() {
		SecureRandom rand = new SecureRandom();
		Long mLong = rand.nextLong();
		StringBuffer sb = new StringBuffer();
		// Long.toHexString prints the value as unsigned with no leading zeros, giving 1 to 16
		// lowercase digits. Short results are zero-padded on the left, and long ones lose leading
		// digits so that the low 32 bits remain. For example, 0x1234 gives "1234", which is padded
		// to "00001234", and 0x123456789abcdef0 loses its first eight digits, leaving "9abcdef0".
		sb.append(Long.toHexString(mLong));
		int len = sb.length();
		if (len < 8) {
			for (int i = 0; i < 8 - len; i++) {
				sb.insert(0, "0");
			}
		} else if (len > 8) {
			for (int i = 0; i < len - 8; i++) {
				sb.deleteCharAt(0);
			}
		}
		return sb.toString();
	}

	public int getAuthAmnt() {
		return authAmnt;
	}

	public int getOtherAmnt() {
		return otherAmnt;
	}

	public String getTransDate() {
		return transDate;
	}

	public String getTransTermUN() {
		return transTermUN;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setAuthAmnt(int authAmnt) {
		this.authAmnt = authAmnt;
	}

	public void setOtherAmnt(int otherAmnt) {
		this.otherAmnt = otherAmnt;
	}

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

	public EMV_TransData(int authAmnt, int otherAmnt, String transDate,
			String transTime) {
		this.authAmnt = authAmnt;
		this.otherAmnt = otherAmnt;
		this.transDate = transDate;
		this.transTime = transTime;
		this.transTermUN = generateTransTermUN();
	}
}
