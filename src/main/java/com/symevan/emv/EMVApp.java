/*
 * Bundles the settings for one application entry: name and aid strings, selection flag, priority,
 * target percentages, floor-limit check flag, floor limit and threshold, three TAC strings, DDOL
 * and TDOL strings and a version. EMVConfigure.loadDefaultApps builds entries through the setters.
 * EMVConfigure.addAID matches entries by comparing aid with String.equals, so two AIDs that differ
 * only in letter case count as distinct. EMVParam holds the same objects by reference, so editing
 * an entry after getEmvConfig also changes what that EMVParam sees.
 */
package com.symevan.emv;

public class EMVApp {

	public String appName;
	public String aid;
	/**
	 * The default entries built in EMVConfigure set this to EMVConstants.PART_MATCH.
	 */
	public byte selFlag;
	public byte priority;
	public byte targetPer;
	public byte maxTargetPer;
	public byte floorLimitCheck;
	/**
	 * A plain int with no unit conversion in these classes; the default entries use 5 here and 28
	 * for threshold.
	 */
	public int floorLimit;
	public int threshold;

	/**
	 * The default entries supply each TAC as ten hex characters, which is five bytes once decoded.
	 */
	public String tacDenial;
	public String tacOnline;
	public String tacDefault;
	public String acquierId;
	public String ddol;
	public String tdol;
	public String version;

	public EMVApp() {

	}

	public String getAID() {
		return aid;
	}

	public String getAcquierId() {
		return acquierId;
	}

	public String getAppName() {
		return appName;
	}

	public String getDDOL() {
		return ddol;
	}

	public int getFloorLimit() {
		return floorLimit;
	}

	public byte getFloorLimitCheck() {
		return floorLimitCheck;
	}

	public byte getMaxTargetPer() {
		return maxTargetPer;
	}

	public byte getPriority() {
		return priority;
	}

	public byte getSelFlag() {
		return selFlag;
	}

	public String getTACDefault() {
		return tacDefault;
	}

	public String getTACDenial() {
		return tacDenial;
	}

	public String getTACOnline() {
		return tacOnline;
	}

	public String getTDOL() {
		return tdol;
	}

	public byte getTargetPer() {
		return targetPer;
	}

	public int getThreshold() {
		return threshold;
	}

	public String getVersion() {
		return version;
	}

	public void setAID(String aid) {
		this.aid = aid;
	}

	public void setAcquierId(String acquierId) {
		this.acquierId = acquierId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setDDOL(String ddol) {
		this.ddol = ddol;
	}

	public void setFloorLimit(int floorLimit) {
		this.floorLimit = floorLimit;
	}

	public void setFloorLimitCheck(byte floorLimitCheck) {
		this.floorLimitCheck = floorLimitCheck;
	}

	public void setMaxTargetPer(byte maxTargetPer) {
		this.maxTargetPer = maxTargetPer;
	}

	public void setPriority(byte priority) {
		this.priority = priority;
	}

	public void setSelFlag(byte selFlag) {
		this.selFlag = selFlag;
	}

	public void setTACDefault(String tacDefault) {
		this.tacDefault = tacDefault;
	}

	public void setTACDenial(String tacDenial) {
		this.tacDenial = tacDenial;
	}

	public void setTACOnline(String tacOnline) {
		this.tacOnline = tacOnline;
	}

	public void setTDOL(String tdol) {
		this.tdol = tdol;
	}

	public void setTargetPer(byte targetPer) {
		this.targetPer = targetPer;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Assigns every field in declaration order; because many neighbouring parameters share a type,
	 * swapped String or byte arguments still compile.
	 */
	public EMVApp(String appName, String aid, byte selFlag, byte priority,
			byte targetPer, byte maxTargetPer, byte floorLimitCheck,
			int floorLimit, int threshold, String tacDenial, String tacOnline,
			String tacDefault, String acquierId, String ddol, String tdol,
			String version) {

		this.appName = appName;
		this.aid = aid;
		this.selFlag = selFlag;
		this.priority = priority;
		this.targetPer = targetPer;
		this.maxTargetPer = maxTargetPer;
		this.floorLimitCheck = floorLimitCheck;
		this.floorLimit = floorLimit;
		this.threshold = threshold;
		this.tacDenial = tacDenial;
		this.tacOnline = tacOnline;
		this.tacDefault = tacDefault;
		this.acquierId = acquierId;
		this.ddol = ddol;
		this.tdol = tdol;
		this.version = version;
	}
}
