/*
 * Sends a script to the device as one bundle message and returns the report text, or asks it to
 * break off the running operation.
 */
package sk.solnevik.communicationservice.api.devices;

import android.os.Bundle;

import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;

public class BowaDaldeNorPegasFM extends FmDevice{

    public Chain chain = new Chain();

    public class Chain {
        private Chain() {
        }
    }

    public BowaDaldeNorPegasFM(int id, BowaMessenger messenger) {
        super(id, messenger);
    }

    public String sendScript(final String script) throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.PEGSASFMSCRIPT.getValue());
        bundle.putString("send:bowa.cm.proto.pegasfm_script.data", script);
        bundle = this.send(bundle);
        // Any non-OK result already threw in send; a reply without a report yields an empty string
        // rather than null.
        return bundle.getString("send:bowa.cm.proto.pegasfm_script.report", "");
    }

    public void terminateScriptExecution() throws ApiException {
        Bundle bundle = new Bundle();
        bundle.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.BREAK_OPERATION.getValue());
        // The reply is discarded; only failures surface, as exceptions from send.
        this.send(bundle);
    }


}
