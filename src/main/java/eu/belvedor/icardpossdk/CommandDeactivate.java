/*
 * Deactivation command using the staged flow: stage 1 success stores the host IP, port and CHAIN,
 * stage 4 sends the DEACTIVATE host request, and stage 5 success reports completion. Any other
 * pair is reported as an error.
 */
package eu.belvedor.icardpossdk;

import java.util.UUID;

public class CommandDeactivate extends BaseCommand
{

    public CommandDeactivate ()
    {
        commandType = POSHandler.COMMAND_DEACTIVATE;
    }

    @Override
    public void resend ()
    {
        super.resend ();
        sendRequest (MPOSRequest.deactivate (UUID.randomUUID ().toString ().getBytes ()));
    }

    @Override
    public void finish ()
    {
        int status = Integer.parseInt (new String (response.get ("STATUS")));
        int stage = Integer.parseInt (new String (response.get ("STAGE")));
        if ((stage == 1) && (status == 0))
        {
            endpoint = new String (response.get ("IP"));
            port = new String (response.get ("PORT"));
            extraBytes = response.get ("CHAIN");
        }
        else if ((stage == 4) && (status == 0))
        {
            sendHostRequest ("DEACTIVATE");
        }
        else if ((stage == 5) && (status == 0))
        {
            if (completeListener != null)
                completeListener.onComplete (commandType);
        }
        else if ((stage == 1) && (status == 20))
        {
            // Stage 1 with status 20 leads to a delayed status query instead of an error.
            pollStatus ();
        }
        else
        {
            notifyError (stage, status);
        }

    }

    /**
     * Sleeps 200 ms on the thread running finish, then sends a new CommandGetStatus, created here
     * without a listener.
     */
    public final void pollStatus ()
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
