/*
 * Stores the merchant and terminal settings that EMVParam reads and writes through its delegating
 * accessors. EMVConfigure.getEmvConfig fills it through EMVParam, so merchName, merchId, termId
 * and termIfdSn arrive already hex-encoded, while the other strings and bytes carry the configured
 * values unchanged. It holds no lists and no transaction amounts; those live in EMVParam and
 * EMV_TransData.
 */
package com.symevan.emv;

public class EMV_Param {

	/**
	 * When filled through getEmvConfig this holds hex-encoded text, not the readable name.
	 */
	public String merchName;
	public String merchCateCode;
	public String merchId;
	public String termId;
	public byte terminalType;
	public String capability;
	public String exCapability;
	public byte transCurrExp;
	public String countryCode;
	public String transCurrCode;
	/**
	 * Holds whatever byte is set; EMVConfigure passes 0x00 by default, and no value is checked
	 * here.
	 */
	public byte transType;
	public String termIfdSn;

	public EMV_Param() {

	}

	public String getCapability() {
		return capability;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getExCapability() {
		return exCapability;
	}

	public String getMerchCateCode() {
		return merchCateCode;
	}

	public String getMerchId() {
		return merchId;
	}

	public String getMerchName() {
		return merchName;
	}

	public String getTermIFDSn() {
		return termIfdSn;
	}

	public String getTermId() {
		return termId;
	}

	public byte getTerminalType() {
		return terminalType;
	}

	public String getTransCurrCode() {
		return transCurrCode;
	}

	public byte getTransCurrExp() {
		return transCurrExp;
	}

	public byte getTransType() {
		return transType;
	}

	public void setCapability(String capability) {
		this.capability = capability;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setExCapability(String exCapability) {
		this.exCapability = exCapability;
	}

	public void setMerchCateCode(String merchCateCode) {
		this.merchCateCode = merchCateCode;
	}

	public void setMerchId(String merchId) {
		this.merchId = merchId;
	}

	public void setMerchName(String merchName) {
		this.merchName = merchName;
	}

	public void setTermIFDSn(String termIFDSn) {
		this.termIfdSn = termIFDSn;
	}

	public void setTermId(String termId) {
		this.termId = termId;
	}

	public void setTerminalType(byte terminalType) {
		this.terminalType = terminalType;
	}

	public void setTransCurrCode(String transCurrCode) {
		this.transCurrCode = transCurrCode;
	}

	public void setTransCurrExp(byte transCurrExp) {
		this.transCurrExp = transCurrExp;
	}

	public void setTransType(byte transType) {
		this.transType = transType;
	}

	/**
	 * Stores the values in field order as given, with no hex-encoding. Text such as merchName
	 * therefore differs from what the getEmvConfig path stores unless the caller encodes it first.
	 * Because neighbouring String parameters share a type, swapped arguments still compile.
	 */
	public EMV_Param(String merchName, String merchCateCode,
			String merchId, String termId, byte terminalType,
			String capability, String exCapability,
			byte transCurrExp, String countryCode, String transCurrCode,
			byte transType, String termIfdSn) {
		this.merchName = merchName;
		this.merchCateCode = merchCateCode;
		this.merchId = merchId;
		this.termId = termId;
		this.terminalType = terminalType;
		this.capability = capability;
		this.exCapability = exCapability;
		this.transCurrExp = transCurrExp;
		this.countryCode = countryCode;
		this.transCurrCode = transCurrCode;
		this.transType = transType;
		this.termIfdSn = termIfdSn;
	}
}
