/*
 * Purchase command carrying amount, currency, reference and transaction type. In finish, stage 1
 * success stores the host address, and stage 1 with status 20 asks for the status. Stage 4 success
 * sends the PURCHASE host request, and stage 5 with status 0 or 22 completes the transaction and
 * reports success.
 */
package eu.belvedor.icardpossdk;

import java.util.UUID;

public class CommandPurchase extends BaseCommand
{
    public String amount;
    public String currency;
    public String reference;
    public int transactionType;
    
    public CommandPurchase (String amount, String currency, String reference, int transactionType)
    {
        commandType = POSHandler.COMMAND_PURCHASE;
        this.amount = amount;
        this.transactionType = transactionType;
        this.currency = currency;
        this.reference = reference;
    }
    
    @Override
    public void resend ()
    {
        super.resend ();
        sendRequest (MPOSRequest.purchase (UUID.randomUUID ().toString ().getBytes (), amount, currency,
                                           reference, transactionType));
    }

    
    @Override
    public void finish ()
    {

        int status = Integer.parseInt (new String (response.get ("STATUS")));
        int stage = Integer.parseInt (new String (response.get ("STAGE")));

        if (stage == 1 && status == 0)
        {
            endpoint = new String (response.get ("IP"));
            port = new String (response.get ("PORT"));
            extraBytes = response.get ("CHAIN");
        }
        else if (stage == 1 && status == 20)
        {
            getStatusAfterDelay ();
        }
        else if (stage == 4 && status == 0)
        {
            sendHostRequest ("PURCHASE");
        }
        else if (stage == 5 && (status == 0 || status == 22))
        {
            // The follow-up CommandCompleteTransaction is sent before the listener is told, so
            // success is reported at least 200 ms after the response arrives.
            completeAfterDelay ();
            // Transaction was completed
            if (completeListener != null)
                completeListener.onComplete (commandType);
        }
        else
        {
            notifyError (stage, status);
        }
    }

    /**
     * Confirms the transaction using the SID from this response, receipt type 0 and an empty
     * credential. The follow-up command is created without a listener.
     */
    public final void completeAfterDelay ()
    {
        try
        {
            Thread.sleep (200L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace ();
        }

        byte[] sid = response.get ("SID");
        CommandCompleteTransaction command = new CommandCompleteTransaction (sid, 0, "");
        command.resend ();
    }

    /**
     * Waits 200 ms, then sends a new status query that has its own request id.
     */
    public final void getStatusAfterDelay ()
    {
        try
        {
            Thread.sleep (200L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace ();
        }

        new CommandGetStatus().resend ();
    }
}
