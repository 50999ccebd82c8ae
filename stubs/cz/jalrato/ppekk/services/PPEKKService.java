// Stand-in for the fiscal app's print service cz.jalrato.ppekk/.services.PPEKKService (another
// app's service, not rebuilt): the IPPEKKService binder. It keeps the cash register id it is given
// and puts the ESC/POS data it is given to print on its paper (standin.printers.PrinterPaper),
// which shows it and lets a test read it. The fiscal and status calls, which the app does not
// make, are not played.
package cz.jalrato.ppekk.services;

import cz.jalrato.ppekk.IPPEKKFiscalCallback;
import cz.jalrato.ppekk.IPPEKKPrintCallback;
import cz.jalrato.ppekk.IPPEKKService;
import cz.jalrato.ppekk.IPPEKKStatusCallback;

import standin.printers.PrinterPaper;

public class PPEKKService extends IPPEKKService.Stub {
    public final PrinterPaper paper = new PrinterPaper("PPEKK printer");
    public long cashRegisterId;

    @Override
    public void setCashRegisterId(long cashRegisterId) {
        this.cashRegisterId = cashRegisterId;
    }

    @Override
    public void printEscpos(byte[] escposData, IPPEKKPrintCallback printCallback) {
        paper.escPos(escposData);
    }

    @Override public void isChduConnected(IPPEKKStatusCallback statusCallback) { throw new UnsupportedOperationException(); }
    @Override public void isPPEKKConfigured(IPPEKKStatusCallback statusCallback) { throw new UnsupportedOperationException(); }
    @Override public void isPrinterConnected(IPPEKKStatusCallback statusCallback) { throw new UnsupportedOperationException(); }
    @Override public void printText(String text, IPPEKKPrintCallback printCallback) { throw new UnsupportedOperationException(); }
    @Override public void printBitmap(byte[] bitmap, IPPEKKPrintCallback printCallback) { throw new UnsupportedOperationException(); }
    @Override public void printReceiptCopy(long businessTransactionDataId, int copyReceiptNumber) { throw new UnsupportedOperationException(); }
    @Override public void fiscalize(long reqId, int type, String addVuFtAbsRcList, IPPEKKFiscalCallback printCallback) { throw new UnsupportedOperationException(); }
    @Override public void getFiscalStatus(long reqId, int type, IPPEKKFiscalCallback fiscalCallback) { throw new UnsupportedOperationException(); }
    @Override public void updateLocationData(long reqId, int type, String card, IPPEKKFiscalCallback fiscalCallback) { throw new UnsupportedOperationException(); }
}
