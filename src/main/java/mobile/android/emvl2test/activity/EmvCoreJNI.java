/*
 * Connects Java code to a native EMV library loaded when the class loads. The constructor writes
 * terminal settings into the static EmvTermParam fields and then calls the native EmvCoreInit.
 * EmvCbExchangeApdu and EmvCbGetEmvFilePath both delegate to the one TransAPDU kept in the static
 * transApdus list, which all instances share. EmvQTransParamInit passes per-transaction values to
 * the native side, and the pack methods read tag values back as tag-length-value hex. On the first
 * construction the list is still empty, so emvParamFilePath is set to null.
 */
package mobile.android.emvl2test.activity;

import android.util.Log;

import com.android.citic.lib.utils.DateUtil;
import com.symevan.emv.EMVApp;
import com.symevan.emv.EMVCapk;
import com.symevan.emv.EMVRevoc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class EmvCoreJNI {

	/**
	 * Holds at most one handler, because addTransMethod clears the list before adding. Both
	 * callbacks use only element 0.
	 */
	public static ArrayList<TransAPDU> transApdus = new ArrayList<TransAPDU>();

	/* 用 于 终 端 初 始 化 */
	public final static int STATIC_EMV_CORE_INIT = 0X01;
	/* 用 于 用 于EMV | Q 流 程 */
	/* 用 于 初 始 化 交 易 */
	public final static int STATIC_TRANS_INIT = 0X00;
	public final static int STATIC_QTRANS_PRO_PROEC = 0X02;
	public final static int STATIC_BALANCE_QUERY = 0X11;
	public final static int STATIC_QTRANS = 0X10;
	public final static int STATIC_INPUT_AMOUNT = 0X03;
	/* 用 于set 输入金 额结束 */
	public final static int STATIC_INPUT_AMOUNT_END = 0X20;
	/* 用 于保存 输入的金额 | 磁卡 | 等各种 参数 */
	public final static int STATIC_QTRANS_INIT = 0X04;
	/* 用 于set 刷 卡结束 */
	public final static int STATIC_SWIPE_CARD_END = 0X22;
	/* 用 于set 输入PIN 结束 */
	public final static int STATIC_INPUT_PIN_END = 0X21;
	public final static int STATIC_SWIPE_CARD = 0X05;
	public final static int STATIC_INPUT_PIN = 0X07;
	public final static int STATIC_TRANS_END = 0X09;
	public final static int STATIC_ONLINE = 0X08;
	public final static int STATIC_DETECTED_CARD = 0X13;
	public final static int STATIC_READ_CARD_NO = 0X12;

	/**
	 * Kernel type values; EmvQTransParamInit selects the contactless entry point.
	 */
	public final static int KERNAL_EMV_PBOC = 0X00;
	public final static int KERNAL_CONTACTLESS_ENTRY_POINT = 0X01;

	public final static int DECLINE_M = 0X00;
	public final static int APPROVE_M = 0X40;
	public final static int ONLINE_M =0X80;
	
	public final static int RD_CVM_NO				=0X00;			// 持卡人验证00
	public final static int RD_CVM_SIG				=0X10;  		// 签名10
	public final static int RD_CVM_ONLINE_PIN 		=0X11;    		// 联机密码处理 17


	public EmvCoreJNI() {
		// The settings are assigned before EmvCoreInit runs. Each new instance writes these values
		// again and calls EmvCoreInit again.
		EmvTermParam.IFD = "12345678";
		EmvTermParam.TerminalCountry = "0156";
		EmvTermParam.ucTermType = 0x22;
		EmvTermParam.TermCapa = "E0F8C8";
		EmvTermParam.AdducTermCapa = "6000F0A001";

		EmvTermParam.MerchantNameLocation = "ZALBEVAN";
		EmvTermParam.MerchantCode = "3031";
		EmvTermParam.MerchantID = "123456789012345";
		EmvTermParam.AcquirerID = "12345678912";
		EmvTermParam.TermID = "12345678";

		EmvTermParam.ucTranRefCurrExp = 2;
		EmvTermParam.TranRefCurr = "0156";
		EmvTermParam.ucTranCurrExp = 2;
		EmvTermParam.TranCurrCode = "0156";

		EmvTermParam.ucTermSMSupportIndicator = 0x00;
		EmvTermParam.ucTermFLmtFlg = 0x01;

		EmvTermParam.ucRFTxnLmtFlg = (byte) 0x01;
		EmvTermParam.ucRFFLmtFlg = (byte) 0x01;
		EmvTermParam.ucRFCVMLmtFlg = (byte) 0x01;
		EmvTermParam.ucRFStatusCheckFlg = (byte) 0x00;
		EmvTermParam.ucRFZeroAmtNoAllowed = (byte) 0x01;

		EmvTermParam.ucPrintfDebugInfo = 0x01;

		EmvTermParam.ucUseFangba = 0;
		EmvTermParam.ucEmvTest = 1;

		// This is null when no TransAPDU is registered yet or when the handler throws.
		EmvTermParam.emvParamFilePath = EmvCbGetEmvFilePath();
		EmvCoreInit();
		
	}

	/**
	 * Pads to at least two lowercase hex digits, so 5 gives "05" and 0x9F36 gives "9f36". A
	 * negative int gives eight digits, e.g. -1 gives "ffffffff".
	 */
	public static String getHexString(int b) {
		String hex = Integer.toHexString(b);
		if (hex.length() == 1) {
			hex = "0" + hex;
		}
		return hex;
	}

	/**
	 * Returns null when no handler is registered or when the handler throws. Exceptions are
	 * swallowed, so the caller sees only null.
	 */
	public byte[] EmvCbExchangeApdu(byte[] ApduIn) {
		byte[] ApduOut = null;

		try {
			if (transApdus.size() > 0) {
				TransAPDU transApdu = transApdus.get(0);
				ApduOut = transApdu.onTransmitApdu(ApduIn);
			}

		} catch (Exception e) {

		}

		return ApduOut;
	}

	/**
	 * Returns the registered handler's path after logging it. It returns null when the list is
	 * empty or an exception occurs.
	 */
	public String EmvCbGetEmvFilePath() {

		String dataPath = null;
		try {
			dataPath = new String();
			if (transApdus.size() > 0) {
				TransAPDU transApdu = transApdus.get(0);
				dataPath = transApdu.onGetDataPath();
				Log.d("Debug", dataPath);
				return dataPath;
			}
		} catch (Exception e) {
		}
		return null;
	}

	public native void EmvCoreInit();

	public native void EmvTransParamInit(EmvTransParam pTranParam);

	public native int EmvGetTrack2AndPAN(String[] track2, String[] pan);

	public native int EmvReadPANProc(int readerType, byte[] rfCapkFile,
			String[] track2, String[] panSeq);

	public native int addApp(EMVApp parma);

	public native String EmvGetTLVData(int Tag);

	public native int EmvQBalanceQuery(byte[] responseCode, byte[] balance);

	public native int EmvQTrans(byte[] icdata, byte[] transResult,
			byte[] balance);
	
	/**
	 * Registering the handler that is already held does nothing (contains compares with equals).
	 * Any other handler replaces the previous one.
	 */
	public void addTransMethod(TransAPDU transAPDU){
		if (transApdus.contains(transAPDU))
				return;
		transApdus.clear();
		transApdus.add(transAPDU);
		
	} 
	
	public native int addCapk(EMVCapk capk);
	
	public native int addRevoc(EMVRevoc revoc);
	

	/**
	 * Builds contactless parameters stamped with the current date as yyMMdd and the time as
	 * HHmmss. The amount is passed as given, the other amount is twelve zeros and the transaction
	 * number is fixed.
	 */
	public void EmvQTransParamInit(String transAmount) {
		EmvTransParam pTranParam = new EmvTransParam();
		pTranParam.ucTransKernalType = KERNAL_CONTACTLESS_ENTRY_POINT;
		pTranParam.ucEcTerminalSupportIndicator = 0x00;
		pTranParam.ReaderTTQ = "26000080";
		pTranParam.TransDate = DateUtil.DateToStr(new Date(), "yyMMdd");
		pTranParam.TransTime = DateUtil.DateToStr(new Date(), "HHmmss");
		pTranParam.AmountAuth = transAmount;
		pTranParam.AmountOther = "000000000000";
		pTranParam.TransNo = "00000001";
		pTranParam.ucTransType = 0x00;
		EmvTransParamInit(pTranParam);
	}

	/* Concatenates tag, length and value of every given tag the kernel has data for */
	public String getIcField(int[] tags) {
		StringBuffer sb = new StringBuffer();
		String value;
		for (int tag : tags) {
			value = EmvGetTLVData(tag);
			if (value != null) {

				sb.append(getHexString(tag));
				// The length is the number of hex characters halved, in bytes, written as hex. Tag
				// 0x9F1A with value "0156" appends "9f1a" + "02" + "0156".
				sb.append(getHexString(value.length() / 2));
				sb.append(value);
			}
		}

		return sb.toString();
	}

	/* IC data for a request */
	public String packRequest() {

		// Output follows the array order, and any tag the native side returns null for is left
		// out.
		int[] tags = { 0X82, 0X9F36, 0X9F07, 0X9F26, 0X9F27,
				0X8E, 0X9F34, 0X9F1E, 0X9F0D, 0X9F0E,
				0X9F0F, 0X9F10, 0X9F33, 0X9F35, 0X95,
				0X9F37, 0X9F01, 0X9F02, 0X9F03, 0X5F25,
				0X5F24, 0X5A, 0X5F34, 0X5F28, 0X9F15,
				0X9F16, 0X9F1A, 0X9F1C, 0X57, 0X5F2A,
				0X9A, 0X9F21, 0X9C, 0X99, 0X9F39, 0X9F24 };

		return getIcField(tags);
	}

	/* IC data for an authorisation request */
	public String packAuthorisationRequest() {

		int[] tags = { 0X82, 0X9F36, 0X9F26, 0X9F27, 0X9F34,
				0X9F1E, 0X9F10, 0X9F33, 0X9F35, 0X95,
				0X9F37, 0X9F01, 0X9F02, 0X9F03, 0X5F25,
				0X5F24, 0X5A, 0X5F34, 0X9F15, 0X9F16,
				0X9F1A, 0X9F1C, 0X57, 0X5F2A, 0X9A,
				0X9F21, 0X9C, 0X99, 0X9F39, 0X9F24 };

		return getIcField(tags);
	}

	/* IC data for a confirmation */
	public String packConfirmation() {

		int[] tags = { 0X9F36, 0X9F26, 0X9F33, 0X9F35, 0X95,
				0X9F37, 0X9F01, 0X9F02, 0X9F03, 0X5F25,
				0X5F24, 0X5A, 0X9C, 0X8A, 0XDF31,
				0X71, 0X72, 0X9F1C, 0X9F41, 0X9B,
				0X9F39, 0X9F24 };

		return getIcField(tags);
	}

	/* IC data for a reversal */
	public String packReversal() {

		int[] tags = { 0X82, 0X9F36, 0X9F1E, 0X9F10, 0X9F33,
				0X9F35, 0X95, 0X9F01, 0X5F24, 0X5A,
				0X5F34, 0X9F15, 0X9F16, 0X9F1A, 0X5F2A,
				0X9A, 0X9F21, 0X9C, 0X57, 0X8A,
				0XDF31, 0X71, 0X72, 0X9F1C, 0X9F41,
				0X9B, 0X9F39, 0X9F24 };

		return getIcField(tags);
	}

	public String packTransResult() {
		// Only these three tags are reported, each only if present.
		int[] tags = { 0XDF31, 0X95, 0X9B };

		return getIcField(tags);
	}
	
	/**
	 * Copies the bundled AidRec.data and CapkRec.data resources into /sdcard/ and returns that
	 * directory. The path is returned even if copying fails; an IOException is printed and ends
	 * any remaining copy.
	 */
	public String exists()
	{
		String path = "/sdcard/";
		try {
			InputStream iFile = getClass().getResourceAsStream("/data/AidRec.data");

			try {
				// A file that already exists is never overwritten, so a changed bundled resource
				// does not replace a copy already on storage.
				if(!new File("/sdcard/AidRec.data").exists()){
					FileOutputStream fos = new FileOutputStream("/sdcard/AidRec.data");
					try {
						copyStream(iFile, fos);
					} finally {
						fos.close();
					}
				}
			} finally {
				iFile.close();
			}

			iFile = getClass().getResourceAsStream("/data/CapkRec.data");

			try {
				if(!new File("/sdcard/CapkRec.data").exists()){
					FileOutputStream fos = new FileOutputStream("/sdcard/CapkRec.data");
					try {
						copyStream(iFile, fos);
					} finally {
						fos.close();
					}
				}
			} finally {
				iFile.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}
	
	/**
	 * Copies in 4096-byte chunks until read returns -1. Neither stream is closed here; the callers
	 * close both.
	 */
	private static void copyStream(InputStream in, FileOutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

	static {
        // Runs once when the class is loaded, before any native method can be called. It throws
        // UnsatisfiedLinkError if the library cannot be found.
        System.loadLibrary("EmvCoreJNI");
    }

}
