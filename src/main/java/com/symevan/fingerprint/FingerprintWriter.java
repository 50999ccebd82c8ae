/*
 * Runs a batch of hex-encoded fingerprint commands on a new background thread. For each command it
 * calls SmartPosJni.sdkFingerSend, then sdkFingerRecv, and passes a status byte with the reply's
 * hex to FingerprintHandler.onCallBackData. Each thread locks the writer, so batches from
 * overlapping send calls run one after another. The lock also stops another batch from resetting
 * the shared responseBuffer partway through a command.
 */
package com.symevan.fingerprint;

import android.util.Log;

import com.symevan.utils.StringUtils;
import com.fentavel.SmartPosJni;

public class FingerprintWriter {
    public FingerprintHandler handler;
    public SmartPosJni smartPos;
    public StringBuffer responseBuffer = new StringBuffer();
    public String logTag = "FingerprintWriter";

    public FingerprintWriter(FingerprintHandler handler, SmartPosJni smartPosJni) {
        this.smartPos = smartPosJni;
        this.handler = handler;
    }

    /**
     * largeResponse only chooses the receive buffer size, 2350 or 20 bytes; one buffer is reused
     * for every command in the batch.
     */
    public void send(final String[] commands, final boolean largeResponse) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (FingerprintWriter.this) {
                byte[] recvBuffer;
                try {
                    if (largeResponse) {
                        recvBuffer = new byte[2350];
                    } else {
                        recvBuffer = new byte[20];
                    }
                    int index = 1;
                    for (String command : commands) {
                        if (FingerprintWriter.this.handler.isShowLog()) {
                            Log.d(FingerprintWriter.this.logTag, "sdkFingerSend cmd=" + command);
                        }
                        byte[] commandBytes = StringUtils.convertHexToBytes(command);
                        int sdkFingerSend = FingerprintWriter.this.smartPos.sdkFingerSend(commandBytes, commandBytes.length);
                        if (FingerprintWriter.this.handler.isShowLog()) {
                            Log.d(FingerprintWriter.this.logTag, "sdkFingerSend iRet=" + sdkFingerSend);
                        }
                        // Cleared before each receive, so the callback gets only this command's
                        // reply, or an empty string when nothing arrived.
                        FingerprintWriter.this.responseBuffer.setLength(0);
                        int sdkFingerRecv = FingerprintWriter.this.smartPos.sdkFingerRecv(recvBuffer, recvBuffer.length, 3000);
                        if (FingerprintWriter.this.handler.isShowLog()) {
                            Log.d(FingerprintWriter.this.logTag, "sdkFingerRecv iRet[" + index + "]=" + sdkFingerRecv);
                        }
                        if (sdkFingerRecv > 0) {
                            byte[] received = new byte[sdkFingerRecv];
                            // Only the count returned by sdkFingerRecv is copied, so bytes left in
                            // the reused buffer by an earlier, longer reply are never reported; 12
                            // bytes received give 24 hex characters.
                            System.arraycopy(recvBuffer, 0, received, 0, sdkFingerRecv);
                            FingerprintWriter.this.responseBuffer.append(StringUtils.convertBytesToHex(received));
                        } else {
                            // no answer: report the command as failed
                            commandBytes[9] = -1;
                        }
                        FingerprintHandler fingerprintHandler = FingerprintWriter.this.handler;
                        // The status is byte 9 of the decoded command itself, or -1 after a
                        // missing reply, so every command must decode to at least 10 bytes.
                        byte status = commandBytes[9];
                        fingerprintHandler.onCallBackData(status, FingerprintWriter.this.responseBuffer.toString());
                        index++;
                    }
                } catch (Exception e) {
                    System.out.println("Write data fail! " + e.getMessage());
                }
                }
            }
        }).start();
    }
}
