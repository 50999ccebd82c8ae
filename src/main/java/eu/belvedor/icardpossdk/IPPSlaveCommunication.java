/*
 * Routes terminal responses. Each one updates IPProtocol.version; certificate responses go to the
 * GetCertificatesFromPOS loader, and the rest go to currentCommand, which setCurrentCommand must
 * set beforehand. A completed GET_STATUS also triggers a fingerprint check, and on a mismatch this
 * starts a certificate download that ends by sending a new status request.
 */
package eu.belvedor.icardpossdk;

import java.util.ArrayList;

public class IPPSlaveCommunication {

    public MPOSResponse response;
    public BaseCommand currentCommand;
    public GetCertificatesFromPOS certificatesLoader;

    // Downloads the certificate chains from the terminal when the stored ones differ
    public final void checkCertificates() {
        byte[] primary = response.get("PRIMARY_CHAIN");
        byte[] secondary = response.get("SECONDARY_CHAIN");
        ArrayList<byte[]> primaryCerts = ByteArray.split(";".getBytes(), primary);
        ArrayList<byte[]> secondaryCerts = ByteArray.split(";".getBytes(), secondary);
        // The download starts only when verifyFingerprints returns false. The split lists go to
        // the loader, which requests each fingerprint from the terminal.
        if (!CertificateHelper.verifyFingerprints(primaryCerts, secondaryCerts)) {
            POSHandler.getInstance().notifyCertificatesInProgress();
            pause();
            // The loader starts with the SID from this status response and then takes a new one
            // from each certificate response.
            certificatesLoader = new GetCertificatesFromPOS(primaryCerts, secondaryCerts, response.get("SID"));
            certificatesLoader.setDownloadListener(new GetCertificatesFromPOS.CertificateDownloadListener() {
                @Override
                public void onDownloaded() {
                    onCertificatesLoaded(IPPSlaveCommunication.this);
                }
            });
            certificatesLoader.sendNext();
        }
    }

    public static void onCertificatesLoaded(IPPSlaveCommunication context) {
        context.resetAndGetStatus();
    }

    public final void pause() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void handleResponse(MPOSResponse response) {
        this.response = response;
        IPProtocol.version = new String(this.response.get("VERSION"));
        String method = new String(this.response.get("METHOD"));
        int stageId = Integer.parseInt(new String(this.response.get("STAGE")));
        if (method.equalsIgnoreCase("GET_STATUS") && stageId == 5) {
            checkCertificates();
        } else if (method.equalsIgnoreCase("GET_CERTIFICATE")) {
            // Certificate responses stop here and never reach currentCommand.
            certificatesLoader.handleResponse(this.response);
            return;
        }

        // A stage-5 GET_STATUS reaches currentCommand as well, even when checkCertificates has
        // just started a download.
        currentCommand.handleResponse(this.response);
    }

    public final void resetAndGetStatus() {
        pause();
        new CommandGetStatus().resend();
        POSHandler.getInstance().notifyCertificatesCompleted();
    }

    public void setCurrentCommand(BaseCommand currentCommand) {
        this.currentCommand = currentCommand;
    }
}
