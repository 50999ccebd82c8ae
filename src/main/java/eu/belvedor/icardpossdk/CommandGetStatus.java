/*
 * Status query whose response carries the protocol version, a pending transaction to complete, or
 * the original SID, along with the printer state. Unlike the other commands, it keeps one request
 * id across resends. finish first handles the stage and status pair, then in every case sets the
 * ready flags in PaxUsbConnectionHandler and ListenMPOSConnection from the PRINTER field.
 */
package eu.belvedor.icardpossdk;

import java.util.UUID;

public class CommandGetStatus extends BaseCommand
{
    public UUID requestId = null;
    public byte[] sidOriginal;
    
    public CommandGetStatus ()
    {
        super ();
        commandType = 0;
    }
    
    @Override
    public void resend()
    {
        super.resend();
        // The id is generated on the first resend only, so every retry sends the same request id.
        if (requestId == null)
        {
            requestId = UUID.randomUUID ();
        }
        sendRequest (MPOSRequest.getStatus (requestId.toString().getBytes ()));    
    }

    @Override
    public void finish()
    {
        int status = Integer.parseInt (new String (response.get ("STATUS")));
        int stage = Integer.parseInt (new String (response.get ("STAGE")));
        // Stage 1 with status 0 or 38 stores the reported VERSION in the static
        // IPProtocol.version, and no listener is notified.
        if ((stage == 1) && ((status == 0)))
        {
            String version = new String (response.get ("VERSION"));
            IPProtocol.version = version;
        }
        else if ((stage == 1) && (status == 38))
        {
            String version = new String (response.get ("VERSION"));
            IPProtocol.version = version;
        }
        else if ((stage == 5) && (status == 20))
        {
            // SID_ORIGINAL and complete tx
            completeTransaction ();
        }
        else if ((stage == 5) && (status == 0 || status == 34) )
        {
            // Stage 5 with status 0 or 34 keeps SID_ORIGINAL for the caller before reporting
            // completion.
            sidOriginal = response.get ("SID_ORIGINAL");
            if (completeListener != null)
                completeListener.onComplete (commandType);
        }
        else
        {
            // Not handled, notify an error
            notifyError (stage, status);
        }

        // PRINTER 0 marks both flags as not ready, and any other number marks them ready. If the
        // field is missing or not a number, the exception is ignored and the flags keep their
        // values.
        try
        {
            String printerOnline = new String (response.get ("PRINTER"));
            int online = Integer.parseInt (printerOnline);
            if (online == 0)
            {

                PaxUsbConnectionHandler.getInstance ().ready = false;
                ListenMPOSConnection.getInstance ().active = false;
            }
            else
            {
                PaxUsbConnectionHandler.getInstance ().ready = true;
                ListenMPOSConnection.getInstance ().active = true;
            }
        }
        catch(Exception e)
        {
        }
    }

    /**
     * After a 200 ms pause, builds a CommandCompleteTransaction from SID_ORIGINAL, RECEIPT_TYPE
     * and CREDENTIAL. Its completion is passed to this command's listener with this command's
     * type, 0, and the empty onError drops its errors.
     */
    public final void completeTransaction ()
    {
        try
        {
            Thread.sleep (200L);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace ();
        }

        sidOriginal = response.get ("SID_ORIGINAL");
        int receiptType = Integer.parseInt (new String (response.get ("RECEIPT_TYPE")));
        String credential = new String (response.get ("CREDENTIAL"));
        CommandCompleteTransaction command = new CommandCompleteTransaction (sidOriginal, receiptType, credential);
        command.setCompleteListener (new BaseCommand.CompleteListener ()
        {

            @Override
            public void onError (int commandType, int stage, int status)
            {

            }

            @Override
            public void onComplete (int command)
            {
                if (completeListener != null)
                    completeListener.onComplete (commandType);
            }
        });
        command.resend ();
    }

}
