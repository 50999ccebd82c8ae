// Stand-in for the built-in printer service of the V1-family devices (a device service, not
// rebuilt): the binder that answers the woyou.aidlservice.jiuiv5.IWoyouService binding. It puts
// what it is given to print on its paper (standin.printers.PrinterPaper), which shows it and lets
// a test read it, and reports each job done to the caller's callback.
package woyou.aidlservice.jiuiv5;

import android.os.RemoteException;

import standin.printers.PrinterPaper;

public class WoyouPrinterService extends IWoyouService.Stub {
    public final PrinterPaper paper = new PrinterPaper("Sunmi printer");

    @Override
    public void printerInit(ICallback callback) throws RemoteException {
        done(callback);
    }

    @Override
    public String getPrinterSerialNo() {
        return "STANDIN-0001";
    }

    @Override
    public void printText(String text, ICallback callback) throws RemoteException {
        paper.text(text);
        done(callback);
    }

    @Override
    public void printOriginalText(String text, ICallback callback) throws RemoteException {
        paper.text(text);
        done(callback);
    }

    @Override
    public void sendRAWData(byte[] data, ICallback callback) throws RemoteException {
        paper.escPos(data);
        done(callback);
    }

    private static void done(ICallback callback) throws RemoteException {
        if (callback != null) {
            callback.onRunResult(true);
        }
    }
}
