/*
 * Activation command: each resend sends an activate request with a fresh random UUID, and finish
 * acts on the stage and status in the response. Stage 1 success stores the host IP, port and CHAIN
 * bytes in inherited fields, and stage 4 success sends the host request labelled ACTIVATE. Stage 5
 * success reports completion, and any other pair is reported as an error.
 */
package eu.belvedor.icardpossdk;

import java.util.UUID;

public class CommandActivate extends BaseCommand
{

    public CommandActivate ()
    {
        commandType = POSHandler.COMMAND_ACTIVATE;
    }

    @Override
    public void resend ()
    {
        super.resend ();
        sendRequest (MPOSRequest.activate (UUID.randomUUID ().toString ().getBytes ()));
    }

    @Override
    public void finish ()
    {
        // STATUS and STAGE must be present as decimal text, or parsing throws out of finish.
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
            sendHostRequest ("ACTIVATE");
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
