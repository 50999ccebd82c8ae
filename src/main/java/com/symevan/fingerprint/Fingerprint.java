/*
 * Drives a fingerprint sensor through the SmartPosJni finger send/receive calls by building hex
 * command frames, sending them and parsing the replies. Each frame is the ef01 header, the fixed
 * ffffffff address, the 01 packet identifier, a length, the payload and a checksum; transceive
 * turns it into bytes, sends it, reads the reply into recvBuffer and passes that reply to
 * handleResponse, which picks its case from the opcode of the command. Commands that report
 * through listeners run via sendAsync on a single-thread executor, while template queries use
 * sendRequest and return a Result on the caller's thread; transceive is synchronized, so the two
 * paths never interleave on the device. Raw image capture takes two stages: a successful 0x71
 * reply queues 40 upload commands, whose frames build up in imageBuffer until the last one
 * triggers onGetImageComplete.
 */
package com.symevan.fingerprint;

import android.util.Log;

import com.symevan.Settings;
import com.symevan.utils.StringUtils;
import com.fentavel.SmartPosJni;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Fingerprint {
    /**
     * Replaced on every getInstance call, even when the singleton already exists, so all device
     * calls use the SmartPosJni passed in most recently.
     */
    public static SmartPosJni sdk;
    public static Fingerprint instance;
    public static FingerprintManager manager;
    /**
     * Callbacks run on the executor thread; copy-on-write iteration walks a snapshot, so a
     * listener added or removed during a callback doesn't disturb the loop in progress.
     */
    public List<FingerprintListener> listeners = new CopyOnWriteArrayList<FingerprintListener>();
    /**
     * One worker thread runs async commands one at a time in submission order; the 40 upload
     * commands queued while handling a 0x71 reply start only after that reply's task returns.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The mode picks the reply buffer size in transceive: 2350 bytes for image frames, 20 for
     * common replies, 500 for any other mode.
     */
    private static final int DUMP_MODE = -1;
    private static final int IMAGE_MODE = 1;
    private static final int COMMON_MODE = 0;
    /**
     * Hex text of the reply being handled; cleared before each receive and passed to
     * handleResponse.
     */
    public StringBuffer recvBuffer = new StringBuffer();
    /**
     * Frames per image: 40 frames of 2304 bytes give a 92160-byte image.
     */
    public int imageCount = 40;
    public int frameCount = 0;
    public StringBuffer imageBuffer = new StringBuffer();
    /**
     * Set from byte 12 of an enroll command, byte 10 of an id-verify command, or the id in a 0x75
     * reply; reported with enrollment and authentication results.
     */
    public int lastTemplateId = 0;
    /**
     * Step number from byte 11 of the last enroll command; the steps left are reported as 3 minus
     * this value.
     */
    public int enrollSteps = 0;

    private final static String TAG = "Fingerprint";

    /**
     * The command methods work through the static instance, so the object returned here owns the
     * buffers and counters that every command uses.
     */
    public static Fingerprint getInstance(SmartPosJni sdk) {
        Fingerprint.sdk = sdk;
        if (Fingerprint.instance == null) {
            synchronized (Fingerprint.class) {
                if (Fingerprint.instance == null) {
                    Fingerprint.instance = new Fingerprint();
                }
            }
        }
        return Fingerprint.instance;
    }

    public void setManager(FingerprintManager manager) {
        Fingerprint.manager = manager;
    }

    /*
     * @return, 0： 成功
     * */
    public int openDevice() {
        return sdk.sdkFingerOpen();
    }

    public int closeDevice() {
        return sdk.sdkFingerClose();
    }

    /**
     * transceive calls these in pairs, one receive per command sent.
     */
    public int sendData(byte[] byCmd, int nlen) {
        return sdk.sdkFingerSend(byCmd, nlen);
    }

    public int receiveData(byte[] outRusult, int nOutSize, int nTimeout) {
        return sdk.sdkFingerRecv(outRusult, nOutSize, nTimeout);
    }

    public void addListener(FingerprintListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FingerprintListener listener) {
        listeners.remove(listener);
    }

    public void clearListener() {
        listeners.clear();
    }

    // 录入
    /*
     * @param, templateId，写入指纹的id
     * @param, nStep，第几次指纹的采集
     * @param, ntimeout，超时时间，发送时乘以5
     * */
    public void enroll(int templateId, int nStep, int ntimeout) {
        // Frame bytes 9 to 12 become 73, the scaled timeout, the step and the id, which transceive
        // reads back into enrollSteps and lastTemplateId; each value must fit in one byte.
        String payload = toHexByte(0x73) + toHexByte(ntimeout * 5) + toHexByte(nStep) + toHexByte(templateId);
        String cmd = instance.buildFrame(payload);
        instance.sendAsync(new String[]{cmd});
    }

    // 发送指令
    /*
     * @param, ntimeout，超时时间，发送时乘以5
     * */
    public void capture(int ntimeout) {
        // A zero status in the reply to this 0x71 command starts the 40-frame image upload.
        String payload = toHexByte(0x71) + "00" + toHexByte(ntimeout * 5);
        String cmd = instance.buildFrame(payload);
        instance.sendAsync(new String[]{cmd});
    }

    // 发送指令, 获取图像(原始图像)特征
    /*
     * @param, ntimeout，超时时间，发送时乘以5
     * */
    public void captureAndFeature(int ntimeout) {
        // DUMP_MODE gives a 500-byte reply buffer, which transceive trims to the frame length
        // found in it; the decoded data goes to onGetImageFeature.
        String payload = toHexByte(0x72) + toHexByte(ntimeout * 5);
        String cmd = instance.buildFrame(payload);
        instance.sendAsyncMode(new String[]{cmd}, DUMP_MODE);
    }

    // 发送指令, 获取图像的ISO标准指纹模板
    /*
     * @param, ntimeout，超时时间，发送时乘以5
     * */
    public void captureAndGetISOFeature(int ntimeout) {
        // Same flow as captureAndFeature but with opcode 0x62, so handleResponse sends the data to
        // onGetImageISOFeature.
        String payload = toHexByte(0x62) + toHexByte(ntimeout * 5);
        String cmd = instance.buildFrame(payload);
        instance.sendAsyncMode(new String[]{cmd}, DUMP_MODE);
    }

    // 认证
    public void verify(int nTimeout) {
        // Example: nTimeout 3 gives payload 750f and frame ef01ffffffff010004750f0089, whose
        // checksum is 0x01+0x00+0x04+0x75+0x0f = 0x89.
        String payload = toHexByte(0x75) + toHexByte(nTimeout * 5);
        String cmd = instance.buildFrame(payload);
        instance.sendAsync(new String[]{cmd});
    }

    // 认证
    /**
     * @param, nMbId: 使用指定的id去认证
     */
    public void verify(int nMbId, int nTimeout) {
        // The id goes in frame byte 10, where transceive reads it into lastTemplateId before
        // sending, so a success callback reports this id.
        String payload = toHexByte(0x74) + toHexByte(nMbId) + toHexByte(nTimeout * 5);
        String cmd = instance.buildFrame(payload);
        instance.sendAsync(new String[]{cmd});
    }

    // 删除指定id的模板
    public Result deleteTemplate(int deleteId) {
        String payload = toHexByte(0x79) + "00" + toHexByte(deleteId);
        String cmd = instance.buildFrame(payload);
        // Runs on the caller's thread and waits on the transceive lock while an async command is
        // in progress.
        return instance.sendRequest(new String[]{cmd});
    }

    // 清空模板
    public Result emptyTemplate() {
        String payload = toHexByte(0x78);
        String cmd = instance.buildFrame(payload);
        return instance.sendRequest(new String[]{cmd});
    }

    // 获取模板数量
    public Result getTemplateCount() {
        String payload = toHexByte(0x76);
        String cmd = instance.buildFrame(payload);
        return instance.sendRequest(new String[]{cmd});
    }

    // 获取已录入的id列表
    public Result getEnrolledIdList() {
        // The reply is a bitmap of used ids, which parseIndexList decodes.
        String payload = toHexByte(0x1e) + "00";
        String cmd = instance.buildFrame(payload);
        return instance.sendRequest(new String[]{cmd});
    }

    // 上传模板
    /*
     * @param, nMbId，模板的id
     * @return, 模板的内容
     * */
    public Result getTemplate(int nMbId, int nBufferId) {
        String payload = toHexByte(0x77) + toHexByte(nMbId) + "00" + toHexByte(nBufferId);
        String cmd = instance.buildFrame(payload);
        return instance.sendRequest(new String[]{cmd});
    }

    /**
     * Every command uses packet identifier 01 and the ffffffff address.
     */
    public final String buildFrame(String cmd) {
        return buildPacket("01", cmd);
    }

    public final void sendAsync(String[] cmds) {
        sendAsyncMode(cmds, COMMON_MODE);
    }

    public final void sendAsyncMode(final String[] cmds, final int mode) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The Result returned here is dropped, so async commands report only through
                // listener callbacks.
                transceive(cmds, mode);
            }
        });
    }

    public final Result sendRequest(String[] cmds) {
        return sendRequestMode(cmds, COMMON_MODE);
    }

    /**
     * Runs transceive on the calling thread and returns its Result directly.
     */
    public final Result sendRequestMode(String[] cmds, int mode) {
        return transceive(cmds, mode);
    }

    /**
     * For each command in order, this sends the bytes, reads one reply into a buffer sized by
     * mode, and lets handleResponse build the Result; the Result of the last command handled is
     * returned.
     */
    public final synchronized Result transceive(String[] cmds, int mode) {
        // The initial status 1 with no data is what comes back if the first command fails before a
        // reply is handled.
        byte iRet = 1;
        Result result = new Result(iRet, null);
        int nRet = 1;
        try {
            byte[] outData = null;
            if (mode == IMAGE_MODE) {
                outData = new byte[2350];
            } else if (mode == COMMON_MODE) {
                outData = new byte[20];
            } else {
                outData = new byte[500];
            }
            int i = 0;
            for (String cmd : cmds) {
                i++;
                Log.d(TAG, "Fingerprint send cmd => " + cmd);
                byte[] b = StringUtils.convertHexToBytes(cmd);
                // Byte 9 is the opcode, after the 2-byte header, 4-byte address, packet identifier
                // and 2-byte length.
                if (b[9] == 0x73) {
                    lastTemplateId = b[12] & 0xff;
                    enrollSteps = b[11];
                }
                if (b[9] == 0x74) {
                    lastTemplateId = b[10] & 0xff;
                }
                nRet = sendData(b, b.length);
                Log.d(TAG, "Fingerprint send iRet = " + nRet);
                // Cleared so the reply handled below holds only this command's response.
                recvBuffer.setLength(0);
                nRet = receiveData(outData, outData.length, 3000);
                Log.d(TAG, "Fingerprint recv iRet[" + i + "] = " + nRet);
                Log.d(TAG, "Fingerprint recv <= " + StringUtils.convertBytesToHex(outData));
                if (nRet > 0) {
                    // The copy takes the whole buffer rather than nRet bytes, except in the
                    // 500-byte mode, where the frame's own length field sets the size.
                    int nLength = outData.length;
                    if (nLength == 500) {
                        nLength = computeFrameLength(outData);
                    }
                    byte[] tmp = new byte[nLength];
                    System.arraycopy(outData, 0, tmp, 0, nLength);
                    recvBuffer.append(StringUtils.convertBytesToHex(tmp));
                }

                if (i <= cmds.length) {
                    // Each reply is handled before the next command is sent; an exception from
                    // handleResponse during an image upload ends the loop, and the remaining
                    // frames are not requested.
                    result = handleResponse(nRet, b[9], recvBuffer.toString());
                }
            }
        } catch (Exception e) {
            // Conversion, SDK and parsing failures all land here; the Result of the last command
            // handled, or the initial status 1, is returned.
            Log.e(TAG, "Send data fail: " + e.getMessage());
        }
        return result;
    }

    public void onGetImageComplete(final int status, final byte[] data) {
        for (FingerprintListener l : listeners) {
            l.onGetImageComplete(status, data);
        }
    }

    public void onGetImageFeature(int status, byte[] bytes) {
        for (FingerprintListener l : listeners) {
            l.onGetImageFeature(status, bytes);
        }
    }

    public void onGetImageISOFeature(int status, byte[] bytes) {
        for (FingerprintListener l : listeners) {
            l.onGetImageISOFeature(status, bytes);
        }
    }

    /**
     * Status 0 calls onAuthenticationSucceeded with lastTemplateId and result (the score after
     * 0x75, the id after 0x74); any other status, including a negative SDK code, calls
     * onAuthenticationFailed.
     */
    public void onAuthentication(final int status, final int result) {
        for (FingerprintListener l : listeners) {
            if (status == 0) {
                l.onAuthenticationSucceeded(lastTemplateId, result);
            } else {
                l.onAuthenticationFailed(status);
            }
        }
    }

    public final String buildPacket(String protocol, String data) {
        String address = "ffffffff";
        return this.buildPacketWithAddress(address, protocol, data);
    }

    public final String buildPacketWithAddress(String address, String protocol, String data) {
        StringBuffer sb = new StringBuffer();
        // The length counts payload bytes plus the 2 checksum bytes: a 4-byte payload (8 hex
        // digits) gives 6, written 0006.
        String dataLengthHex = toHex4(data.length() / 2 + 2);
        sb.append("ef01").append(address).append(protocol).append(dataLengthHex).append(data).append(computeChecksum(protocol, dataLengthHex, data));
        return sb.toString();
    }


    /**
     * Gives lowercase hex with a leading zero below 16: 5 gives 05 and 200 gives c8, but 300 gives
     * 12c, so only 0 to 255 produce the two digits a byte field takes.
     */
    public final String toHexByte(int nVar) {
        String ret = null;
        if (nVar < 0x10) {
            ret = "0" + Integer.toHexString(nVar);
        } else {
            ret = Integer.toHexString(nVar);
        }
        return ret;
    }

    /**
     * Adds up every byte of identifier, length and payload, leaving out header and address, then
     * pads to four digits; a sum above 0xffff is not cut and yields more digits.
     */
    public final String computeChecksum(String protocol, String packetLengthHex, String data) {
        StringBuffer sb = new StringBuffer();
        int sum = 0;
        String checkData = protocol + packetLengthHex + data;
        for (int i = 0; i < checkData.length(); i += 2) {
            sum += Integer.parseInt(checkData.substring(i, i + 2), 16);
        }
        String sumHex = Integer.toHexString(sum);
        int padZoreSize = 4 - sumHex.length();
        for (int i = 0; i < padZoreSize; i++) {
            sb.append("0");
        }
        return sb.append(sumHex).toString();
    }

    /**
     * Values above 0xffff keep their first four, high-order digits: 0x12345 gives 1234.
     */
    public final String toHex4(int nVar) {
        StringBuffer sb = new StringBuffer();
        String ret = Integer.toHexString(nVar);
        int len = ret.length();
        if (len > 4) {
            ret = ret.substring(0, 4);
        } else {
            int padZoreSize = 4 - ret.length();
            for (int i = 0; i < padZoreSize; i++) {
                sb.append("0");
            }
            sb.append(ret);
            ret = sb.toString();
        }
        return ret;
    }

    /**
     * Finds the real frame size inside a larger reply buffer so that transceive can drop the
     * unused tail.
     */
    public final int computeFrameLength(byte[] data) {
        int nLength = -1;
        String hex = StringUtils.convertBytesToHex(data);
        int start = 0;
        if (hex.contains(Settings.FP_HEADER)) {
            // Reads the 2-byte length field 7 bytes after the last header match begins; start/2
            // turns the hex index back into a byte offset.
            start = hex.lastIndexOf(Settings.FP_HEADER) + 6 * 2 + 2;
            String lengthHex = hex.substring(start, start + 2 * 2);
            int len = Integer.parseInt(lengthHex, 16);
            // Example: a match at offset 0 with length 0023 gives 7 + 2 + 35 = 44 bytes; without a
            // header the result stays -1.
            nLength = start / 2 + 2 + len;
        }
        return nLength;
    }

    /**
     * The case is chosen by the opcode of the command that produced the reply, not by any reply
     * byte; an opcode with no case returns status 1.
     */
    public final Result handleResponse(int iRet, byte opCode, String result) {
        int status = 1;
        byte[] bytes = new byte[0];
        List<Integer> indexs = new ArrayList<Integer>();
        Result res = new Result(status);
        switch (opCode) {
            case 0x71:
                status = parseStatus(iRet, result);
                if (status == 0) {
                    // Status 0 queues the upload commands on the executor; they run after the
                    // current task returns.
                    this.requestImageFrames();
                } else {
                    onGetImageComplete(status, null);
                }
                res = new Result(status);
                break;
            case 0x0a:
                frameCount++;
                // A frame needs 18 hex digits before the image data plus 9*256 bytes (4608
                // digits), 4626 in all; the 2350-byte image buffer yields 4700 digits.
                if (result.length() < 6 * 3 + 256 * 2 * 9) {
                    status = iRet < 0 ? iRet : 1;
                    onGetImageComplete(status, null);
                    // This reaches the catch in transceive, which stops sending the remaining
                    // frame commands.
                    throw new IllegalStateException("Image frame " + frameCount + " missing");
                }
                String fData = result.substring(6 * 3, 6 * 3 + 256 * 2 * 9);
                Log.d(TAG, "fpCount: " + frameCount);
                // Only the reply that brings the count to exactly 40 delivers the joined image,
                // both in the Result and to listeners.
                if (frameCount == imageCount) {
                    imageBuffer.append(fData);
                    bytes = StringUtils.convertHexToBytes(imageBuffer.toString());
                    res = new Result(0, bytes);
                    onGetImageComplete(0, bytes);
                } else {
                    imageBuffer.append(fData);
                }
                break;
            case 0x73:
                status = parseStatus(iRet, result);
                // Steps left are 3 - enrollSteps: step 1 reports 2 and step 3 reports 0.
                res = new Result(status, lastTemplateId, (3 - enrollSteps), bytes);
                notifyEnrollmentProgress(lastTemplateId, (3 - enrollSteps), status);
                break;
            case 0x75:
                // The matched id comes from reply bytes 10-11 and replaces lastTemplateId before
                // listeners are told; the score comes from bytes 12-13.
                lastTemplateId = parseMatchId(result);
                status = parseStatus(iRet, result);
                res = new Result(status, lastTemplateId, parseMatchScore(result), bytes);
                onAuthentication(status, parseMatchScore(result));
                break;
            case 0x74:
                status = parseStatus(iRet, result);
                // Here the reported id comes from the command that was sent; reply bytes 10-11 go
                // into the Result, and listeners get lastTemplateId as both id and result.
                res = new Result(status, lastTemplateId, parseTemplateIndex(result), bytes);
                onAuthentication(status, lastTemplateId);
                break;
            case 0x1e:
                status = parseStatus(iRet, result);
                indexs = parseIndexList(result);
                res = new Result(status, indexs);
                break;
            case 0x76:
                status = parseStatus(iRet, result);
                int total = parseTemplateCount(result);
                res = new Result(status, total, 0, bytes);
                break;
            case 0x62:
                status = parseStatus(iRet, result);
                bytes = StringUtils.convertHexToBytes(extractImageData(result));
                res = new Result(status, bytes);
                onGetImageISOFeature(status, bytes);
                break;
            case 0x72:
                status = parseStatus(iRet, result);
                bytes = StringUtils.convertHexToBytes(extractImageData(result));
                res = new Result(status, bytes);
                onGetImageFeature(status, bytes);
                break;
            case 0x78:
            case 0x79:
                status = parseStatus(iRet, result);
                res = new Result(status);
                break;
            default:
                break;
        }
        return res;
    }

    public final void requestImageFrames() {
        // Resetting buffer and counter keeps a new image from mixing with an earlier partial one.
        imageBuffer.setLength(0);
        frameCount = 0;
        String[] cmds = new String[imageCount];
        int i = 0;
        while (i < imageCount) {
            // Frame indices 0 to 39 are sent as the two hex digits 00 to 27.
            cmds[i] = this.buildUploadCommand(toHexByte(i));
            i++;
        }
        instance.sendAsyncMode(cmds, IMAGE_MODE);
    }

    public final int parseStatus(int iRet, String result) {
        int status = 1;
        // Negative SDK codes pass through as the status; a reply of 11 bytes or fewer gives 1;
        // otherwise byte 9, the reply's first data byte, is the status.
        if (iRet < 0) {
            status = iRet;
        } else if (result != null && result.length() > 11 * 2) {
            status = Integer.parseInt(result.substring(9 * 2, 10 * 2), 16);
        }
        return status;
    }

    /**
     * Bytes 10-11 are read big-endian: digits 0005 give 5.
     */
    public final int parseTemplateCount(String result) {
        int count = 0;
        if (result != null && result.length() > 11 * 2) {
            count = Integer.parseInt(result.substring(10 * 2, 12 * 2), 16);
        }
        return count;
    }

    public final int parseTemplateIndex(String result) {
        int index = 0;
        if (result != null && result.length() > 11 * 2) {
            index = Integer.parseInt(result.substring(10 * 2, 12 * 2), 16);
        }
        return index;
    }

    /**
     * The payload starts after the status byte, at byte 10. Its size is the length field (bytes
     * 7-8) minus the status byte and the two checksum bytes. Returns null for short replies.
     */
    public final String extractPayload(String result) {
        String ret = null;
        if (result != null && result.length() > 11 * 2) {
            int start = 10 * 2;
            // Example: a length field of 0023 (35) gives (35-3)*2 = 64 hex digits, 32 payload
            // bytes.
            int length = (Integer.parseInt(result.substring(7 * 2, 9 * 2), 16) - 3) * 2;
            ret = result.substring(start, start + length);
        }
        return ret;
    }

    public final List<Integer> parseIndexList(String result) {
        List<Integer> indexs = new ArrayList<Integer>();
        String ret = extractPayload(result);
        byte[] bytes = StringUtils.convertHexToBytes(ret);
        // A null conversion result gives an empty list.
        if (bytes == null) {
            return indexs;
        }
        int len = bytes.length;
        for (int n = 0; n < len; n++) {
            for (int i = 0; i < 8; i++) {
                // Bit i of byte n, lowest bit first, marks id n*8+i: bytes 05 81 give ids 0, 2, 8
                // and 15; the & 1 makes the sign extension of negative bytes irrelevant.
                byte b = (byte) (bytes[n] >> i & 1);
                if (b == 1) {
                    indexs.add(Integer.valueOf((n * 8 + i)));
                }
            }
        }
        return indexs;
    }

    public final int parseMatchScore(String result) {
        int score = 0;
        if (result != null && result.length() > 11 * 2) {
            score = Integer.parseInt(result.substring(10 * 2 + 4, 10 * 2 + 8), 16);
        }
        return score;
    }

    public final int parseMatchId(String result) {
        // The result stays -1 when the reply is too short to hold an id.
        int id = -1;
        if (result != null && result.length() > 11 * 2) {
            id = Integer.parseInt(result.substring(10 * 2, 10 * 2 + 4), 16);
        }
        return id;
    }

    public final String buildUploadCommand(String index) {
        // Payload 0a 04 index; for example frame 39 sends 0a0427.
        return instance.buildFrame(toHexByte(0x0a) + "04" + index);
    }

    // 通知录入进度
    public final void notifyEnrollmentProgress(int templateId, int step, int status) {
        for (FingerprintListener l : listeners) {
            l.onEnrollmentProgress(templateId, step, status);
        }
    }

    public final String extractImageData(String result) {
        String data = null;
        if (result.contains(Settings.FP_HEADER)) {
            // 跳过包头、包标识和包长度，去掉末尾的校验和
            int start = result.lastIndexOf(Settings.FP_HEADER) + Settings.FP_HEADER.length() + 2 + 2 * 2;
            // Returns null when the reply holds no header.
            data = result.substring(start, result.length() - 2 * 2);
        }
        return data;
    }
}
