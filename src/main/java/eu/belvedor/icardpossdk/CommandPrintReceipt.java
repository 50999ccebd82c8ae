/*
 * Sends the receipt text taken from ReceiptData as a print request, with a fresh random id on each
 * resend.
 */
package eu.belvedor.icardpossdk;

import java.util.UUID;

public class CommandPrintReceipt extends BaseCommand
{
    public String receiptText;

    public CommandPrintReceipt (ReceiptData receiptData)
    {
        receiptText = receiptData.getContent ();
        commandType = POSHandler.COMMAND_PRINT_RECEIPT;
    }

    @Override
    public void resend ()
    {
        super.resend ();
        sendRequest (MPOSRequest.printExt (UUID.randomUUID ().toString ().getBytes (), receiptText));
    }

    @Override
    public void finish ()
    {
        int status = Integer.parseInt (new String (response.get ("STATUS")));
        int stage = Integer.parseInt (new String (response.get ("STAGE")));

        // Stage 1 success clears the shared Utils.printing flag and reports completion. Stage 5
        // success reports completion without clearing that flag, and any other pair is an error.
        if (stage == 1 && status == 0)
        {
            Utils.printing = false;
            if (completeListener != null)
                completeListener.onComplete (commandType);
        }
        else if (stage == 5 && status == 0)
        {
            if (completeListener != null)
                completeListener.onComplete (commandType);
        }
        else
        {
            //Not handled, notify an error
            notifyError (stage, status);
        }

    }
}
