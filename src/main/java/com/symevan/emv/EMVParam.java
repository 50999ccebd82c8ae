/*
 * Groups everything passed on from EMVConfigure.getEmvConfig: slot and readOnly kept directly,
 * lists of apps, keys and EMVRevoc entries, and two holder objects. The merchant and terminal
 * accessors delegate to emvParam, and the amount, date and time accessors delegate to transData,
 * so this class keeps no copy of those values. Both holders are created in the constructor, which
 * fixes transData's random transTermUN when the EMVParam is built.
 */
package com.symevan.emv;

import java.util.ArrayList;
import java.util.List;

public class EMVParam {

	public byte slot;

	public boolean readOnly;

	/**
	 * getApps, getCapks and getRevocs return these live lists, so a caller that modifies them
	 * changes this object.
	 */
	public List<EMVApp> apps;

	public List<EMVCapk> capks;

	public List<EMVRevoc> revocs;

	/**
	 * getEMVParam and getEMVTransData return the same instances the delegating accessors use, so
	 * changes made through either route are shared.
	 */
	public EMV_Param emvParam;

	public EMV_TransData transData;

	public EMVParam() {
		slot = 0x00;
		readOnly = false;
		apps = new ArrayList<EMVApp>();
		capks = new ArrayList<EMVCapk>();
		revocs = new ArrayList<EMVRevoc>();
		emvParam = new EMV_Param();
		transData = new EMV_TransData();
	}

	public void addApp(EMVApp app) {
		apps.add(app);
	}

	public void addCapk(EMVCapk capk) {
		capks.add(capk);
	}

	/**
	 * revocs starts empty and EMVConfigure never adds to it, so entries arrive only through this
	 * method or the public field.
	 */
	public void addRecov(EMVRevoc recov) {
		revocs.add(recov);
	}

	/**
	 * List.remove relies on equals, which EMVApp, EMVCapk and EMVRevoc do not override. Only that
	 * exact instance is removed, and only its first occurrence; an equal-looking copy leaves the
	 * list unchanged.
	 */
	public void delApp(EMVApp app) {
		apps.remove(app);
	}

	public void delCapk(EMVCapk capk) {
		capks.remove(capk);
	}

	public void delRecov(EMVRevoc recov) {
		revocs.remove(recov);
	}

	public List<EMVApp> getApps() {
		return apps;
	}

	/**
	 * Reads through to transData, so a value set directly on getEMVTransData() shows up here as
	 * well.
	 */
	public int getAuthAmnt() {
		return transData.getAuthAmnt();
	}

	public String getCapability() {
		return emvParam.getCapability();
	}

	public List<EMVCapk> getCapks() {
		return capks;
	}

	public String getCountryCode() {
		return emvParam.getCountryCode();
	}

	public EMV_Param getEMVParam() {
		return emvParam;
	}

	public EMV_TransData getEMVTransData() {
		return transData;
	}

	public String getExCapability() {
		return emvParam.getExCapability();
	}

	public String getMerchCateCode() {
		return emvParam.getMerchCateCode();
	}

	public String getMerchId() {
		return emvParam.getMerchId();
	}

	public String getMerchName() {
		return emvParam.getMerchName();
	}

	public int getOtherAmnt() {
		return transData.getOtherAmnt();
	}

	public List<EMVRevoc> getRevocs() {
		return revocs;
	}

	public byte getSlot() {
		return slot;
	}

	public String getTermIFDSn() {
		return emvParam.getTermIFDSn();
	}

	public String getTermId() {
		return emvParam.getTermId();
	}

	public byte getTerminalType() {
		return emvParam.getTerminalType();
	}

	public String getTransCurrCode() {
		return emvParam.getTransCurrCode();
	}

	public byte getTransCurrExp() {
		return emvParam.getTransCurrExp();
	}

	public String getTransDate() {
		return transData.getTransDate();
	}

	public String getTransTime() {
		return transData.getTransTime();
	}

	public byte getTransType() {
		return emvParam.getTransType();
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setAuthAmnt(int authAmnt) {
		transData.setAuthAmnt(authAmnt);
	}

	public void setCapability(String capability) {
		emvParam.setCapability(capability);
	}

	public void setCountryCode(String countryCode) {
		emvParam.setCountryCode(countryCode);
	}

	public void setExCapability(String exCapability) {
		emvParam.setExCapability(exCapability);
	}

	public void setMerchCateCode(String merchCateCode) {
		emvParam.setMerchCateCode(merchCateCode);
	}

	public void setMerchId(String merchId) {
		emvParam.setMerchId(merchId);
	}

	public void setMerchName(String merchName) {
		emvParam.setMerchName(merchName);
	}

	public void setOtherAmnt(int otherAmnt) {
		transData.setOtherAmnt(otherAmnt);
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setSlot(byte slot) {
		this.slot = slot;
	}

	public void setTermIFDSn(String termIFDSn) {
		emvParam.setTermIFDSn(termIFDSn);
	}

	public void setTermId(String termId) {
		emvParam.setTermId(termId);
	}

	public void setTerminalType(byte terminalType) {
		emvParam.setTerminalType(terminalType);
	}

	public void setTransCurrCode(String transCurrCode) {
		emvParam.setTransCurrCode(transCurrCode);
	}

	public void setTransCurrExp(byte transCurrExp) {
		emvParam.setTransCurrExp(transCurrExp);
	}

	public void setTransDate(String transDate) {
		transData.setTransDate(transDate);
	}

	public void setTransTime(String transTime) {
		transData.setTransTime(transTime);
	}

	public void setTransType(byte transType) {
		emvParam.setTransType(transType);
	}
}
