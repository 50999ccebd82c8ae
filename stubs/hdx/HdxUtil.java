// Stand-in for the HDX terminal SDK (not served): a plain stand-in of the device that names the
// tty of its built-in printer.
package hdx;

public class HdxUtil {

    public static String GetPrinterPort() {
        return "/dev/ttyS1";
    }
}
