/*
 * Sends a receipt reprint request and reports completion to the listener at stage 1 or stage 5
 * with status 0; any other pair goes to notifyError.
 */
package eu.belvedor.icardpossdk;

import java.util.UUID;

public class CommandReprintReceipt extends BaseCommand {

    /**
     * Stays null until the first resend.
     */
    public UUID requestId = null;

    public CommandReprintReceipt() {
        commandType = POSHandler.COMMAND_REPRINT_RECEIPT;
    }

    @Override
    public void finish() {
        int statusCode = Integer.parseInt(new String(response.get("STATUS")));
        int stageCode = Integer.parseInt(new String(response.get("STAGE")));
        if (stageCode == 1 && statusCode == 0) {
            // Only the stage-1 success clears the shared busy flag; the stage-5 success reports
            // completion but leaves the flag as it is.
            Utils.busy = false;
            if (completeListener != null)
                completeListener.onComplete(commandType);
        } else if (stageCode == 5 && statusCode == 0) {
            if (completeListener != null)
                completeListener.onComplete(commandType);
        } else {
            notifyError(stageCode, statusCode);
        }
    }

    @Override
    public void resend() {
        super.resend();
        // The same request id is reused when the command is sent again
        if (requestId == null) {
            requestId = UUID.randomUUID();
        }
        sendRequest(MPOSRequest.reprintReceipt(requestId.toString().getBytes()));
    }
}
