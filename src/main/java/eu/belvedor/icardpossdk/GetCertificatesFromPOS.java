/*
 * Downloads certificates from the terminal one request at a time, first for each fingerprint in
 * the primary list and then for the secondary list. sendNext sends the next request, and
 * handleResponse stores the returned certificate and calls sendNext again. index and primaryPhase
 * keep the position between these calls. When both lists are done, finish saves the fingerprints
 * and notifies the listener.
 */
package eu.belvedor.icardpossdk;

import java.util.ArrayList;

public class GetCertificatesFromPOS {

    public interface CertificateDownloadListener {
        void onDownloaded();
    }

    public byte[] sessionId;
    public CertificateDownloadListener downloadListener;
    public ArrayList<byte[]> primaryCerts = new ArrayList<>();
    public ArrayList<byte[]> secondaryCerts = new ArrayList<>();
    /**
     * Points one past the fingerprint last requested in the current list, which is why
     * handleResponse saves at index - 1.
     */
    public int index = 0;
    public boolean primaryPhase = true;

    public GetCertificatesFromPOS(ArrayList<byte[]> primaryCerts, ArrayList<byte[]> secondaryCerts, byte[] sessionId) {
        this.sessionId = sessionId;
        this.primaryCerts = primaryCerts;
        this.secondaryCerts = secondaryCerts;
    }

    public final void pause() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void sendCertificateRequest(byte[] fingerprint) {
        pause();
        send(MPOSRequest.getCertificate(sessionId, fingerprint));
    }

    // Requests the primary chain first, then the secondary chain
    public void sendNext() {
        if (primaryPhase) {
            if (primaryCerts.size() > index) {
                sendCertificateRequest(primaryCerts.get(index));
                index++;
            } else {
                primaryPhase = false;
                index = 0;
                // With two primary and one secondary fingerprint, the third call finds index 2,
                // switches phase and sends the first secondary request. With both lists empty it
                // reaches finish without sending anything.
                sendNext();
            }
        } else {
            if (secondaryCerts.size() > index) {
                sendCertificateRequest(secondaryCerts.get(index));
                index++;
            } else {
                finish();
            }
        }
    }

    public final void finish() {
        CertificateHelper.saveFingerprints(true, primaryCerts);
        CertificateHelper.saveFingerprints(false, secondaryCerts);
        if (downloadListener != null) {
            downloadListener.onDownloaded();
        }
    }

    public void handleResponse(MPOSResponse response) {
        sessionId = response.get("SID");
        int stageId = Integer.parseInt(new String(response.get("STAGE")));
        int statusCode = Integer.parseInt(new String(response.get("STATUS")));
        if (stageId == 5 && statusCode == 0) {
            byte[] certificate = response.get("CERT");
            // The phase switch happens before the first secondary request is sent, so its reply is
            // stored under the secondary list. Any reply other than stage 5 with status 0 ends the
            // sequence, since sendNext is not called.
            CertificateHelper.saveCertificate(primaryPhase, certificate, index - 1);
            sendNext();
        }
    }

    public final void send(MPOSRequest posRequest) {
        try {
            byte[] bytes = posRequest.toBytes();
            // Two-byte big-endian length prefix followed by the request
            int packetLength = bytes.length + 2;
            byte[] request = new byte[packetLength];
            request[0] = (byte) (packetLength >> 8);
            request[1] = (byte) packetLength;
            System.arraycopy(bytes, 0, request, 2, bytes.length);
            Logger.logBytes(request, packetLength);
            if (POSHandler.getConnectionType().equals(ConnectionType.BLUETOOTH)) {
                ListenMPOSConnection.getInstance().outputStream.write(request);
            } else {
                PaxUsbConnectionHandler.getInstance().send(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDownloadListener(CertificateDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }
}
