/*
 * Runs an EMV chip-card transaction through a native kernel loaded from the JNIEMV library, with a
 * background thread that passes each APDU the kernel asks for to the reader through Settings and
 * hands the reply back. kernelInit(EMVParam) must come first, since process reads the slot, CAPKs,
 * revocation entries and read-only flag from the stored parameters. process goes through
 * application selection, final selection, processing options and the record read, and
 * processReadData then loads keys, authenticates the card, verifies the cardholder, runs action
 * analysis and does the online step. After each kernel call the shared status field is read as
 * that step's result, and the cancelled flag is checked before going on. Registered listeners
 * choose the application, supply PINs and online responses, and receive confirm or reversal
 * notices, unless autoRead bypasses them. The running flag lets only one transaction run at a
 * time, and finishTransaction clears it.
 */
package com.symevan.emv;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.symevan.Constants;
import com.symevan.Settings;
import com.symevan.SwipeHandler;
import com.symevan.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class EMVHandler extends SwipeHandler {
    /**
     * When true, the first application in the sorted list is chosen, notifyReadData approves on
     * its own, submitOnlineData returns null, and confirm and reversal notices are not sent.
     */
    public boolean autoRead = false;
    /**
     * Set by cancel and cleared by icReset, kernelInit and process. Every kernel step in process
     * checks it, and it also ends the APDU relay thread's loop.
     */
    public boolean cancelled = false;
    /**
     * True only while the relay thread is blocked in settings.getDataWithAPDUForStr, so icOff can
     * wait until that exchange returns before powering the card down.
     */
    public volatile boolean exchangeBusy = false;
    public EMVParam emvParam;
    public String icRandom;
    /**
     * Copy-on-write, so a listener can be added or removed from another thread while process is
     * iterating over the list without a ConcurrentModificationException.
     */
    public List<EMVListener> listeners = new CopyOnWriteArrayList<EMVListener>();
    public String message = "";
    public boolean onlineGac = false;
    /**
     * AC type from actionAnalyse, stored when onlineGac is set and consumed by setOnlineTransData.
     * It stays -1 until such a transaction has run.
     */
    public int pendingAction = -1;
    /**
     * True only for the duration of the verifyPin call in processReadData.
     */
    public boolean pinEntry = false;
    /**
     * Set by process and setOnlineTransData after they spin until it is false, and cleared by
     * finishTransaction. While it is true the APDU relay thread keeps polling the kernel.
     */
    public volatile boolean running = false;
    public boolean showApdu = false;
    /**
     * Read after each native step as that step's outcome. The relay thread also writes
     * EMV_TIME_OUT here, and verifyPin may overwrite it with STATUS_OK.
     */
    public int status = 255;
    /**
     * Filled by icReset from the reader's count reply, or incremented when the reply is too short.
     * processReadData writes its last four decimal digits to the kernel.
     */
    public long transCounter = 0L;
    public Settings settings = new Settings(this);

    static {
        try {
            System.loadLibrary("JNIEMV");
        } catch (UnsatisfiedLinkError e) {
            Log.d("EMVHandler", "Load library Error!");
        }
    }

    public EMVHandler(Context context) {
        super(context);
    }

    public boolean isAutoRead() {
        return this.autoRead;
    }

    public void setAutoRead(boolean autoRead) {
        this.autoRead = autoRead;
    }

    public boolean isOnlineGAC() {
        return this.onlineGac;
    }

    public void setOnlineGAC(boolean autoGAC) {
        this.onlineGac = autoGAC;
    }

    public boolean isRunning() {
        return this.running;
    }

    public boolean isShowAPDU() {
        return this.showApdu;
    }

    public void setShowAPDU(boolean showApdu) {
        this.showApdu = showApdu;
    }

    public String getMessage() {
        return this.message;
    }

    public int getStatus() {
        return this.status;
    }

    public String getICRandom() {
        return this.icRandom;
    }

    public void resetKernel() {
        // Reinitialises the kernel with freshly constructed parameter objects. It adds no
        // applications and leaves emvParam as it was, so kernelInit(EMVParam) is needed again
        // before process.
        kernelInit(new EMV_Param(), new EMV_TransData());
    }

    public final boolean isValidResponse(String resp) {
        // Used by the relay thread: a false result makes it set EMV_TIME_OUT and end the
        // transaction. Null, the exact reply "00" and the three fixed prefixes below are rejected;
        // every other string is accepted.
        if (resp == null) {
            return false;
        }
        if (resp.startsWith("ff3f00000000")) {
            return false;
        }
        if (resp.startsWith("323f00000000")) {
            return false;
        }
        if (resp.startsWith("333f00000000")) {
            return false;
        }
        if (resp.equals("00")) {
            return false;
        }
        return true;
    }

    public final String toHexOf(byte[] bs, int count) {
        // Builds lowercase hex with two digits per byte. For example {0x0A, (byte) 0xFF} with
        // count 2 gives "0aff". It returns null for a null or empty array or when count exceeds
        // the length, and returns an empty string for a count of zero.
        StringBuilder builder = new StringBuilder("");
        if (bs != null && bs.length > 0 && count <= bs.length) {
            for (int idx = 0; idx < count; idx++) {
                String hex = Integer.toHexString(bs[idx] & 0xff);
                if (hex.length() < 2) {
                    builder.append(0);
                }
                builder.append(hex);
            }
            return builder.toString();
        }
        return null;
    }

    @Override
    public void icOff() {
        // Wait until a running transaction and a pending APDU exchange have finished
        while (this.running) {
        }
        while (this.exchangeBusy) {
        }
        if (isShowAPDU()) {
            Log.d("EMVHandler", "IC Off");
        }
        // Powers the card down only after both waits have ended, so no APDU exchange is cut off
        // halfway.
        String resp = this.settings.icOff();
        if (isShowAPDU()) {
            Log.d("EMVHandler", "Response <= " + resp);
        }
        if (isShowAPDU() && this.message != null && !"".equals(this.message)) {
            Log.d("EMVHandler", "MSG = " + this.message);
        }
    }

    @Override
    public String icReset() {
        // Clearing the message and the cancel flag here means a cancel from an earlier transaction
        // does not stop the next one.
        this.message = "";
        this.cancelled = false;
        if (isShowAPDU()) {
            Log.d("EMVHandler", "GET COUNT");
        }
        String ret = this.settings.tposGetCount();
        // A reply of eight hex characters or fewer (at most four bytes) is not parsed, and the
        // local counter is just incremented.
        if (ret == null || ret.length() <= 8) {
            this.transCounter = this.transCounter + 1;
        } else {
            // The first four byte pairs are read little-endian. For example "0A0100001234" splits
            // into 0A 01 00 00 12 34, giving 10 + 1*256 = 266. A non-hex pair throws
            // NumberFormatException.
            String[] datas = ret.replaceAll("..", "$0 ").trim().split(" ");
            this.transCounter = (Integer.parseInt(datas[0], 16) + Integer.parseInt(datas[1], 16) * 256L
                    + Integer.parseInt(datas[2], 16) * 65536L + Integer.parseInt(datas[3], 16) * 16777216L);
        }
        return ret;
    }

    @Override
    public void kernelInit(EMVParam param) {
        // The handshake is exchanged before the kernel is initialised, then the parameters are
        // stored for process, and the applications are added one by one after kernelInit.
        loadShakeHand();
        this.emvParam = param;
        kernelInit(param.getEMVParam(), param.getEMVTransData());
        for (EMVApp app : param.getApps()) {
            addApp(app);
        }
        this.message = "";
        this.cancelled = false;
    }

    public final void loadShakeHand() {
        // Prefixes the kernel's trimmed handshake string with Constants.SYS_SHAKE and sends it
        // with getDataWithCipherCode. A null reply, or one of exactly two characters, is ignored;
        // any other reply is converted from hex and given back to the kernel.
        String sh = Constants.SYS_SHAKE + getShakeHand().trim();
        String shakeHand = getDataWithCipherCode(sh);
        if (shakeHand != null && shakeHand.length() != 2) {
            setShakeHand(StringUtils.convertHexToBytes(shakeHand));
        }
    }

    public void addEMVListener(EMVListener listener) {
        // Duplicates, judged by equals, are ignored, so a listener is never called twice for one
        // event.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeEMVListener(EMVListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * The rid argument is parsed as a hex key index, while capkRidstr must start with the entry's
     * RID, compared without regard to case. Only the first matching CAPK is added. A parsed value
     * above 255 keeps only its low byte, so "1A0" matches key ID 0xA0.
     */
    public final void addMatchingCapk(String rid, String capkRidstr) {
        byte keyId = (byte) Integer.parseInt(rid.trim(), 16);
        for (EMVCapk capk : this.emvParam.getCapks()) {
            if (keyId != capk.getKeyID() || !capkRidstr.toLowerCase().startsWith(capk.getRID().toLowerCase())) {
                continue;
            }
            // A missing checksum is replaced by forty zero hex digits (20 bytes) before the key is
            // given to the kernel.
            if (capk.getCheckSum() == null || "".equals(capk.getCheckSum())) {
                capk.setCheckSum("0000000000000000000000000000000000000000");
            }
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Add CAPK[" + (int) capk.getKeyID() + "," + capk.getRID() + ","
                        + capk.getExponent() + "," + capk.getModul() + "," + capk.getCheckSum() + "]");
            }
            addCapk(capk);
            break;
        }
    }

    /**
     * Same matching rule as addMatchingCapk, but against the revocation entries' index and RID.
     * Only the first match is added.
     */
    public final void addMatchingRevoc(String rid, String capkRidstr) {
        byte index = (byte) Integer.parseInt(rid.trim(), 16);
        for (EMVRevoc revoc : this.emvParam.getRevocs()) {
            if (index != revoc.getUCIndex() || !capkRidstr.toLowerCase().startsWith(revoc.getUCRID().toLowerCase())) {
                continue;
            }
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Add Revoc[" + (int) revoc.getUCIndex() + "," + revoc.getUCRID() + ","
                        + revoc.getUCCertSn() + "]");
            }
            addRevoc(revoc);
            break;
        }
    }

    @Override
    public int process() {
        // A result of 0 ends the call before running is touched, so no relay thread is started and
        // nothing has to be cleaned up.
        if (checkSignatureStatus() == 0) {
            Log.d("EMVHandler", "EMV Kernel Signature error...");
            return EMVConstants.EMV_SIG_ERR;
        }
        while (this.running) {
        }
        this.running = true;
        this.message = "";
        this.cancelled = false;
        this.pinEntry = false;
        // The relay thread must start before appSelect, because every native step after this needs
        // APDU exchanges to complete.
        startApduThread();
        if (isShowAPDU()) {
            Log.d("EMVHandler", "App Slt...");
        }
        // Each entry is a JSON string describing one candidate application. The list order is the
        // index space that finalSelect uses.
        List<String> apps = appSelect(this.emvParam.getSlot());
        if (this.cancelled) {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Cancel the process");
            }
            finishTransaction();
            this.message = "Trans Terminated!";
            return EMVConstants.EMV_USER_CANCEL;
        } else if (this.status != EMVConstants.STATUS_OK || apps == null || apps.isEmpty()) {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "App Slt Fail!");
            }
            finishTransaction();
            this.message = "Trans Terminated!";
            return this.status;
        } else {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "App Slt Ok!");
            }
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Final Slt...");
            }
            List<String> appNames = null;
            // Each pass either returns or removes one application from apps before reselecting, so
            // the loop ends. Once apps is empty, slot stays -1 and the call returns
            // EMV_USER_CANCEL.
            while (true) {
                int slot = -1;
                if (apps.size() == 1) {
                    try {
                        if (isShowAPDU()) {
                            Log.d("EMVHandler", "App: " + apps.get(0));
                        }
                        JSONObject app = new JSONObject(apps.get(0));
                        // A single application is taken directly unless it asks for cardholder confirmation
                        if (app.getInt("priorityExistFlg") == 0 || (app.getInt("priority") & 0x80) == 0) {
                            slot = 0;
                        }
                    } catch (Exception e) {
                        if (isShowAPDU()) {
                            Log.d("EMVHandler", "Final Slt Fail[" + e.getLocalizedMessage() + "]");
                        }
                        // Bad JSON leaves slot at -1, so even a single application then goes
                        // through the list and listener path below.
                        slot = -1;
                    }
                }
                if (slot < 0 && apps.size() > 0) {
                    // The sorted list is built once and kept across reselection passes. Removals
                    // are applied to both apps and appNames, so the two stay in step.
                    if (appNames == null) {
                        Gson gson = new Gson();
                        List<AppBean> appNamesList = new ArrayList();
                        Iterator it = apps.iterator();
                        while (it.hasNext()) {
                            String appName = (String) it.next();
                            if (isShowAPDU()) {
                                Log.d("EMVHandler", "App: " + appName);
                            }
                            // Gson fills the AppBean fields from JSON keys with the same names.
                            // rawData keeps the original string so that a sorted choice can be
                            // mapped back to its index in apps.
                            AppBean sApp = gson.fromJson(appName, AppBean.class);
                            sApp.rawData = appName;
                            appNamesList.add(sApp);
                        }
                        // Sorted by the low four bits of priority, so priorities 0x82 and 0x01
                        // order as 2 and 1, putting the second one first. Collections.sort is
                        // stable, so equal priorities keep the order from apps.
                        Collections.sort(appNamesList);
                        appNames = new ArrayList();
                        for (AppBean bean : appNamesList) {
                            appNames.add(bean.rawData);
                        }
                        appNamesList.clear();
                    }
                    if (this.autoRead) {
                        slot = 0;
                    } else {
                        // The first listener that returns an index inside the list decides. With
                        // no listeners slot stays -1, and if every listener returns an
                        // out-of-range index, the last value is reset to -1 below. Both cases end
                        // as a user cancel.
                        for (EMVListener listener : this.listeners) {
                            slot = listener.onSelectApp(appNames);
                            if (slot >= 0 && slot < appNames.size()) {
                                break;
                            }
                        }
                    }
                    if (slot < 0 || slot >= appNames.size()) {
                        slot = -1;
                    } else {
                        // Maps the index in the sorted list back to the kernel's order. Identical
                        // JSON strings resolve to the first occurrence.
                        slot = apps.indexOf(appNames.get(slot));
                    }
                    if (isShowAPDU()) {
                        Log.d("EMVHandler", "Sel Idx " + slot);
                    }
                }
                if (this.cancelled) {
                    if (isShowAPDU()) {
                        Log.d("EMVHandler", "Cancel the process");
                    }
                    finishTransaction();
                    this.message = "Trans Terminated!";
                    return EMVConstants.EMV_USER_CANCEL;
                } else if (slot < 0 || slot >= apps.size()) {
                    if (isShowAPDU()) {
                        Log.d("EMVHandler", "Final Slt Cancel");
                    }
                    finishTransaction();
                    this.message = "Trans Terminated!";
                    return EMVConstants.EMV_USER_CANCEL;
                } else {
                    finalSelect(slot);
                    if (this.cancelled) {
                        if (isShowAPDU()) {
                            Log.d("EMVHandler", "Cancel the process");
                        }
                        finishTransaction();
                        this.message = "Trans Terminated!";
                        return EMVConstants.EMV_USER_CANCEL;
                    } else if (this.status == EMVConstants.EMV_RESELECT_APP) {
                        if (isShowAPDU()) {
                            Log.d("EMVHandler", "ReSel App");
                        }
                        // remove(int) drops the failed application from the kernel-order list and
                        // returns its string, and remove(Object) then drops the same string from
                        // the sorted list.
                        String removed = apps.remove(slot);
                        if (appNames != null) {
                            appNames.remove(removed);
                        }
                    } else if (this.status != EMVConstants.STATUS_OK) {
                        if (isShowAPDU()) {
                            Log.d("EMVHandler", "Final Slt Fail");
                        }
                        finishTransaction();
                        this.message = "Trans Terminated!";
                        return this.status;
                    } else {
                        if (isShowAPDU()) {
                            Log.d("EMVHandler", "Get Final Slt");
                        }
                        getFinalApp();
                        if (this.cancelled) {
                            if (isShowAPDU()) {
                                Log.d("EMVHandler", "Cancel the process");
                            }
                            finishTransaction();
                            this.message = "Trans Terminated!";
                            return EMVConstants.EMV_USER_CANCEL;
                        } else if (this.status != EMVConstants.STATUS_OK) {
                            if (isShowAPDU()) {
                                Log.d("EMVHandler", "GetFinalApp Fail!");
                            }
                            finishTransaction();
                            this.message = "Trans Terminated!";
                            return this.status;
                        } else {
                            if (isShowAPDU()) {
                                Log.d("EMVHandler", "Account Slt...");
                            }
                            if (isShowAPDU()) {
                                Log.d("EMVHandler", "GPO Proccess...");
                            }
                            getProcessOption();
                            if (this.cancelled) {
                                if (isShowAPDU()) {
                                    Log.d("EMVHandler", "Cancel the process");
                                }
                                finishTransaction();
                                this.message = "Trans Terminated!";
                                return EMVConstants.EMV_USER_CANCEL;
                            } else if (this.status == EMVConstants.STATUS_OK) {
                                // The sorted list is not needed once processing options succeed,
                                // because every later path returns from this method.
                                if (appNames != null) {
                                    appNames.clear();
                                }
                                if (isShowAPDU()) {
                                    Log.d("EMVHandler", "Read Data...");
                                }
                                readAppData();
                                if (this.cancelled) {
                                    if (isShowAPDU()) {
                                        Log.d("EMVHandler", "Cancel the process");
                                    }
                                    finishTransaction();
                                    this.message = "Trans Terminated!";
                                    return EMVConstants.EMV_USER_CANCEL;
                                } else if (this.status != EMVConstants.STATUS_OK) {
                                    if (isShowAPDU()) {
                                        Log.d("EMVHandler", "Read Data Fail!");
                                    }
                                    finishTransaction();
                                    this.message = "Trans Terminated!";
                                    return this.status;
                                } else {
                                    return processReadData();
                                }
                            } else if (this.status == EMVConstants.ICC_RSP_6985 || this.status == EMVConstants.EMV_RSP_ERR) {
                                if (isShowAPDU()) {
                                    Log.d("EMVHandler", "ReSel App");
                                }
                                String removed = apps.remove(slot);
                                if (appNames != null) {
                                    appNames.remove(removed);
                                }
                            } else {
                                if (isShowAPDU()) {
                                    Log.d("EMVHandler", "GPO Proc Fail!");
                                }
                                finishTransaction();
                                this.message = "Trans Terminated!";
                                return this.status;
                            }
                        }
                    }
                }
            }
        }
    }

    // Runs the steps after the application data has been read
    private int processReadData() {
        // Writes transCounter mod 10000, zero-padded to four digits. For example 123456 gives
        // 3456, and 7 gives "0007". The value goes to tag 40769, and "05" to tag 40761, before any
        // later step runs.
        StringBuffer sb = new StringBuffer();
        sb.append(Long.toString(this.transCounter % 10000L));
        int len = 4 - sb.length();
        for (int j = 0; j < len; j++) {
            sb.insert(0, "0");
        }
        setTLVData(40769, sb.toString());
        setTLVData(40761, "05");
        if (isShowAPDU()) {
            Log.d("EMVHandler", "Read Data OK!");
            Log.d("EMVHandler", "Terminal Capabilities: " + getTLVDataByTag(40755));
            Log.d("EMVHandler", "Additional Terminal Capabilities: " + getTLVDataByTag(40768));
            Log.d("EMVHandler", "Card No: " + getTLVDataByTag(90));
            String cwName = getTLVDataByTag(24352);
            if (cwName == null || "".equals(cwName)) {
                Log.d("EMVHandler", "Card Holder: ");
            } else {
                // The cardholder name tag holds hex, which is turned into bytes and decoded with
                // the platform default charset for the log only.
                Log.d("EMVHandler", "Card Holder: " + new String(StringUtils.convertHexToBytes(cwName)));
            }
            Log.d("EMVHandler", "Expiration Date: " + getTLVDataByTag(24356));
            Log.d("EMVHandler", "Service Code: " + getTLVDataByTag(24368));
        }
        // A read-only transaction stops after the record read with STATUS_OK. No listener is asked
        // to go on and no key is loaded.
        if (this.emvParam.isReadOnly()) {
            finishTransaction();
            return EMVConstants.STATUS_OK;
        }
        // False when no listener agrees, including when there are no listeners, and this ends the
        // transaction as a user cancel.
        if (!notifyReadData()) {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Cancel the process");
            }
            finishTransaction();
            this.message = "Trans Terminated!";
            return EMVConstants.EMV_USER_CANCEL;
        }
        if (isShowAPDU()) {
            Log.d("EMVHandler", "Add CAPK...");
        }
        // The value of tag 143 is the key index and the value of tag 40710 is the RID prefix. If
        // either is missing or the status is not OK, key loading is skipped and card
        // authentication still runs.
        String rid = getTLVDataByTag(143);
        if (this.status == EMVConstants.STATUS_OK && rid != null) {
            String capkRidstr = getTLVDataByTag(40710);
            if (this.status == EMVConstants.STATUS_OK && capkRidstr != null) {
                addMatchingCapk(rid, capkRidstr);
                if (this.status != EMVConstants.STATUS_OK) {
                    if (isShowAPDU()) {
                        Log.d("EMVHandler", "Add CAPK Fail!");
                    }
                    finishTransaction();
                    this.message = "Add CAPK Fail, Trans Terminated!";
                    return this.status;
                }
                if (isShowAPDU()) {
                    Log.d("EMVHandler", "Add Revoc...");
                }
                addMatchingRevoc(rid, capkRidstr);
                if (this.status != EMVConstants.STATUS_OK) {
                    if (isShowAPDU()) {
                        Log.d("EMVHandler", "Add Revoc Fail!");
                    }
                    finishTransaction();
                    this.message = "Add Revoc Fail, Trans Terminated!";
                    return this.status;
                }
            }
        }
        if (this.cancelled) {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Cancel the process");
            }
            finishTransaction();
            this.message = "Trans Terminated!";
            return EMVConstants.EMV_USER_CANCEL;
        }
        if (isShowAPDU()) {
            Log.d("EMVHandler", "Card Auth...");
        }
        cardAuth();
        if (this.cancelled) {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Cancel the process");
            }
            finishTransaction();
            this.message = "Trans Terminated!";
            return EMVConstants.EMV_USER_CANCEL;
        } else if (this.status != EMVConstants.STATUS_OK) {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Card Auth Fail!");
            }
            finishTransaction();
            this.message = "Trans Terminated!";
            return this.status;
        }
        if (isShowAPDU()) {
            Log.d("EMVHandler", "TransProcess...");
        }
        // The return value is the PIN try count, while status carries the verification method:
        // below STATUS_OK is a failure, and above it names the PIN type required.
        int tryCount = transProcess();
        if (this.cancelled) {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Cancel the process");
            }
            finishTransaction();
            this.message = "Trans Terminated!";
            return EMVConstants.EMV_USER_CANCEL;
        }
        int cvm = this.status;
        if (cvm < EMVConstants.STATUS_OK) {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "TransProcess Fail!");
            }
            finishTransaction();
            this.message = "Trans Terminated!";
            return this.status;
        }
        // Offline PIN types need at least one try left, while online PIN is entered even with a
        // count of 0. For example an offline plain PIN with tryCount 0 skips entry and goes on to
        // action analysis.
        if (cvm > EMVConstants.STATUS_OK
                && ((cvm == EMVConstants.EMV_CVM_OFF_PLAIN_PIN || cvm == EMVConstants.EMV_CVM_OFF_ENCRYPT_PIN) && tryCount > 0
                || cvm == EMVConstants.EMV_CVM_ONLINE_PIN && tryCount >= 0)) {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "PINEntryProc...");
            }
            this.pinEntry = true;
            verifyPin(tryCount);
            this.pinEntry = false;
            if (this.cancelled) {
                if (isShowAPDU()) {
                    Log.d("EMVHandler", "Cancel the process");
                }
                finishTransaction();
                this.message = "Trans Terminated!";
                return EMVConstants.EMV_USER_CANCEL;
            } else if (this.status != EMVConstants.STATUS_OK && this.status != EMVConstants.EMV_USER_CANCEL) {
                if (isShowAPDU()) {
                    Log.d("EMVHandler", "PINEntryProc Fail!");
                }
                finishTransaction();
                this.message = "Trans Terminated!";
                return this.status;
            }
        }
        if (isShowAPDU()) {
            Log.d("EMVHandler", "ActionAnalyse...");
        }
        // The return value is the AC type. Status is checked first, and only an OK status with a
        // TC ends as an offline approval.
        int acType = actionAnalyse();
        if (this.cancelled) {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Cancel the process");
            }
            finishTransaction();
            this.message = "Trans Terminated!";
            return EMVConstants.EMV_USER_CANCEL;
        } else if (this.status == EMVConstants.EMV_DENIAL) {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Trans Declined!");
            }
            finishTransaction();
            this.message = "Trans Declined!";
            return this.status;
        } else if (this.status == EMVConstants.EMV_NOT_ACCEPT) {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Not Accept!");
            }
            finishTransaction();
            this.message = "Not Accept!";
            return this.status;
        } else if (this.status != EMVConstants.STATUS_OK) {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Trans Terminated!");
            }
            finishTransaction();
            this.message = "Trans Terminated!";
            return this.status;
        } else if (acType == EMVConstants.EMV_AC_TC) {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Trans Approved!");
            }
            notifyConfirmData();
            finishTransaction();
            this.message = "Trans Approved!";
            return EMVConstants.STATUS_OK;
        }
        if (isOnlineGAC()) {
            // The online result is supplied later through setOnlineTransData
            this.pendingAction = acType;
        } else {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Trans Online...");
            }
            // Null when autoRead is set or when no listener returns a response, and that is
            // handled as a missing host reply.
            EMVResponse response = submitOnlineData();
            if (this.cancelled) {
                if (isShowAPDU()) {
                    Log.d("EMVHandler", "Cancel the process");
                }
                finishTransaction();
                this.message = "Trans Terminated!";
                return EMVConstants.EMV_USER_CANCEL;
            }
            boolean approved = false;
            boolean noResponse = true;
            boolean arcMissing;
            if (response != null) {
                // Starts as a denial and becomes an approval only when the host approved. An ARC
                // that is not exactly four characters after trimming turns it into ONLINE_FAILED
                // and clears the approval. For example " 3030 " passes and is written to tag 138.
                int onlineStatus = EMVConstants.ONLINE_DENIAL;
                if (response.getStatus() == EMVConstants.ONLINE_APPROVE) {
                    onlineStatus = EMVConstants.ONLINE_APPROVE;
                    approved = true;
                }
                arcMissing = true;
                if (response.getARC() != null && response.getARC().trim().length() == 4) {
                    setTLVData(138, response.getARC().trim());
                    arcMissing = false;
                } else {
                    onlineStatus = EMVConstants.ONLINE_FAILED;
                    approved = false;
                }
                // The issuer data is passed on only when it is 16 to 32 characters long after
                // trimming; otherwise it is dropped without notice.
                if (response.getIAD() != null && response.getIAD().trim().length() >= 16
                        && response.getIAD().trim().length() <= 32) {
                    setTLVData(145, response.getIAD().trim());
                }
                onlineDataProcess(response.getScript() != null ? response.getScript().trim() : "", acType, onlineStatus);
                noResponse = false;
            } else {
                // With no response, the kernel gets an empty script and ONLINE_FAILED. arcMissing
                // is left false, while noResponse stays true.
                onlineDataProcess("", acType, EMVConstants.ONLINE_FAILED);
                arcMissing = false;
            }
            String scriptResult = getScriptResult();
            // The kernel's script result, when it has one, is stored under tag 57137 before the
            // final status is checked.
            if (scriptResult != null) {
                setTLVData(57137, scriptResult);
            }
            if (this.cancelled) {
                if (isShowAPDU()) {
                    Log.d("EMVHandler", "Cancel the process");
                }
                finishTransaction();
                this.message = "Trans Terminated!";
                return EMVConstants.EMV_USER_CANCEL;
            }
            // Reversal rule: an OK status without host approval sends a reversal and still reports
            // approval. A denial sends one if the host approved, did not answer or gave no ARC.
            // Not-accepted and other outcomes send one only if the host approved or did not
            // answer.
            if (this.status == EMVConstants.STATUS_OK) {
                if (approved) {
                    if (isShowAPDU()) {
                        Log.d("EMVHandler", "Txn Online Approved!");
                    }
                    this.message = "Txn Online Approved!";
                } else {
                    notifyReversalData();
                    if (isShowAPDU()) {
                        Log.d("EMVHandler", "Trans Approved!");
                    }
                    this.message = "Trans Approved!";
                }
                notifyConfirmData();
            } else if (this.status == EMVConstants.EMV_DENIAL) {
                if (isShowAPDU()) {
                    Log.d("EMVHandler", "Txn Online Declined!");
                }
                if (approved || noResponse || arcMissing) {
                    notifyReversalData();
                }
                this.message = "Txn Online Declined!";
            } else if (this.status == EMVConstants.EMV_NOT_ACCEPT) {
                if (isShowAPDU()) {
                    Log.d("EMVHandler", "Not Accept!");
                }
                this.message = "Not Accept!";
                if (approved || noResponse) {
                    notifyReversalData();
                }
            } else {
                if (isShowAPDU()) {
                    Log.d("EMVHandler", "Trans Terminated!");
                }
                this.message = "Trans Terminated!";
                if (approved || noResponse) {
                    notifyReversalData();
                }
            }
        }
        // Reached after the online step, or right after storing pendingAction, so running is
        // cleared on both paths.
        finishTransaction();
        return this.status;
    }

    /**
     * Completes the online step that process deferred when onlineGac was set, using the stored
     * pendingAction. It waits for running to clear, takes it, and starts a new relay thread for
     * the second generate-AC exchange. The result handling follows the same reversal and message
     * rules as process.
     */
    public int setOnlineTransData(EMVResponse response) {
        while (this.running) {
        }
        this.running = true;
        startApduThread();
        if (isShowAPDU()) {
            Log.d("EMVHandler", "Trans Online...");
        }
        boolean approved = false;
        boolean noResponse = true;
        boolean arcMissing;
        if (response != null) {
            int onlineStatus = EMVConstants.ONLINE_DENIAL;
            if (response.getStatus() == EMVConstants.ONLINE_APPROVE) {
                onlineStatus = EMVConstants.ONLINE_APPROVE;
                approved = true;
            }
            arcMissing = true;
            if (response.getARC() != null && response.getARC().trim().length() == 4) {
                setTLVData(138, response.getARC().trim());
                arcMissing = false;
            } else {
                onlineStatus = EMVConstants.ONLINE_FAILED;
                approved = false;
            }
            if (response.getIAD() != null && response.getIAD().trim().length() >= 16
                    && response.getIAD().trim().length() <= 32) {
                setTLVData(145, response.getIAD().trim());
            }
            onlineDataProcess(response.getScript() != null ? response.getScript().trim() : "", this.pendingAction, onlineStatus);
            noResponse = false;
        } else {
            onlineDataProcess("", this.pendingAction, EMVConstants.ONLINE_FAILED);
            arcMissing = false;
        }
        String scriptResult = getScriptResult();
        if (scriptResult != null) {
            setTLVData(57137, scriptResult);
        }
        if (this.cancelled) {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Cancel the process");
            }
            finishTransaction();
            this.message = "Trans Terminated!";
            return EMVConstants.EMV_USER_CANCEL;
        }
        if (this.status == EMVConstants.STATUS_OK) {
            if (approved) {
                if (isShowAPDU()) {
                    Log.d("EMVHandler", "Txn Online Approved!");
                }
                this.message = "Txn Online Approved!";
            } else {
                notifyReversalData();
                if (isShowAPDU()) {
                    Log.d("EMVHandler", "Trans Approved!");
                }
                this.message = "Trans Approved!";
            }
            notifyConfirmData();
        } else if (this.status == EMVConstants.EMV_DENIAL) {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Txn Online Declined!");
            }
            if (approved || noResponse || arcMissing) {
                notifyReversalData();
            }
            this.message = "Txn Online Declined!";
        } else if (this.status == EMVConstants.EMV_NOT_ACCEPT) {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Not Accept!");
            }
            this.message = "Not Accept!";
            if (approved || noResponse) {
                notifyReversalData();
            }
        } else {
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Trans Terminated!");
            }
            this.message = "Trans Terminated!";
            if (approved || noResponse) {
                notifyReversalData();
            }
        }
        finishTransaction();
        return this.status;
    }

    public void cancel() {
        // The flag only takes effect when the current native step returns and process checks it.
        // finishExchangeAPDU is called so the kernel does not keep waiting for an APDU reply.
        this.cancelled = true;
        finishExchangeAPDU();
    }

    public final void finishTransaction() {
        // Clearing running ends the relay thread's loop and releases any caller spinning in
        // process, setOnlineTransData or icOff.
        finishExchangeAPDU();
        this.running = false;
    }

    // Relays the kernel's APDU commands to the reader while a transaction runs
    public final void startApduThread() {
        // Polls the kernel every 4 ms for a pending command, sends it to the reader in the card's
        // slot, and returns the reply with setApduResult. The loop ends once running is cleared or
        // cancel is set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (EMVHandler.this.isRunning() && !EMVHandler.this.cancelled) {
                    Apdu_Send send = EMVHandler.this.getApduCommand();
                    if (send == null) {
                        try {
                            Thread.sleep(4);
                        } catch (Exception e) {
                        }
                    } else {
                        short lc = send.getLC();
                        byte[] header = send.getCommand();
                        // A command whose four header bytes are all zero is not sent and gets no
                        // reply.
                        if (!(header[0] == (byte) 0 && header[1] == (byte) 0 && header[2] == (byte) 0 && header[3] == (byte) 0)) {
                            byte[] data = new byte[lc];
                            if (lc > 0) {
                                System.arraycopy(send.getDataIn(), 0, data, 0, lc);
                            }
                            String cmd_str = "";
                            if (lc > 0) {
                                // The command is the header, then Lc as one byte, then the data,
                                // then Le. For example header 00 A4 04 00 with data 3F 00 and Le 0
                                // gives "00a40400023f0000". Without data it is the header followed
                                // by "00". Lc and Le are cut to one byte.
                                cmd_str = EMVHandler.this.toHexOf(header, 4) + EMVHandler.this.toHexOf(new byte[]{(byte) lc}, 1) + EMVHandler.this.toHexOf(data, lc) + EMVHandler.this.toHexOf(new byte[]{(byte) send.getLE()}, 1);
                            } else {
                                cmd_str = EMVHandler.this.toHexOf(header, 4) + EMVHandler.this.toHexOf(new byte[]{(byte) lc}, 1);
                            }
                            if (EMVHandler.this.isShowAPDU()) {
                                Log.d("EMVHandler", "send => " + cmd_str);
                            }
                            EMVHandler.this.exchangeBusy = true;
                            Apdu_Resp resp = new Apdu_Resp();
                            String resp_data = EMVHandler.this.settings.getDataWithAPDUForStr(EMVHandler.this.emvParam.getSlot(), cmd_str);
                            EMVHandler.this.exchangeBusy = false;
                            // A null reply is treated as a timeout: the status is set and the
                            // transaction ends, which also stops this thread.
                            if (resp_data == null) {
                                if (EMVHandler.this.isShowAPDU()) {
                                    Log.d("EMVHandler", "Response <= [null] (Timeout)");
                                }
                                EMVHandler.this.status = EMVConstants.EMV_TIME_OUT;
                                EMVHandler.this.finishTransaction();
                                return;
                            }
                            if (EMVHandler.this.isShowAPDU()) {
                                Log.d("EMVHandler", "Response <= " + resp_data);
                            }
                            if (!EMVHandler.this.isValidResponse(resp_data)) {
                                EMVHandler.this.status = EMVConstants.EMV_TIME_OUT;
                                EMVHandler.this.finishTransaction();
                                return;
                            }
                            // The reply is split into byte pairs: two bytes of big-endian data
                            // length, the data, then SW1 and SW2. For example "00026f109000" gives
                            // lenout 2 and six pairs, so 2 + 4 matches. A mismatch ends the
                            // transaction without changing status.
                            String[] datas = resp_data.replaceAll("..", "$0 ").trim().split(" ");
                            int len = datas.length;
                            int lenout = Integer.parseInt(datas[0], 16) * 256 + Integer.parseInt(datas[1], 16);
                            if (lenout + 4 != len) {
                                EMVHandler.this.finishTransaction();
                                return;
                            }
                            resp.setLenOut((short) lenout);
                            if (lenout != 0) {
                                try {
                                    resp.setDataOut(StringUtils.convertHexToBytes(resp_data.substring(4, (lenout * 2) + 4)));
                                } catch (Exception e) {
                                    Log.d("EMVHandler", e.getMessage());
                                }
                            } else {
                                // A zero-length reply gets a 512-byte zeroed buffer instead of an
                                // empty array.
                                resp.setDataOut(new byte[512]);
                            }
                            // The last two byte pairs are the status words, whatever the data
                            // length.
                            resp.setSWA(StringUtils.convertHexToBytes(datas[len - 2])[0]);
                            resp.setSWB(StringUtils.convertHexToBytes(datas[len - 1])[0]);
                            // The reply is copied into the Apdu_Resp that setApduResult takes.
                            Apdu_Resp dt = new Apdu_Resp();
                            dt.setDataOut(resp.getDataOut());
                            dt.setLenOut(resp.getLenOut());
                            dt.setSWA(resp.getSWA());
                            dt.setSWB(resp.getSWB());
                            EMVHandler.this.setApduResult(dt);
                        }
                    }
                }
            }
        }).start();
    }

    public String getIcPan() {
        // Removes one trailing lowercase "f" pad. For example "6212345678901234567f" becomes
        // "6212345678901234567". An uppercase "F" is kept.
        String ic_pan = getTLVDataByTag(90);
        if (ic_pan == null || !ic_pan.endsWith("f")) {
            return ic_pan;
        }
        return ic_pan.substring(0, ic_pan.length() - 1);
    }

    public String getIcExpDate() {
        return getTLVDataByTag(24356);
    }

    public String getIcEffDate() {
        return getTLVDataByTag(24357);
    }

    /**
     * The sequence value gets a leading "0", so "01" becomes "001". Null when the card has no
     * sequence number.
     */
    public String getIcSeq() {
        String ic_seq = getTLVDataByTag(24372);
        return ic_seq == null ? null : "0" + ic_seq;
    }

    public String getICTrack2Data() {
        // Same single trailing lowercase "f" removal as getIcPan.
        String track2 = getTLVDataByTag(87);
        if (track2 == null || !track2.endsWith("f")) {
            return track2;
        }
        return track2.substring(0, track2.length() - 1);
    }

    public final void verifyPin(int tryCount) {
        // The PIN type comes from status as left by transProcess. Each pass asks the listeners for
        // a PIN, sends an empty string when none comes back or it has fewer than four characters,
        // and decrements the remaining count.
        int cvm_cmd = this.status;
        if (isShowAPDU()) {
            Log.d("EMVHandler", "Start Pin Verfity Pin Type=" + cvm_cmd + " Try Cnt=" + tryCount);
        }
        int remaining = tryCount;
        while (cvm_cmd != EMVConstants.STATUS_OK
                && ((cvm_cmd == EMVConstants.EMV_CVM_OFF_PLAIN_PIN || cvm_cmd == EMVConstants.EMV_CVM_OFF_ENCRYPT_PIN) && remaining > 0
                || cvm_cmd == EMVConstants.EMV_CVM_ONLINE_PIN && tryCount >= 0)) {
            String pwd;
            if (isShowAPDU()) {
                Log.d("EMVHandler", "Pin Verfity Pin Type=" + cvm_cmd + " Try Cnt=" + remaining);
            }
            if (cvm_cmd == EMVConstants.EMV_CVM_ONLINE_PIN) {
                pwd = readPin(EMVConstants.EMV_CVM_ONLINE_PIN, remaining);
                if (pwd == null || pwd.length() < 4) {
                    pinVerify(EMVConstants.EMV_CVM_ONLINE_PIN, "");
                    if (this.status == EMVConstants.EMV_CVM_ONLINE_PIN) {
                        this.status = EMVConstants.STATUS_OK;
                    }
                } else {
                    pinVerify(EMVConstants.EMV_CVM_ONLINE_PIN, pwd);
                }
                remaining--;
                if (isShowAPDU()) {
                    Log.d("EMVHandler", "EMV_CVM_ONLINE_PIN Pin Len=" + (pwd != null ? pwd.length() : 0) + " Status=" + this.status);
                }
            } else if (cvm_cmd == EMVConstants.EMV_CVM_OFF_PLAIN_PIN) {
                pwd = readPin(EMVConstants.EMV_CVM_OFF_PLAIN_PIN, remaining);
                if (pwd == null || pwd.length() < 4) {
                    pinVerify(EMVConstants.EMV_CVM_OFF_PLAIN_PIN, "");
                    if (this.status == EMVConstants.EMV_CVM_ONLINE_PIN) {
                        this.status = EMVConstants.STATUS_OK;
                    }
                } else {
                    pinVerify(EMVConstants.EMV_CVM_OFF_PLAIN_PIN, pwd);
                }
                remaining--;
                if (isShowAPDU()) {
                    Log.d("EMVHandler", "EMV_CVM_OFF_PLAIN_PIN Pin Len=" + (pwd != null ? pwd.length() : 0) + " Status=" + this.status);
                }
            } else if (cvm_cmd == EMVConstants.EMV_CVM_OFF_ENCRYPT_PIN) {
                pwd = readPin(EMVConstants.EMV_CVM_OFF_ENCRYPT_PIN, remaining);
                if (pwd == null || pwd.length() < 4) {
                    pinVerify(EMVConstants.EMV_CVM_OFF_ENCRYPT_PIN, "");
                    if (this.status == EMVConstants.EMV_CVM_ONLINE_PIN) {
                        this.status = EMVConstants.STATUS_OK;
                    }
                } else {
                    pinVerify(EMVConstants.EMV_CVM_OFF_ENCRYPT_PIN, pwd);
                }
                remaining--;
                if (isShowAPDU()) {
                    Log.d("EMVHandler", "EMV_CVM_OFF_ENCRYPT_PIN Pin Len=" + (pwd != null ? pwd.length() : 0) + " Status=" + this.status);
                }
            } else {
                if (isShowAPDU()) {
                    Log.d("EMVHandler", "EMV_CVM_CMD_CANCEL");
                }
                return;
            }
            // The loop ends on success, on a user cancel, when no tries are left, or when the new
            // status is not a PIN type. For example an offline plain PIN with 3 tries and a status
            // that stays the same ends after the third attempt. Online PIN with a count of 0 is
            // asked for once and then ends here at -1.
            cvm_cmd = this.status;
            if (cvm_cmd == EMVConstants.STATUS_OK || cvm_cmd == EMVConstants.EMV_USER_CANCEL) {
                return;
            }
            if (remaining <= 0) {
                return;
            }
        }
    }

    public final String readPin(int pinType, int pinCount) {
        // The first non-null PIN from a listener is used, and the result is null when there are no
        // listeners or none returns a PIN.
        String pin = null;
        for (EMVListener listener : this.listeners) {
            pin = listener.onReadPin(pinType, pinCount);
            if (pin != null) {
                break;
            }
        }
        return pin;
    }

    public final boolean notifyReadData() {
        // With autoRead the listeners are not asked. Otherwise the first listener returning true
        // decides, and false covers both no listeners and every listener refusing.
        boolean isOK = false;
        if (this.autoRead) {
            return true;
        }
        for (EMVListener listener : this.listeners) {
            isOK = listener.onReadData();
            if (isOK) {
                break;
            }
        }
        return isOK;
    }

    public final void notifyReversalData() {
        // Every listener is notified, not only the first one.
        if (!this.autoRead) {
            for (EMVListener listener : this.listeners) {
                listener.onReversalData();
            }
        }
    }

    public final EMVResponse submitOnlineData() {
        // The first non-null response from a listener is used. Null ends up as ONLINE_FAILED in
        // the online step.
        EMVResponse response = null;
        if (this.autoRead) {
            return null;
        }
        for (EMVListener listener : this.listeners) {
            response = listener.onSubmitData();
            if (response != null) {
                break;
            }
        }
        return response;
    }

    public final void notifyConfirmData() {
        // Like notifyReversalData, this notifies every listener unless autoRead is set.
        if (!this.autoRead) {
            for (EMVListener listener : this.listeners) {
                listener.onConfirmData();
            }
        }
    }

    public String getIcField55() {
        // Default order of 21 tags, read from the kernel by the overload below.
        return getIcField55(new int[]{40742, 40743, 40720, 40759, 40758, 149, 154, 156, 40706, 24362, 130, 40730,
                40707, 40755, 40756, 40757, 40734, 132, 40713, 40769, 40803});
    }

    public String getIcField55(int[] tagOrder) {
        // Each tag present is appended as tag, length in bytes, value. The length is the number of
        // hex characters divided by two, so a 10-character value gives 5. Missing tags are
        // skipped, except 40707 with its default. The result is uppercased.
        String tagVal;
        StringBuffer sb = new StringBuffer();
        for (int tagID : tagOrder) {
            tagVal = getTLVDataByTag(tagID);
            if (tagVal != null) {
                sb.append(Settings.getHexString(tagID));
                sb.append(Settings.getHexString(tagVal.length() / 2));
                sb.append(tagVal);
            } else if (tagID == 40707) {
                // Amount, Other (9F03) defaults to zero when absent
                sb.append("9F03");
                sb.append("06");
                sb.append("000000000000");
            }
        }
        return sb.toString().toUpperCase();
    }

    /**
     * These native methods are kernel entry points. Most report their outcome through status,
     * which the callers read right after each call returns.
     */
    public final native int actionAnalyse();

    public final native void addApp(EMVApp app);

    public final native void addCapk(EMVCapk capk);

    public final native void addRevoc(EMVRevoc revoc);

    public final native List<String> appSelect(int slot);

    public final native void cardAuth();

    public final native int checkSignatureStatus();

    public final native void finalSelect(int index);

    public final native void finishExchangeAPDU();

    /**
     * A null return means no command is waiting, and the relay thread then sleeps 4 ms before
     * asking again.
     */
    public final native Apdu_Send getApduCommand();

    public native String getCapkCheckSum(EMVCapk capk);

    public final native void getFinalApp();

    public final native void getProcessOption();

    public native String getScriptResult();

    public final native String getShakeHand();

    @Override
    public native String getTLVDataByTag(int tag);

    public final native void kernelInit(EMV_Param param, EMV_TransData transData);

    public final native void onlineDataProcess(String script, int acType, int onlineStatus);

    public final native void pinVerify(int pinType, String pin);

    public final native void readAppData();

    public final native void setApduResult(Apdu_Resp resp);

    public final native void setShakeHand(byte[] shakeHand);

    public native void setTLVData(int tag, String value);

    public final native int transProcess();

    /**
     * Gson target for one candidate application in process. rawData holds the JSON it came from,
     * so the chosen bean can be matched back to the kernel's list.
     */
    public class AppBean implements Comparable<AppBean> {
        public String appPreName;
        public String appLabel;
        public String aid;
        public int priority;
        public String rawData;

        @Override
        public int compareTo(AppBean another) {
            // Compares only the low four bits of priority, so 0x81 and 0x01 sort as equal and 0x02
            // comes after both.
            return new Integer(this.priority & 15).compareTo(Integer.valueOf(another.priority & 15));
        }

        @Override
        public String toString() {
            // The label is chosen in order: appPreName, then appLabel, then AID, falling back to
            // the raw JSON when all three are empty or null.
            if (this.appPreName != null && !"".equals(this.appPreName)) {
                return "appPreName: " + this.appPreName;
            }
            if (this.appLabel != null && !"".equals(this.appLabel)) {
                return "appLabel: " + this.appLabel;
            }
            if (this.aid == null || "".equals(this.aid)) {
                return this.rawData;
            }
            return "AID: " + this.aid;
        }
    }

    public String mPoscheckConfig() {
        // Always returns null.
        return null;
    }
}
