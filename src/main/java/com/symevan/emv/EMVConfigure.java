/*
 * Collects terminal, merchant and transaction settings with built-in defaults, plus lists of
 * application entries and keys, and turns them into an EMVParam. Every constructor fills apps and
 * capks through loadDefaultApps and loadDefaultCapks, either directly or through init. addAID and
 * addCAPKs then replace or append entries. Setters change only this object, so they must run
 * before getEmvConfig, which copies the current values into a new EMVParam, hex-encodes the text
 * fields and shares the same EMVApp and EMVCapk objects.
 */
package com.symevan.emv;

import android.annotation.SuppressLint;

import com.symevan.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EMVConfigure {

	public byte slot = 0x00;

	public boolean readOnly = false;

	/**
	 * Plain text. getEmvConfig hex-encodes merchName, merchId, termId and termIfdSn, and passes
	 * every other string here through as stored.
	 */
	public String merchName = "China";
	public String merchCateCode = "0001";
	public String merchId = "123456789012345";
	public String termId = "12345678";
	public byte terminalType = 0x22;
	public String capability = "E0F8C8";
	public String exCapability = "F00000A001";
	public byte transCurrExp = 0x02;
	public String countryCode = "0156";
	public String transCurrCode = "0156";
	public byte transType = 0x00;
	public String termIfdSn = "88888888";

	/**
	 * Zero until a constructor that takes an amount, or setAuthAmnt, sets it; transDate and
	 * transTime stay null after the no-argument constructor.
	 */
	public int authAmnt = 0;
	public int otherAmnt = 0;
	public String transDate;
	public String transTime;

	/**
	 * Field initialisers run before any constructor body, so both lists already exist when the
	 * load methods are called.
	 */
	public List<EMVApp> apps = new ArrayList<EMVApp>();
	public List<EMVCapk> capks = new ArrayList<EMVCapk>();

	/**
	 * Loads the default entries but leaves the amount at 0 and the date and time null.
	 */
	public EMVConfigure() {
		loadDefaultApps();
		loadDefaultCapks();
	}

	@SuppressLint("SimpleDateFormat")
	public EMVConfigure(int authAmnt) {
		// One Date instance feeds both formats, so the date and the time come from the same
		// instant. Each pattern yields six digits in the default time zone; for example 14:05:09
		// becomes "140509".
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMdd");
		String transDate = dateFormat.format(date);
		dateFormat = new SimpleDateFormat("HHmmss");
		String transTime = dateFormat.format(date);

		init(authAmnt, transDate, transTime);

	}

	public EMVConfigure(int authAmnt, String transDate, String transTime) {
		init(authAmnt, transDate, transTime);
	}

	/**
	 * Adds the application, replacing any existing one with the same AID.
	 */
	public void addAID(EMVApp apps) {
		// The loop keeps the last entry whose AID equals the new one. That entry is removed and
		// the new one is appended at the end, so a replaced app moves to the end of the list and
		// to the end of getEmvConfig's output. With no match nothing is removed and the app is
		// simply appended. Every listed entry needs a non-null AID, because equals is called on
		// it.
		EMVApp app = new EMVApp();
		for (EMVApp a : this.apps) {
			if (a.getAID().equals(apps.getAID()))
				app = a;
		}

		if (app != null)
			this.apps.remove(app);
		this.apps.add(apps);
	}

	/**
	 * Adds the CA public key, replacing any existing one with the same RID and key index.
	 */
	public void addCAPKs(EMVCapk app) {
		// Works like addAID but matches on rid via equals and on keyId via ==. The last matching
		// key is removed and the new one is appended at the end; with no match the new key is
		// simply appended. Listed keys need a non-null rid.
		EMVCapk capk = new EMVCapk();
		for (EMVCapk a : capks) {
			if (a.getRID().equals(app.getRID()) && a.getKeyID() == app.getKeyID()) {
				capk = a;
			}
		}
		if (capk != null) {
			capks.remove(capk);
		}
		capks.add(app);
	}

	/**
	 * Declared final because the constructors call it, so a subclass cannot override it and run
	 * against a half-built object. Each call appends the default apps and keys again without
	 * clearing the lists, so calling it on an existing instance leaves two copies of each.
	 */
	public final void init(int authAmnt, String transDate, String transTime) {
		this.authAmnt = authAmnt;
		this.transDate = transDate;
		this.transTime = transTime;

		loadDefaultApps();
		loadDefaultCapks();
	}

	/**
	 * Appends two entries that differ only in AID, and leaves any entries already in the list in
	 * place.
	 */
	public final void loadDefaultApps() {
		EMVApp appTemp = new EMVApp();
		appTemp.setAppName("");
		appTemp.setAID("A0000003330101");
		appTemp.setSelFlag(EMVConstants.PART_MATCH);
		appTemp.setPriority((byte) 0x00);
		appTemp.setTargetPer((byte) 14);
		appTemp.setMaxTargetPer((byte) 32);
		appTemp.setFloorLimitCheck((byte) 0x01);
		appTemp.setFloorLimit(5);
		appTemp.setThreshold(28);
		appTemp.setTACDenial("0010000000");
		appTemp.setTACOnline("FC78FCF8F0");
		appTemp.setTACDefault("FC78FCF8F0");
		appTemp.setAcquierId("000000123456");
		appTemp.setDDOL("039F3704");
		appTemp.setTDOL("");
		appTemp.setVersion("0020");
		apps.add(appTemp);

		appTemp = new EMVApp();
		appTemp.setAppName("");
		appTemp.setAID("A0000003330102");
		appTemp.setSelFlag(EMVConstants.PART_MATCH);
		appTemp.setPriority((byte) 0x00);
		appTemp.setTargetPer((byte) 14);
		appTemp.setMaxTargetPer((byte) 32);
		appTemp.setFloorLimitCheck((byte) 0x01);
		appTemp.setFloorLimit(5);
		appTemp.setThreshold(28);
		appTemp.setTACDenial("0010000000");
		appTemp.setTACOnline("FC78FCF8F0");
		appTemp.setTACDefault("FC78FCF8F0");
		appTemp.setAcquierId("000000123456");
		appTemp.setDDOL("039F3704");
		appTemp.setTDOL("");
		appTemp.setVersion("0020");
		apps.add(appTemp);

	}

	/**
	 * Appends four keys under one rid, with keyId 1 to 4. It uses capks.add rather than addCAPKs,
	 * so an existing key with the same rid and keyId stays alongside the new one.
	 */
	public final void loadDefaultCapks() {

		EMVCapk capkTemp = new EMVCapk();
		capkTemp.setRID("A000000333");
		capkTemp.setKeyID((byte) 0x01);
		capkTemp.setModul("BBE9066D2517511D239C7BFA77884144AE20C7372F515147E8CE6537C54C0A6A4D45F8CA4D290870CDA59F1344EF71D17D3F35D92F3F06778D0D511EC2A7DC4FFEADF4FB1253CE37A7B2B5A3741227BEF72524DA7A2B7B1CB426BEE27BC513B0CB11AB99BC1BC61DF5AC6CC4D831D0848788CD74F6D543AD37C5A2B4C5D5A93B");
		capkTemp.setExponent("000003");
		capkTemp.setExpDate("091231");
		capkTemp.setCheckSum("E881E390675D44C2DD81234DCE29C3F5AB2297A0");
		capks.add(capkTemp);

		capkTemp = new EMVCapk();
		capkTemp.setRID("A000000333");
		capkTemp.setKeyID((byte) 0x02);
		capkTemp.setModul("A3767ABD1B6AA69D7F3FBF28C092DE9ED1E658BA5F0909AF7A1CCD907373B7210FDEB16287BA8E78E1529F443976FD27F991EC67D95E5F4E96B127CAB2396A94D6E45CDA44CA4C4867570D6B07542F8D4BF9FF97975DB9891515E66F525D2B3CBEB6D662BFB6C3F338E93B02142BFC44173A3764C56AADD202075B26DC2F9F7D7AE74BD7D00FD05EE430032663D27A57");
		capkTemp.setExponent("000003");
		capkTemp.setExpDate("141231");
		capkTemp.setCheckSum("03BB335A8549A03B87AB089D006F60852E4B8060");
		capks.add(capkTemp);

		capkTemp = new EMVCapk();
		capkTemp.setRID("A000000333");
		capkTemp.setKeyID((byte) 0x03);
		capkTemp.setModul("B0627DEE87864F9C18C13B9A1F025448BF13C58380C91F4CEBA9F9BCB214FF8414E9B59D6ABA10F941C7331768F47B2127907D857FA39AAF8CE02045DD01619D689EE731C551159BE7EB2D51A372FF56B556E5CB2FDE36E23073A44CA215D6C26CA68847B388E39520E0026E62294B557D6470440CA0AEFC9438C923AEC9B2098D6D3A1AF5E8B1DE36F4B53040109D89B77CAFAF70C26C601ABDF59EEC0FDC8A99089140CD2E817E335175B03B7AA33D");
		capkTemp.setExponent("000003");
		capkTemp.setExpDate("171231");
		capkTemp.setCheckSum("87F0CD7C0E86F38F89A66F8C47071A8B88586F26");
		capks.add(capkTemp);

		capkTemp = new EMVCapk();
		capkTemp.setRID("A000000333");
		capkTemp.setKeyID((byte) 0x04);
		capkTemp.setModul("BC853E6B5365E89E7EE9317C94B02D0ABB0DBD91C05A224A2554AA29ED9FCB9D86EB9CCBB322A57811F86188AAC7351C72BD9EF196C5A01ACEF7A4EB0D2AD63D9E6AC2E7836547CB1595C68BCBAFD0F6728760F3A7CA7B97301B7E0220184EFC4F653008D93CE098C0D93B45201096D1ADFF4CF1F9FC02AF759DA27CD6DFD6D789B099F16F378B6100334E63F3D35F3251A5EC78693731F5233519CDB380F5AB8C0F02728E91D469ABD0EAE0D93B1CC66CE127B29C7D77441A49D09FCA5D6D9762FC74C31BB506C8BAE3C79AD6C2578775B95956B5370D1D0519E37906B384736233251E8F09AD79DFBE2C6ABFADAC8E4D8624318C27DAF1");
		capkTemp.setExponent("000003");
		capkTemp.setExpDate("171231");
		capkTemp.setCheckSum("F527081CF371DD7E1FD4FA414A665036E0F5E6E5");
		capks.add(capkTemp);

	}

	/**
	 * Hex-encodes the string's bytes.
	 */
	public final String toHex(String s) {
		// Takes the bytes from String.getBytes in the platform default charset before
		// StringUtils.convertBytesToHex, so the result for non-ASCII text depends on the device
		// charset. A null s throws NullPointerException.
		return StringUtils.convertBytesToHex(s.getBytes());
	}

	public EMVParam getEmvConfig() {

		// Each call builds a fresh EMVParam whose EMV_TransData constructor draws a new random
		// transTermUN, so two calls yield different values there.
		EMVParam emvDemoParamTemp = new EMVParam();

		emvDemoParamTemp.setSlot(slot);
		emvDemoParamTemp.setReadOnly(readOnly);
		emvDemoParamTemp.setMerchName(toHex(merchName));
		emvDemoParamTemp.setMerchCateCode(merchCateCode);
		emvDemoParamTemp.setMerchId(toHex(merchId));
		emvDemoParamTemp.setTermId(toHex(termId));
		emvDemoParamTemp.setTerminalType(terminalType);
		emvDemoParamTemp.setCapability(capability);
		emvDemoParamTemp.setExCapability(exCapability);
		emvDemoParamTemp.setTransCurrExp(transCurrExp);
		emvDemoParamTemp.setCountryCode(countryCode);
		emvDemoParamTemp.setTransCurrCode(transCurrCode);
		emvDemoParamTemp.setTransType(transType);
		emvDemoParamTemp.setTermIFDSn(toHex(termIfdSn));
		emvDemoParamTemp.setAuthAmnt(authAmnt);
		emvDemoParamTemp.setOtherAmnt(otherAmnt);
		emvDemoParamTemp.setTransDate(transDate);
		emvDemoParamTemp.setTransTime(transTime);

		// Adds references, not copies. The EMVParam gets its own lists, but changing an EMVApp or
		// EMVCapk object afterwards shows up in both.
		for (EMVApp app : apps) {
			emvDemoParamTemp.addApp(app);
		}
		for (EMVCapk capk : capks) {
			emvDemoParamTemp.addCapk(capk);
		}

		return emvDemoParamTemp;
	}

	/**
	 * Setters affect only later getEmvConfig calls, because that method reads the fields at call
	 * time.
	 */
	public void setAuthAmnt(int authAmnt) {
		this.authAmnt = authAmnt;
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

	public void setOtherAmnt(int otherAmnt) {
		this.otherAmnt = otherAmnt;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setSlot(byte slot) {
		this.slot = slot;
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

	public void setTransDate(String transDate) {
		this.transDate = transDate;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

	public void setTransType(byte transType) {
		this.transType = transType;
	}
}
