/*
 * Tracks one terminal command from request to final reply: sendRequest frames an MPOSRequest and
 * writes it to the active Bluetooth or USB connection, and handleResponse reads STATUS and STAGE
 * from each reply, notifies listeners and either arms a timeout, schedules an update or calls
 * finish(). The shared flag Utils.commandInProgress is set by resend and cleared on final or
 * failing replies and on exhausted timeouts. sendHostRequest relays the reply's DATA to a host and
 * sends the host's answer back as a stage 4 request, so it needs a stored response first. Timer
 * callbacks run on the Timer's own thread.
 */
package eu.belvedor.icardpossdk;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BaseCommand {
    public int commandType;
    /**
     * Last reply seen; null until handleResponse runs, and sendHostRequest reads DATA and SID from
     * it.
     */
    public MPOSResponse response;
    public CompleteListener completeListener;
    public PosResponseListener responseListener;
    public byte[] extraBytes;
    public String endpoint;
    public String port;
    /**
     * At most one pending timeout: startTimeout cancels any previous timer before creating a new
     * one.
     */
    public Timer timer;
    /**
     * Counts timeout-driven resends; starts at 0 and, with the check against 2 in startTimeout,
     * allows at most two resends.
     */
    public int retryCount;
    public int timeoutMillis;

    private static final int DEFAULT_TIMEOUT_MILLIS = 15000;

    public BaseCommand() {
        this.retryCount = 0;
        this.timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
        this.response = null;
    }

    public static int getTimeout(BaseCommand b) {
        return b.timeoutMillis;
    }

    public static int getRetryCount(BaseCommand b) {
        return b.retryCount;
    }

    public static int incrementRetryCount(BaseCommand b) {
        // Post-increment: the value returned is the count before it was raised.
        return b.retryCount++;
    }

    public void notifyError(int stage, int status) {
        if (completeListener != null) {
            completeListener.onError(commandType, stage, status);
        }
    }

    public void handleResponse(MPOSResponse response) {
        this.response = response;
        cancelTimer();
        // STATUS and STAGE must be present and hold decimal digits; otherwise parsing throws and
        // nothing below runs.
        int status = Integer.parseInt(new String(response.get("STATUS")));
        int stage = Integer.parseInt(new String(response.get("STAGE")));

        if (responseListener != null) responseListener.onResponse(commandType, stage, status);

        // TIMEOUT is in seconds and is applied only when present, non-empty and non-zero, e.g.
        // "30" becomes 30000 ms; because the timer was cancelled above, the new value governs any
        // timeout armed later in this method.
        if (!(response.get("TIMEOUT") == null || response
                .get("TIMEOUT").length == 0 || Integer.parseInt(new String(response.get("TIMEOUT"))) == 0)) {
            timeoutMillis = Integer.parseInt(new String(response.get("TIMEOUT"))) * 1000;
        }
        if ((this instanceof CommandPurchase || this instanceof CommandGetStatus || this instanceof CommandRefund) &&
                stage == 5 && status == 0 && responseListener != null) {
            TransactionData transactionData = Utils.parseTransactionData(response);
            responseListener.onTransactionComplete(transactionData);
        }
        // Status 22 at stage 5 also reports a completed transaction, but only for purchase and
        // refund, not for status queries.
        if ((this instanceof CommandPurchase || this instanceof CommandRefund) && stage == 5 && status == 22 &&
                responseListener != null) {
            TransactionData transactionData = Utils.parseTransactionData(response);
            responseListener.onTransactionComplete(transactionData);
        }
        if (stage == 5) {
            Utils.commandInProgress = false;
        } else if (status == 26) {
            Utils.commandInProgress = false;
            sleepAndUpdate();
            return;
        } else if (status == 0 || status == 32 || status == 31) {
            if (commandType == POSHandler.COMMAND_REPRINT_RECEIPT && stage == 1) {
                Utils.commandInProgress = false;
            } else if (commandType == POSHandler.COMMAND_PRINT_RECEIPT && stage == 1) {
                Utils.commandInProgress = false;
            } else {
                startTimeout(false, "Terminal command: " + commandType + "; Terminal stage: " + stage +
                        "; Terminal status:" + status);
            }
        } else {
            Utils.commandInProgress = false;
        }
        finish();
    }

    public void resend() {
        Utils.commandInProgress = true;
        // Reprint receipt commands set the flag but arm no retry timeout.
        if (this instanceof CommandReprintReceipt) return;
        startTimeout(true, "");
    }

    public void sendHostRequest(String method) {
        byte[] data = response.get("DATA");
        byte[] divider = ";".getBytes();
        // extraBytes is split on ';' into the list of host responses passed along with the reply's
        // DATA.
        ArrayList<byte[]> hostResponses = ByteArray.split(divider, extraBytes);
        IPAYHostCommunication host = new IPAYHostCommunication(endpoint, Integer
                .parseInt(port), data, hostResponses);
        host.execute();
        try {
            // A null host answer sends nothing back; any exception is printed and swallowed.
            byte[] hostResponse = host.get();
            if (hostResponse != null) {
                sendPosRequest(hostResponse, method.getBytes(), response.get("SID"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendRequest(MPOSRequest request) {
        try {
            if (POSHandler.getConnectionType()
                    .equals(ConnectionType.BLUETOOTH)) {
                // The command is registered with the active connection before the frame is
                // written.
                ListenMPOSConnection.getInstance().slaveCommunication.setCurrentCommand(this);
            } else {
                PaxUsbConnectionHandler.getInstance().slaveCommunication.setCurrentCommand(this);
            }
            byte[] bytes = request.toBytes();
            byte[] length = new byte[2];
            // The two-byte length prefix counts itself, e.g. a 10-byte body gives size 12, written
            // big-endian as 0x00 0x0C; the casts keep only the low 16 bits of size.
            int size = bytes.length + 2;
            length[0] = ((byte) (size >> 8));
            length[1] = ((byte) size);
            byte[] frame = new byte[size];
            System.arraycopy(length, 0, frame, 0, length.length);
            System.arraycopy(bytes, 0, frame, length.length, bytes.length);
            Logger.logBytes(frame, frame.length);


            if (POSHandler.getConnectionType()
                    .equals(ConnectionType.BLUETOOTH)) {
                ListenMPOSConnection.getInstance().outputStream.write(frame);
            } else {
                PaxUsbConnectionHandler.getInstance().send(frame);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendPosRequest(byte[] data, byte[] method, byte[] sid) {
        MPOSRequest request = new MPOSRequest();
        request.put("PROTOCOL", "IPP".getBytes());
        request.put("VERSION", IPProtocol.version.getBytes());
        request.put("LANG", POSHandler.getLanguage().getCode().getBytes());
        request.put("METHOD", method);
        // Host answers always go back to the terminal as stage 4, echoing the session id of the
        // reply being answered.
        request.put("STAGE", String.valueOf(4).getBytes());
        request.put("SID", sid);
        request.put("DATA", data);
        sendRequest(request);
    }

    public final void sleepAndUpdate() {
        try {
            // Blocks the calling thread for 200 ms before the update is sent.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        new CommandUpdate().resend();
    }

    public void setCompleteListener(CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setPosResponseListener(PosResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    // Concrete commands override this; the base version is not meant to be reached.
    public void finish() {
        throw null;
    }

    public final void startTimeout(final boolean retry, final String message) {
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Logger.log("TIMEOUT", "TIMEOUT OF " + getTimeout(BaseCommand.this) / 1000 + " EXCEEDED");
                // Runs on the Timer thread: with retry set, the first two expiries resend and then
                // raise the count; otherwise only the in-progress flag is cleared.
                if (retry && getRetryCount(BaseCommand.this) < 2) {
                    resend();
                    incrementRetryCount(BaseCommand.this);
                } else if (Utils.commandInProgress) {
                    Utils.commandInProgress = false;
                }
            }
        }, timeoutMillis);
    }

    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public interface CompleteListener {
        void onComplete(int commandType);

        void onError(int commandType, int stage, int status);
    }

    public interface PosResponseListener {
        void onResponse(int cType, int stage, int result);

        void onTransactionComplete(TransactionData transactionData);
    }
}
