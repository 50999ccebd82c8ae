/*
 * Drives a card-reader and printer terminal over a local serial device. It opens the port, starts
 * reader and writer threads, frames outgoing commands and waits for replies. It turns incoming hex
 * replies into listener callbacks for card events, EMV status, print status and magnetic-track
 * data. Query methods clear the last reply kept in SharedPreferences, send a command, then poll
 * until onParseData stores a new reply there, so that preference file is the hand-off between the
 * receiving side and the waiting caller. Connect, print-exit, image and last-reply states all live
 * in that file rather than in fields, and every instance shares the static listener list. write
 * and writeCipherCode send nothing unless the persisted connect flag is true and a writer exists,
 * so connect or openSerialPort has to run first.
 */
package com.symevan.mpos;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import com.symevan.Constants;
import com.symevan.PrnStrData;
import com.symevan.Settings;
import com.symevan.SwipeEvent;
import com.symevan.SwipeListener;
import com.symevan.emv.EMVHandler;
import com.symevan.enums.CardDetected;
import com.symevan.enums.EmvStatus;
import com.symevan.enums.PosModel;
import com.symevan.enums.PrintStatus;
import com.symevan.serialport.SerialPort;
import com.symevan.utils.HCBoolean;
import com.symevan.utils.LogUtil;
import com.symevan.utils.StringUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Extends EMVHandler and overrides its connection, query, print and listener hooks; isRunning,
 * cancel and resetKernel, used below, are inherited rather than defined here.
 */
public class MposHandler extends EMVHandler {

    /**
     * Static, so the singleton and any other instance share one list. As a CopyOnWriteArrayList,
     * each for-each dispatch walks a snapshot, so a listener added or removed during a callback
     * does not change the loop already running.
     */
    public static volatile List<SwipeListener> listeners2 = new CopyOnWriteArrayList<SwipeListener>();

    /**
     * Set by the getInstance methods and cleared by onDestroy; after that, the next getInstance
     * call builds a fresh handler.
     */
    public static MposHandler instance = null;
    //***M-pos 新指令  连接前需要询问POS机密钥状态的指令
    public static String MPOS_PLAIN_STATE="Mpos_Plain_state";  //系统初始化完成指令
    /**
     * mPosmodifyConfig compares its argument with these values using equals; any other string
     * yields an empty result there.
     */
    public static String MPOS_DUKPT_STATE="Mpos_dukpt_state";  //DuKPT密钥状态
    public static String MPOS_BPOS_STATE="Mpos_BPos_state";   //BPOS密钥状态，主要是BPOS的磁道解密
    public static String MPOS_UNIONPAY_STATE="Mpos_UnionPay_state"; //银联密钥状态，主要是银联公钥的加密信息

    public SerialPort serialPort;
    public SerialReader serialReader;
    public TransparentSerialReader transparentReader;
    public SerialWriter serialWriter;
    public PrinterQueue printerQueue;
    public BitmapQueue bitmapQueue;
    /**
     * Set true by prnQueueStart and false by prnQueueStop. onParseData and printStatusCallBack
     * read it to decide whether bitmapQueue's buffer must be reset, so it should only be true
     * while bitmapQueue is non-null.
     */
    public static volatile boolean bitmapQueueOpen = false;
    /**
     * Loaded from preferences inside mPoscheckConfig; the persisted checkState and modifyState
     * flags, not these fields, decide whether the device is queried again.
     */
    public boolean stateChecked, stateModified;//密钥配置状态检查标记

    public String devicePath;
    public int baudrate;
    /**
     * retryCount 1 means two attempts per query. timeout is the number of seconds each attempt
     * waits. cmdTime is the poll interval in milliseconds and must be above zero, because the wait
     * loop advances only by it.
     */
    public int retryCount = 1, timeout = 3,cmdTime = 3;
    /**
     * The query methods read replies through the preference-backed getLast, not this lastResponse
     * field. escCode is the hex form of the ASCII letters ESC, computed in the constructors and
     * matched exactly in onParseData.
     */
    public String  lastResponse = null, escCode = "";
    /**
     * When true, writeCipherCode sends commands without a frame, and both query methods return
     * null right after sending instead of waiting for a reply.
     */
    public boolean prnEnabled = false;
    public boolean showLog = false;
    public SharedPreferences preferences = null;
    public String lastResponseKey = "lastResponse";
    /**
     * onParseData compares whole replies with equals against these three codes to report insert,
     * removal and swipe.
     */
    public String insertedCode = "49",
            removedCode = "4f",
            swipedCode = "4d";
    /**
     * In onParseData, printExitCode is matched as a prefix, imageCode as a suffix and
     * lackPaperCode exactly; okCode and errCode are matched as suffixes, and only while
     * emvResponse is false.
     */
    public String printExitCode = "45584954205052494e54",
            imageCode = "4249544d4150204f4b",
            lackPaperCode = "4e4f205041504552",
            okCode = "49434f4b",
            errCode = "4943455252";
    /**
     * Prevents overlapping queries: beginQuery sets it under queryLock, and each exit path of the
     * query methods clears it without the lock, which volatile makes visible to the next
     * beginQuery.
     */
    public volatile boolean querying = false;
    private final Object queryLock = new Object();
    public String cardHolder,track1Data = "", track2Data = "", track3Data = "",
            magPan = "", magExpDate = "", trackServiceCode = "",
            trackRandom = "";
    /**
     * Each query sets this from its command, and only "0204" turns it on. It keeps that value
     * until the next query, so every reply arriving in between is handed to parseTrackData.
     */
    public boolean emvResponse = false;
    public String posModel = "Z91";
    public boolean prnText = false;
    public boolean isTransparent = false;
    /**
     * The constructors use it to choose between 230400 and 115200 baud. connect drops to 115200
     * when it is false, and the version probe in connect clears it when the device does not answer
     * at the high rate.
     */
    public boolean highSpeed = true;
    public boolean directConnect = false;
    /**
     * Decides in connect whether the low-speed rule applies only to a Z90 (false) or to any model
     * (true).
     */
    public boolean speedNegotiated = false;
    public boolean printing = false;
    public String printStatusKey = "printStatus";
    /**
     * When set, connect opens the port at the current rate and skips the version probe.
     */
    public boolean inBoot = false;

    public String imageStatusKey = "imageStatus";

    public String connectStatusKey = "connectStatus";
    public Settings settings2;



    /**
     * These static accessors let the anonymous probe thread in connect read and replace the
     * reader, writer, port and baud rate of the handler that started it.
     */
    public static SerialReader getSerialReader(MposHandler h){
        return h.serialReader;
    }

    public static void setSerialReader(MposHandler h,SerialReader reader){
        h.serialReader=reader;
    }

    public static SerialWriter getSerialWriter(MposHandler h){
        return h.serialWriter;
    }

    public static void setSerialWriter(MposHandler h,SerialWriter serialWriterEditor){
        h.serialWriter=serialWriterEditor;
    }

    public static SerialPort getSerialPort(MposHandler h){
        return h.serialPort;
    }

    public static void setSerialPort(MposHandler h,SerialPort serialPortEditor){
        h.serialPort=serialPortEditor;
    }

    public static void applyBaudrate(MposHandler handler,int baudrate){
        handler.baudrate=baudrate;
    }

    public static boolean openPortOf(MposHandler handler){
        return handler.openSerialPort();
    }

    public static void notifyConnectedOf(MposHandler handler){
        handler.notifyConnected();
    }

    /**
     * Clears the persisted connect flag before the callbacks, so a listener that checks
     * isConnected inside onDisconnected already sees false.
     */
    private void notifyDisconnected() {
        setConnected(false);

        for (SwipeListener l : listeners2) {
            l.onDisconnected(new SwipeEvent(this, SwipeEvent.TYPE_DISCONNECTED,
                    "Device is disconnected!"));
        }
    }

    /**
     * Takes the model from the caller instead of Build.DISPLAY. Unlike the other constructor, it
     * leaves the persisted connect flag as it was.
     */
    @Deprecated
    public MposHandler(Context context, PosModel posModel) {

        super(context);

        preferences = context.getSharedPreferences("MposHandler", 0);
        escCode = StringUtils.convertBytesToHex("ESC".getBytes());

        // Z91 uses the ttyHSL1 device node and every other model uses ttyS2; the other constructor
        // applies the same rule.
        if (posModel.toString().equals(Constants.POS_Z91))
            devicePath = "/dev/ttyHSL1";
        else
            devicePath = "/dev/ttyS2";

        this.posModel = posModel.toString();

        // highSpeed was just set to true by its field initializer after super returned, so this
        // constructor always picks 230400.
        if (isHighSpeed())
            baudrate = 230400;
        else
            baudrate = 115200;

        this.settings2 = Settings.getInstance(this);

    }

    /**
     * Detects the model from Build.DISPLAY: a PS118 prefix means a Z90, a value that starts with V
     * and contains an underscore means a Z91, and anything else means a phone.
     */
    public MposHandler(Context context) {

        super(context);

        if (Build.DISPLAY.startsWith("PS118")) {
            setPosModel(Constants.POS_Z90);
            // speedNegotiated is still false from its initializer at this point, so a Z90 always
            // starts with highSpeed off and therefore at 115200 baud.
            if (!speedNegotiated)
                setHighSpeed(false);
        } else if ((Build.DISPLAY.startsWith("V") && Build.DISPLAY
                .contains("_"))) {
            setPosModel(Constants.POS_Z91);
        } else {
            setPosModel(Constants.POS_PHONE);
        }
        Log.d("MposHandler", Build.DISPLAY + "," + getPosModel());

        preferences = context.getSharedPreferences("MposHandler", 0);
        escCode = StringUtils.convertBytesToHex("ESC".getBytes());

        if (getPosModel().equals(Constants.POS_Z91))
            devicePath = "/dev/ttyHSL1";
        else
            devicePath = "/dev/ttyS2";

        if (isHighSpeed())
            baudrate = 230400;
        else
            baudrate = 115200;

        this.settings2 = Settings.getInstance(this);

        // The connect flag lives in SharedPreferences and survives the process, so it is reset
        // here to stop a stale true from letting writes go out before connect.
        setConnected(false);

    }

    /**
     * Double-checked under the class lock. Only the first call's context and model are used; later
     * arguments are ignored until onDestroy clears instance.
     */
    @Deprecated
    public static MposHandler getInstance(Context context, PosModel posModel) {

        if (instance == null) {
            synchronized (MposHandler.class) {
                if (instance == null) {
                    instance = new MposHandler(context, posModel);
                }
            }
        }
        return instance;

    }

    /**
     * Same lazy creation as the deprecated overload, but the model comes from Build.DISPLAY in the
     * constructor.
     */
    public static MposHandler getInstance(Context context) {

        if (instance == null) {
            synchronized (MposHandler.class) {
                if (instance == null) {
                    instance = new MposHandler(context);
                }
            }
        }
        return instance;

    }

    public static boolean isOpenBitmapQueue() {

        return bitmapQueueOpen;
    }

    public static void setOpenBitmapQueue(boolean open) {

        bitmapQueueOpen = open;

    }

    /**
     * Fills the track fields from one hex reply, using one of three layouts chosen by its suffix
     * or leading flag, then derives PAN, service code and expiry. All fields are cleared first, so
     * no value from an earlier card survives.
     */
    public final void parseTrackData(String data) {

        clearTrackData();

        try {
            String flag = "", len = "";

            /*
             * "MAGE": Flag(2) Random(16) Trk2(48) [Trk3(112) for flag 06/07]
             *         Pan_Len(2) Pan ServiceCode(6) (2) ExpDate(8)
             * "MAGR": Flag(2) Trk2_Len(2) Trk2 [Trk3_Len(2) Trk3 for flag 06/07]
             *         Pan_Len(2) Pan ServiceCode(6) (2) ExpDate(8)
             * A track of odd hex length is followed by one padding digit.
             */

            if (data != null) {
                // -1 means there is no trailing PAN block; the two suffix layouts set it to the
                // hex offset of the PAN length byte.
                int panLenStart = -1;
                if (data.endsWith("4d414745")) {

                    flag = data.substring(0, 2);

                    trackRandom = data.substring(2, 18);
                    // Fixed widths in hex digits: random 16 (8 bytes) and track 2 48 (24 bytes). A
                    // flag other than 02, 03, 06 or 07 leaves panLenStart at -1, so only flag,
                    // random and track 2 get filled.
                    track2Data = data.substring(18, 66);

                    if (flag.equals("06") || flag.equals("07")) {
                        // Track 3 takes 112 digits, so the PAN block starts at 18 + 48 + 112 =
                        // 178.
                        track3Data = data.substring(66, 178);
                        panLenStart = 178;
                    } else if (flag.equals("03") || flag.equals("02")) {
                        panLenStart = 66;
                    }
                } else if (data.endsWith("4d414752")) {

                    flag = data.substring(0, 2);

                    // Any other flag skips this layout entirely, leaving every track field empty.
                    if (flag.equals("06") || flag.equals("07")
                            || flag.equals("03") || flag.equals("02")) {

                        int start = 2; // flag
                        int end = start + 2;
                        len = data.substring(start, end);
                        // Lengths count hex digits, not bytes. With flag 02 and length 25, track 2
                        // is 0x25 = 37 digits at offsets 4 to 40; end becomes 41, then 42 because
                        // 37 is odd, which steps over the padding digit.
                        int trackLen = Integer.parseInt(len, 16);
                        track2Data = data.substring(end, end + trackLen);
                        end += trackLen;
                        if (trackLen % 2 != 0)
                            end++;

                        if (flag.equals("06") || flag.equals("07")) {
                            start = end;
                            end = start + 2;
                            len = data.substring(start, end);
                            trackLen = Integer.parseInt(len, 16);
                            track3Data = data.substring(end, end + trackLen);
                            end += trackLen;
                            if (trackLen % 2 != 0)
                                end++;
                        }

                        // For flags 02 and 03, the PAN block follows track 2 directly; for 06 and
                        // 07, it follows track 3.
                        panLenStart = end;
                    }
                } else if ((data.startsWith("01") || data.startsWith("02")
                        || data.startsWith("03") || data.startsWith("04")
                        || data.startsWith("05") || data.startsWith("06") || data
                        .startsWith("07"))
                        && !data.endsWith("4d414745")
                        && !data.endsWith("4d414752")) {

                    // This layout is ASCII text sent as hex. After conversion it is searched as
                    // text for B, ^, ? and ; markers.
                    data = StringUtils.covertHexToASCII(data);
                    int begin = 0;

                    begin = data.indexOf("B");
                    int end = 0;
                    if (begin >= 0) {
                        end = data.indexOf("?");
                        end = data.indexOf("?", begin);
                        // mid is the first ^ anywhere in the text; the PAN is the text between the
                        // B and that ^.
                        int mid = data.indexOf("^");

                        track1Data = data.substring(begin, end);
                        magPan = data.substring(begin + 1, mid);

                        begin = mid + 1;
                        int caret = data.indexOf("^", begin);

                        // The expiry is read only when a second ^ exists and at least four
                        // characters follow it. Otherwise cardHolder and magExpDate keep the empty
                        // values set by clearTrackData.
                        if (caret > 0 && (caret < data.length() - 4)) {
                            cardHolder = data.substring(begin, caret);
                            magExpDate = data.substring(caret + 1, caret + 5);
                        }
                    }

                    // The track 2 search starts where track 1 ended, or at 0 when no B was found.
                    // A ; that begins the ;99 marker is treated as track 3, not track 2.
                    begin = data.indexOf(";", end);
                    int begin_2 = data.indexOf(";99");
                    if (begin >= 0 && begin != begin_2) {

                        end = data.indexOf("?", begin);
                        track2Data = data.substring(begin + 1, end);
                        // When track 1 gave no PAN, the PAN falls back to the track 2 text before
                        // its first =.
                        if (magPan.equals(""))
                            magPan = data.substring(begin + 1,
                                    data.indexOf("="));
                    }

                    if (begin_2 >= 0) {
                        end = data.lastIndexOf("?");
                        // Track 3 runs from just after the ; of ;99 up to the last ?, and also
                        // drops the one character just before that ?.
                        track3Data = data.substring(begin_2 + 1, end - 1);
                    }

                    if (!track2Data.equals("")) {
                        if (track2Data != null && track2Data.contains("=")) {
                            begin = track2Data.indexOf("=") + 1;
                            // The expiry is the four characters after = and the service code the
                            // three after that. For 1234567890123456=29012011111 this gives expiry
                            // 2901 and service code 201, which then raises ICCHIP.
                            magExpDate = track2Data.substring(begin, begin + 4);
                            trackServiceCode = track2Data.substring(begin + 4,
                                    begin + 7);
                            checkIccChip();
                        }
                    }

                }

                // Trailing block for both suffix layouts: a one-byte PAN length L, then 2L hex
                // digits of PAN text, 6 digits of service code text, 2 skipped digits, and 8
                // digits of expiry text.
                if (panLenStart >= 0) {
                    int start = panLenStart + 2;
                    len = data.substring(panLenStart, start);
                    // L is a byte count, so it is doubled for hex digits. For example, length 10
                    // is 16 bytes, so 32 hex digits decode to a 16-character PAN.
                    int end = start + Integer.parseInt(len, 16) * 2;
                    magPan = StringUtils.covertHexToASCII(data.substring(start, end));

                    start = end;
                    end = start + 6;
                    trackServiceCode = StringUtils.covertHexToASCII(data.substring(start, end));

                    start = end + 2;
                    end = start + 8;
                    magExpDate = StringUtils.covertHexToASCII(data.substring(start, end));
                    checkIccChip();
                }

            } else {
                // Only a null reply reports MAGERR. A malformed non-null reply ends in the empty
                // catch, keeping whatever fields were set before the failure.
                clearTrackData();
                onCardDected(CardDetected.MAGERR);
            }
        } catch (Exception e) {
        }

    }

    public static Settings getSettingsOf(MposHandler handler){
        return handler.settings2;
    }

    /**
     * Flag 1 marks the config as checked, 4 marks it as modified and 5 clears the modified mark.
     * Any other value changes nothing but still commits.
     */
    public final void saveStateFlag(int flag) {
        SharedPreferences.Editor mEdit = preferences.edit();
        switch (flag) {
            case 1://1 for check
                mEdit.putBoolean("checkState", true);
                break;
            case 4://4 for modify
                mEdit.putBoolean("modifyState", true);
                break;
            case 5://5 for modify status reset
                mEdit.putBoolean("modifyState", false);
                break;
            default:
                break;
        }
        // commit writes synchronously, so the flag is stored before mPoscheckConfig or
        // mPosmodifyConfig continue.
        mEdit.commit();
    }

    public final void savePlainState(String state) {
        SharedPreferences.Editor mEdit = preferences.edit();
        mEdit.putString("plainState", state);
        mEdit.commit();
    }

    /**
     * A service code starting with 2 or 6 marks a chip card, so listeners get ICCHIP. Any other
     * code, including an empty one, raises nothing.
     */
    public final void checkIccChip() {

        if (trackServiceCode.startsWith("2") || trackServiceCode.startsWith("6"))
            onCardDected(CardDetected.ICCHIP);

    }

    /**
     * Besides the callback, this sets the persisted print status to true, the same value
     * setExit(true) writes and isExit reports.
     */
    public final void notifyConnected() {

        setConnected(true);

        for (SwipeListener l : listeners2) {
            l.onConnected(new SwipeEvent(this, SwipeEvent.TYPE_CONNECTED,
                    "Device is connected!"));
        }

        setPrintStatus(true);

    }

    /**
     * Opens the port at the current devicePath and baudrate without a probe. Any failure,
     * including a missing device node, is rethrown as IllegalArgumentException, so true is the
     * only value it returns.
     */
    public final synchronized boolean openSerialPort() {

        try {

            serialPort = new SerialPort(new File(devicePath), baudrate, 0);

            serialReader = new SerialReader(this, serialPort.getInputStream());
            serialReader.start();
            serialWriter = new SerialWriter(this, serialPort.getOutputStream());
            serialWriter.start();

            // The onConnected callback is delayed 100 ms on its own thread, giving the reader and
            // writer threads time to start first. openSerialPort returns before that callback
            // fires.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(100);
                        notifyConnectedOf(MposHandler.this);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            return true;

        } catch (Exception e) {
            throw new IllegalArgumentException("TTL Connection Failed!", e);
        }
    }

    public final void clearTrackData() {

        cardHolder = "";
        track1Data = "";
        track2Data = "";
        track3Data = "";
        magPan = "";
        magExpDate = "";
        trackServiceCode = "";
        trackRandom = "";
    }

    /**
     * Replaces rather than adds: the list is cleared first, so only the most recent listener
     * receives callbacks. Because the list is static, this holds across instances.
     */
    @Override
    public void addSwipeListener(SwipeListener listener) {
        if (HCBoolean.isEmpty((Object) listeners2)) {
            LogUtil.d("MposHandler", "addSwipeListener");
            listeners2 = new CopyOnWriteArrayList<>();
        }

        listeners2.clear();
        listeners2.add(listener);
        LogUtil.d("MposHandler", "addSwipeListener:" + listeners2.size());
    }

    /**
     * Releases in order: cancels a running EMV transaction and resets the kernel, stops the
     * readers and the writer, closes the port, stops both print queues, then notifies listeners.
     * Each stop has its own try, so one failure does not leave later resources open.
     */
    @Override
    public synchronized void close() {

        if (isRunning())
            cancel();

        resetKernel();
        try {
            if (serialReader != null)
                serialReader.stop();
        } catch (Exception e) {

        }
        serialReader = null;

        try {
            if (transparentReader != null)
                transparentReader.stop();
        } catch (Exception e) {

        }
        transparentReader = null;

        try {
            if (serialWriter != null)
                serialWriter.stop();
        } catch (Exception e) {

        }
        serialWriter = null;

        try {
            if (serialPort != null) {
                serialPort.close();
                serialPort = null;
            }
        } catch (Exception e) {

        }

        printQueueStop();
        prnQueueStop();
        // Runs last, so onDisconnected fires only after the port and both queues are gone.
        notifyDisconnected();

    }

    /**
     * @return true 成功打开
     */
    public synchronized boolean connect() {
        // Chooses how to open the port and returns true whenever it does not throw. On the
        // high-speed path, the connected callback comes only after the version probe in the
        // background thread succeeds.
        Log.d("MposHandler", "SDK:" + this.settings2.getSDKversion());
        // directConnect skips all speed and boot rules and opens at whatever rate is currently
        // set.
        if (directConnect) {
            openSerialPort();
            return true;
        } else {
            // Without negotiation, only a Z90 with highSpeed off is forced to 115200. After
            // negotiation, any model with highSpeed off is.
            if (!speedNegotiated) {
                if (isHighSpeed() == false && getPosModel().equals(Constants.POS_Z90)) {
                    baudrate = 115200;
                    Log.d("MposHandler", "reConnect:start with 01speed");
                    openSerialPort();
                    return true;
                }

            } else if (isHighSpeed() == false) {
                baudrate = 115200;
                Log.d("MposHandler", "reConnect:start with 01speed");
                openSerialPort();
                return true;
            }

            Log.d("MposHandler", "isInBoot:" + isInBoot());
            // In boot state the port opens at the current rate with no version probe.
            if (isInBoot()) {
                Log.d("MposHandler", "in boot now");
                openSerialPort();
                return true;
            } else {
                try {

                    // High-speed path: opens at the current rate, normally 230400, and leaves it
                    // to a background thread to decide whether the device answers.
                    serialPort = new SerialPort(new File(devicePath), baudrate, 0);

                    serialReader = new SerialReader(MposHandler.this, serialPort.getInputStream());
                    serialReader.start();
                    serialWriter = new SerialWriter(MposHandler.this,
                            serialPort.getOutputStream());
                    serialWriter.start();

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                String ver = "";
                                Log.d("MposHandler", "start with 02speed");
                                Thread.sleep(100);

                                // The probe shortens the query wait to one second and sets the
                                // connect flag before readVersion, because write, writeCipherCode
                                // and the query loops do nothing while that flag is false.
                                // onConnected is not sent yet.
                                int probeTimeout = getTimeout();
                                setTimeout(1);
                                setConnected(true);
                                ver = getSettingsOf(MposHandler.this).readVersion();
                                setTimeout(probeTimeout);
                                Log.d("MposHandler", "ver:" + ver);
                                // An empty version means no answer at this rate. Everything opened
                                // above is torn down, the rate drops to 115200 and openPortOf
                                // reopens the port, which notifies later. The timeout then becomes
                                // 3 even if it was something else before the probe.
                                if (HCBoolean.isEmpty(ver)) {
                                    getSerialReader(MposHandler.this).stop();
                                    setSerialReader(MposHandler.this,null);

                                    getSerialWriter(MposHandler.this).stop();
                                    setSerialWriter(MposHandler.this, null);

                                    getSerialPort(MposHandler.this).close();
                                    setSerialPort(MposHandler.this,null);

                                    applyBaudrate(MposHandler.this, 115200);
                                    Log.d("MposHandler", "start to 01speed");
                                    setConnected(false);
                                    openPortOf(MposHandler.this);
                                    setHighSpeed(false);
                                    setTimeout(3);
                                } else
                                    notifyConnectedOf(MposHandler.this);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();

                    return true;

                } catch (Exception e) {
                    throw new IllegalArgumentException("TTL Connection Failed!", e);
                }
            }

        }
    }

    public int getBaudrate() {

        return baudrate;

    }

    /**
     * @return 返回持卡姓名
     */
    public String getCardHolder() {

        return cardHolder;
    }

    public int getCmdTime() {
        return cmdTime;
    }

    /**
     * Checks and sets in one step under the lock, so a second caller gets false, and then null
     * from the query, instead of waiting.
     */
    private boolean beginQuery() {
        synchronized (queryLock) {
            if (querying)
                return false;
            querying = true;
            return true;
        }
    }

    /**
     * Defaults to false when the key was never written.
     */
    public boolean getConnectStatus() {

        return preferences.getBoolean(connectStatusKey, false);

    }

    @Override
    public String getDataWithCipherCode(String cipherCode) {

        if (!beginQuery())
            return null;

        for (int i = retryCount + 1; i > 0; i--) {
            if (!isConnected()) {
                querying = false;
                return null;
            }

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }

            // Clearing the stored reply first lets the poll tell a new reply from an old one; a
            // reply stored before this line is discarded.
            setLast(null);
            if (cipherCode.equals("0204"))
                emvResponse = true;
            else
                emvResponse = false;
            writeCipherCode(cipherCode);

            if (prnEnabled) {
                querying = false;
                return null;
            }

            // j counts roughly elapsed milliseconds: it stops at timeout*1000 or as soon as a
            // reply is stored or the link drops.
            for (int j = 0; isConnected() && getLast() == null && j < timeout * 1000; j += cmdTime) {

                try {
                    Thread.sleep(cmdTime);
                } catch (InterruptedException e) {
                }
            }

            if (getLast() != null) {
                querying = false;
                return getLast();
            }
        }
        querying = false;
        return getLast();

    }

    /**
     * Same guard, retries and polling as getDataWithCipherCode, but write sends the command as
     * given, only removing spaces, with no frame or checksum added.
     */
    public String getDataWithTransparentCode(String cipherCode) {

        if (!beginQuery())
            return null;

        for (int i = retryCount + 1; i > 0; i--) {

            if (!isConnected()) {
                querying = false;
                return null;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
            }

            setLast(null);
            if (cipherCode.equals("0204"))
                emvResponse = true;
            else
                emvResponse = false;
            write(cipherCode);

            if (prnEnabled) {
                querying = false;
                return null;
            }

            for (int j = 0; isConnected() && getLast() == null && j < timeout * 1000; j += cmdTime) {

                try {
                    Thread.sleep(cmdTime);
                } catch (InterruptedException e) {
                }
            }

            if (getLast() != null) {
                querying = false;
                return getLast();
            }
        }
        querying = false;
        return getLast();
    }

    /**
     * Defaults to false when never written; setImageOK and onParseData keep it up to date.
     */
    public boolean getImageStatus() {

        return preferences.getBoolean(imageStatusKey, false);
    }

    /**
     * Reads the last reply from SharedPreferences, where onParseData stores it. null means nothing
     * has arrived since the last setLast(null).
     */
    public String getLast() {

        return preferences.getString(lastResponseKey, null);
    }

    public String getLastResponse() {
        return lastResponse;
    }

    /**
     * 返回卡片的1,2磁道的有效期
     *
     * @return 以YYMM的格式返回有效期
     */
    public String getMagExpDate() {
        // Returns null rather than an empty string when no expiry was parsed.
        String expDate = null;
        if (!HCBoolean.isEmpty(magExpDate))
            expDate = magExpDate;

        return expDate;
    }

    /**
     * 返回卡片的1,2磁道的卡号
     *
     * @return 卡号
     */
    public String getMagPan() {

        return magPan;
    }

    /**
     * 返回POS型号
     *
     * @return {@link Constants#POS_PHONE}、{@link Constants#POS_Z90} and
     * {@link Constants#POS_Z91}
     */
    @Override
    public String getPosModel() {

        return posModel;
    }

    /**
     * Defaults to true, so isExit reports true before anything has been written.
     */
    public boolean getPrintStatus() {

        return preferences.getBoolean(printStatusKey, true);
    }

    /**
     * 获取设置重复执行次数时
     */
    @Override
    public int getRetryCount() {

        return retryCount;
    }

    /**
     * 获取读卡延时
     */
    @Override
    public int getTimeout() {

        return timeout;
    }

    public String getTrack1Data() {

        return track1Data;
    }

    public String getTrack2Data() {

        return track2Data;
    }

    public String getTrack3Data() {

        return track3Data;
    }

    public String getTrackRandom() {

        return trackRandom;
    }

    public String getTrackServiceCode() {

        return trackServiceCode;
    }

    /**
     * Reads the persisted flag rather than checking the port, so it stays true until
     * setConnected(false) runs, for example from close.
     */
    @Override
    public boolean isConnected() {

        return getConnectStatus();
    }

    @Override
    public boolean isExit() {

        return getPrintStatus();
    }

    @Override
    public boolean isHighSpeed() {

        return highSpeed;

    }

    @Override
    public boolean isImageOK() {

        return getImageStatus();
    }

    public boolean isInBoot() {
        return inBoot;
    }

    /**
     * Same as isConnected; nothing here queries power separately.
     */
    public boolean isPowerOn() {

        return isConnected();
    }

    @Override
    public boolean isPrn() {

        return prnEnabled;
    }

    public boolean isPrnText() {

        return prnText;
    }

    @Override
    public boolean isShowLog() {

        return showLog;
    }

    @Override
    public String mPoscheckConfig() {
        stateChecked = preferences.getBoolean("checkState", false);
        stateModified = preferences.getBoolean("modifyState", false);
        if (stateModified || !stateChecked) {
            String plainString = getDataWithCipherCode("0903");
            // The flags are set even when the query returned null. After a failed query, later
            // calls therefore return the cached value, which holds the last successful answer or
            // stays empty.
            stateChecked = true;
            saveStateFlag(1);
            saveStateFlag(5);
            if (null != plainString) {
                savePlainState(plainString);
                return plainString;
            }
            return "";
        } else {
            return preferences.getString("plainState", "");
        }
    }

    /**
     * Each known state sends its command or pair of commands. Only when every reply is non-null
     * does it mark modifyState, so the next mPoscheckConfig queries again; the second command is
     * sent even when the first failed. Unknown states and failures return an empty string, and a
     * null state throws from equals.
     */
    public String mPosmodifyConfig(String state) {
        if (state.equals(MPOS_PLAIN_STATE)) {
            String plainStringA = getDataWithCipherCode("230100");
            String plainStringB = getDataWithCipherCode("09020000");//System Init
            if ((null != plainStringA) && (null != plainStringB)) {
                saveStateFlag(4);
                return plainStringA + plainStringB;
            }
        } else if (state.equals(MPOS_DUKPT_STATE)) {
            String plainString = getDataWithCipherCode("230102");
            if (null != plainString) {
                saveStateFlag(4);
                return plainString;
            }
        } else if (state.equals(MPOS_BPOS_STATE)) {
            String plainStringA = getDataWithCipherCode("230103");
            String plainStringB = getDataWithCipherCode("09020003");
            if ((null != plainStringA) && (null != plainStringB)) {
                saveStateFlag(4);
                return plainStringA + plainStringB;
            }
        } else if (state.equals(MPOS_UNIONPAY_STATE)) {
            String plainStringA = getDataWithCipherCode("230104");
            String plainStringB = getDataWithCipherCode("09020001");
            if ((null != plainStringA) && (null != plainStringB)) {
                saveStateFlag(4);
                return plainStringA + plainStringB;
            }
        }
        return "";
    }

    @Override
    public void onCardDected(CardDetected detected) {

        for (SwipeListener s : listeners2) {
            s.onCardDetect(detected);
        }

    }

    /**
     * Closes the device, then clears instance and the shared listener list, so the next
     * getInstance starts with a new handler and no listeners.
     */
    public void onDestroy() {
        LogUtil.d("MposHandler", "call onDestroy");
        close();
        instance = null;
        if (listeners2 != null) {
            listeners2.clear();
        }
    }

    @Override
    public void onParseData(String hexData) {

        // The ESC reply sets exit even while disconnected.
        if (hexData.equals(escCode))
            setExit(true);

        setLast(hexData);

        if (!isConnected())
            return;

        if (hexData.equals(insertedCode)) { // "49"
            for (SwipeListener s : listeners2) {
                s.onCardDetect(CardDetected.INSERTED);
            }
        } else if (hexData.equals(removedCode)) { // "4f"
            // A removed card cancels a running EMV transaction before listeners hear REMOVED.
            if (isRunning())
                cancel();

            for (SwipeListener s : listeners2) {
                s.onCardDetect(CardDetected.REMOVED);
            }
        } else if (hexData.equals(swipedCode)) { // "4d"
            for (SwipeListener s : listeners2) {
                s.onCardDetect(CardDetected.SWIPED);
            }
        } else if (hexData.startsWith(printExitCode)) {
            setExit(true);

            LogUtil.d("MposHandler", "PRINT_EXIT listeners size:" + listeners2.size());
            for (SwipeListener l : listeners2) {
                LogUtil.d("MposHandler", "callback PrintStatus.EXIT");
                l.onPrintStatus(PrintStatus.EXIT);
            }
        } else if (hexData.endsWith(imageCode)) {

            // The image reply clears the image flag and, when either print queue is active, clears
            // the printing flag in Settings before listeners get IMAGES.
            setImageOK(false);

            if (printing || isOpenBitmapQueue()) {
                this.settings2.setPrinting(false);
            }

            LogUtil.d("MposHandler", "PRINT_IMAG listeners size:" + listeners2.size());
            for (SwipeListener l : listeners2) {
                LogUtil.d("MposHandler", "callback PrintStatus.IMAGES");
                l.onPrintStatus(PrintStatus.IMAGES);
            }
        } else if (hexData.equals(lackPaperCode)) {
            // Lack of paper marks exit and ends printing and image state. The bitmap buffer is
            // reset here and again inside printStatusCallBack.
            setExit(true);
            this.settings2.setPrinting(false);
            setImageOK(false);

            LogUtil.d("MposHandler", "PRINT_LACK_PAPER listeners size:" + listeners2.size());
            if (isOpenBitmapQueue()) {

                bitmapQueue.resetPrintBuffer();
            }

            printStatusCallBack(PrintStatus.LACK_PAPER);

        } else {
            // While no EMV reply is expected, OK and ERR suffixes become EMV status and anything
            // else goes to listeners as raw data. Otherwise the whole reply is parsed as track
            // data.
            if (!emvResponse) {

                if (hexData.endsWith(okCode)) {
                    for (SwipeListener s : listeners2) {
                        s.onEmvStatus(EmvStatus.OK);
                    }
                } else if (hexData.endsWith(errCode)) {
                    for (SwipeListener s : listeners2) {
                        s.onEmvStatus(EmvStatus.ERR);
                    }
                } else {
                    for (SwipeListener s : listeners2) {
                        s.onParseData(new SwipeEvent(this, SwipeEvent.TYPE_PARSEDATA,
                                hexData));
                    }
                }

            } else {
                parseTrackData(hexData);
            }

        }
    }

    /**
     * Hands text to the printer queue only while it runs; otherwise the data is dropped without
     * any signal.
     */
    @Override
    public void printCipherCode(PrnStrData strData) {

        if (printerQueue != null && printerQueue.isRunning())
            printerQueue.send(strData);

    }

    /**
     * Keeps at most one running printer queue; a stopped queue is replaced by a new one, and
     * printing is marked true.
     */
    public void printQueueStart() {

        if (printerQueue != null && printerQueue.isRunning())
            return;

        printerQueue = new PrinterQueue(this, this.settings2);
        printerQueue.start();
        printing = true;
    }

    /**
     * Clears printing only when a queue existed; an exception from stop leaves the queue reference
     * and printing unchanged.
     */
    public void printQueueStop() {

        try {
            if (printerQueue != null) {
                printerQueue.stop();
                printerQueue = null;
                printing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the bitmap buffer when that queue is open, then forwards the status to every
     * listener.
     */
    @Override
    public void printStatusCallBack(PrintStatus status) {

        if (isOpenBitmapQueue()) {
            bitmapQueue.resetPrintBuffer();
        }

        LogUtil.d("MposHandler", "prntatus:" + listeners2.size() + "," + status.toString());

        if (status == PrintStatus.NO_PAPER || status == PrintStatus.LACK_PAPER) {

            for (SwipeListener l : listeners2) {
                l.onPrintStatus(status);
            }

        } else {
            for (SwipeListener l : listeners2) {
                l.onPrintStatus(status);
            }

        }

    }

    /**
     * Keeps at most one running bitmap queue and raises the static open flag that onParseData and
     * printStatusCallBack check.
     */
    public void prnQueueStart() {

        if (bitmapQueue != null && bitmapQueue.isRunning())
            return;

        bitmapQueue = new BitmapQueue(this, this.settings2);
        bitmapQueue.start();
        setOpenBitmapQueue(true);
    }

    public void prnQueueStop() {

        try {
            if (bitmapQueue != null) {
                bitmapQueue.stop();
                bitmapQueue = null;
                setOpenBitmapQueue(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes only the given listener; removing one that is not registered leaves the list
     * unchanged.
     */
    @Override
    public void removeSwipeListener(SwipeListener listener) {
        if (HCBoolean.isEmpty((Object) listeners2)) {
            LogUtil.d("MposHandler", "removeSwipeListener");
            listeners2 = new CopyOnWriteArrayList<>();
        }

        listeners2.remove(listener);
        LogUtil.d("MposHandler", "removeSwipeListener:" + listeners2.size());
    }

    public void setBaudrate(int baudrate) {

        this.baudrate = baudrate;

    }

    public void setCmdTime(int cmdTime) {
        this.cmdTime = cmdTime;
    }

    /**
     * commit writes synchronously, so isConnected in any thread sees the new value as soon as this
     * returns.
     */
    public void setConnectStatus(boolean connected) {
        SharedPreferences.Editor mEdit = preferences.edit();
        mEdit.putBoolean(connectStatusKey, connected);
        mEdit.commit();

        LogUtil.d("MposHandler", "setConnectStatus:" + connected);
    }

    public void setConnected(boolean connected) {

        setConnectStatus(connected);

    }

    /**
     * Exit state shares the print-status preference, so setExit and setPrintStatus write the same
     * key.
     */
    @Override
    public void setExit(boolean exitStatus) {

        setPrintStatus(exitStatus);
    }

    @Override
    public void setHighSpeed(boolean highSpeed) {

        this.highSpeed = highSpeed;

    }

    @Override
    public void setImageOK(boolean imageOK) {

        LogUtil.d("MposHandler", "setImageOK:" + imageOK);
        setImageStatus(imageOK);
    }

    public void setImageStatus(boolean imageStatus) {
        SharedPreferences.Editor mEdit = preferences.edit();
        mEdit.putBoolean(imageStatusKey, imageStatus);
        mEdit.commit();

        LogUtil.d("MposHandler", "setImageStatus:" + imageStatus);
    }

    public void setInBoot(boolean inBoot) {
        this.inBoot = inBoot;
    }

    /**
     * Written synchronously, so the query loop polling getLast on another thread reads the new
     * reply on its next check.
     */
    public void setLast(String lastStatus) {

        SharedPreferences.Editor mEdit = preferences.edit();
        mEdit.putString(lastResponseKey, lastStatus);
        mEdit.commit();

    }

    public void setLastResponse(String lastResponse) {
        this.lastResponse = lastResponse;
    }

    /**
     * Affects only the next openSerialPort or connect; an already open port keeps its old path and
     * rate.
     */
    public void setParameters(String devicePath, int baudrate) {
        this.devicePath = devicePath;
        this.baudrate = baudrate;
    }

    public void setPosModel(String POSModel) {

        this.posModel = POSModel;
    }

    public void setPrintStatus(boolean printStatus) {
        SharedPreferences.Editor mEdit = preferences.edit();
        mEdit.putBoolean(printStatusKey, printStatus);
        mEdit.commit();

        if (isShowLog())
            Log.d("MposHandler", "setPrintStatus:" + printStatus);
    }

    @Override
    public void setPrn(boolean prnEnabled) {

        this.prnEnabled = prnEnabled;
    }

    @Override
    public void setPrnText(boolean prnText) {
        this.prnText = prnText;
    }

    @Override
    public void setRetryCount(int retryCount) {

        this.retryCount = retryCount;
    }

    @Override
    public void setShowLog(boolean showLog) {

        this.showLog = showLog;
        LogUtil.setDebug(showLog);
    }

    /**
     * 设置读卡延时
     */
    @Override
    public void setTimeout(int timeout) {

        this.timeout = timeout;
    }

    /**
     * Sends a raw switch command, and switches only on a reply of exactly 00. Then the normal
     * reader stops and a TransparentSerialReader reads the same input stream, which needs
     * serialPort to be open.
     */
    public boolean setTransparentMode() {

        if ("00".equals(getDataWithTransparentCode("02 00 03 25 05 00 23"))) {
            isTransparent = true;

            if (serialReader != null)
                try {
                    serialReader.stop();
                } catch (Exception e) {

                }
            transparentReader = new TransparentSerialReader(this,
                    serialPort.getInputStream());

            transparentReader.start();

            if (isShowLog() && isConnected())
                Log.d("MposHandler", "Enter transparent mode success");

            return true;
        } else
            return false;

    }

    /**
     * Sends the command exactly as given apart from removing spaces, and only while connected with
     * a writer present.
     */
    public void write(String command) {

        if (isConnected() && serialWriter != null) {

            command = command.replaceAll(" ", "");

            serialWriter.send(command);
        }
    }

    /**
     * Wraps the command as 02, a two-byte length, the data and an XOR checksum. For 0903 the
     * length is 0002, the XOR of 00, 02, 09 and 03 is 08, and the sent frame is 020002090308.
     */
    @Override
    public void writeCipherCode(String command) {

        if (isConnected() && serialWriter != null) {

            if (!isPrn()) {

                command = command.replaceAll(" ", "");

                int datalen = command.length();

                // frame: "02" + length(2 bytes) + data + XOR checksum
                StringBuffer codeBuffer = new StringBuffer();
                codeBuffer.append("02");

                // The length is in bytes, high byte first; above 65535 bytes, the (byte) casts
                // drop the high bits.
                String headData = StringUtils.convertBytesToHex(new byte[] {(byte) (datalen / 2
                        / 256)})
                        + StringUtils.convertBytesToHex(new byte[] {(byte) ((datalen / 2) % 256)});

                codeBuffer.append(headData + command);
                int checksum = 0;
                // XORs each byte of length and data, not the leading 02. After removing spaces,
                // the command must have an even number of hex digits, or the last substring runs
                // past the end and throws.
                for (int i = 0; i < datalen + 4; i = i + 2) { // length ~ data

                    if (i == 0)
                        checksum = Integer.parseInt(
                                (headData + command).substring(i, i + 2), 16);
                    else
                        checksum = checksum
                                ^ Integer.parseInt(
                                (headData + command).substring(i, i + 2), 16);
                }

                // toHexString gives one digit for values below 0x10, so a 0 is prefixed to keep
                // the checksum at two hex digits.
                if (Integer.toHexString(checksum).length() != 1)

                    serialWriter.send(String.valueOf(codeBuffer.toString()) + Integer.toHexString(checksum));
                else
                    serialWriter.send(String.valueOf(codeBuffer.toString()) + "0" + Integer.toHexString(checksum));

            } else {

                // In print mode the command goes out without a frame, with only spaces removed.
                serialWriter.send(command.replaceAll(" ", ""));

            }
        }
    }

    /**
     * Returns the queue's own result while it runs; when the bitmap queue is missing or stopped,
     * it returns true without sending anything.
     */
    @Override
    public boolean printCipherCode(Bitmap bitmap) {

        if (bitmapQueue != null && bitmapQueue.isRunning())
            return bitmapQueue.send(bitmap);
        else
            return true;

    }

}
