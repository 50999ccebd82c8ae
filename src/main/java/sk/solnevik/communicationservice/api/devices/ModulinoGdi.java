/*
 * Builds a device client that turns device settings, print jobs and smart-card requests into
 * Android Bundles, passes them to the inherited send or sendCommand and decodes the reply bundles.
 * Most top-level methods forward to one of the inner-class objects held in public fields, and most
 * of those stamp their own command group into each request. Configuration calls go through
 * sendQuery or sendListRequest, which put a string argument list under an operation key; their
 * callers read back a string list under that same key whose first item is a hexadecimal result
 * code. Print, chain and QR calls build bundles directly and decode a PrintResult, while static
 * helpers validate reply lists, parse numbers and pack bitmaps one bit per pixel.
 */
package sk.solnevik.communicationservice.api.devices;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import sk.solnevik.communicationservice.api.exceptions.ApiException;
import sk.solnevik.communicationservice.api.exceptions.BowaGdiDeviceException;
import sk.solnevik.communicationservice.api.exceptions.SmartCardException;
import sk.solnevik.communicationservice.api.exported.Constants;
import sk.solnevik.communicationservice.api.messenger.BowaMessenger;
import sk.solnevik.communicationservice.api.misc.Helper;

public class ModulinoGdi extends GdiDevice {

    /**
     * Inner classes, not static, so each reaches send and sendCommand of the ModulinoGdi that
     * created it. Their constructors are private, so these fields are the only instances.
     */
    public PowerManagement powerManagement = new PowerManagement();
    public Wifi wifi                       = new Wifi();
    public Bluetooth bluetooth             = new Bluetooth();
    public Display display                 = new Display();
    public PrintSettings printSettings     = new PrintSettings();
    public Gdi gdi                         = new Gdi();
    public EscPos escPos                   = new EscPos();
    public GdiChain gdiChain               = new GdiChain();
    public Init init                       = new Init();
    public FirmwareSha firmwareSha         = new FirmwareSha();
    public SmartphonePwm smartphonePwm     = new SmartphonePwm();
    public DisplayData displayData         = new DisplayData();
    public Qr qr                           = new Qr();
    public SignCard signCard               = new SignCard();
    public Other other                     = new Other();
    // >>> Constructors
    /*
      Constructor for connecting to Modulino GDI.

      @param deviceId     identification number of the local device
      @param msgr         instance of BowaMessenger
      */
    public ModulinoGdi(int deviceId, BowaMessenger msgr) {

        // The deviceId and messenger go only to the superclass; this class keeps no field for
        // either.
        super(deviceId, msgr);
    }
    // >>> First level methods

    public void startPrinterTrimming () throws ApiException {

        // Function call
       this.printSettings.sendTrimming();
    }

    /**
     * Runs the full battery query and keeps only the capacity item; the voltage and adapter flag
     * from the same reply are discarded, and isAdapterConnected repeats the query to get the flag.
     * A nonzero result code or a malformed reply surfaces as BowaGdiDeviceException.
     */
    @Override
    public int getBatteryStatus () throws ApiException {

    // Function call

       final BatteryCapacity batteryCapacity = powerManagement.getBatteryCapacity();

    // Exit

       return batteryCapacity.accumulatorCapacity;
    }

    /**
     * The power-off request goes out through sendQuery with an empty argument list and its reply
     * is never read, so this returns without any result code check, unlike the other power
     * settings.
     */
    public void shutDown () throws ApiException {

    // Function call

       this.powerManagement.shutDown();
    }

    /**
     * Sends the printer synchronize operation with no arguments and throws unless the one-item
     * reply holds result code zero.
     */
    public void synchronize () throws ApiException {

    // Function call

       this.other.synchronize();
    }

    /**
     * Sends a bundle holding only the BREAK_OPERATION group number, outside the groups the inner
     * objects use for their requests, and ignores the reply.
     */
    public void terminateExecution () throws ApiException {

    // Function call

       this.other.breakOperation();
    }

    /**
     * Appends a QR entry in the chain group; a null descriptor throws NullPointerException when
     * its getters are called.
     */
    public void add (QrCodeDescriptor qr) throws ApiException {

    // Function call

       this.gdiChain.addQr(qr);
    }

    /**
     * The bitmap is packed by convertBitmap before sending; null throws BowaGdiDeviceException,
     * and a zero-width or zero-height bitmap makes convertBitmap return null, which then fails
     * with NullPointerException on the next access.
     */
    public void chainAdd (Bitmap bitmap) throws ApiException {

    // Function call

       this.gdiChain.addBitmap(bitmap);
    }

    /**
     * This path has no null or empty checks on data or code_page, unlike print(String, String); a
     * null data string fails with NullPointerException inside isStringTooLong before anything is
     * sent.
     */
    public void chainAdd (String data, String code_page) throws ApiException {

    // Function call

       this.gdiChain.addEscPos(data, code_page);
    }

    /**
     * The bytes are sent unchanged with no size check against width and height, so the caller lays
     * them out as the device expects; convertBitmap shows the packing the bitmap paths use, with
     * width a multiple of 8 and width/8 bytes per row.
     */
    public void chainAdd (int width, int height, byte[] data) throws ApiException {

    // Function call

       this.gdiChain.addRawData(width, height, data);
    }

    /**
     * A reply without the result key yields LastError.UNKNOWN_ERROR, because readStatus defaults
     * the code to -1.
     */
    public PrintResult executeChain () throws ApiException {

    // Function call

       return this.gdiChain.executeChain();
    }

    /**
     * Forwards to GdiChain.beginChain, which takes no arguments; nothing on the client side resets
     * or tracks chain state between begin, add and execute.
     */
    public void startPrintingChain () throws ApiException {

    // Function call

       this.gdiChain.beginChain();
    }

    /**
     * The feed is sent as steps: setFeed divides it by 0.0625 and truncates, so a feed of 3 is
     * sent as "48".
     */
    public void printerFeed (int feed) throws ApiException {

    // Function call

       this.printSettings.setFeed(feed);
    }

    /**
     * Sends the sleep request with the fixed single argument "0"; unlike setAutomaticSleepMode it
     * takes no timing or save values.
     */
    public void setSleepMode () throws ApiException {

    // Function call

       this.powerManagement.sendSleepMode();
    }

    // >>> Other methods

    public BatteryCapacity getAccumulatorCapacity () throws ApiException {

    // Function call

       return this.powerManagement.getBatteryCapacity();
    }

    /**
     * True only when the device reports exactly 1; a reported 2 reads as false, and a non-numeric
     * item throws.
     */
    public boolean getFiveVoltageSource () throws ApiException {

    // Function call

        return this.powerManagement.getFiveVoltageSource();
    }

    /**
     * The state goes out as "1" or "0" with no save flag; the reply must be one item holding
     * result code zero.
     */
    public void setFiveVoltageSource (boolean state) throws ApiException {

    // Function call

       this.powerManagement.setFiveVoltageSource(state);
    }

    public PrintingMode getPrintingMode () throws ApiException {

      // Function call

       return this.printSettings.getPrintingMode();
    }

    /**
     * The mode code is followed by the save flag, so (MODE_3_INCH, false) sends ["2", "0"]; the
     * one-argument overload below passes save as true.
     */
    public void setPrintingMode (PrintingMode mode, boolean save) throws ApiException {

      // Function call

       this.printSettings.setPrintingMode(mode, save);
    }

    public void setPrintingMode (PrintingMode mode) throws ApiException {

        // Function call

       this.printSettings.setPrintingMode(mode, true);
    }

    public int getPrintingContrast () throws ApiException {

      // Function call

       return this.printSettings.getPrintingContrast();
    }

    /**
     * Contrast is sent as its decimal text with no range check; any limit is left to the result
     * code the device returns.
     */
    public void setPrintingContrast (int contrast, boolean save) throws ApiException {

        // Function call

       this.printSettings.setPrintingContrast(contrast, save);
    }

    public void setPrintingContrast (int contrast) throws ApiException {

        // Function call

       this.printSettings.setPrintingContrast(contrast, true);
    }

    public AutomaticSleepMode getAutomaticSleepMode () throws ApiException {

      // Function call

       return this.powerManagement.getAutomaticSleepMode();
    }

    /**
     * No overload exposes the save flag for this setting; it is always sent as "1". Negative times
     * or a null mode throw before anything is sent.
     */
    public void setAutomaticSleepMode (AutomaticSleepMode mode) throws ApiException {

      // Function call

      this.powerManagement.setAutomaticSleepMode(mode, true);
    }

    /**
     * The returned ChargingMode wraps the raw number the device reports; no value is mapped or
     * rejected here.
     */
    public ChargingMode getChargingMode () throws ApiException {

      // Function call

       return this.powerManagement.getChargingMode();
    }

    /**
     * Only null is rejected; the state number is sent as given, with no check against the
     * DISABLED, LOW_CURRENT_CHARGING or FULL_CHARGING values of ChargingMode.
     */
    public void setChargingMode (ChargingMode mode) throws ApiException {

       // Function call

       this.powerManagement.setChargingMode(mode);
    }

    public boolean getLowCurrentCharging () throws ApiException {
    // Function call

       return this.powerManagement.getLowCurrentCharging();
    }

    /**
     * This overload always sends a save flag of "1"; use the two-argument form to send "0".
     */
    public void setLowCurrentCharging (boolean state) throws ApiException {

      // Function call

       this.powerManagement.setLowCurrentCharging(state, true);
    }

    public void setLowCurrentCharging (boolean state, boolean save) throws ApiException {

    // Function call

      this.powerManagement.setLowCurrentCharging(state, save);
    }

    public boolean getButtonsBacklight () throws ApiException {

    // Function call

      return this.powerManagement.getButtonsBacklight();
    }

    /**
     * The button backlight setter sends only the state, with no save flag, as a one-item list.
     */
    public void setButtonsBacklight (boolean state) throws ApiException {

    // Function call

       this.powerManagement.setButtonsBacklight(state);
    }

    public boolean getDisplayState () throws ApiException {

      // Function call

       return this.display.getBacklightState();
    }

    public void setDisplayState (boolean state, boolean save) throws ApiException {

       // Function call

       this.display.setBacklightState(state, save);
    }

    /**
     * Defaults save to true; the two-argument overload above lets the caller send "0" instead.
     */
    public void setDisplayState (boolean state) throws ApiException {

       // Function call

       this.display.setBacklightState(state, true);
    }

    public int getDisplayBacklightIntensity () throws ApiException {

       // Function call

        return this.display.getBacklightIntensity();
    }

    public void setDisplayBacklightIntensity (int intensity, boolean save) throws ApiException {

        // Function call

        this.display.setBacklightIntensity(intensity, save);
    }

    public void setDisplayBacklightIntensity (int intensity) throws ApiException {

    // Function call

      this.display.setBacklightIntensity(intensity, true);
    }

    public int getDisplayBacklightContrast () throws ApiException {

       // Function call

        return this.display.getBacklightContrast();
    }

    public void setDisplayBacklightContrast (int contrast) throws ApiException {

    // Function call

       this.display.setBacklightContrast(contrast, true);
    }

    public void setDisplayBacklightContrast (int contrast, boolean save) throws ApiException {
        // Function call

        this.display.setBacklightContrast(contrast, save);
    }

    public String getWifiSsid () throws ApiException {

      // Function call

       return this.wifi.getSsid();
    }

    /**
     * A null SSID or one longer than 55 characters throws before any request; an empty SSID is
     * accepted and sent.
     */
    public void setWifiSsid (String ssid) throws ApiException {

      // Function call

      this.wifi.setSsid(ssid);

    }

    /**
     * The password gets the same null and 55-character checks as the SSID and goes to its own
     * operation key; no getter reads it back.
     */
    public void setPassword (String password) throws ApiException {

      // Function call

      this.wifi.setPassword(password);
    }

    public WifiEncryption getWifiEncryption () throws ApiException {

      // Function call

       return this.wifi.getEncryption();
    }

    public void setWifiEncryption (WifiEncryption encryption) throws ApiException {

      // Function call

      this.wifi.setEncryption(encryption);

    }

    public String getWifiIp () throws ApiException {

      // Function call

      return this.wifi.getIp();
    }

    /**
     * Only null is rejected; the address text is sent as given, with no format check.
     */
    public void setWifiIp (String IP) throws ApiException {

      // Function call

       this.wifi.setIp(IP);
    }

    public int getWifiPort () throws ApiException {
    // Function call

       return this.wifi.getPort();
    }

    /**
     * Ports from 0 to 65535 are accepted; 70000 or -1 throws BowaGdiDeviceException before any
     * request.
     */
    public void setWifiPort (int port) throws ApiException {

      // Function call

       this.wifi.setPort(port);
    }

    public boolean getWifiState () throws ApiException {

      // Function call

       return this.wifi.getState();
    }

    /**
     * Sends a one-item list under the Wi-Fi state key; the two-argument overload below sends a
     * second save item under the same key.
     */
    public void setWifiState (boolean state) throws ApiException {

      // Function call

      this.wifi.setState(state);

    }

    public void setWifiState (boolean state, boolean save) throws ApiException {

      // Function call

      this.wifi.setStateWithSave(state, save);
    }

    public String getBluetoothMac () throws ApiException {

      // Function call

       return this.bluetooth.getMac();
    }

    /**
     * Any string Integer.parseInt reads as a value below 10000 passes, for example "1234" or
     * "0042"; the caller's string, not the parsed number, is sent, so "0042" keeps its zeros.
     */
    public void setBluetoothPin (String pin) throws ApiException {

      // Function call

       this.bluetooth.setPin(pin);
    }

    public String getBluetoothName () throws ApiException {

      // Function call

      return this.bluetooth.getName();
    }

    public void setBluetoothName (String name) throws ApiException {

      // Function call

       this.bluetooth.setName(name);
    }

    public boolean getBluetoothState () throws ApiException {

      // Function call

      return this.bluetooth.getState();
    }

    public void setBluetoothState (boolean state) throws ApiException {

      // Function call

       this.bluetooth.setState(state);
    }

    public void setBluetoothState (boolean state, boolean save) throws ApiException {

      // Function call

      this.bluetooth.setStateWithSave(state, save);
    }

    /**
     * Bluetooth.reset sends "0" under the state key, the same message as setBluetoothState(false).
     */
    public void resetBluetooth () throws ApiException {

      // Function call

       this.bluetooth.reset();
    }

    /**
     * Wifi.reset sends "2" under the Wi-Fi state key, a value the boolean state setters never
     * produce.
     */
    public void resetWifi () throws ApiException {

       // Function call

       this.wifi.reset();
    }

    /**
     * Returns both hash strings from one reply, stored from item 1 and computed from item 2;
     * comparing them is left to the caller.
     */
    public Sha getDeviceSha () throws ApiException {

      // Function call

       return this.firmwareSha.getFirmwareSha();
    }

    /**
     * The InitConfig comes back with printingMode left at 0, because getInitConfig reads reply
     * items 1 to 9 into other fields and none into printingMode.
     */
    public InitConfig getInitConfiguration () throws ApiException {

      // Function call

       return this.init.getInitConfig();
    }

    /**
     * setInitConfig sends eight values and leaves out printerHeadWidth and trimming, so those two
     * fields of config are not sent.
     */
    public void setInitConfiguration (InitConfig config) throws ApiException {

      // Function call

      this.init.setInitConfig(config);

    }

    /**
     * Both overloads use the same operation key; this one sends five items with save last, the
     * other sends only executeInSleepMode.
     */
    public void setPowerManagementDrivenBySmartphone (int executeInSleepMode, int shutDownDelay, int dispBLOffDelay, int dispBLOnDelay, boolean save) throws ApiException {

         // Function call

      this.smartphonePwm.setSleepParams(executeInSleepMode, shutDownDelay, dispBLOffDelay, dispBLOnDelay, save);

    }

    public void setPowerManagementDrivenBySmartphone (int executeInSleepMode) throws ApiException {

      // Function call

      this.smartphonePwm.setSleepMode(executeInSleepMode);
    }

    /**
     * Uses the DRIVERS_STATUS group rather than a configuration operation and reads no result
     * code; absent keys simply read as false or empty.
     */
    public DeviceSettings.PeripheralsState getPeripheralsDiagnostic () throws ApiException {

      // Function call

      return this.other.getPeripheralsState();
    }

    /**
     * Null or empty input throws; only the first two lines are sent, and the reply is not checked
     * for a result code.
     */
    public void setDisplayText (ArrayList<String> data) throws ApiException {

        // Function call

        this.displayData.setDisplayText(data);

    }

    // >> Message helpers
    public final Bundle sendQuery (Constants.MessageConstants.CommandGroup commandGroup, String op) throws ApiException {

        // The empty list still goes under op, so the request carries the operation key with no
        // arguments; get operations and some actions such as power-off use this form.
        ArrayList<String> dataList = new ArrayList<>();

        return sendListRequest(commandGroup, op, dataList);
    }

    public final Bundle sendListRequest (Constants.MessageConstants.CommandGroup commandGroup, String op,
                                         ArrayList<String> dataList) throws ApiException {

    // Local variables

       Bundle msgBdl = new Bundle();

       // The same fixed key carries the command group in every request builder in this class,
       // chain and print bundles included.
       msgBdl.putInt("bowa.cm.command_group", commandGroup.getValue());
       // The argument list sits under the operation key itself; requireListResponseSize later
       // reads the reply list back from that same key.
       msgBdl.putStringArrayList(op, dataList);

    // Function call

       return send(msgBdl);
    }

    public final Bundle sendBundleRequest (Constants.MessageConstants.CommandGroup commandGroup, String op,
                                           Bundle dataBundle) throws ApiException {

       // Changes the caller's bundle in place: the group and a true flag under op are added to it,
       // and this same bundle is the one sent.
       dataBundle.putInt("bowa.cm.command_group", commandGroup.getValue());
       // Here op is only a boolean marker and the arguments travel under the bundle's other keys,
       // unlike sendListRequest, where op holds the argument list.
       dataBundle.putBoolean(op, true);

    // Function call

       return this.send(dataBundle);
    }

    /**
     * Print
     */
    public PrintResult print(Bitmap bitmap) throws ApiException {

        // >>> Function call

        return gdi.printBitmap(bitmap);
    }

    /**
     * EscPos.print validates data and code_page for null and empty before sending, then returns
     * the decoded print status.
     */
    public PrintResult print(String data, String code_page) throws ApiException {

        // >>> Function call

        return escPos.print(data, code_page);
    }

    /**
     * Prints at once through the GDI group, unlike add(QrCodeDescriptor), which only appends to a
     * chain.
     */
    public PrintResult print (QrCodeDescriptor qdDescriptor) throws ApiException {

        // >>> Function call

        return qr.printQr(qdDescriptor);
    }

    /**
     * Each print sends one GDI-group bundle and decodes a PrintResult from the reply with
     * readStatus, so printer-side states come back as fields of the result rather than as
     * exceptions from this class.
     */
    public class EscPos {

        public Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI;

        private EscPos() {}

        public PrintResult print (String data, String charset) throws ApiException {

            // Local variables

            PrintResult printResult             = new PrintResult();
            Bundle msgBdl                       = new Bundle();
            String path;

            // >>> Exception block

            if (data == null) {

                // Checks run in order, so null data is reported before any code page problem, and
                // the code page is checked even when the data goes inline.
                throw new BowaGdiDeviceException("String is null!");
            } else if (data.length() == 0) {

                throw new BowaGdiDeviceException("String is empty!");
            } else if (charset == null) {

                throw new BowaGdiDeviceException("Code page is null!");
            } else if (charset.length() == 0) {

                throw new BowaGdiDeviceException("Code page is empty!");
            }

            // >>> Function call

            msgBdl.putInt("bowa.cm.command_group", this.commandGroup.getValue());

            // Very long data is passed as a file path instead of inline
            if (isStringTooLong(data)) {

                // Helper.stringToFile gives back a path or null; null stops the print with an
                // exception before anything is sent.
                path = Helper.stringToFile(data);

                if (path == null) {

                    throw new BowaGdiDeviceException("String to file conversion error!");
                }

                // The code page is sent only with the file form; the inline branch below sends the
                // data string alone.
                msgBdl.putString("send:bowa.cm.proto.gdi.escpos.file", path);
                msgBdl.putString("send:bowa.cm.proto.gdi.escpos.code_page", charset);

            } else {

                // Data of 277872640 characters or fewer takes this branch, because isStringTooLong
                // is true only above that length.
                msgBdl.putString("send:bowa.cm.proto.gdi.escpos.data", data);
            }

            // >>> Function call

            printResult.readStatus(ModulinoGdi.this.sendCommand(msgBdl));

            // >>> Return block

            return printResult;
        }
    }

    /**
     * Prints a whole Bitmap in one GDI-group message, sent as packed rows plus the height and the
     * padded width.
     */
    public class Gdi {

        public Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI;

        private Gdi() {}

        public PrintResult printBitmap(Bitmap bmp) throws ApiException {

            // Local variables

            PrintResult result                  = new PrintResult();
            Bundle msgBdl                       = new Bundle();
            RawBitmap rawBitmap;

            // >>> Exception block

            if (bmp == null) {

                throw new BowaGdiDeviceException("Bitmap is null");
            }

            // >>> Function call

            rawBitmap = convertBitmap(bmp);
            // convertBitmap returns null for zero width or height, so such a bitmap fails with
            // NullPointerException at getData below rather than with BowaGdiDeviceException.
            msgBdl.putInt("bowa.cm.command_group",
                          this.commandGroup.getValue());

            msgBdl.putByteArray("send:bowa.cm.proto.gdi.print.data", rawBitmap.getData());
            msgBdl.putInt("send:bowa.cm.proto.gdi.print.height", rawBitmap.getHeight());
            // The width sent is the padded row width from convertBitmap, not bmp.getWidth(); a
            // 100-pixel-wide bitmap is sent as width 104 with 13 bytes per row.
            msgBdl.putInt("send:bowa.cm.proto.gdi.print.width", rawBitmap.getWidth());

            // >>> Function call

            result.readStatus(ModulinoGdi.this.sendCommand(msgBdl));

            // >>> Return block

            return result;
        }
    }

    /**
     * Printer settings travel in the GDI_CONFIG group as string lists; setters that take save send
     * it last as "1" or "0".
     */
    public class PrintSettings {

        public Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;

        // > Attributes
        private double PRINTER_FEED_STEP            = 0.0625;

        private PrintSettings() {}

        // > Methods
        /**
         * @param feed feed length, converted to printer steps of 0.0625
         */
        public void setFeed (int feed) throws ApiException {
            // > Initialization
            double feedSteps;
            ArrayList<String> dataList = new ArrayList<>();

            // Converts to steps by dividing by 0.0625, which multiplies by 16, then truncates with
            // the int cast: a feed of 3 sends "48", and a negative feed gives a negative step
            // count.
            feedSteps = (double) feed;
            feedSteps /= PRINTER_FEED_STEP;

            // > Function call
            dataList.add(Integer.toString((int)feedSteps));
            // The reply must be exactly one item, its result code; a nonzero code throws with the
            // code in the message.
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.printing.feed", dataList),
                    "send:set:bowa.cm.proto.gdi.printing.feed", 1));
        }

        public PrintingMode getPrintingMode () throws ApiException {

            // Local variables

            PrintingMode printingMode;
            int paperWidth;
            ArrayList<String> respDataList;

            // >>> Function call

            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.printing.width"),
                                                   "send:get:bowa.cm.proto.gdi.printing.width", 2);

            // getResultcodeToInt already throws on a nonzero code, so past this test the reply
            // reported success.
            if (getResultcodeToInt(respDataList) != 0) {

                throw new BowaGdiDeviceException();
            }

            // Item 1 is the width code in decimal; text that is not a number throws
            // BowaGdiDeviceException through stringToInt.
            paperWidth = stringToInt(respDataList.get(1), 10);

            // >>> Return block

            switch (paperWidth) {

                // Codes 0, 1 and 2 map to DEFAULT, MODE_2_INCH and MODE_3_INCH; any other number,
                // such as 7, also reads as DEFAULT, so DEFAULT does not prove the device reported
                // 0.
                case 0:
                    printingMode = PrintingMode.DEFAULT;
                    break;

                case 1:
                    printingMode = PrintingMode.MODE_2_INCH;
                    break;

                case 2:
                    printingMode = PrintingMode.MODE_3_INCH;
                    break;

                default:
                    printingMode = PrintingMode.DEFAULT;
            }

            return printingMode;
        }

        public int getPrintingContrast () throws ApiException {

            // Local variables

            ArrayList<String> respDataList;

            // >>> Function call

            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.printing.contrast"),
                                                   "send:get:bowa.cm.proto.gdi.printing.contrast", 2);

            if (getResultcodeToInt(respDataList) != 0) {

                throw new BowaGdiDeviceException();
            }

            // >>> Return block

            return stringToInt(respDataList.get(1), 10);
        }

        public void setPrintingMode (PrintingMode printingMode, boolean save) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // The codes mirror getPrintingMode: DEFAULT is 0, 2 inch is 1, 3 inch is 2. A null
            // mode throws NullPointerException from the switch.
            switch (printingMode) {

                case DEFAULT:
                    dataList.add("0");
                    break;

                case MODE_2_INCH:
                    dataList.add("1");
                    break;

                case MODE_3_INCH:
                    dataList.add("2");
                    break;

                default:
                    dataList.add("0");
            }

            // The save flag is the second item, so (MODE_2_INCH, true) sends ["1", "1"].
            dataList.add(save ? "1" : "0");

            // >>> Function call

            if (getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.printing.width", dataList),
                    "send:set:bowa.cm.proto.gdi.printing.width", 1)) != 0) {
                throw new BowaGdiDeviceException();
            }
        }

        public void setPrintingContrast (int printingContrast, boolean save) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // No range check; the value goes out as decimal text and the save flag follows it.
            dataList.add(Integer.toString(printingContrast));
            dataList.add(save ? "1" : "0");

            // >>> Function call

            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.printing.contrast", dataList),
                    "send:set:bowa.cm.proto.gdi.printing.contrast", 1));
        }

        public void sendTrimming () throws ApiException {

            // The trimming request carries an empty argument list, and the reply must be the
            // single result-code item.
            ArrayList<String> dataList = new ArrayList<>();

            // > Function call
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.printing.trimming", dataList),
                    "send:set:bowa.cm.proto.gdi.printing.trimming", 1));
        }
    }

    /**
     * Power, charging and sleep settings; getters read a result code plus values, setters send
     * decimal or "1"/"0" strings, all under the GDI_CONFIG group.
     */
    public class PowerManagement {

        public final Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;

        private PowerManagement() {}

        public final AutomaticSleepMode getAutomaticSleepMode () throws ApiException {

            // Local variables

            AutomaticSleepMode automaticSleepModeSettings;
            ArrayList<String> respDataList;

            // >>> Function call

            automaticSleepModeSettings        = new AutomaticSleepMode();
            // The reply holds four items: result code, enabled flag, display backlight off time
            // and printer power off time.
            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.pwm.automatic_pwm_mode"),
                                                   "send:get:bowa.cm.proto.gdi.pwm.automatic_pwm_mode", 4);
            // The returned code is ignored, but the call itself throws on any nonzero code, so a
            // failure still stops here.
            getResultcodeToInt(respDataList);
            // Enabled only for exactly 1; any other number reads as disabled.
            automaticSleepModeSettings.enabled = stringToInt(respDataList.get(1), 10) == 1 ? true : false;
            automaticSleepModeSettings.displayBacklightOffTime  = stringToInt(respDataList.get(2), 10);
            automaticSleepModeSettings.printerPowerOffTime   = stringToInt(respDataList.get(3), 10);

            // >>> Return block

            return  automaticSleepModeSettings;
        }

        public final boolean getButtonsBacklight () throws ApiException {

            // Local variables

            ArrayList<String> respDataList;

            // >>> Function call

            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.pwm.keyboard_backlight"),
                                                   "send:get:bowa.cm.proto.gdi.pwm.keyboard_backlight", 2);

            if (getResultcodeToInt(respDataList) != 0) {
                throw new BowaGdiDeviceException();
            }

            // >>> Return block

            return stringToInt(respDataList.get(1), 10) == 1 ? true : false;
        }

        public final ChargingMode getChargingMode () throws ApiException {

            // Local variables

            ChargingMode chargingModeState;
            ArrayList<String> respDataList;

            // >>> Function call

            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.pwm.charging_mode"),
                                                   "send:get:bowa.cm.proto.gdi.pwm.charging_mode", 2);

            if (getResultcodeToInt(respDataList) != 0) {

                throw new BowaGdiDeviceException();
            }

            // The raw number is wrapped without mapping, so a reported 5 yields a ChargingMode
            // whose state is 5.
            chargingModeState           = new ChargingMode(stringToInt(respDataList.get(1), 10));

            // >>> Return block

            return chargingModeState;
        }

        public final boolean getFiveVoltageSource () throws ApiException {

            // Local variables

            ArrayList<String> respDataList;

            // >>> Function call

            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.pwm.5v_source"),
                                                   "send:get:bowa.cm.proto.gdi.pwm.5v_source", 2);

            if (getResultcodeToInt(respDataList) != 0) {
                throw new BowaGdiDeviceException();
            }

            // >>> Return block

            return stringToInt(respDataList.get(1), 10) == 1 ? true : false;
        }

        public final boolean getLowCurrentCharging () throws ApiException {

            // Local variables

            ArrayList<String> respDataList;

            // >>> Function call

            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.pwm.low_current_charging"),
                                                   "send:get:bowa.cm.proto.gdi.pwm.low_current_charging", 2);

            if (getResultcodeToInt(respDataList) != 0) {
                throw new BowaGdiDeviceException();
            }

            // >>> Return block

            return stringToInt(respDataList.get(1), 10) == 1 ? true : false;
        }

        public final BatteryCapacity getBatteryCapacity () throws ApiException {

            // Local variables

            BatteryCapacity accumulatorCapacity;
            ArrayList<String> respDataList;

            // >>> Function call

            accumulatorCapacity         = new BatteryCapacity();

            // Four items again: result code, capacity, voltage and an adapter flag that is true
            // only for 1.
            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.pwm.accumulator_capacity"),
                                                   "send:get:bowa.cm.proto.gdi.pwm.accumulator_capacity", 4);

            if (getResultcodeToInt(respDataList) != 0) {
                throw new BowaGdiDeviceException();
            }

            accumulatorCapacity.accumulatorCapacity      = stringToInt(respDataList.get(1), 10);
            accumulatorCapacity.accumulatorVoltage       = stringToInt(respDataList.get(2), 10);
            accumulatorCapacity.adapterConnected         = stringToInt(respDataList.get(3), 10) == 1 ? true : false;

            // >>> Return block

            return accumulatorCapacity;
        }

        /**
         * Throws for a null settings object or for either time below zero; zero is accepted.
         */
        public final void setAutomaticSleepMode (AutomaticSleepMode automaticSleepModeSettings, boolean save) throws ApiException {

            ArrayList<String> dataList;

            // >>> Exception block

            if (automaticSleepModeSettings == null) {

                throw new BowaGdiDeviceException();
            } else if ((automaticSleepModeSettings.displayBacklightOffTime < 0) ||
                    (automaticSleepModeSettings.printerPowerOffTime   < 0)) {
                throw new BowaGdiDeviceException();
            }

            dataList = new ArrayList<>();
            // Items follow the getter's order with save appended: enabled, backlight off time 30,
            // power off time 120 and save true send ["1", "30", "120", "1"].
            dataList.add(automaticSleepModeSettings.enabled ? "1" : "0");
            dataList.add(Integer.toString(automaticSleepModeSettings.displayBacklightOffTime));
            dataList.add(Integer.toString(automaticSleepModeSettings.printerPowerOffTime));
            dataList.add(save ? "1" : "0");

            // >>> Function call

            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.pwm.automatic_pwm_mode", dataList),
                    "send:set:bowa.cm.proto.gdi.pwm.automatic_pwm_mode", 1));
        }

        public final void setButtonsBacklight (boolean state) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            dataList.add(state ? "1" : "0");

            // >>> Function call

            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.pwm.keyboard_backlight", dataList),
                    "send:set:bowa.cm.proto.gdi.pwm.keyboard_backlight", 1));
        }

        public final void setChargingMode (ChargingMode chargingModeState) throws ApiException {

            ArrayList<String> dataList;

            // >>> Exception block

            if (chargingModeState == null) {

                throw new BowaGdiDeviceException();
            }

            dataList = new ArrayList<>();
            // Only the state integer is sent; the DISABLED, LOW_CURRENT_CHARGING and FULL_CHARGING
            // fields of the object are not read here.
            dataList.add(Integer.toString(chargingModeState.state));

            // >>> Function call

            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.pwm.charging_mode", dataList),
                    "send:set:bowa.cm.proto.gdi.pwm.charging_mode", 1));
        }

        public final void setFiveVoltageSource (boolean sourceState) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            dataList.add(sourceState ? "1" : "0");

            // >>> Function call

            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.pwm.5v_source", dataList),
                    "send:set:bowa.cm.proto.gdi.pwm.5v_source", 1));
        }

        public final void setLowCurrentCharging (boolean chargingState, boolean save) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            dataList.add(chargingState ? "1" : "0");
            dataList.add(save ? "1" : "0");

            // >>> Function call

            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.pwm.low_current_charging", dataList),
                    "send:set:bowa.cm.proto.gdi.pwm.low_current_charging", 1));
        }

        /**
         * The operation key starts with send:set: but goes out through sendQuery with no
         * arguments, and its reply is dropped without a result code check.
         */
        public final void shutDown () throws ApiException {

            // >>> Function call

            sendQuery(commandGroup, "send:set:bowa.cm.proto.gdi.pwm.power_off");
        }

        public final void sendSleepMode () throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // The only argument is the fixed string "0"; the one-item reply still must hold result
            // code zero.
            dataList.add("0");

            // >>> Function call

            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.pwm.sleep_mode", dataList),
                    "send:set:bowa.cm.proto.gdi.pwm.sleep_mode", 1));
        }
    }

    /**
     * Bluetooth settings in the GDI_CONFIG group; the state, name and pin setters share the
     * list-and-result-code pattern.
     */
    public class Bluetooth {

        public Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;

        private Bluetooth() {}

        public void setState (boolean state) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // > Function call
            dataList.add(state ? "1" : "0");
            // One item, no save flag; setStateWithSave below sends two items under the same key.
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.bluetooth.state", dataList),
                    "send:set:bowa.cm.proto.gdi.bluetooth.state", 1));
        }

        public void setStateWithSave(boolean state, boolean save) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // > Function call
            dataList.add(state ? "1" : "0");
            dataList.add(save ? "1" : "0");
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.bluetooth.state", dataList),
                    "send:set:bowa.cm.proto.gdi.bluetooth.state", 1));
        }

        public void setName (String name) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // > Exception block
            if (name == null) {
                // Only null is rejected; empty or long names are sent as given.
                throw new BowaGdiDeviceException();
            } else {
                dataList.add(name);
            }
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.bluetooth.name", dataList),
                    "send:set:bowa.cm.proto.gdi.bluetooth.name", 1));

        }

        public void setPin (String pin) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();
            int pinValue;

            // > Exception block
            if (pin == null) {
                throw new BowaGdiDeviceException("Pin is null!");
            }
            try {
                // Parsing only validates the pin; the string itself is what gets sent.
                pinValue = Integer.parseInt(pin);
            } catch (NumberFormatException exc) {
                throw new BowaGdiDeviceException("Pin is not a number!");
            }
            // Values from 10000 up, such as "12345", are rejected here before any request.
            if (pinValue >= 10000) {
                throw new BowaGdiDeviceException("Pin value is outside of range!");
            }

            // > Function call
            dataList.add(pin);
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.bluetooth.pin", dataList),
                    "send:set:bowa.cm.proto.gdi.bluetooth.pin", 1));
        }

        public boolean getState () throws ApiException {

            ArrayList<String> respDataList;

            // > Function call
            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.bluetooth.state"),
                                                   "send:get:bowa.cm.proto.gdi.bluetooth.state", 2);

            if (getResultcodeToInt(respDataList) != 0) {
                throw new BowaGdiDeviceException();
            }

            // > Return block
            return stringToInt(respDataList.get(1), 10) == 1 ? true : false;
        }

        /**
         * Returns reply item 1 as the device sent it, with no parsing or trimming.
         */
        public String getName () throws ApiException {

            ArrayList<String> respDataList;

            // > Function call
            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.bluetooth.name"),
                                                   "send:get:bowa.cm.proto.gdi.bluetooth.name", 2);

            if (getResultcodeToInt(respDataList) != 0) {
                throw new BowaGdiDeviceException();
            }

            // > Return block
            return respDataList.get(1);
        }

        public String getMac () throws ApiException {

            ArrayList<String> respDataList;

            // > Function call
            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.bluetooth.mac"),
                                                   "send:get:bowa.cm.proto.gdi.bluetooth.mac", 2);

            if (getResultcodeToInt(respDataList) != 0) {
                throw new BowaGdiDeviceException();
            }

            // > Return block
            return respDataList.get(1);
        }

        public final void reset () throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // > Function call
            dataList.add("0");
            // Sends the same one-item "0" under the state key as setState(false).
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.bluetooth.state", dataList),
                    "send:set:bowa.cm.proto.gdi.bluetooth.state", 1));
        }

    }

    /**
     * Display backlight and contrast settings; each setter sends the value and then a save flag as
     * "1" or "0".
     */
    public class Display {

        public Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;

        private Display() {}

        public void setBacklightState(boolean state, boolean save) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // > Function call
            dataList.add(state ? "1" : "0");
            dataList.add(save ? "1" : "0");
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.display.backlight_state", dataList),
                    "send:set:bowa.cm.proto.gdi.display.backlight_state", 1));
        }

        public boolean getBacklightState() throws ApiException {

            ArrayList<String> respDataList;

            // > Function call
            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.display.backlight_state"),
                    "send:get:bowa.cm.proto.gdi.display.backlight_state", 2);

            if (getResultcodeToInt(respDataList) != 0) {
                throw new BowaGdiDeviceException();
            }
            // True only for a reported 1; other numbers read as off.
            return stringToInt(respDataList.get(1), 10) == 1 ? true : false;
        }

        public int getBacklightIntensity() throws ApiException {

            ArrayList<String> respDataList;

            // > Function call
            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.display.backlight_intensity"),
                    "send:get:bowa.cm.proto.gdi.display.backlight_intensity", 2);

            if (getResultcodeToInt(respDataList) != 0) {
                throw new BowaGdiDeviceException();
            }
            return stringToInt(respDataList.get(1), 10);
        }

        public void setBacklightIntensity(int value, boolean save) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // > Function call
            dataList.add(Integer.toString(value));
            dataList.add(save ? "1" : "0");
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.display.backlight_intensity", dataList),
                    "send:set:bowa.cm.proto.gdi.display.backlight_intensity", 1));
        }

        public int getBacklightContrast() throws ApiException {

            ArrayList<String> respDataList;

            // > Function call
            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.display.contrast"),
                    "send:get:bowa.cm.proto.gdi.display.contrast", 2);

            if (getResultcodeToInt(respDataList) != 0) {
                throw new BowaGdiDeviceException();
            }
            return stringToInt(respDataList.get(1), 10);
        }

        public void setBacklightContrast(int value, boolean save) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // > Function call
            dataList.add(Integer.toString(value));
            dataList.add(save ? "1" : "0");
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.display.contrast", dataList),
                    "send:set:bowa.cm.proto.gdi.display.contrast", 1));
        }

    }

    /**
     * A chain is opened with beginChain, filled with the add methods and run with executeChain.
     * Only the execute step reads a print status; the begin and add steps discard the device
     * reply.
     */
    public class GdiChain {

        /**
         * The chain bundles carry boolean markers (begin, add, execute) next to the group number
         * instead of the list form of sendListRequest.
         */
        public Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CHAIN;

        private GdiChain() {}

        public void addEscPos (String data, String code_page)  throws ApiException {

            // Local variables

            Bundle msgBdl                        = new Bundle();
            String path;

            // >>> Function call

            msgBdl.putInt("bowa.cm.command_group", this.commandGroup.getValue());
            // Every add bundle carries this marker next to its payload keys, which use the
            // gdi_chain prefix rather than the gdi prefix of EscPos.print.
            msgBdl.putBoolean("bowa.cm.proto.gdi_chain.add", true);

            // Very long data is passed as a file path instead of inline
            if (isStringTooLong(data)) {

                // A null path from Helper.stringToFile throws before anything is sent; the code
                // page goes only with the file form, as in EscPos.print.
                path = Helper.stringToFile(data);

                if (path == null) {

                    throw new BowaGdiDeviceException("String to file conversion error!");
                }

                msgBdl.putString("send:bowa.cm.proto.gdi_chain.escpos.file", path);
                msgBdl.putString("send:bowa.cm.proto.gdi_chain.escpos.code_page", code_page);

            } else {

                msgBdl.putString("send:bowa.cm.proto.gdi_chain.escpos.data", data);
            }

            // >>> Function call

            ModulinoGdi.this.sendCommand(msgBdl);
        }

        public PrintResult executeChain ()  throws ApiException {

            // Local variables

            PrintResult pResults                 = new PrintResult();
            Bundle msgBdl                        = new Bundle();

            // >>> Function call

            msgBdl.putInt("bowa.cm.command_group", this.commandGroup.getValue());
            msgBdl.putBoolean("bowa.cm.proto.gdi_chain.execute", true);

            // A reply missing the result key decodes as LastError.UNKNOWN_ERROR, since readStatus
            // reads the code with a default of -1.
            pResults.readStatus(ModulinoGdi.this.sendCommand(msgBdl));
            return pResults;
        }

        public void addQr (QrCodeDescriptor qr) throws ApiException {

            // Local variables

            Bundle msgBdl                        = new Bundle();

            // >>> Function call

            msgBdl.putInt("bowa.cm.command_group", this.commandGroup.getValue());
            msgBdl.putBoolean("bowa.cm.proto.gdi_chain.add", true);
            // The descriptor's width and height go under width and height keys here, while
            // Qr.printQr sends the same two getters under print_width and qr_width.
            msgBdl.putInt("send:bowa.cm.proto.gdi_chain.qr.width", qr.getWidth());
            msgBdl.putInt("send:bowa.cm.proto.gdi_chain.qr.height", qr.getHeight());
            msgBdl.putString("send:bowa.cm.proto.gdi_chain.qr.data", qr.getData());

            ModulinoGdi.this.sendCommand(msgBdl);
        }

        public void  addBitmap (Bitmap bmp) throws ApiException {

            // Local variables

            RawBitmap bmpData;
            Bundle msgBdl                        = new Bundle();

            // >>> Exception block

            if (bmp == null) {
                throw new BowaGdiDeviceException("Bitmap is null");
            }

            // >>> Function call

            bmpData = convertBitmap(bmp);

            msgBdl.putInt("bowa.cm.command_group", this.commandGroup.getValue());
            msgBdl.putBoolean("bowa.cm.proto.gdi_chain.add", true);
            // The packed rows and the padded width from convertBitmap are sent, as in
            // Gdi.printBitmap but under chain keys.
            msgBdl.putByteArray("send:bowa.cm.proto.gdi_chain.print.data", bmpData.getData());
            msgBdl.putInt("send:bowa.cm.proto.gdi_chain.print.height", bmpData.getHeight());
            msgBdl.putInt("send:bowa.cm.proto.gdi_chain.print.width", bmpData.getWidth());

            // >>> Function call

            ModulinoGdi.this.sendCommand(msgBdl);
        }

        public void addRawData (int width, int height, byte[] data) throws ApiException {

            // Local variables

            Bundle msgBdl                        = new Bundle();

            // >>> Function call

            msgBdl.putInt("bowa.cm.command_group", this.commandGroup.getValue());
            msgBdl.putBoolean("bowa.cm.proto.gdi_chain.add", true);
            // Width, height and bytes go out unchecked; a null data array is put into the bundle
            // as given.
            msgBdl.putInt("send:bowa.cm.proto.gdi_chain.print.width", width);
            msgBdl.putInt("send:bowa.cm.proto.gdi_chain.print.height", height);
            msgBdl.putByteArray("send:bowa.cm.proto.gdi_chain.print.data", data);

            ModulinoGdi.this.sendCommand(msgBdl);
        }

        public void beginChain () throws ApiException {

            // Local variables

            Bundle msgBdl                        = new Bundle();

            // >>> Function call

            msgBdl.putInt("bowa.cm.command_group",this.commandGroup.getValue());
            // Only the begin marker and group are sent, with no argument list.
            msgBdl.putBoolean("bowa.cm.proto.gdi_chain.begin", true);

            ModulinoGdi.this.sendCommand(msgBdl);
        }
    }

    /**
     * Reads and writes the startup settings block as one string list under the init.settings key.
     */
    public class Init {

        public Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;

        private Init() {}

        public final void setInitConfig(InitConfig initConfig) throws ApiException {

            // A null initConfig throws NullPointerException at its first getter, before any
            // request.
            ArrayList<String> dataList = new ArrayList<>();

            // > Function call
            dataList.add(Integer.toString(initConfig.getFwMaster()));
            // Booleans go out as "1" or "0"; the eight items run fwMaster, M5vSource, low current
            // charging, printing contrast, printing mode, backlight intensity, backlight state and
            // display contrast.
            dataList.add(!initConfig.isM5vSource() ? "0" : "1");
            dataList.add(!initConfig.isLowCurrentCharging() ? "0" : "1");
            dataList.add(Integer.toString(initConfig.getPrintingContrast()));
            dataList.add(Integer.toString(initConfig.getPrintingMode()));
            dataList.add(Integer.toString(initConfig.getDisplayBacklightIntensity()));
            dataList.add(!initConfig.isDisplayBacklightState() ? "0" : "1");
            dataList.add(Integer.toString(initConfig.getDisplayContrast()));

            // The reply must be the single result-code item; printerHeadWidth and trimming are not
            // part of this request.
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.init.settings", dataList),
                    "send:set:bowa.cm.proto.gdi.init.settings", 1));
        }

        /**
         * @return InitConfig
         */
        public final InitConfig getInitConfig () throws ApiException {

            // > Initialization
            InitConfig initConfig;
            ArrayList<String> respDataList;

            initConfig = new InitConfig();

            // > Function call
            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.init.settings"),
                                                   "send:get:bowa.cm.proto.gdi.init.settings", 10);

            // The returned code is ignored, but the call throws on any nonzero code.
            getResultcodeToInt(respDataList);

            // Reply items 1 to 9 map in order to fwMaster, printerHeadWidth, trimming, M5vSource,
            // lowCurrentCharging, printingContrast, displayBacklightIntensity,
            // displayBacklightState and displayContrast; printingMode is not filled and keeps 0.
            initConfig.setFwMaster(stringToInt(respDataList.get(1), 10));
            initConfig.setPrinterHeadWidth(stringToInt(respDataList.get(2), 10));
            // stringToBoolean is true only for a value parsing to 1; "0" and "2" give false, while
            // non-numeric text throws.
            initConfig.setTrimming(stringToBoolean(respDataList.get(3), 10));
            initConfig.setM5vSource(stringToBoolean(respDataList.get(4), 10));
            initConfig.setLowCurrentCharging(stringToBoolean(respDataList.get(5), 10));

            initConfig.setPrintingContrast(stringToInt(respDataList.get(6), 10));
            initConfig.setDisplayBacklightIntensity(stringToInt(respDataList.get(7), 10));
            initConfig.setDisplayBacklightState(stringToBoolean(respDataList.get(8), 10));
            initConfig.setDisplayContrast(stringToInt(respDataList.get(9), 10));

            return initConfig;
        }

    }

    /**
     * Queries the stored and computed firmware hash strings in one three-item reply.
     */
    public class FirmwareSha {

        public Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;

        private FirmwareSha() {}

        /**
         * @return Sha
         */
        public final Sha getFirmwareSha () throws ApiException {

            // > Initialization
            Sha sha;
            ArrayList<String> respDataList;

            sha = new Sha();

            // > Function call
            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.init.firmware_sha1"),
                                                   "send:get:bowa.cm.proto.gdi.init.firmware_sha1", 3);
            getResultcodeToInt(respDataList);

            // Item 1 becomes the stored value and item 2 the computed one, both as raw text.
            sha.setStored(respDataList.get(1));
            sha.setComputed(respDataList.get(2));
            return sha;
        }

    }

    /**
     * Both setters share one operation key and differ only in how many items they send.
     */
    public class SmartphonePwm {

        public Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;

        private SmartphonePwm() {}

        /**
         * @param executeInSleepMode
         */
        public final void setSleepMode (int executeInSleepMode) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // > Function call
            dataList.add(Integer.toString(executeInSleepMode));
            // Sends a single item; setSleepParams below sends five under the same key.
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.smartphone_sleepmode.sleepmode_params", dataList),
                    "send:set:bowa.cm.proto.gdi.smartphone_sleepmode.sleepmode_params", 1));
        }

        /**
         * @param executeInSleepMode
         * @param shutDownDelay
         * @param dispBLOffDelay
         * @param dispBLOnDelay
         * @param save
         */
        public final void setSleepParams(int executeInSleepMode, int shutDownDelay, int dispBLOffDelay, int dispBLOnDelay, boolean save) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // > Function call
            dataList.add(Integer.toString(executeInSleepMode));
            // Items go in argument order with save last as "1" or "0": (1, 60, 10, 5, true) sends
            // ["1", "60", "10", "5", "1"].
            dataList.add(Integer.toString(shutDownDelay));
            dataList.add(Integer.toString(dispBLOffDelay));
            dataList.add(Integer.toString(dispBLOnDelay));
            dataList.add(!save ? "0" : "1");
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.smartphone_sleepmode.sleepmode_params", dataList),
                    "send:set:bowa.cm.proto.gdi.smartphone_sleepmode.sleepmode_params", 1));
        }

    }

    /**
     * Sends display text lines as a plain string list.
     */
    public class DisplayData {

        public Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;

        private DisplayData() {}

        /**
         * @param displayData lines of text; only the first two are sent
         */
        public final void setDisplayText (ArrayList<String> displayData) throws ApiException {

            // > Initialization
            PrintResult printResult;
            ArrayList<String> dataList;

            printResult = new PrintResult();
            dataList = new ArrayList<>();

            // > Exception block

            if (displayData == null || displayData.size() == 0)
                throw new BowaGdiDeviceException("Display data empty!!");

            // > Function call
            if (displayData.size() > 0) {
                // Lines past the second are dropped: ["a", "b", "c"] sends ["a", "b"], and a
                // one-line list sends just ["a"].
                dataList.add(displayData.get(0));
            }

            if (displayData.size() > 1) {
                dataList.add(displayData.get(1));
            }

            // The reply is decoded into a local PrintResult that is neither returned nor checked,
            // so this method does not report a device-side error.
            printResult.readStatus(sendListRequest(commandGroup, "send:bowa.cm.proto.gdi.display_data", dataList));
        }
    }

    /**
     * Smart-card signing and certificate reads in the SIGN group; each method reads the smart-card
     * error code from the reply and throws SmartCardException when it is positive.
     */
    public class SignCard {

        public final Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.SIGN;

        /**
         * @param sha256Hash
         * @param pin
         * @return byte[]
         */
        public byte[] doSignature (byte[] sha256Hash, String pin) throws ApiException {

            // > Initialization
            byte[] signature;
            Bundle msgBdl;
            int resultCode;

            // > Exception block
            if (sha256Hash == null) {
                throw new BowaGdiDeviceException("Error sha256Hash is null");
            }

            // > Function call
            msgBdl = new Bundle();
            // The hash is sent as given with no length check; the pin is put into the bundle even
            // when null.
            msgBdl.putByteArray("param:bowa.cm.proto.sign.signature.hash", sha256Hash);
            msgBdl.putString("param:bowa.cm.proto.sign.signature.pin", pin);

            // sendBundleRequest adds the group and operation marker to this bundle, and the reply
            // replaces msgBdl from here on.
            msgBdl = sendBundleRequest(this.commandGroup, "do:bowa.cm.proto.sign.signature", msgBdl);
            // A missing error key reads as -1, and only positive codes throw, so -1 and 0 both
            // count as success.
            resultCode = msgBdl.getInt("bowa.cm.smartcard_error", -1);

            if (resultCode > 0) {
                // The detail text is passed on only when non-empty; otherwise the exception
                // carries only the code from Constants.SmartCardError.getReturnCodeByInt.
                String errorDetailedDesc = msgBdl.getString("err:bowa.cm.proto.sign.sign_card", "");
                if (errorDetailedDesc.length() > 0) {
                    throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(resultCode), errorDetailedDesc);
                } else {
                    throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(resultCode));
                }
            }

            // The signature is read from the reply under the operation key; Bundle returns null
            // when it is absent, and that null is returned.
            signature = msgBdl.getByteArray("do:bowa.cm.proto.sign.signature");

            // > Return block
            return signature;
        }

        public byte[] doSignatureWithoutSelection (byte[] sha256Hash, String pin) throws ApiException {

            // Local variables

            byte[] signature;
            Bundle msgBdl;
            int resultCode;

            // >>> Exception block

            if (sha256Hash == null) {
                throw new BowaGdiDeviceException("Error sha256Hash is null");
            }

            // >>> Function call

            msgBdl = new Bundle();
            msgBdl.putByteArray("param:bowa.cm.proto.sign.signature.hash", sha256Hash);
            msgBdl.putString("param:bowa.cm.proto.sign.signature.pin", pin);

            // Same flow as doSignature, but with the signature_without_selection operation, under
            // whose key the reply signature is also read.
            msgBdl = sendBundleRequest(this.commandGroup, "do:bowa.cm.proto.sign.signature_without_selection", msgBdl);
            resultCode = msgBdl.getInt("bowa.cm.smartcard_error", -1);

            if (resultCode > 0) {
                String errorDetailedDesc = msgBdl.getString("err:bowa.cm.proto.sign.sign_card", "");

                if (errorDetailedDesc.length() > 0) {
                    throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(resultCode), errorDetailedDesc);
                } else {
                    throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(resultCode));
                }
            }

            signature = msgBdl.getByteArray("do:bowa.cm.proto.sign.signature_without_selection");

            // >>> Return block

            return signature;
        }

        public String getCIN () throws ApiException {

            // Local variables

            ArrayList<String> req               = new ArrayList<>();
            String cin;
            Bundle msgBdl;
            int resultCode;

            // >>> Function call

            msgBdl = sendQuery(this.commandGroup, "get:bowa.cm.proto.sign.cin");
            resultCode = msgBdl.getInt("bowa.cm.smartcard_error", -1);

            if (resultCode > 0) {
                String errorDetailedDesc = msgBdl.getString("err:bowa.cm.proto.sign.sign_card", "");
                if (errorDetailedDesc.length() > 0) {
                    throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(resultCode), errorDetailedDesc);
                } else {
                    throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(resultCode));
                }
            }
            // An absent value yields an empty string, not null.
            cin = msgBdl.getString("get:bowa.cm.proto.sign.cin", "");

            // >>> Return block

            return cin;
        }

        public byte[] getCertificateBytes () throws ApiException {

            // Local variables

            ArrayList<String> req               = new ArrayList<>();
            byte[] cert;
            Bundle msgBdl;
            int resultCode;

            // >>> Function call

            msgBdl = sendQuery(this.commandGroup, "get:bowa.cm.proto.sign.cert_bytes");
            resultCode = msgBdl.getInt("bowa.cm.smartcard_error", -1);

            if (resultCode > 0) {
                String errorDetailedDesc = msgBdl.getString("err:bowa.cm.proto.sign.sign_card", "");
                if (errorDetailedDesc.length() > 0) {
                    throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(resultCode), errorDetailedDesc);
                } else {
                    throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(resultCode));
                }
            }

            // No default applies here, unlike the string reads, so an absent certificate returns
            // null.
            cert = msgBdl.getByteArray("get:bowa.cm.proto.sign.cert_bytes");

            // >>> Return block

            return cert;
        }

        public Long getCertificateSerial () throws ApiException {

            // Local variables

            ArrayList<String> req               = new ArrayList<>();
            Long serial;
            Bundle msgBdl;
            int resultCode;

            // >>> Function call

            msgBdl = sendQuery(this.commandGroup, "get:bowa.cm.proto.sign.serial");
            resultCode = msgBdl.getInt("bowa.cm.smartcard_error", -1);

            if (resultCode > 0) {

                String errorDetailedDesc = msgBdl.getString("err:bowa.cm.proto.sign.sign_card", "");

                if (errorDetailedDesc.length() > 0) {
                    throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(resultCode), errorDetailedDesc);
                } else {
                    throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(resultCode));
                }
            }

            // An absent serial reads as 0L, so the boxed Long returned here is never null.
            serial = msgBdl.getLong("get:bowa.cm.proto.sign.serial", 0L);

            // >>> Return block

            return serial;
        }

        public String getCertificateSerialHex () throws ApiException {

            // Local variables

            ArrayList<String> req               = new ArrayList<>();
            String serialHex;
            Bundle msgBdl;
            int resultCode;

            // >>> Function call
            msgBdl = sendQuery(this.commandGroup, "get:bowa.cm.proto.sign.serial_hex");
            resultCode = msgBdl.getInt("bowa.cm.smartcard_error", -1);

            if (resultCode > 0) {

                String errorDetailedDesc = msgBdl.getString("err:bowa.cm.proto.sign.sign_card", "");

                if (errorDetailedDesc.length() > 0) {
                    throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(resultCode), errorDetailedDesc);
                } else {
                    throw new SmartCardException(Constants.SmartCardError.getReturnCodeByInt(resultCode));
                }
            }

            // An absent value yields an empty string.
            serialHex = msgBdl.getString("get:bowa.cm.proto.sign.serial_hex", "");

            // >>> Return block

            return serialHex;
        }
    }

    /**
     * Prints a QR code at once in the GDI group, using the chain's qr key names with print_width
     * and qr_width.
     */
    public class Qr {

        public Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI;

        private Qr() {}

        public PrintResult printQr (QrCodeDescriptor qdDescriptor) throws ApiException {

            // Local variables

            PrintResult printResult             = new PrintResult();
            Bundle msgData                      = new Bundle();

            // >>> Function call

            msgData.putInt("bowa.cm.command_group", this.commandGroup.getValue());
            // getWidth goes to print_width and getHeight to qr_width; a null descriptor throws
            // NullPointerException here.
            msgData.putInt("send:bowa.cm.proto.gdi_chain.qr.print_width", qdDescriptor.getWidth());
            msgData.putInt("send:bowa.cm.proto.gdi_chain.qr.qr_width", qdDescriptor.getHeight());
            msgData.putString("send:bowa.cm.proto.gdi_chain.qr.data", qdDescriptor.getData());

            // The print status comes from the reply as in the other print paths.
            printResult.readStatus(ModulinoGdi.this.sendCommand(msgData));

            // >>> Return block

            return printResult;
        }
    }

    /**
     * Wi-Fi settings in the GDI_CONFIG group; setters validate locally where noted, then check the
     * one-item result-code reply.
     */
    public class Wifi {

        public Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;

        private Wifi() {}

        public WifiEncryption getEncryption ()  throws ApiException {

            // Local variables

            WifiEncryption wifiEncryptionState;
            ArrayList<String> respDataList;

            // Function call

            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.wifi.encryption"),
                "send:get:bowa.cm.proto.gdi.wifi.encryption", 2);

            if (getResultcodeToInt(respDataList) != 0) {
                throw new BowaGdiDeviceException();
            }

            // >>> Return block

            wifiEncryptionState = new WifiEncryption(stringToInt(respDataList.get(1), 10));

            // The wrapped number is not range checked, so a reported 3 comes back as state 3, a
            // value setEncryption refuses.
            return wifiEncryptionState;
        }

        public final void setState (boolean state) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // > Function call
            dataList.add(state ? "1" : "0");
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.wifi.state", dataList),
                    "send:set:bowa.cm.proto.gdi.wifi.state", 1));
        }

        public final void setStateWithSave(boolean state, boolean save) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // > Function call
            dataList.add(state ? "1" : "0");
            dataList.add(save ? "1" : "0");
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.wifi.state", dataList),
                    "send:set:bowa.cm.proto.gdi.wifi.state", 1));
        }

        /**
         * @return boolean
         */
        public final boolean getState () throws ApiException {

            ArrayList<String> respDataList;

            // > Function call
            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.wifi.state"),
                                                   "send:get:bowa.cm.proto.gdi.wifi.state", 2);
            if (getResultcodeToInt(respDataList) != 0) {
                throw new BowaGdiDeviceException();
            }

            // > Return block
            return stringToInt(respDataList.get(1), 10) == 1 ? true : false;
        }

        public final void setSsid (String ssid) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // > Exception block
            if (ssid == null) {
                throw new BowaGdiDeviceException("SSID is null!");
            } else if (ssid.length() > 55) {
                throw new BowaGdiDeviceException("SSID lenght too large!");
            }

            // > Function call
            dataList.add(ssid);
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.wifi.ssid", dataList),
                    "send:set:bowa.cm.proto.gdi.wifi.ssid", 1));
        }

        public String getSsid () throws ApiException {

            ArrayList<String> respDataList;

            // > Function call
            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.wifi.ssid"),
                                                   "send:get:bowa.cm.proto.gdi.wifi.ssid", 2);
            if (getResultcodeToInt(respDataList) != 0) {
                throw new BowaGdiDeviceException();
            }

            // > Return block
            return respDataList.get(1);
        }

        public final void setIp (String ip) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // > Exception block
            if (ip == null) {
                throw new BowaGdiDeviceException();
            } else {
                dataList.add(ip);
            }
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.wifi.ip", dataList),
                    "send:set:bowa.cm.proto.gdi.wifi.ip", 1));
        }

        public final String getIp () throws ApiException {

            ArrayList<String> respDataList;

            // > Function call
            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.wifi.ip"),
                                                   "send:get:bowa.cm.proto.gdi.wifi.ip", 2);
            if (getResultcodeToInt(respDataList) != 0) {
                throw new BowaGdiDeviceException();
            }

            // > Return block
            return respDataList.get(1);
        }

        public final void setPort (int port) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // > Exception block
            if (port < 0 || port > 65535) {
                throw new BowaGdiDeviceException();
            } else {
                dataList.add(Integer.toString(port));
            }
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.wifi.port", dataList),
                    "send:set:bowa.cm.proto.gdi.wifi.port", 1));
        }

        public int getPort() throws ApiException {

            ArrayList<String> respDataList;

            // > Function call
            respDataList = requireListResponseSize(sendQuery(commandGroup, "send:get:bowa.cm.proto.gdi.wifi.port"),
                                                   "send:get:bowa.cm.proto.gdi.wifi.port", 2);
            if (getResultcodeToInt(respDataList) != 0) {
                throw new BowaGdiDeviceException();
            }

            // > Return block
            return stringToInt(respDataList.get(1), 10);
        }

        public final void setPassword(String password) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // > Exception block
            if (password == null) {
                throw new BowaGdiDeviceException("SSID is null!");
            } else if (password.length() > 55) {
                throw new BowaGdiDeviceException("SSID lenght too large!");
            }

            // > Function call
            dataList.add(password);
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.wifi.password", dataList),
                    "send:set:bowa.cm.proto.gdi.wifi.password", 1));
        }

        /**
         * Accepts states 0, 1 and 2, the NO_ENCRYPTION, WEP and WPA constants; null or any other
         * number throws before sending.
         */
        public void setEncryption (WifiEncryption encryption) throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // > Exception block
            if (encryption == null || (encryption.state < 0 || encryption.state > 2)) {
                throw new BowaGdiDeviceException();
            }

            // > Function call
            dataList.add(Integer.toString(encryption.state));
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.wifi.encryption", dataList),
                    "send:set:bowa.cm.proto.gdi.wifi.encryption", 1));
        }

        public void reset () throws ApiException {

            ArrayList<String> dataList = new ArrayList<>();

            // > Function call
            dataList.add("2");
            // Sends "2" under the state key, a third value beside the "0" and "1" the state
            // setters send.
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup,
                    "send:set:bowa.cm.proto.gdi.wifi.state", dataList),
                    "send:set:bowa.cm.proto.gdi.wifi.state", 1));
        }
    }

    /**
     * Diagnostics and control messages; getPeripheralsState and breakOperation use their own
     * groups and call send directly.
     */
    public class Other {

        public final Constants.MessageConstants.CommandGroup commandGroup = Constants.MessageConstants.CommandGroup.GDI_CONFIG;

        private Other() {}

        public final DeviceSettings.PeripheralsState getPeripheralsState () throws ApiException {

            // Local variables

            DeviceSettings.PeripheralsState peripheralsState = new DeviceSettings.PeripheralsState();
            Bundle msgBdl                     = new Bundle();

            // >>> Function call

            msgBdl.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.DRIVERS_STATUS.getValue());
            msgBdl = ModulinoGdi.this.send(msgBdl);

            // Each flag defaults to false and the SSID to empty, so an empty reply yields a state
            // with everything reported off.
            peripheralsState.isUsbHidConnected       = msgBdl.getBoolean("bowa.cm.device.drivers.usb_hid.status", false);
            peripheralsState.isUsbSerialConnected    = msgBdl.getBoolean("bowa.cm.device.drivers.usb_serial.status", false);
            peripheralsState.isBluetoothConnected    = msgBdl.getBoolean("bowa.cm.device.drivers.bluetooth.status", false);
            peripheralsState.isNetworkConnected      = msgBdl.getBoolean("bowa.cm.device.drivers.network.status", false);
            // The last three values come under android.* keys, separate from the driver status
            // keys above.
            peripheralsState.isWifiEnabled           = msgBdl.getBoolean("android.wifi.enabled", false);
            peripheralsState.wifiSsid                = msgBdl.getString("android.wifi.ssid", "");
            peripheralsState.isBluetoothEnabled      = msgBdl.getBoolean("android.bluetooth.enabled", false);

            // >>> Return block

            return peripheralsState;
        }

        public void breakOperation ()  throws ApiException {

            // Local variables

            Bundle msgBdl;

            // >>> Function call

            msgBdl = new Bundle();
            // Only the BREAK_OPERATION group goes out, and the reply is not read.
            msgBdl.putInt("bowa.cm.command_group", Constants.MessageConstants.CommandGroup.BREAK_OPERATION.getValue());
            ModulinoGdi.this.send(msgBdl);
        }

        public final void synchronize () throws ApiException {

            // The synchronize operation uses a do: key with no arguments, and the reply must be
            // one result-code item.
            ArrayList<String> dataList = new ArrayList<>();

            // > Function call
            getResultcodeToInt(requireListResponseSize(sendListRequest(commandGroup, "do:bowa.cm.proto.gdi.printer_synchronize", dataList),
                                    "do:bowa.cm.proto.gdi.printer_synchronize", 1));
        }

    }
    // >>> Classes
    public static class QrCodeDescriptor {

        // > Attributes
        public int width;
        public int height;
        public String data;
        // > public methods

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

        public String getData() {
            return this.data;
        }

        /**
         * setPrintWidth and setQrHeight fill width and height, which getWidth and getHeight
         * return; Qr.printQr sends them as print_width and qr_width.
         */
        public void setPrintWidth (int width) {
            this.width = width;
        }

        public void setQrHeight (int height) {
            this.height = height;
        }

        public void setString (String data) {
            this.data = data;
        }
    }

    public static class Sha {
        public String stored;
        public String computed;

        // > Methods
        public String getShaComputed () {
            return computed;
        }

        public String getShaStored () {
            return stored;
        }

        public void setStored ( String value) {
            this.stored = value;
        }

        public void setComputed ( String value) {
            this.computed = value;
        }
    }

    /**
     * Holds the encryption number; the constants name the three values setEncryption accepts.
     */
    public static class WifiEncryption {

        // > Constants
        public static final int NO_ENCRYPTION = 0;
        public static final int WEP = 1;
        public static final int WPA = 2;
        // > Attributes
        public int state;

        // > Methods
        /*
         *@param state encryption mode (0 - no encryption, 1 - WEP, 2 - WPA)
         */
        public WifiEncryption(int state) {
            // Stores the number without a range check; validation happens only in setEncryption.
            this.state = state;
        }

    }

    /**
     * Plain holder for startup settings; setInitConfig reads eight of its fields and getInitConfig
     * fills nine.
     */
    public static class InitConfig {

        public int fwMaster;
        public int printerHeadWidth;
        public boolean m5vSource;
        public boolean lowCurrentCharging;
        public int printingContrast;
        public int printingMode;
        public int displayBacklightIntensity;
        public boolean displayBacklightState;
        public boolean trimming;
        public int displayContrast;
        // > Methods

        public int getDisplayBacklightIntensity () {
            return displayBacklightIntensity;
        }

        public int getDisplayContrast () {
            return displayContrast;
        }

        public int getFwMaster () {
            return fwMaster;
        }

        public int getPrinterHeadWidth () {
            return printerHeadWidth;
        }

        public int getPrintingContrast () {
            return printingContrast;
        }

        public int getPrintingMode () {
            return printingMode;
        }

        public boolean getTrimming() {
            return trimming;
        }

        public boolean isDisplayBacklightState () {
            return displayBacklightState;
        }

        public boolean isLowCurrentCharging () {
            return lowCurrentCharging;
        }

        public boolean isM5vSource() {
            return m5vSource;
        }

        public void setDisplayBacklightIntensity (int displayBacklightIntensity) {
            this.displayBacklightIntensity = displayBacklightIntensity;
        }

        public void setDisplayBacklightState (boolean displayBacklightState) {
            this.displayBacklightState = displayBacklightState;
        }

        public void setDisplayContrast (int displayContrast) {
            this.displayContrast = displayContrast;
        }

        public void setFwMaster (int fwMaster) {
            this.fwMaster = fwMaster;
        }

        public void setLowCurrentCharging (boolean lowCurrentCharging) {
            this.lowCurrentCharging = lowCurrentCharging;
        }

        public void setM5vSource (boolean m5vSource) {
            this.m5vSource = m5vSource;
        }

        public void setPrinterHeadWidth (int printerHeadWidth) {
            this.printerHeadWidth = printerHeadWidth;
        }

        public void setPrintingContrast (int printingContrast) {
            this.printingContrast = printingContrast;
        }

        public void setPrintingMode (int printingMode) {
            this.printingMode = printingMode;
        }

        public void setTrimming (boolean trimming) {
            this.trimming = trimming;
        }
    }

    /**
     * A one-byte bit buffer that convertBitmap fills pixel by pixel; its constructor is private,
     * so only code in this class creates one.
     */
    public static class RawByte {

        public byte value;

        private RawByte () {}

        public byte getValue () {
            return value;
        }

        public void clear () {
            value = 0;
        }

        public void clearBit (int pos) {

            int mask;

            // For pos 3 the mask is 0x08; inverting it keeps every bit except bit 3.
            mask = 1 << pos;
            mask = ~mask;
            // The compound assignment narrows the int result back to byte, so value keeps only its
            // low eight bits.
            value &= mask;
        }

        public void setBit (int pos) {

            int mask;

            // For pos 7 the mask is 0x80, which makes value negative as a signed byte;
            // ByteArrayOutputStream.write still emits the low eight bits unchanged.
            mask = 1 << pos;
            value |= mask;
        }

    }

    public static class RawBitmap {
        // > Attributes
        public  int width;
        public  int height;
        public  byte[] data;

        // > Methods

        public int getWidth() {
            return this.width;
        }

        public int getHeight() {
            return this.height;
        }

        public byte[] getData() {
            return this.data;
        }

        /**
         * Parameters come height first, then width, the reverse of the field and getter order;
         * convertBitmap passes them that way.
         */
        public RawBitmap (int height, int width, byte[] data) {
            this.width      = width;
            this.height     = height;
            this.data       = data;
        }

    }

    /**
     * Print status decoded from a reply bundle; its setters return this so calls can be chained.
     */
    public static class PrintResult {
        public LastError lastError;
        public boolean noDisplay;
        public boolean noPrintHead;
        public boolean criticalTemperature;
        public boolean noPaper;
        public boolean shieldOpened;
        // > Methods

        public PrintResult setCriticalTemperature (boolean criticalTemperature) {
            this.criticalTemperature = criticalTemperature;
            return this;
        }

        /**
         * Codes 0 to 5, 8 and 9 have their own LastError; 6, 7, -1 and any other number map to
         * UNKNOWN_ERROR.
         */
        public PrintResult setLastErrorCode (int errorCode) {

            switch (errorCode) {

                case 0:
                    lastError = LastError.OK;
                    break;

                case 1:
                    lastError = LastError.CRC_ERROR;
                    break;

                case 2:
                    lastError = LastError.TIMEOUT_ERROR;
                    break;

                case 3:
                    lastError = LastError.INIT_BMP_ERROR;
                    break;

                case 4:
                    lastError = LastError.FULL_BUFFERS;
                    break;

                case 5:
                    lastError = LastError.PRINTING_ERROR;
                    break;

                case 8:
                    lastError = LastError.COMMAND_NOT_ALLOWED;
                    break;

                case 9:
                    lastError = LastError.INITIALIZATION_MISSING_ERROR;
                    break;

                default:
                    lastError = LastError.UNKNOWN_ERROR;
            }

            return this;
        }

        public PrintResult setNoDisplay (boolean noDisplay) {
            this.noDisplay = noDisplay;
            return this;
        }

        public PrintResult setNoPaper (boolean noPaper) {
            this.noPaper = noPaper;
            return this;
        }

        public PrintResult setNoPrintHead (boolean noPrintHead) {
            this.noPrintHead = noPrintHead;
            return this;
        }

        public PrintResult setShieldOpened (boolean shieldOpened) {
            this.shieldOpened = shieldOpened;
            return this;
        }

        public boolean getCriticalTemperature() {
            return criticalTemperature;
        }

        /**
         * @return LastError
         */
        public LastError getLastError () {
            return lastError;
        }

        /**
         * UNKNOWN_ERROR returns -1, not the code the device sent, so the number that caused it is
         * not kept.
         */
        public int getLastErrorValue () {
            return lastError.getValue();
        }

        public boolean getNoDisplay() {
            return noDisplay;
        }

        public boolean getNoPaper() {
            return noPaper;
        }

        public boolean getSgetNoPrintHead () {
            return noPrintHead;
        }

        public boolean getShieldOpened() {
            return shieldOpened;
        }

        public void readStatus (Bundle msgBdl) {

            // A reply without the result key reads as -1 and so as UNKNOWN_ERROR; each missing
            // status flag reads as false.
            setLastErrorCode(msgBdl.getInt("bowa.cm.proto.gdi.print.result", -1));
            setShieldOpened(msgBdl.getBoolean("bowa.cm.proto.gdi.print.status.shield_opened", false));
            setNoPaper(msgBdl.getBoolean("bowa.cm.proto.gdi.print.status.no_paper", false));
            setCriticalTemperature(msgBdl.getBoolean("bowa.cm.proto.gdi.print.status.critical_temperature", false));
            setNoPrintHead(msgBdl.getBoolean("bowa.cm.proto.gdi.print.status.no_print_head", false));
            setNoDisplay(msgBdl.getBoolean("bowa.cm.proto.gdi.print.status.no_display", false));
        }

        /**
         * Until readStatus runs, lastError is OK and every flag is false.
         */
        public PrintResult () {
            lastError           = LastError.OK;
            noDisplay           = false;
            noPrintHead         = false;
            criticalTemperature = false;
            noPaper             = false;
            shieldOpened        = false;
        }

        @Override
        public String toString() {

           // The error value is printed as hex, so UNKNOWN_ERROR's -1 shows as 0xffffffff and
           // CRC_ERROR as 0x1.
           return "Last Error: 0x" + Integer.toHexString(lastError.getValue()) + System.lineSeparator() +
           "Display state: " + (noDisplay ? "Missing" : "OK") + System.lineSeparator() +
           "Print head state: " + (noPrintHead ? "Missing" : "OK") + System.lineSeparator() +
           "Critical temperature: " + (criticalTemperature ? "YES" : "No") + System.lineSeparator() +
           "Paper: " + (noPaper ? "No paper" : "OK") + System.lineSeparator() +
           "Shield opened: " + (shieldOpened ? "Yes" : "No") + System.lineSeparator();
        }
    }

    // >>> Enums
    public enum  LastError {
        OK(0),
        CRC_ERROR(1),
        TIMEOUT_ERROR(2),
        INIT_BMP_ERROR(3),
        FULL_BUFFERS(4),
        PRINTING_ERROR(5),
        COMMAND_NOT_ALLOWED(8),
        INITIALIZATION_MISSING_ERROR(9),

        /**
         * setLastErrorCode picks UNKNOWN_ERROR for every code without its own case, so its -1 does
         * not echo the received code.
         */
        UNKNOWN_ERROR(-1);

        // > Attributes
        public int value;

        private LastError (int value) {
            this.value = value;
        }

        // > Methods

        public int getValue () {
            return value;
        }
    }

    /**
     * Decoded battery query: capacity and voltage as the device reports them, and adapterConnected
     * true only for a reported 1.
     */
    public static class BatteryCapacity {
        // > Attributes
        public int accumulatorCapacity;
        public int accumulatorVoltage;
        public boolean adapterConnected;
    }

    public enum  PrintingMode {
        DEFAULT,
        MODE_2_INCH,
        MODE_3_INCH;
    }

    /**
     * DISABLED, LOW_CURRENT_CHARGING and FULL_CHARGING are instance constants 0, 1 and 2 set in
     * both constructors; state holds the number actually sent or received.
     */
    public static class ChargingMode {

        public final int DISABLED;
        public final int LOW_CURRENT_CHARGING;
        public final int FULL_CHARGING;
        public int state;

        // > Methods
        /**
         * @param state ChargingModeState
         */
        public ChargingMode(int state) {

            this.DISABLED               = 0;
            this.LOW_CURRENT_CHARGING   = 1;
            this.FULL_CHARGING          = 2;

            this.state                  = state;
        }

        /**
         * Leaves state at 0, the value of DISABLED.
         */
        public ChargingMode () {
            this.DISABLED               = 0;
            this.LOW_CURRENT_CHARGING   = 1;
            this.FULL_CHARGING          = 2;
        }

    }

    /**
     * Fields match items 1 to 3 of the reply and the first three items the setter sends; both
     * times must be non-negative for setAutomaticSleepMode.
     */
    public static class AutomaticSleepMode {
        // > Attributes
        public  boolean enabled;
        public  int displayBacklightOffTime;
        public  int printerPowerOffTime;
    }

    @Override
    public boolean isAdapterConnected () throws ApiException {

        // Runs the whole battery query just for the adapter flag, so a nonzero result code or
        // malformed reply throws here too.
        return this.powerManagement.getBatteryCapacity().adapterConnected;

    }

    /**
     * True only when data is longer than 277872640 characters; a string of exactly that length
     * goes inline. A null string throws NullPointerException.
     */
    public final boolean isStringTooLong (String data) {

        // Local variables

        boolean state;
        int stringLimit;

        // >>> Initialization

        stringLimit = 277872640;

        // >>> Function call

        state = stringLimit < data.length() ? true : false;

        // >>> Return block

        return state;
    }

    /**
     * Checks that the bundle holds a string list under the given key with the expected size.
     */
    public static ArrayList<String> requireListResponseSize (Bundle msgBdl, String key, int size) throws BowaGdiDeviceException {

        // Bundle.getStringArrayList returns null when the key is absent, which this method turns
        // into BowaGdiDeviceException.
        ArrayList<String> respDataList = msgBdl.getStringArrayList(key);

        if (respDataList == null) {
            throw new BowaGdiDeviceException();
        }

        // The size must match exactly: a one-item reply to a getter expecting 2 throws here,
        // before its result code is parsed, and the exception carries no code text.
        if (respDataList.size() != size) {
            throw new BowaGdiDeviceException();
        }

        return respDataList;
    }

    /**
     * Only a value that parses to 1 is true; "0" or "2" give false, and non-numeric text throws.
     */
    public static boolean stringToBoolean (String value, int radix) throws BowaGdiDeviceException {

        return stringToInt(value, radix) == 1;
    }

    /**
     * Callers in this class always pass radix 10 for payload values.
     */
    public static int stringToInt (String value, int radix) throws BowaGdiDeviceException {

        try {
            return Integer.parseInt(value, radix);
        } catch (NumberFormatException exc) {
            // A null or non-numeric value raises NumberFormatException in Integer.parseInt,
            // rethrown here without a message.
            throw new BowaGdiDeviceException();
        }
    }

    /**
     * Parses the hexadecimal result code in the first list item; throws unless it is zero.
     */
    public static int getResultcodeToInt (ArrayList<String> dataList) throws BowaGdiDeviceException {

        try {
            String resultCodeText = dataList.get(0);
            // The code is read as hexadecimal: "0" returns 0, while "0A" is 10 and throws with the
            // message "Error code: 0A".
            int resultCode = Integer.parseInt(resultCodeText, 16);

            if (resultCode != 0) {
                throw new BowaGdiDeviceException("Error code: " + resultCodeText);
            }

            return resultCode;
        } catch (NumberFormatException exc) {
            // Non-hex text such as "OK" lands here and throws without a message; an empty list is
            // not caught and throws IndexOutOfBoundsException.
            throw new BowaGdiDeviceException();
        }
    }

    /**
     * Packs a Bitmap into rows of bits, one per pixel and lowest bit first; callers send the
     * result with its padded width and height.
     */
    public static RawBitmap convertBitmap (Bitmap bmp) {

        // Local variables

        RawBitmap rawData;
        ByteArrayOutputStream byteOutputStream;
        byte[] byteData;
        RawByte rawByte;
        int width;

        // >>> Initialization

        rawByte      = new RawByte();
        rawData      = null;

        // Exception detection

        if (bmp == null) {

            return null;
        }

        // A zero-sized bitmap yields null rather than an empty RawBitmap, so it reaches the
        // callers as null.
        if ((bmp.getWidth() == 0) || (bmp.getHeight() == 0)) {

            return null;
        }

        // >>> Init

        byteOutputStream = new ByteArrayOutputStream();
        byteOutputStream.reset();

        // Each row is padded to whole bytes
        width = roundUpToMultiple(bmp.getWidth(), 8);

        // Rows are emitted top to bottom, each exactly width/8 bytes, so a 10 by 3 bitmap gives
        // 16/8 times 3, or 6 bytes.
        for (int y = 0; y < bmp.getHeight(); ++y) {

            for (int x = 0; x < width; ++x) {

                // Pixel x goes into bit x % 8, so the leftmost pixel of each group of eight lands
                // in bit 0.
                int bitPos          = x % 8;
                // Padding columns past the real width count as black and clear their bit.
                int intensity       = x < bmp.getWidth() ? bmp.getPixel(x, y) : 0x00000000;

                // The alpha byte is masked off, so only the colour matters; a fully transparent
                // black pixel still counts as black.
                intensity &= 0x00FFFFFF;

                // Only exact black, RGB 000000, clears the bit; every other colour, even 010101,
                // sets it.
                if (intensity == 0x00000000) {
                    rawByte.clearBit(bitPos);
                } else {
                    rawByte.setBit(bitPos);
                }

                // A byte is written after every eighth column; the padded width makes each row end
                // on such a boundary, so no bits carry over into the next row.
                if ((x + 1) % 8 == 0) {
                    byteOutputStream.write(rawByte.getValue());
                    rawByte.clear();
                }
            }
        }

        byteData =  byteOutputStream.toByteArray();

        // >>> Create result

        rawData = new RawBitmap(bmp.getHeight(), width, byteData);

        // >>> Return block

        return rawData;
    }

    /**
     * Returns the smallest multiple of multiple that is at least original, for non-negative
     * original: 13 and 8 give 16, while 16 and 8 stay 16.
     */
    public static int roundUpToMultiple (int original, int multiple) {

        // Local variables

        int remainder;

        // >>> Exception block

        if (multiple == 0) {
            // A zero multiple would make the remainder throw ArithmeticException, so original is
            // returned unchanged.
            return original;
        }

        remainder = original % multiple;

        if (remainder == 0) {
            return original;
        } else {
            // For 13 and 8 the remainder is 5, so 13 + 8 - 5 gives 16.
            return original + multiple - remainder;
        }
    }

}
