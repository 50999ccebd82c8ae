/*
 * Receives terminal status messages and completed transaction data from POSHandler.
 */
package eu.belvedor.icardpossdk;

public interface POSInfoListener {
    void onPOSInfoReceived(int command, int transStatus, String statusMessage);

    void onTransactionComplete(TransactionData transactionData);
}
