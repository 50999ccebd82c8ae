// Stand-in for the fiscal-memory communication service of the Sunmi V1s e-kasa (a device part,
// another app on the device; not rebuilt): a plain stand-in of the device that lets the app's code
// run. It answers the Messages the app's BowaMessenger sends on their replyTo, with the same id,
// and runs each pegasfm script line by line as the fiscal memory would: a paragon is opened, takes
// its lines and gets the next receipt number when it ends, and getVariable:B41 answers that
// receipt's codes (cpd;uid;okp;qr;pkp) made from its lines. A command it does not know answers
// "99/" and ends the script. StartApp binds it where the device offers the service.
package sk.solnevik.communicationservice.communication;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommunicationService {
    /** The paragons the fiscal memory closed (and printed), each its lines. */
    public final List<String> receipts = new CopyOnWriteArrayList<>();
    private final StringBuilder paragon = new StringBuilder();
    private String b41 = "";
    private final Messenger messenger;

    public CommunicationService() {
        HandlerThread thread = new HandlerThread("CommunicationService");
        thread.start();
        messenger = new Messenger(new Handler(thread.getLooper(), this::answer));
    }

    public IBinder getBinder() {
        return messenger.getBinder();
    }

    private boolean answer(Message request) {
        Bundle sent = (Bundle) request.obj;
        Bundle reply = new Bundle();
        if (sent.getInt("bowa.cm.command_group") == 50) {
            reply.putString("send:bowa.cm.proto.pegasfm_script.report", run(sent.getString("send:bowa.cm.proto.pegasfm_script.data")));
        } else {
            // ReturnCodes.ERROR_WRONG_COMMAND: only scripts are served here
            reply.putInt("bowa.cm.result", -10);
        }
        try {
            request.replyTo.send(Message.obtain(null, 0, request.arg1, request.arg2, reply));
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    private synchronized String run(String script) {
        StringBuilder report = new StringBuilder();
        for (String line : script.split("\r\n")) {
            String command = line.split(";")[0];
            String name = command.split(":")[0];
            switch (name) {
                case "paragonBegin":
                    paragon.setLength(0);
                case "itemSale":
                case "payment":
                case "depositeInDrawer":
                    paragon.append(line).append("\r\n");
                    break;
                case "paragonEnd":
                    receipts.add(paragon.toString());
                    b41 = codes("PD" + receipts.size(), paragon.toString());
                    break;
                case "getVariable":
                    report.append('>').append(command.substring(name.length() + 1)).append(';')
                            .append(command.endsWith(":B41") ? b41 : "").append("\r\n");
                    continue;
                case "destroyParagon":
                    paragon.setLength(0);
                case "setPrinterType":
                case "setVAT":
                case "setLocation":
                    break;
                default:
                    return report.append(command).append(";99/\r\n").toString();
            }
            report.append(command).append(";00/\r\n");
        }
        return report.toString();
    }

    /** cpd;uid;okp;qr;pkp of the receipt: its signature made from its number and lines, and the codes of that. */
    private static String codes(String cpd, String lines) {
        String pkp = Base64.encodeToString(digest("SHA-256", cpd + "\r\n" + lines), Base64.NO_WRAP);
        StringBuilder okp = new StringBuilder();
        for (byte b : digest("SHA-1", pkp)) {
            okp.append(okp.length() % 9 == 8 ? "-" : "").append(String.format("%02x", b));
        }
        String uid = "O-" + okp.toString().replace("-", "").substring(0, 32).toUpperCase();
        return cpd + ";" + uid + ";" + okp + ";" + uid + ";" + pkp;
    }

    private static byte[] digest(String algorithm, String text) {
        try {
            return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
