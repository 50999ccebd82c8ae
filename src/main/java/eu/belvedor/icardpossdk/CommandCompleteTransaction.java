/*
 * Completes an earlier transaction, identified by sid, with a receipt type and credential. It
 * follows the same staged flow as the other commands: stage 1 stores the host address, stage 4
 * sends COMPLETE_TX, and stage 5 reports completion. Its commandType is 0.
 */
package eu.belvedor.icardpossdk;

import java.util.UUID;

public class CommandCompleteTransaction extends BaseCommand
{
    public byte [] sid;
    public int receiptType;
    public String credential;
    
    public CommandCompleteTransaction (byte[] sid, int receiptType, String credential)
    {
        commandType = 0;
        this.sid = sid;
        this.receiptType = receiptType;
        this.credential = credential;
    }
    
    @Override
    public void resend()
    {
        super.resend();
        sendRequest (MPOSRequest.completeTransaction (UUID.randomUUID().toString ().getBytes (), sid, receiptType, credential));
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
        else if (stage == 4 && status == 0)
        {
            sendHostRequest ("COMPLETE_TX");
        }
        else if (stage == 5 && status == 0)
        {
            if (completeListener != null)
                completeListener.onComplete (commandType);
        }
        else if (stage == 5 && status == 100)
        {
            // At stage 5, status 100 also counts as complete, but a status query follows after 200
            // ms.
            if (completeListener != null)
                completeListener.onComplete (commandType);
            requestStatus ();
        }
        else
        {
            notifyError (stage, status);
        }
    }

    /**
     * Blocks the thread running finish for 200 ms, then sends a fresh CommandGetStatus, which is
     * created here without a listener.
     */
    public final void requestStatus ()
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
