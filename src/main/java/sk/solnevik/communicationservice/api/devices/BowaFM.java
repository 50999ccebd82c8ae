/*
 * Sends script data to the device in one bundle message under the script command group and returns
 * its report, or sends a break-operation request.
 */
package sk.solnevik.communicationservice.api.devices;

import android.os.Bundle;

import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

public class BowaFM extends FmDevice{

    public Chain chain = new Chain();

    public class Chain {
        private Chain() {
        }
    }

    public BowaFM(int id, BowaMessenger messenger) {
        super(id, messenger);
    }

    public String sendScript(final String data) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.PEGSASFMSCRIPT.getValue());
        bundle.putString("send:bowa.cm.proto.pegasfm_script.data", data);
        bundle = this.send(bundle);
        // Returns an empty string when the reply lacks a report key; error results never reach
        // here because send throws first.
        return bundle.getString("send:bowa.cm.proto.pegasfm_script.report", "");
    }

    public void terminateScriptExecution() throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.BREAK_OPERATION.getValue());
        // Nothing is read from the reply; success means send did not throw.
        this.send(bundle);
    }


}
