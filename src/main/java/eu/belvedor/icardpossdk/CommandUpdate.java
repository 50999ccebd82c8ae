/*
 * Runs a terminal update that relays data between the terminal and a remote host, keeping one
 * socket open across exchanges. finish dispatches on STAGE and STATUS. exchangeData passes stage-4
 * DATA to the host through IPAYHostCommunication and forwards the host's reply back to the
 * terminal. useTls and socket carry state from one response to the next.
 */
package eu.belvedor.icardpossdk;

import java.net.Socket;
import java.util.ArrayList;
import java.util.UUID;

public class CommandUpdate extends BaseCommand {
    public boolean useTls = false;
    public Socket socket;

    public CommandUpdate() {
        commandType = POSHandler.COMMAND_UPDATE;
    }

    @Override
    public void finish() {
        int statusCode = Integer.parseInt(new String(response.get("STATUS")));
        int stageCode = Integer.parseInt(new String(response.get("STAGE")));
        if (stageCode == 1 && statusCode == 0) {
            endpoint = new String(response.get("IP"));
            port = new String(response.get("PORT"));
            extraBytes = response.get("CHAIN");
        } else if (stageCode == 1 && statusCode == 20) {
            requestStatus();
        } else if (stageCode == 4 && statusCode == 0) {
            exchangeData();
        } else if (statusCode == 32) {
            useTls = true;
            exchangeData();
        } else if (statusCode == 31) {
            useTls = false;
            exchangeData();
        } else if (stageCode == 5 && statusCode == 0) {
            if (completeListener != null) {
                completeListener.onComplete(commandType);
            }
        } else {
            notifyError(stageCode, statusCode);
        }
    }

    @Override
    public void resend() {
        super.resend();
        sendRequest(MPOSRequest.update(UUID.randomUUID().toString().getBytes()));
    }

    public final void exchangeData() {
        byte[] data = response.get("DATA");
        int stageCode = Integer.parseInt(new String(response.get("STAGE")));
        int statusCode = Integer.parseInt(new String(response.get("STATUS")));
        // Stage 4 with non-empty DATA starts an exchange. The same stage with empty DATA falls to
        // the close branch unless the status is 31 or 32, in which case nothing happens and the
        // socket stays open.
        if (stageCode == 4 && data.length > 0) {
            ArrayList<byte[]> chain = ByteArray.split(";".getBytes(), extraBytes);
            IPAYHostCommunication host = new IPAYHostCommunication(endpoint, Integer.parseInt(port), data, chain);
            host.setKeepOpen(true);
            host.setReadResponse(useTls);

            // Reuse the host connection kept open by the previous exchange
            if (socket != null && socket.isConnected()) {
                host.setSocket(socket);
            }
            host.execute();
            try {
                // get blocks the calling thread until the background task ends. With useTls false
                // no reply is read, the result is null and nothing is forwarded to the terminal.
                byte[] hostResponse = host.get();
                if (hostResponse != null) {
                    sendPosRequest(hostResponse, "UPDATE".getBytes(), response.get("SID"));
                }
                socket = host.getSocket();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (stageCode == 5 || (stageCode == 4 && (statusCode != 31 && statusCode != 32))) {
            useTls = false;
            IPAYHostCommunication.closeSocket(socket);
            socket = null;
        }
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
