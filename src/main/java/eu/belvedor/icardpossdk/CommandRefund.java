/*
 * Drives a refund on the terminal through a series of stages. resend starts it, and finish reacts
 * to each response by its STAGE and STATUS codes: it stores the host address, polls status, relays
 * to the host or completes the transaction. completeTransaction and requestStatus each wait 200 ms
 * before sending a separate command of their own.
 */
package eu.belvedor.icardpossdk;

import java.util.UUID;

public class CommandRefund extends BaseCommand {
    public String referenceNumber;
    public String terminalId;
    public String receiptNote;
    public int amount;

    public CommandRefund(String referenceNumber, String terminalId, String receiptNote, int amount) {
        commandType = POSHandler.COMMAND_REFUND;
        this.referenceNumber = referenceNumber;
        this.terminalId = terminalId;
        this.receiptNote = receiptNote;
        this.amount = amount;
    }

    @Override
    public void finish() {
        // Both codes are parsed as decimal text, so non-numeric text throws NumberFormatException
        // before any branch runs.
        int statusCode = Integer.parseInt(new String(response.get("STATUS")));
        int stageCode = Integer.parseInt(new String(response.get("STAGE")));
        if (stageCode == 1 && statusCode == 0) {
            // Host address and certificate chain used later for the host exchange
            endpoint = new String(response.get("IP"));
            port = new String(response.get("PORT"));
            extraBytes = response.get("CHAIN");
        } else if (stageCode == 1 && statusCode == 20) {
            requestStatus();
        } else if (stageCode == 4 && statusCode == 0) {
            sendHostRequest("REFUND");
        } else if (stageCode == 5 && (statusCode == 0 || statusCode == 22)) {
            completeTransaction();
            if (completeListener != null)
                completeListener.onComplete(commandType);
        } else {
            notifyError(stageCode, statusCode);
        }
    }

    @Override
    public void resend() {
        super.resend();
        // A new random request id is made on every call, unlike the reprint command, which keeps
        // its id across resends.
        sendRequest(MPOSRequest.refund(UUID.randomUUID().toString().getBytes(), referenceNumber, terminalId, receiptNote, amount));
    }

    public final void completeTransaction() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        byte[] sessionId = response.get("SID");
        new CommandCompleteTransaction(sessionId, 0, "").resend();
    }

    public final void requestStatus() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        new CommandGetStatus().resend();
    }
}
