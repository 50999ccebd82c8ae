/*
 * Connects to a card reader over a Bluetooth RFCOMM socket, sends it hex-encoded commands and
 * turns each hex string it receives into listener callbacks and parsed magnetic-stripe fields.
 * connect creates the socket, starts a SerialReader on its input stream and a SerialWriter on its
 * output stream, and then raises the connected flag; close stops them and drops every reference.
 * getDataWithCipherCode frames a command with writeCipherCode and polls lastResponse, which
 * onParseData overwrites with every incoming message. onParseData also runs parseCardData on every
 * message, so the track, PAN, expiry and service-code fields always describe only the latest
 * message.
 */
package com.symevan.bluetooth.spp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.symevan.Settings;
import com.symevan.SwipeEvent;
import com.symevan.SwipeListener;
import com.symevan.emv.EMVHandler;
import com.symevan.mpos.SerialReader;
import com.symevan.mpos.SerialWriter;
import com.symevan.enums.CardDetected;
import com.symevan.enums.EmvStatus;
import com.symevan.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shares one instance through getInstance, but the constructor is public, so other instances can
 * also be created and each keeps its own socket, listeners and card fields.
 */
public final class SppHandler extends EMVHandler {

    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord in connect.
     */
    public static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Keys compared with equals in mPosmodifyConfig; any other string makes that method return
     * false.
     */
    public static String MPOS_PLAIN_STATE = "Mpos_Plain_state";
    public static String MPOS_DUKPT_STATE = "Mpos_dukpt_state";
    public static String MPOS_BPOS_STATE = "Mpos_BPos_state";
    public static String MPOS_UNIONPAY_STATE = "Mpos_UnionPay_state";
    /**
     * Filled lazily by getInstance under a lock on the class.
     */
    public static SppHandler instance = null;

    /**
     * Raw socket from connect; when a NativeBluetoothSocket wraps it, socket and socketWrapper
     * reach the same connection, and close closes both.
     */
    public BluetoothSocket socket;
    public BluetoothSocketWrapper socketWrapper;
    public SerialReader serialReader;
    public SerialWriter serialWriter;

    /**
     * Stays null until the first parseCardData call, which sets it to the empty string; only the
     * text-track branch fills it with a name.
     */
    public String cardHolder;
    /**
     * Listeners are called by iterating a snapshot of this list, so listeners may be added or
     * removed from any thread, including from within a callback.
     */
    public List<SwipeListener> swipeListeners = new CopyOnWriteArrayList<SwipeListener>();
    /**
     * Extra attempts in getDataWithCipherCode, so 0 means one send and 2 means up to three;
     * timeout is in seconds per attempt.
     */
    public int retryCount = 0;
    public int timeout = 5;
    /**
     * volatile so a value written by onParseData becomes visible to the thread polling in
     * getDataWithCipherCode.
     */
    public volatile String lastResponse = null;
    /**
     * Set only by notifyConnected and notifyDisconnected; write and writeCipherCode drop data
     * while it is false.
     */
    public boolean connected = false;
    /**
     * While true, writeCipherCode sends payloads without framing and getDataWithCipherCode returns
     * null without waiting.
     */
    public boolean printing = false;
    public boolean exit = false;
    public boolean showLog = false;

    /**
     * Set in the constructor from the bytes of "ESC"; onParseData compares it with equals, so the
     * case of the hex digits must match what the reader delivers.
     */
    public String escHexCode = "";
    /**
     * Codes are matched against the whole message with equals, while the two suffixes below are
     * matched with endsWith.
     */
    public String insertedCode = "49"; // "I"
    public String removedCode = "4f"; // "O"
    public String swipedCode = "4d"; // "M"
    public String keyEnterCode = "53"; // "S"
    public String keyCancelCode = "43"; // "C"
    public String emvOkSuffix = "49434f4b"; // "ICOK"
    public String emvErrSuffix = "4943455252"; // "ICERR"
    /**
     * Track and card fields are filled by parseCardData and reset to empty by clearCardData at the
     * start of each call.
     */
    public String track1Data = "";
    public String track2Data = "";
    public String track3Data = "";
    public String magPan = "";
    public String magExpDate = "";
    public String trackServiceCode = "";
    public String trackRandom = "";

    /**
     * The first call creates the instance with the given context; later calls return it and ignore
     * their context argument.
     */
    public static SppHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (SppHandler.class) {
                if (instance == null) {
                    instance = new SppHandler(context);
                }
            }
        }

        return instance;
    }

    public SppHandler(Context context) {
        super(context);
        // Computed once here so onParseData can compare incoming hex against it cheaply.
        escHexCode = StringUtils.convertBytesToHex("ESC".getBytes());
    }

    /**
     * Lets connect and close treat a direct socket and a reflectively created one the same way.
     */
    public interface BluetoothSocketWrapper {
        InputStream getInputStream() throws IOException;

        OutputStream getOutputStream() throws IOException;

        String getRemoteDeviceName();

        void connect() throws IOException;

        String getRemoteDeviceAddress();

        void close() throws IOException;

        BluetoothSocket getUnderlyingSocket();
    }

    /**
     * Passes every call straight through to the socket given in the constructor.
     */
    public static class NativeBluetoothSocket implements BluetoothSocketWrapper {

        public BluetoothSocket socket = null;

        public NativeBluetoothSocket(BluetoothSocket socket) {
            this.socket = socket;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return socket.getInputStream();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return socket.getOutputStream();
        }

        @Override
        public String getRemoteDeviceName() {
            return socket.getRemoteDevice().getName();
        }

        @Override
        public void connect() throws IOException {
            socket.connect();
        }

        @Override
        public String getRemoteDeviceAddress() {
            return socket.getRemoteDevice().getAddress();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }

        @Override
        public BluetoothSocket getUnderlyingSocket() {
            return socket;
        }

    }

    /**
     * Builds a second socket by calling the remote device's createRfcommSocket(int) through
     * reflection with channel 1; streams, connect and close use that second socket, while name,
     * address and getUnderlyingSocket still come from the original one. Any failure in the lookup
     * or the call is wrapped in FallbackException.
     */
    public class FallbackBluetoothSocket extends NativeBluetoothSocket {

        public BluetoothSocket fallbackSocket;

        public FallbackBluetoothSocket(BluetoothSocket socket) throws FallbackException {
            super(socket);
            try {
                Class<?> cls = socket.getRemoteDevice().getClass();
                Class<?>[] paramTypes = new Class<?>[]{Integer.TYPE};
                Method m = cls.getMethod("createRfcommSocket", paramTypes);
                Object[] params = new Object[]{Integer.valueOf(1)};
                fallbackSocket = (BluetoothSocket) m.invoke(socket.getRemoteDevice(), params);
            } catch (Exception e) {
                throw new FallbackException(e);
            }
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return fallbackSocket.getInputStream();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return fallbackSocket.getOutputStream();
        }

        @Override
        public void connect() throws IOException {
            fallbackSocket.connect();
        }

        @Override
        public void close() throws IOException {
            fallbackSocket.close();
        }
    }

    /**
     * Checked wrapper for the reflection failures thrown by the FallbackBluetoothSocket
     * constructor.
     */
    public static class FallbackException extends Exception {

        private static final long serialVersionUID = 1L;

        public FallbackException(Exception e) {
            super(e);
        }

    }

    @Override
    public boolean isShowLog() {
        return showLog;
    }

    @Override
    public void setShowLog(boolean showLog) {
        this.showLog = showLog;
    }

    /**
     * Each step has its own try block, so a failure stopping the reader does not keep the writer
     * or sockets from being closed. Every field is nulled even when its close throws.
     * notifyDisconnected runs on every call, so listeners get onDisconnected even if no connection
     * was open.
     */
    @Override
    public synchronized void close() {
        try {
            if (serialReader != null) {
                serialReader.stop();
            }
        } catch (Exception ex) {
        }
        serialReader = null;

        try {
            if (serialWriter != null) {
                serialWriter.stop();
            }
        } catch (Exception ex) {
        }
        serialWriter = null;

        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
        }

        socket = null;

        try {
            if (socketWrapper != null) {
                socketWrapper.close();
            }
        } catch (Exception ex) {
        }

        socketWrapper = null;

        notifyDisconnected();
    }

    /**
     * Synchronized with close so the two cannot interleave. Any failure returns false after
     * logging and does not call close. The connected flag is raised only at the end, so writes
     * attempted earlier are dropped by the isConnected checks.
     */
    public synchronized boolean connect(BluetoothDevice bluetoothDevice) {

        try {
            socket = bluetoothDevice.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
            socketWrapper = new NativeBluetoothSocket(socket);
        } catch (Exception e) {
            Log.d("BluetoothHandler", "CreateRfcommSocket failed!", e);
            return false;
        }

        try {
            // Blocks until the link is up or throws.
            socketWrapper.connect();
        } catch (IOException e) {
            Log.d("BluetoothHandler", "Connection failed", e);
            return false;
        }

        try {
            serialReader = new SerialReader(this, socketWrapper.getInputStream());
            serialReader.start();

            serialWriter = new SerialWriter(this, socketWrapper.getOutputStream());
            serialWriter.start();
            // Called only after both serialReader and serialWriter are assigned, so write and
            // writeCipherCode never see connected true with a null writer from this path.
            notifyConnected();

            return true;
        } catch (IOException e) {
            Log.d("BluetoothHandler", "Connection failed", e);
            return false;
        }
    }

    public String getCardHolder() {
        return cardHolder;
    }

    /**
     * Runs retryCount + 1 attempts; each one waits 50 ms, clears lastResponse, sends the framed
     * command and polls every 100 ms until a response arrives or timeout seconds pass. With
     * retryCount 2 and timeout 5, a silent device makes this take about 3 × 5.05 s before
     * returning null. The result is whatever message arrived first, including an unsolicited card
     * event. InterruptedException is caught and ignored, so interruption does not end the wait.
     */
    @Override
    public String getDataWithCipherCode(String data) {
        for (int i = retryCount + 1; i > 0; i--) {

            int cost = 0;

            if (!isConnected()) {
                return null;
            }

            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }

            // Cleared before the send so that a message left over from earlier is not taken as
            // this command's reply.
            lastResponse = null;
            writeCipherCode(data);

            // In print mode no reply is expected, so the attempt ends at once with null.
            if (isPrn()) {
                return null;
            }

            while (lastResponse == null) {
                // cost counts only sleep time; timeout 0 skips polling entirely, so only a reply
                // that arrived during the send is returned.
                if (cost < timeout * 1000) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ex) {
                    }
                    cost += 100;
                } else {
                    break;
                }
            }

            if (lastResponse != null) {
                break;
            }
        }

        return lastResponse;
    }

    /**
     * The empty string left by clearCardData is reported as null.
     */
    public String getMagExpDate() {
        if (magExpDate == null || magExpDate.equals("")) {
            return null;
        } else {
            return magExpDate;
        }
    }

    public String getMagPan() {
        return magPan;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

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

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isExit() {
        return exit;
    }

    /**
     * Reports the connection flag; no separate power query is sent.
     */
    public boolean isPowerOn() {
        return isConnected();
    }

    @Override
    public boolean isPrn() {
        return printing;
    }

    /**
     * Sends one or two configuration commands for the chosen state and returns true only when
     * every reply equals Settings.REPLY_OK. state must not be null, because state.equals would
     * throw. Each command can block for the full retry and timeout span.
     */
    public boolean mPosmodifyConfig(String state) {

        if (state.equals(MPOS_PLAIN_STATE)) {

            String ret = getDataWithCipherCode("230100");
            // Both commands are sent before either reply is checked, so the second goes out even
            // when the first failed.
            String ret2 = getDataWithCipherCode("09020000");

            if (ret == null || ret2 == null) {
                return false;
            }

            if (Settings.REPLY_OK.equals(ret) && Settings.REPLY_OK.equals(ret2)) {
                return true;
            }

        } else if (state.equals(MPOS_DUKPT_STATE)) {

            String result = getDataWithCipherCode("230102");

            if (result == null) {
                return false;
            }

            if (Settings.REPLY_OK.equals(result)) {
                return true;
            }

        } else if (state.equals(MPOS_BPOS_STATE)) {

            String ret = getDataWithCipherCode("230103");
            String ret2 = getDataWithCipherCode("09020003");

            if (ret == null || ret2 == null) {
                return false;
            }

            if (Settings.REPLY_OK.equals(ret) && Settings.REPLY_OK.equals(ret2)) {
                return true;
            }

        } else if (state.equals(MPOS_UNIONPAY_STATE)) {

            String ret = getDataWithCipherCode("230104");
            String ret2 = getDataWithCipherCode("09020001");

            if (ret == null || ret2 == null) {
                return false;
            }

            if (Settings.REPLY_OK.equals(ret) && Settings.REPLY_OK.equals(ret2)) {
                return true;
            }

        }

        return false;
    }

    /**
     * Only closes the connection; listeners receive onDisconnected through close.
     */
    public void onDestroy() {
        this.close();
    }

    /**
     * Runs for every incoming hex message. The chain picks at most one event: exact codes and EMV
     * suffixes first, and everything else goes to listeners as a generic parse event. For example
     * "49" raises only INSERTED. parseCardData then runs on the same message, so a short event
     * such as "4f" also clears the track fields left by an earlier swipe.
     */
    @Override
    public void onParseData(String hexData) {

        // The exit flag is set, but processing continues, so the ESC message is also stored in
        // lastResponse and sent to listeners as a generic parse event.
        if (hexData.equals(escHexCode)) setExit(true);

        // Stored before listeners run, so a thread waiting in getDataWithCipherCode can return
        // even if a listener blocks.
        lastResponse = hexData;

        if (hexData.equals(insertedCode)) {

            for (SwipeListener swipeListener : swipeListeners)
                swipeListener.onCardDetect(CardDetected.INSERTED);

        } else if (hexData.equals(removedCode)) {

            for (SwipeListener swipeListener : swipeListeners)
                swipeListener.onCardDetect(CardDetected.REMOVED);

        } else if (hexData.equals(swipedCode)) {

            for (SwipeListener swipeListener : swipeListeners)
                swipeListener.onCardDetect(CardDetected.SWIPED);

        } else if (hexData.endsWith(emvOkSuffix)) {

            for (SwipeListener swipeListener : swipeListeners)
                swipeListener.onEmvStatus(EmvStatus.OK);

        } else if (hexData.endsWith(emvErrSuffix)) {

            for (SwipeListener swipeListener : swipeListeners)
                swipeListener.onEmvStatus(EmvStatus.ERR);

        } else if (hexData.equals(keyEnterCode)) {

            for (SwipeListener swipeListener : swipeListeners)
                swipeListener.onCardDetect(CardDetected.KEYENTER);

        } else if (hexData.equals(keyCancelCode)) {

            for (SwipeListener swipeListener : swipeListeners)
                swipeListener.onCardDetect(CardDetected.KEYCANCEL);

        } else {

            for (SwipeListener swipeListener : swipeListeners)
                swipeListener.onParseData(new SwipeEvent(this, SwipeEvent.TYPE_PARSEDATA, hexData));
        }

        // parse track data
        parseCardData(hexData);
    }

    /**
     * CopyOnWriteArrayList.remove removes only the first equal entry, so a listener added twice
     * stays registered once.
     */
    @Override
    public void removeSwipeListener(SwipeListener swipeListener) {
        swipeListeners.remove(swipeListener);
    }

    /**
     * Also set to true by onParseData when the ESC code arrives; nothing in this class resets it.
     */
    @Override
    public void setExit(boolean value) {
        exit = value;
    }

    /**
     * Switches writeCipherCode between framed and raw sending.
     */
    @Override
    public void setPrn(boolean value) {
        printing = value;
    }

    /**
     * A negative value makes the loop in getDataWithCipherCode run zero times, so nothing is sent
     * and the current lastResponse is returned.
     */
    @Override
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Returns early when already connected, so listeners hear onConnected once per connection;
     * notifyDisconnected has no such guard.
     */
    public final void notifyConnected() {
        if (connected)
            return;

        connected = true;
        for (SwipeListener swipeListener : swipeListeners)
            swipeListener.onConnected(new SwipeEvent(this, SwipeEvent.TYPE_CONNECTED, "Device is connected!"));
    }

    private void notifyDisconnected() {
        connected = false;
        for (SwipeListener swipeListener : swipeListeners)
            swipeListener.onDisconnected(new SwipeEvent(this, SwipeEvent.TYPE_DISCONNECTED, "Device is disconnected!"));
    }

    /**
     * Sends ICCHIP only when trackServiceCode begins with "2" or "6"; an empty service code sends
     * nothing.
     */
    public final void notifyIccChipDetected() {

        if (!(trackServiceCode.startsWith("2") || trackServiceCode.startsWith("6"))) {
            return;
        }

        for (SwipeListener swipeListener : swipeListeners) {
            swipeListener.onCardDetect(CardDetected.ICCHIP);
        }
    }

    /**
     * Sends the hex as is, without the frame that writeCipherCode adds; spaces are removed first,
     * and the data is silently dropped while disconnected.
     */
    public void write(String hexData) {

        if (!isConnected() || serialWriter == null) {
            return;
        }

        String playdata = hexData.replaceAll(" ", "");
        serialWriter.send(playdata);
    }

    /**
     * Builds the frame "02" + two-byte big-endian byte count + payload + one XOR check byte over
     * the count and payload bytes, leaving out the leading "02". For "230100": 3 bytes give
     * "0003", the XOR 00^03^23^01^00 is 0x21, and the frame is "02000323010021".
     */
    @Override
    public void writeCipherCode(String hexData) {

        if (!isConnected() || serialWriter == null) {
            return;
        }

        if (!isPrn()) {
            String playdata = hexData.replaceAll(" ", "");
            int len = playdata.length();

            StringBuffer command = new StringBuffer();
            command.append("02");
            // len counts hex characters, so len / 2 is the byte count; the payload is expected to
            // have an even number of characters.
            String Tlv = String.valueOf((StringUtils.convertBytesToHex(new byte[]{(byte) ((len / 2) / 256)})))
                    + (StringUtils.convertBytesToHex(new byte[]{(byte) ((len / 2) % 256)})) + playdata;
            command.append(Tlv);
            int checkByte = 0;

            // Walks the 4 + len characters of Tlv two at a time; the first byte seeds checkByte
            // and the rest are XORed into it.
            for (int i = 0; i < 4 + len; i += 2) {
                if (i == 0) {
                    checkByte = Integer.parseInt(Tlv.substring(i, i + 2), 16);
                } else {
                    checkByte ^= Integer.parseInt(Tlv.substring(i, i + 2), 16);
                }
            }

            // Integer.toHexString gives one lowercase digit for values below 0x10, so a leading
            // "0" keeps the check byte two characters long, as in 0x0a becoming "0a".
            if (Integer.toHexString(checkByte).length() != 1) {
                serialWriter.send(command.toString() + Integer.toHexString(checkByte));
            } else {
                serialWriter.send(command.toString() + "0" + Integer.toHexString(checkByte));
            }
        } else {
            // In print mode the payload goes out raw, the same as write.
            String playdata = hexData.replaceAll(" ", "");
            serialWriter.send(playdata);
        }
    }

    /**
     * Sets every field to the empty string, so getters return "" rather than null after the first
     * parse, except getMagExpDate, which maps "" to null.
     */
    public final void clearCardData() {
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
     * Accepts three layouts: a message ending in "4d414745" with fixed offsets, one ending in
     * "4d414752" with length prefixes, and one starting "02", "03", "06" or "07" that holds
     * hex-encoded ASCII track text. Any exception, such as substring running past the end or bad
     * hex, is swallowed and leaves the fields partly filled. Messages matching none of these leave
     * every field empty.
     */
    public final void parseCardData(String cardData) {
        int start = 0;
        int end = 0;
        int start_single = 0;
        int len_data = 0;
        clearCardData();
        try {
            // onParseData cannot reach this, because its first equals call already throws on null;
            // only direct callers can pass null.
            if (cardData == null) {
                clearCardData();
                for (SwipeListener swipeListener : swipeListeners)
                    swipeListener.onCardDetect(CardDetected.MAGERR);
                return;
            }

            // Offsets are in hex characters: flag 0–2, trackRandom 2–18, track2Data 18–66, and,
            // for flags 06 or 07, track3Data 66–178. Then come a PAN byte count N, 2N characters
            // of ASCII PAN, 6 characters of service code, one skipped byte and 8 characters of
            // expiry. With flag "02" and count "10", the PAN spans 68–100, the service code
            // 100–106 and the expiry 108–116. Other flags fill only trackRandom and track2Data.
            if (cardData.endsWith("4d414745")) {
                // start is 0 here, so this takes the first two characters.
                String track_flag = cardData.substring(start, 2);
                start += 2;
                end = 18;
                trackRandom = cardData.substring(start, end);
                start += 16;
                end = 66;
                track2Data = cardData.substring(start, end);
                start += 48;

                if (track_flag.equals("06") || track_flag.equals("07")) {
                    end = 178;
                    track3Data = cardData.substring(start, end);
                    start += 112;
                    start_single = 0;
                    len_data = Integer.parseInt(cardData.substring(start, start + 2), 16);
                    start += 2;
                    end = start + 2 * len_data + start_single;
                    magPan = StringUtils.covertHexToASCII(cardData.substring(start, end));
                    start = end;
                    end = start + 6;
                    trackServiceCode = StringUtils.covertHexToASCII(cardData.substring(start, end));
                    // end + 2 skips one byte between the service code and the expiry.
                    start = end + 2;
                    end = start + 8;
                    magExpDate = StringUtils.covertHexToASCII(cardData.substring(start, end));
                    notifyIccChipDetected();

                } else if (track_flag.equals("03") || track_flag.equals("02")) {
                    start_single = 0;
                    len_data = Integer.parseInt(cardData.substring(start, start + 2), 16);
                    start += 2;
                    end = start + 2 * len_data + start_single;
                    magPan = StringUtils.covertHexToASCII(cardData.substring(start, end));
                    start = end;
                    end = start + 6;
                    trackServiceCode = StringUtils.covertHexToASCII(cardData.substring(start, end));
                    start = end + 2;
                    end = start + 8;
                    magExpDate = StringUtils.covertHexToASCII(cardData.substring(start, end));
                    notifyIccChipDetected();

                }

            } else if (cardData.endsWith("4d414752")) {
                // The length byte after the flag counts hex characters, not bytes, so track2Data
                // ends at start + len_data1. With len_data1 0x25 = 37, track2Data spans 4–41, the
                // padding nibble sits at 41 and the PAN length at 42–44. Flags other than 02, 03,
                // 06 or 07 leave every field empty.
                String track_flag = cardData.substring(start, 2);
                boolean hasTrack3 = track_flag.equals("06") || track_flag.equals("07");

                if (hasTrack3 || track_flag.equals("03") || track_flag.equals("02")) {
                    start += 2;
                    end = start + 2;
                    int len_data1 = Integer.parseInt(cardData.substring(start, end), 16);
                    start += 2;
                    end = start + len_data1;
                    track2Data = cardData.substring(start, end);
                    start = end;

                    // a field of odd length is followed by a padding nibble before the next length byte
                    if (!hasTrack3) {
                        // An even track 2 length means the PAN length byte follows immediately.
                        if (len_data1 % 2 == 0) {
                            end = start + 2;
                            len_data = Integer.parseInt(cardData.substring(start, end), 16);
                            start = end;
                            end = start + 2 * len_data;
                            magPan = StringUtils.covertHexToASCII(cardData.substring(start, end));
                            start = end;
                            end = start + 6;
                            trackServiceCode = StringUtils.covertHexToASCII(cardData.substring(start, end));
                            start = end + 2;
                            end = start + 8;
                            magExpDate = StringUtils.covertHexToASCII(cardData.substring(start, end));
                            notifyIccChipDetected();

                        } else {
                            // Odd length: the padding nibble is skipped by reading the length from
                            // start + 1 to start + 3.
                            start_single = 1;
                            end = start + 2 + start_single;
                            len_data = Integer.parseInt(cardData.substring(start + start_single, end), 16);
                            start = end;
                            end = start + 2 * len_data;
                            magPan = StringUtils.covertHexToASCII(cardData.substring(start, end));
                            start = end;
                            end = start + 6;
                            trackServiceCode = StringUtils.covertHexToASCII(cardData.substring(start, end));
                            start = end + 2;
                            end = start + 8;
                            magExpDate = StringUtils.covertHexToASCII(cardData.substring(start, end));
                            notifyIccChipDetected();

                        }
                    } else if (len_data1 % 2 == 0) {
                        end = start + 2;
                        int len_data2 = Integer.parseInt(cardData.substring(start, end), 16);
                        start = end;
                        // end already equals start here, so this equals start + len_data2.
                        end += len_data2;
                        track3Data = cardData.substring(start, end);
                        start = end;

                        if (len_data2 % 2 == 0) {
                            end = start + 2;
                            len_data = Integer.parseInt(cardData.substring(start, end), 16);
                            start = end;
                            end = start + 2 * len_data;
                            magPan = StringUtils.covertHexToASCII(cardData.substring(start, end));
                            start = end;
                            end = start + 6;
                            trackServiceCode = StringUtils.covertHexToASCII(cardData.substring(start, end));
                            start = end + 2;
                            end = start + 8;
                            magExpDate = StringUtils.covertHexToASCII(cardData.substring(start, end));
                            notifyIccChipDetected();

                        } else {
                            start_single = 1;
                            end = start + 2 + start_single;
                            len_data = Integer.parseInt(cardData.substring(start + start_single, end), 16);
                            start = end;
                            end = start + 2 * len_data;
                            magPan = StringUtils.covertHexToASCII(cardData.substring(start, end));
                            start = end;
                            end = start + 6;
                            trackServiceCode = StringUtils.covertHexToASCII(cardData.substring(start, end));
                            start = end + 2;
                            end = start + 8;
                            magExpDate = StringUtils.covertHexToASCII(cardData.substring(start, end));
                            notifyIccChipDetected();

                        }
                    } else {
                        // Odd track 2 length: the padding nibble is skipped before the track 3
                        // length byte is read.
                        start_single = 1;
                        end = start + 2 + start_single;
                        int len_data2 = Integer.parseInt(cardData.substring(start + start_single, end), 16);
                        start = end;
                        end = start + len_data2;
                        track3Data = cardData.substring(start, end);
                        start = end;

                        // The same parity rule applies again between track3Data and the PAN length
                        // byte.
                        if (len_data2 % 2 == 0) {
                            end = start + 2;
                            len_data = Integer.parseInt(cardData.substring(start, end), 16);
                            start = end;
                            end = start + 2 * len_data;
                            magPan = StringUtils.covertHexToASCII(cardData.substring(start, end));
                            start = end;
                            end = start + 6;
                            trackServiceCode = StringUtils.covertHexToASCII(cardData.substring(start, end));
                            start = end + 2;
                            end = start + 8;
                            magExpDate = StringUtils.covertHexToASCII(cardData.substring(start, end));
                            notifyIccChipDetected();

                        } else {
                            start_single = 1;
                            end = start + 2 + start_single;
                            len_data = Integer.parseInt(cardData.substring(start + start_single, end), 16);
                            start = end;
                            end = start + 2 * len_data;
                            magPan = StringUtils.covertHexToASCII(cardData.substring(start, end));
                            start = end;
                            end = start + 6;
                            trackServiceCode = StringUtils.covertHexToASCII(cardData.substring(start, end));
                            start = end + 2;
                            end = start + 8;
                            magExpDate = StringUtils.covertHexToASCII(cardData.substring(start, end));
                            notifyIccChipDetected();

                        }
                    }
                }

            } else if (cardData.startsWith("03")
                    || cardData.startsWith("02")
                    || cardData.startsWith("06")
                    || cardData.startsWith("07")) {
                if (cardData.endsWith("4d414745") || cardData.endsWith("4d414752")) {
                    return;
                }

                // parse the track1, track2 and track3
                String track1 = StringUtils.covertHexToASCII(cardData);
                int track1StartIndex = 0;
                int track1EndIndex = 0;
                int track2StartIndex = 0;
                int track2EndIndex = 0;

                // Track 1 runs from the first "B" up to the first "?"; the PAN lies between "B"
                // and the first "^", and the name between the first and second "^". For text
                // "%B1234^NAME^WXYZ...?" this gives PAN "1234", cardHolder "NAME" and expiry
                // "WXYZ". The name and expiry are read only when the second "^" is more than 4
                // characters from the end. With no "B", track1EndIndex stays 0, so the track 2
                // search below starts at the beginning.
                track1StartIndex = track1.indexOf("B");
                if (track1StartIndex >= 0) {
                    track1EndIndex = track1.indexOf("?");
                    int cardNoEndIndex = track1.indexOf("^");
                    track1Data = track1.substring(track1StartIndex, track1EndIndex);
                    magPan = track1.substring(track1StartIndex + 1, cardNoEndIndex);
                    cardNoEndIndex += 1;
                    int nameEndIndex = track1.indexOf("^", cardNoEndIndex);
                    if (nameEndIndex > 0 && nameEndIndex < track1.length() - 4) {
                        cardHolder = track1.substring(cardNoEndIndex, nameEndIndex);
                        nameEndIndex += 1;
                        magExpDate = track1.substring(nameEndIndex, nameEndIndex + 4);
                    }
                }

                // Track 2 starts at the first ";" after track 1; ";99" marks track 3, so when the
                // first ";" is that one, no track 2 is taken. track2Data excludes the ";" and the
                // closing "?".
                track2StartIndex = track1.indexOf(";", track1EndIndex);
                int track3EndIndex2 = track1.indexOf(";99");
                if (track2StartIndex >= 0 && track2StartIndex != track3EndIndex2) {
                    track2EndIndex = track1.indexOf("?", track2StartIndex);
                    track2Data = track1.substring(track2StartIndex + 1, track2EndIndex);
                    // The "=" used as the PAN end is searched from the start of the whole text,
                    // not from track 2.
                    if (magPan.equals("")) {
                        int cardNoEndIndex = track1.indexOf("=");
                        magPan = track1.substring(track2StartIndex + 1, cardNoEndIndex);
                    }
                }

                // Track 3 runs from after the ";" of ";99" to two characters before the last "?",
                // so the character just before that "?" is dropped as well.
                if (track3EndIndex2 >= 0) {
                    int track3EndIndex3 = track1.lastIndexOf("?");
                    track3Data = track1.substring(track3EndIndex2 + 1, track3EndIndex3 - 1);
                }

                // The expiry is the 4 characters after "=" and the service code the next 3. For
                // "1234=WXYZ201..." this gives "WXYZ" and "201", which raises ICCHIP. Without "=",
                // magExpDate becomes null, even if track 1 had supplied one.
                if (!track2Data.equals("") && track2Data != null && track2Data.contains("=")) {
                    magExpDate = track2Data.substring(track2Data.indexOf("=") + 1, track2Data.indexOf("=")
                            + 1 + 4);
                    trackServiceCode = track2Data.substring(track2Data.indexOf("=")
                            + 1 + 4, track2Data.indexOf("=") + 1 + 7);
                    notifyIccChipDetected();
                } else {
                    magExpDate = null;
                    return;
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Duplicates are not rejected, so a listener added twice receives every callback twice.
     */
    @Override
    public void addSwipeListener(SwipeListener swipeListener) {
        swipeListeners.add(swipeListener);
    }

}
