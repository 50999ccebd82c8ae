/*
 * Prints receipts, kitchen tickets, test pages, free text, raw bytes and bitmaps, and kicks cash
 * drawers, on whichever printer a PrinterSettingsObject describes. Each print path first gets a
 * driver from createDriver, which maps printer_type (and, for Bluetooth and USB, the address) to
 * an IPrinterDriver. It then fills a PrintStringBuilder and calls open, then print, on the driver,
 * with close in a finally block. Failures are kept in the shared exception field, mostly through
 * onErrorBackgroundThread, which also tracks them and posts a PrintErrorEvent. The static
 * Observable helpers build a fresh task per call, run the matching method on the subscribing
 * thread and rethrow any stored exception as an Rx error.
 */
package com.valnedex.android.asynctasks;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.app.Loader;
import com.valnedex.android.events.PrintErrorEvent;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.print.BluetoothPrinterDriver;
import com.valnedex.android.print.IPrinterDriver;
import com.valnedex.android.print.IntentPrintDriver;
import com.valnedex.android.print.LVPrinterDriver;
import com.valnedex.android.print.M1PrintDriver;
import com.valnedex.android.print.NetworkPrinter;
import com.valnedex.android.print.PAXA920IntentPrinterDriver;
import com.valnedex.android.print.PPEKKPrintDriver;
import com.valnedex.android.print.PrintException;
import com.valnedex.android.print.PrintStringBuilder;
import com.valnedex.android.print.PrintTypeEnum;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.print.SerialPrinterDriver;
import com.valnedex.android.print.SoliteaA8PrinterDriver;
import com.valnedex.android.print.SonetN910Printer;
import com.valnedex.android.print.SunmiPrinterDriver;
import com.valnedex.android.print.USBPrinterDriver;
import com.valnedex.android.print.WPosPrinterDriver;
import com.valnedex.android.print.Z91PrintDriver;
import com.valnedex.android.rest.models.ApiBankAccount;
import com.valnedex.android.ui.activities.RegistrationActivity;
import com.valnedex.android.utils.FileUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.QRGenerator;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quarovel.device.CashDrawer;

import hdx.HdxUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Results are Boolean: true when the flow reached its end, false on a guard or a caught failure,
 * and null from doInBackground when the task is cancelled before an order print; the cause, when
 * there is one, sits in exception.
 */
public class PrintTask extends AsyncTask<Long, Void, Boolean> implements IErrorableTask {
    public static final String TAG = PrintTask.class.getSimpleName();

    /**
     * Used for driver construction, the USB system service, assets and the stored logo; an order
     * print returns false when it is null.
     */
    public Context context;
    /**
     * Selects the driver and every formatting option; printTextLegacy, printText2, printBitmap2
     * and doInBackground return false when it is null, while createDriver, openDrawer and
     * printBytes read it without a check.
     */
    public PrinterSettingsObject printer;
    public OrdersModel order;
    /**
     * When set through setTestPrint, doInBackground prints the diagnostic page and does not read
     * order at all.
     */
    public boolean testPrint = false;
    /**
     * Passed to every PrintStringBuilder built here except the one in openDrawer, which uses
     * false; printText(bytes) clears it and printText(text) copies its argument into it.
     */
    public boolean withHeader = true;
    /**
     * Gates only the payment_option_ilq and payment_option_litecoin QR blocks of an order print;
     * the footer QR and the bank-account QR do not check it.
     */
    public boolean showPaymentQr = false;
    /**
     * Stays null unless setPrintType is called, in which case isKitchenOrder is false and builders
     * receive null; the test page ignores it and uses PRINT_RECEIPT.
     */
    public PrintTypeEnum printType;
    /**
     * Last failure recorded by this task; nothing shown clears it, so the static helpers use a new
     * task each time and check it right after the print method returns.
     */
    public Exception exception;
    /**
     * When non-null it is written at the top of an order print, after the optional drawer kick and
     * before the logo.
     */
    public String extraText;

    public PrintTask(Context context) {
        this.context = context;
    }

    public PrintTask(Context context, PrinterSettingsObject printer) {
        // Timber.tag applies only to the next log call on the current thread, so it affects at
        // most one later Timber line.
        Timber.tag(TAG);
        this.context = context;
        this.printer = printer;
    }

    public final void setShowPaymentQr(boolean showPaymentQr) {
        this.showPaymentQr = showPaymentQr;
    }

    public final void setPrintType(PrintTypeEnum printTypeEnum) {
        this.printType = printTypeEnum;
    }

    public void setOrder(OrdersModel order) {
        this.order = order;
    }

    public void setPrinter(PrinterSettingsObject printer) {
        this.printer = printer;
    }

    public void setTestPrint() {
        testPrint = true;
    }

    /**
     * Sends raw bytes without a header because withHeader is cleared before printBytes runs. A
     * stored exception is logged and thrown so the subscriber gets it through onError; otherwise
     * the boolean is emitted. fromCallable defers all of this until subscription.
     */
    public static Observable<Boolean> printText(Context context, PrinterSettingsObject printer, byte[] bytes) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                PrintTask printTask = new PrintTask(context, printer);
                printTask.withHeader = false;
                boolean result = printTask.printBytes(bytes);
                if (printTask.hasException()) {
                    Timber.e(printTask.getError(), "Printing error printText()");
                    throw printTask.getError();
                }
                return result;
            }
        });
    }

    /**
     * When the printer is marked ascii_only the text first goes through
     * PrintStringBuilder.decompose; printText2 then splits it into chunks for most driver types.
     */
    public static Observable<Boolean> printText(Context context, PrinterSettingsObject printer, boolean withHeader, String text) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                PrintTask printTask = new PrintTask(context, printer);
                printTask.withHeader = withHeader;
                boolean result;

                //if only ascii characters are supported, convert text to ascii string
                if (printer.ascii_only) {
                    result = printTask.printText2(PrintStringBuilder.decompose(text));
                } else {
                    result = printTask.printText2(text);
                }

                // printText2 returns false without storing an exception for a null printer or an
                // interrupted pause, so those cases are emitted as false rather than as an error.
                if (printTask.hasException()) {
                    Timber.e(printTask.getError(), "Printing error printText()");
                    throw printTask.getError();
                }

                return result;
            }
        });
    }

    /**
     * Keeps the default withHeader of true and prints through printBitmap2, so the configured
     * print_copies and copy_delay apply.
     */
    public static Observable<?> printBitmap(Context context, PrinterSettingsObject printer, Bitmap bitmap) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                PrintTask printTask = new PrintTask(context, printer);
                boolean result = printTask.printBitmap2(bitmap);
                if (printTask.hasException()) {
                    Timber.e(printTask.getError(), "Printing error printText()");
                    throw printTask.getError();
                }
                return result;
            }
        });
    }

    /**
     * Sends the barcode string as plain text through printTextLegacy; unlike the other helpers it
     * throws a stored exception without logging it first.
     */
    public static Observable<Boolean> printBarcode(RegistrationActivity context, PrinterSettingsObject printerObject, String barcode) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                PrintTask printTask = new PrintTask(context, printerObject);
                boolean result = printTask.printTextLegacy(barcode);
                if (printTask.hasException()) {
                    throw printTask.getError();
                }
                return result;
            }
        });
    }

    /**
     * Emits one value per configured order printer with print_cash_drawer set and completes empty
     * when there are none. Errors are only logged, and openDrawer returns true on each of its
     * paths, so every emitted value is true.
     */
    public static Observable<Boolean> openDrawerObservable(final Context context) {
        Set<PrinterSettingsObject> printers = PreferencesUtils.getInstance().getOrderPrinters();

        if (printers == null || printers.size() == 0) {
            return Observable.empty();
        }

        return Observable.from(new ArrayList<PrinterSettingsObject>(printers))
                .filter(new Func1<PrinterSettingsObject, Boolean>() {
                    @Override
                    public Boolean call(PrinterSettingsObject printerSettingsObject) {
                        return printerSettingsObject.print_cash_drawer == true;
                    }
                })
                .map(new Func1<PrinterSettingsObject, Boolean>() {
                    @Override
                    public Boolean call(PrinterSettingsObject printerSettingsObject) {
                        Timber.d("Opening Print drawer on %s", printerSettingsObject);
                        PrintTask printTask = new PrintTask(context, printerSettingsObject);
                        boolean result = printTask.openDrawer();
                        if (printTask.hasException()) {
                            Timber.e(printTask.getError(), "Printing error printText()");
                        }
                        return result;
                    }
                });
    }

    /**
     * Runs an order print synchronously inside fromCallable by calling doInBackground directly, so
     * it executes on the subscriber's scheduler and AsyncTask callbacks such as onPostExecute
     * never run; testPrint stays false, so the order branch is taken.
     */
    public static Observable<Boolean> getObservable(final Context context, final PrinterSettingsObject printerSettings, final PrintTypeEnum printTypeEnum, final OrdersModel order, final boolean showPaymentQr, @Nullable final String extraText) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                PrintTask printTask = new PrintTask(context, printerSettings);
                printTask.setPrintType(printTypeEnum);
                printTask.setOrder(order);
                printTask.setShowPaymentQr(showPaymentQr);

                // A false result with nothing stored (a null printer, a null context or a missing
                // canceled order) is emitted as false rather than as an error.
                Boolean result = printTask.doInBackground();
                if (printTask.hasException()) {
                    Timber.e(printTask.getError(), "Printing error getObservable() on Thread " + Thread.currentThread());
                    throw (printTask.getError());
                }

                return result;
            }


        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(Throwable throwable) {
                Timber.e(throwable, "Printing order error");
                return Observable.error(throwable);
            }
        });
    }

    /**
     * From API 11 the task runs on THREAD_POOL_EXECUTOR, so it can overlap other AsyncTasks
     * instead of waiting behind them on the default serial executor.
     */
    public void executeBackground(long orderId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, orderId);
        } else {
            this.execute(orderId);
        }
    }

    /**
     * Returns null when the Bluetooth device is not bonded, when no attached USB device matches,
     * when a serial printer runs on none of the recognised devices, or when printer_type matches
     * no branch; callers treat null as a missing printer. The driver comes back unopened, and
     * callers must open and close it.
     */
    @Nullable
    public final IPrinterDriver createDriver() {
        int printerType = printer.printer_type;

        IPrinterDriver bDriver = null;

        if (printerType == PrinterSettingsObject.PRINTER_BT) {

            BluetoothPrinterDriver bluetoothPrinterDriver = null;

            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Only already-paired devices are searched, comparing the stored address
            // case-insensitively; the first match is used.
            Set<BluetoothDevice> bluetoothDevices = adapter.getBondedDevices();

            for (BluetoothDevice bDevice : bluetoothDevices) {
                if (bDevice.getAddress().equalsIgnoreCase(printer.address)) {
                    bluetoothPrinterDriver = new BluetoothPrinterDriver(context, adapter, bDevice, printer.connection_method);
                    break;
                }
            }

            if (bluetoothPrinterDriver == null) {
                Timber.w("Could not get Bluetooth printer for address %s", printer.address);
                return null;
            }

            bDriver = bluetoothPrinterDriver;

        } else {
            // When Loader.isLVRed() is true, a USB address containing ":1155" gets LVPrinterDriver
            // directly and skips the device search.
            if (Loader.isLVRed() && printer.printer_type == PrinterSettingsObject.PRINTER_USB && printer.address.contains(":1155")) {
                return new LVPrinterDriver();
            }

            if (printer.printer_type == PrinterSettingsObject.PRINTER_USB) {

                USBPrinterDriver usbPrinterDriver = null;

                // The address is expected to be colon separated, with the vendor id at index 1 and
                // the device id at index 2, both in decimal. Fewer than three parts, or
                // non-numeric parts, throw while parsing inside the loop. When no USB devices are
                // attached the loop body never runs, so nothing is parsed.
                String[] vidpid = printer.address.split(":");

                // Get instance of USB Manager
                final UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

                final Map<String, UsbDevice> usbDevices = usbManager.getDeviceList();

                for (UsbDevice device : usbDevices.values()) {
                    // The second address part is compared with getVendorId() and the third with
                    // getDeviceId(); for an address whose parts are "x", "1234" and "5" the loop
                    // looks for vendor 1234 and device id 5. A missing permission is only logged,
                    // and the device can still be matched.
                    int device_vendor_id = Integer.parseInt(vidpid[1]);
                    int device_product_id = Integer.parseInt(vidpid[2]);
                    final boolean hasPermission = usbManager.hasPermission(device);

                    if (!hasPermission) {
                        Timber.w("You have no permission to %s", printer.address);
                    }

                    if (device_vendor_id == device.getVendorId() && device_product_id == device.getDeviceId()) {
                        usbPrinterDriver = new USBPrinterDriver(context, device);
                        break;
                    }
                }

                //Strictly fallback option
                if (usbPrinterDriver == null) {
                    // The second pass takes the first attached device whose vendor id matches and
                    // ignores the device id, so with two devices from one vendor the one chosen
                    // depends on the map's iteration order.
                    for (UsbDevice device : usbDevices.values()) {
                        int device_vendor_id = Integer.parseInt(vidpid[1]);
                        int device_product_id = Integer.parseInt(vidpid[2]);
                        final boolean hasPermission = usbManager.hasPermission(device);

                        if (!hasPermission) {
                            Timber.w("You have no permission to %s", Arrays.toString(vidpid));
                        }

                        if (device_vendor_id == device.getVendorId()) {
                            usbPrinterDriver = new USBPrinterDriver(context, device);
                            break;
                        }
                    }
                }

                // The driver may still be null here; the method returns it after the warning.
                if (usbPrinterDriver == null) {
                    Timber.w("Could not find USB driver for %s", printer.address);
                }

                bDriver = usbPrinterDriver;

            } else if (printer.printer_type == PrinterSettingsObject.PRINTER_SERIAL) {
                // The serial port is chosen by device checks in this order, and the first true
                // check wins; when none is true bDriver stays null. Only the isCitaqC8 case passes
                // a second constructor argument.
                if (PreferencesUtils.getInstance().isHdx()) {
                    bDriver = new SerialPrinterDriver(HdxUtil.GetPrinterPort());
                } else if (Loader.isLVRed()) {
                    bDriver = new SerialPrinterDriver("/dev/ttyS3");
                } else if (Loader.isWintecIDT800()) {
                    bDriver = new SerialPrinterDriver("/dev/ttySAC1");
                } else if (Loader.isCitaqC8()) {
                    bDriver = new SerialPrinterDriver("/dev/ttyS1", 115200);
                }
            } else if (printer.printer_type == PrinterSettingsObject.PRINTER_POSPRINTERDRIVER_APP) {
                bDriver = new IntentPrintDriver(context, PrinterSettingsObject.PRINTER_POSPRINTERDRIVER_APP);
            } else if (printer.printer_type == PrinterSettingsObject.PRINTER_GOOGLE_PRINT) {
                bDriver = new IntentPrintDriver(context, PrinterSettingsObject.PRINTER_GOOGLE_PRINT);
            } else if (printer.printer_type == PrinterSettingsObject.PRINTER_CUSTOMPRINT_APP) {
                bDriver = new IntentPrintDriver(context, PrinterSettingsObject.PRINTER_CUSTOMPRINT_APP);
            } else if (printer.printer_type == PrinterSettingsObject.PRINTER_SUNMI || (Loader.isV1Compatible() && printer.printer_type == PrinterSettingsObject.PRINTER_TYPE_NOT_SET)) {
                bDriver = new SunmiPrinterDriver(context);
            } else if (printer.printer_type == PrinterSettingsObject.PRINTER_WPOS2) {
                bDriver = new WPosPrinterDriver(context);
            } else if (printer.printer_type == PrinterSettingsObject.PRINTER_NET) {
                // Network printers get both address and address_mac plus the full settings object.
                bDriver = new NetworkPrinter(printer.address, printer.address_mac, printer);
            } else if (printer.isPaxType()) {
                bDriver = new PAXA920IntentPrinterDriver(context, printer);
            } else if (printer.printer_type == PrinterSettingsObject.PRINTER_SOLITEA_A8) {
                bDriver = new SoliteaA8PrinterDriver(context, printer);
            } else if (printer.printer_type == PrinterSettingsObject.PRINTER_Z91) {
                bDriver = new Z91PrintDriver(context, printer);
            } else if (printer.printer_type == PrinterSettingsObject.PRINTER_M1) {
                bDriver = new M1PrintDriver(context, printer);
            } else if (printer.printer_type == PrinterSettingsObject.PRINTER_SONET_N910) {
                bDriver = new SonetN910Printer(context);
            } else if (printer.printer_type == PrinterSettingsObject.PRINTER_PPEKK_PRINTERDRIVER_APP) {
                bDriver = new PPEKKPrintDriver(context);
            }
        }
        return bDriver;
    }

    public final boolean hasException() {
        return exception != null;
    }

    /**
     * A null printType counts as not a kitchen order. The value is forwarded to each driver and,
     * in doInBackground, suppresses the drawer kick and the logo.
     */
    public final boolean isKitchenOrder() {
        return printType == PrintTypeEnum.PRINT_ORDER_ORIGINAL || printType == PrintTypeEnum.PRINT_ORDER_COPY;
    }

    /**
     * Returns true on every path, including a missing driver and a print failure; these are only
     * logged and never stored in exception. The first listed types return at once without sending
     * anything.
     */
    public final Boolean openDrawer() {
        if (printer.printer_type == PrinterSettingsObject.PRINTER_SUNMI) {
            return true;
        }

        if (printer.isPaxType()) {
            return true;
        }

        if (printer.printer_type == PrinterSettingsObject.PRINTER_SOLITEA_A8) {
            return true;
        }

        if (printer.printer_type == PrinterSettingsObject.PRINTER_Z91) {
            return true;
        }

        if (printer.printer_type == PrinterSettingsObject.PRINTER_SONET_N910) {
            return true;
        }

        // Only logs; the drawer is still driven from the UI thread when called there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // UI thread
            Timber.e("StrictMode > Print is done on UI thread (openDrawer)");
        }

        // On the Loader.isHit family the drawer is driven through CashDrawer kickOutPin2 and
        // kickOutPin5 instead of a printer driver, and any Throwable is swallowed.
        if (Loader.isHit() || Loader.isHitXL() || Loader.isHitM() || Loader.isHit108L()) {
            try {
                CashDrawer cashdrawer = CashDrawer.newInstance();
                cashdrawer.kickOutPin2(200);
                cashdrawer.kickOutPin5(200);
            } catch (Throwable e) {
                Timber.e(e, "Opening Drawer Error");
            }
            return true;
        }

        IPrinterDriver bDriver = createDriver();

        if (bDriver == null) {
            Timber.e("Drawer driver is null");
            return true;
        }

        // The builder has withHeader false, lineMode true and holds only the drawer command; it is
        // printed as one copy with no delay.
        PrintStringBuilder printStringBuilder = new PrintStringBuilder(context, printer, printer.getCharsetNewInstance(), printType, false, true);
        printStringBuilder.openDrawer();

        try {
            bDriver.open();
            bDriver.print(printStringBuilder, 1, 0);
        } catch (PrintException ex) {
            Timber.e(ex, "Drawer print error");
        } finally {
            bDriver.close();
        }

        return true;
    }

    @Nullable
    public Exception getError() {
        return this.exception;
    }

    @Deprecated
    public final boolean printTextLegacy(String text) {
        if (printer == null) {
            return false;
        }

        IPrinterDriver bDriver = createDriver();

        // On a missing driver the error is set to PRINTER_NOT_SET. Besides the logging,
        // onErrorBackgroundThread posts a PrintErrorEvent for this printer.
        if (bDriver == null) {
            exception = new PrintException(PrintException.PRINTER_NOT_SET);
            Timber.e(exception, "Printer could not be set. bDriver is null");
            EETApp.getInstance().trackException(exception);
            this.onErrorBackgroundThread(exception, false);
            return false;
        }

        bDriver.setKitchenOrder(isKitchenOrder());

        // Line mode is off only for the PRINTER_CUSTOMPRINT_APP and PRINTER_POSPRINTERDRIVER_APP
        // types.
        boolean lineMode = !(printer.printer_type == PrinterSettingsObject.PRINTER_CUSTOMPRINT_APP || printer.printer_type == PrinterSettingsObject.PRINTER_POSPRINTERDRIVER_APP);
        PrintStringBuilder printStringBuilder = new PrintStringBuilder(context, printer, printer.getCharsetNewInstance(), printType, withHeader, lineMode);
        printStringBuilder.writeText(text);

        try {
            bDriver.open();
            bDriver.print(printStringBuilder, printer.print_copies, printer.copy_delay);
        } catch (PrintException ex) {
            Timber.e(ex, "Error printing text");
            // onErrorBackgroundThread stores ex, so hasException becomes true and the Observable
            // helpers rethrow it.
            this.onErrorBackgroundThread(ex, false);
            return false;
        } finally {
            bDriver.close();
        }

        return true;
    }

    /**
     * Every print call here sends one copy with no delay, so print_copies and copy_delay are not
     * applied. The whole text goes out in one builder for some types; all others get line chunks
     * followed by appended blank lines, and an optional cut comes last.
     */
    public final boolean printText2(String text) {
        if (printer == null) {
            return false;
        }

        IPrinterDriver bDriver = createDriver();

        if (bDriver == null) {
            exception = new PrintException(PrintException.PRINTER_NOT_SET);
            Timber.e(exception, "Printer could not be set. bDriver is null");
            EETApp.getInstance().trackException(exception);
            this.onErrorBackgroundThread(exception, false);
            return false;
        }

        bDriver.setKitchenOrder(isKitchenOrder());

        // Compared with printTextLegacy, line mode is also off for PRINTER_SUNMI and
        // PRINTER_SOLITEA_A8; when it is off no cut is sent below.
        boolean lineMode = !(printer.printer_type == PrinterSettingsObject.PRINTER_CUSTOMPRINT_APP || printer.printer_type == PrinterSettingsObject.PRINTER_POSPRINTERDRIVER_APP || printer.printer_type == PrinterSettingsObject.PRINTER_SUNMI || printer.printer_type == PrinterSettingsObject.PRINTER_SOLITEA_A8);

        if (Looper.myLooper() == Looper.getMainLooper()) {
            // UI thread
            Timber.e("StrictMode > Print is done on UI thread.");
        }

        PrintStringBuilder printStringBuilder;

        try {
            bDriver.open();

            // These types receive the text in one builder and skip the appended blank lines and
            // trailing newline that the chunked path adds.
            if (printer.printer_type == PrinterSettingsObject.PRINTER_BT || printer.isNetworkPrinter() || printer.isSonetN920Type()) {
                printStringBuilder = new PrintStringBuilder(context, printer, printer.getCharsetNewInstance(), printType, withHeader, lineMode);
                printStringBuilder.writeText(text.toString());
                bDriver.print(printStringBuilder, 1, 0);
            } else {

                // split drops trailing empty strings, so newlines at the end of the text are lost;
                // each kept line gets a single "\n" back.
                final String[] s = text.split("\n");

                final StringBuilder sb = new StringBuilder();

                for (int i = 0; i < s.length; i++) {
                    sb.append(s[i]).append("\n");

                    // Flushes whenever i is a multiple of 40, which includes i == 0, so the first
                    // chunk holds one line and later ones hold 40. Example: 100 lines are sent as
                    // 1, 40 and 40 lines inside the loop, and the remaining 19 go out after the
                    // pause.
                    if (i % 40 == 0) {
                        printStringBuilder = new PrintStringBuilder(context, printer, printer.getCharsetNewInstance(), printType, withHeader, lineMode);
                        printStringBuilder.writeText(sb.toString());
                        bDriver.print(printStringBuilder, 1, 0);
                        sb.setLength(0);
                    }
                }

                // A 400 ms pause before the last chunk; an interrupt here reaches the
                // InterruptedException catch, which returns false without storing an exception.
                Thread.sleep(400);

                // The final builder is printed even when sb is empty, so the blank lines still go
                // out; with print_lines_append of 3 the text is followed by four newlines.
                printStringBuilder = new PrintStringBuilder(context, printer, printer.getCharsetNewInstance(), printType, withHeader, lineMode);
                if (sb.length() > 0) {
                    printStringBuilder.writeText(sb.toString());
                }

                //add blank lines
                for (int i = 0; i < printer.print_lines_append; i++) {
                    printStringBuilder.writeNewLine();
                }

                printStringBuilder.writeNewLine();
                bDriver.print(printStringBuilder, 1, 0);
                sb.setLength(0);
            }

            // The cut is sent as raw bytes after a 200 ms pause, only in line mode with a cutter
            // enabled. isCutterCitaq and isCutterStar select their own sequences, isCutterGS sends
            // nothing from here, and any other cutter gets ESC_POS_FULL_CUT.
            if (lineMode && printer.isCutterEnabled()) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    Timber.e(e);
                }

                if (printer.isCutterCitaq()) {
                    bDriver.printBuffer(PrintStringBuilder.ESC_CITAQ_CUT_PAPER);
                } else if (printer.isCutterStar()) {
                    bDriver.printBuffer(PrintStringBuilder.ESC_POS_FULL_CUT_STAR);
                } else if (printer.isCutterGS()) {
                    //nothing
                } else {
                    bDriver.printBuffer(PrintStringBuilder.ESC_POS_FULL_CUT);
                }
            } else {
                Timber.d("ESC/POS cutter not enabled on printer %s", printer.printer_name);
            }
        } catch (PrintException ex) {
            Timber.e(ex, "Error printing text");
            this.onErrorBackgroundThread(ex, false);
            return false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        } finally {
            bDriver.close();
        }

        return true;
    }

    /**
     * The page is fully built before the driver opens: the bitmap, then print_lines_append blank
     * lines. It is printed with the configured copies and delay.
     */
    public final boolean printBitmap2(Bitmap bitmap) {
        if (printer == null) {
            return false;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            // UI thread
            Timber.e("StrictMode > Print is done on UI thread.");
        }

        IPrinterDriver bDriver = createDriver();

        if (bDriver == null) {
            exception = new PrintException(PrintException.PRINTER_NOT_SET);
            Timber.e(exception, "Printer could not be set. bDriver is null");
            EETApp.getInstance().trackException(exception);
            this.onErrorBackgroundThread(exception, false);
            return false;
        }

        bDriver.setKitchenOrder(isKitchenOrder());

        boolean lineMode = !(printer.printer_type == PrinterSettingsObject.PRINTER_CUSTOMPRINT_APP || printer.printer_type == PrinterSettingsObject.PRINTER_POSPRINTERDRIVER_APP);
        PrintStringBuilder printStringBuilder = new PrintStringBuilder(context, printer, printer.getCharsetNewInstance(), printType, withHeader, lineMode);
        printStringBuilder.addBitmap(0, bitmap);

        //add blank lines
        for (int i = 0; i < printer.print_lines_append; i++) {
            printStringBuilder.writeNewLine();
        }

        try {
            bDriver.open();
            bDriver.print(printStringBuilder, printer.print_copies, printer.copy_delay);
        } catch (PrintException ex) {
            exception = ex;
            Timber.e(ex, "Error printing text");
            this.onErrorBackgroundThread(exception, false);
            return false;
        } finally {
            bDriver.close();
        }

        return true;
    }

    /**
     * Returns false when the driver is missing (exception 401) or printing throws a
     * PrintException, which is stored in `exception` so printText(bytes) rethrows it. Neither is
     * tracked nor posted as an event.
     */
    public final Boolean printBytes(byte[] bytes) {
        IPrinterDriver bDriver = createDriver();

        if (bDriver == null) {
            Timber.e("Driver is null (D)");
            exception = new PrintException(PrintException.PRINTER_NOT_SET);
            return false;
        }

        bDriver.setKitchenOrder(isKitchenOrder());

        // lineMode is fixed to true here, and the header follows withHeader, which
        // printText(bytes) clears; the bytes are written into the builder unchanged.
        PrintStringBuilder printStringBuilder = new PrintStringBuilder(context, printer, printer.getCharsetNewInstance(), printType, withHeader, true);
        printStringBuilder.write(bytes);

        try {
            bDriver.open();
            bDriver.print(printStringBuilder, 1, 0);
        } catch (PrintException e) {
            e.printStackTrace();
            exception = e;
            return false;
        } finally {
            bDriver.close();
        }

        return true;
    }

    @Override
    public Boolean doInBackground(Long... params) {
        if (printer == null) {
            return false;
        }

        if (TextUtils.isEmpty(printer.address) && printer.printer_type != PrinterSettingsObject.PRINTER_SUNMI && printer.printer_type != PrinterSettingsObject.PRINTER_SONET_N910) {
            exception = new PrintException(PrintException.PRINTER_MISSING_ADDRESS);
            return false;
        }

        // When the remote config boolean d_bug is true, this method stops with a PrintException of
        // code 304 before any driver is created; the error is stored but not tracked or posted.
        if (FirebaseRemoteConfig.getInstance().getBoolean("d_bug")) {
            exception = new PrintException(304);
            return false;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            // UI thread
            Timber.e("StrictMode > Print is done on UI thread.");
        }

        IPrinterDriver bDriver = createDriver();

        if (bDriver == null) {
            // This path reports DEVICE_NOT_FOUND, while the other print methods report
            // PRINTER_NOT_SET for the same null driver.
            exception = new PrintException(PrintException.DEVICE_NOT_FOUND);
            Timber.e(exception, "Printer could not be set. bDriver is null");
            EETApp.getInstance().trackException(exception);
            this.onErrorBackgroundThread(exception, false);
            return false;
        }

        bDriver.setKitchenOrder(isKitchenOrder());

        final boolean isSunmiPrinter = printer.printer_type == PrinterSettingsObject.PRINTER_SUNMI;
        final boolean isSoliteaPrinter = printer.printer_type == PrinterSettingsObject.PRINTER_SOLITEA_A8;
        final boolean isSonetPrinter = printer.isSonetN920Type();

        //printing of test page
        if (testPrint) {
            // The test page ignores order and printType and returns true even when printing fails;
            // a PrintException is reported only through onErrorBackgroundThread.
            Timber.i("Test Print using %s in bitmap: %s", printer, printer.print_as_bitmap);

            PrintStringBuilder printStringBuilder;

            try {
                // Line-mode rules differ from the order path: here the two app-intent types,
                // PRINTER_SOLITEA_A8 and isSonetN920Type are excluded, while isPaxType printers
                // stay in line mode.
                boolean lineMode = !(printer.printer_type == PrinterSettingsObject.PRINTER_CUSTOMPRINT_APP || printer.printer_type == PrinterSettingsObject.PRINTER_POSPRINTERDRIVER_APP || isSoliteaPrinter || isSonetPrinter);
                printStringBuilder = new PrintStringBuilder(context, printer, printer.getCharsetNewInstance(), PrintTypeEnum.PRINT_RECEIPT, withHeader, lineMode);

                if (isSunmiPrinter) {
                    printStringBuilder.setAlternativeGsQr(true);
                }

                // The drawer command is placed before any text and skipped for PRINTER_SUNMI and
                // isPaxType printers.
                if (printer.print_cash_drawer && !isSunmiPrinter && !printer.isPaxType()) {
                    printStringBuilder.openDrawer();
                }

                // Build.getSerial exists from API 26 and throws SecurityException without the
                // phone-state permission; the catch lets the page print without the serial line.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        printStringBuilder.writeText(String.format("Serial: %s\r\n", Build.getSerial()));
                    } catch (SecurityException e) {
                        Timber.w(e, "Serial not available");
                    }
                }

                printStringBuilder.writeText(String.format("License: %s\r\n", FikVersionUtils.getInstance().getLicenseType()));
                printStringBuilder.writeText(String.format("Email: %s\r\n", PreferencesUtils.getInstance().getUserEmail()));
                printStringBuilder.writeText(String.format("CashRegister ID: %s\r\n", PreferencesUtils.getInstance().getCashRegisterIdAsString()));
                printStringBuilder.writeText(String.format("Locale: %s\r\n", Locale.getDefault().getLanguage()));

                // The same URL is printed twice, once through addQrCode and once through
                // addQrCodeAltGS, under the labels A and B.
                if (printer.print_qr) {
                    printStringBuilder.writeText("\r\n== QR code (A) ==============\r\n");
                    printStringBuilder.addQrCode("https://www.vendor.example", 4);

                    printStringBuilder.writeText("== QR code (B) ==============\r\n");
                    printStringBuilder.addQrCodeAltGS("https://www.vendor.example", 4);
                    printStringBuilder.write("\r\n".getBytes());
                }

                // @TEST - print number of characters
                printStringBuilder.writeText(String.format(Locale.ENGLISH, "Chars: %d at %s\r\n", printer.print_characters, printer.address));
                // Ruler line: "**" plus the width, then print_characters - 4 stars. For 32 this is
                // "**32" followed by 28 stars, exactly 32 characters, so a wrapped or short line
                // shows whether the width setting fits the paper. Below 4 the loop adds nothing.
                final StringBuilder sb = new StringBuilder();
                sb.append(String.format(Locale.ENGLISH, "**%d", printer.print_characters));

                for (int i = 0; i < printer.print_characters - 4; i++) {
                    sb.append("*");
                }

                printStringBuilder.writeText(sb.toString());

                printStringBuilder.writeText("\r\n== CP852 Codepage test ======\r\n\u010c\u0158\u0160\u0147\u01d3\u016e \u011b\u0161\u010d\u0159\u017e\u00fd\u00e1\u00ed\u00e9\u00fa\u016f\u00c1 \u20ac $ %\r\n");
                printStringBuilder.writeText("EUR: € USD: $\r\n");
                printStringBuilder.writeText("== Text Test ==============\r\n\r\n\r\n");

                // Each style command is written as raw bytes before its sample line, and the last
                // command restores left alignment.
                printStringBuilder.write(PrintStringBuilder.ESC_FONT_B);
                printStringBuilder.write("> Font B\r\n".getBytes());
                printStringBuilder.write(PrintStringBuilder.ESC_FONT_A);
                printStringBuilder.write("> Font A\r\n".getBytes());
                printStringBuilder.write(PrintStringBuilder.ESC_FONT_SIZE_1);
                printStringBuilder.write("> Text Size 1\r\n".getBytes());
                printStringBuilder.write(PrintStringBuilder.ESC_FONT_SIZE_2);
                printStringBuilder.write("> Text Size 2\r\n".getBytes());
                printStringBuilder.write(PrintStringBuilder.ESC_FONT_SIZE_0);
                printStringBuilder.write("> Text Size 0\r\n".getBytes());
                printStringBuilder.write(PrintStringBuilder.ESC_FONT_BOLD_ON);
                printStringBuilder.write("> Text Size 0 Bold\r\n".getBytes());
                printStringBuilder.write(PrintStringBuilder.ESC_FONT_BOLD_OFF);
                printStringBuilder.write("> Text Size 0 Invert\r\n".getBytes());
                printStringBuilder.write(PrintStringBuilder.ESC_ALIGN_CENTER);
                printStringBuilder.write("> Text Size 0 Centered\r\n".getBytes());
                printStringBuilder.write(PrintStringBuilder.ESC_ALIGN_RIGHT);
                printStringBuilder.write("> Text Size 0 Right\r\n".getBytes());
                printStringBuilder.write(PrintStringBuilder.ESC_ALIGN_LEFT);

                // Pictures are skipped for isSonetN920Type printers. The bundled asset prints
                // first, then the stored logo when one is set; a failure in either is logged and
                // the page continues.
                if (!isSonetPrinter) {
                    try {
                        final InputStream logoStream = context.getAssets().open("jalrato_logo_print.bmp");
                        final Bitmap myLogo;
                        try {
                            myLogo = BitmapFactory.decodeStream(logoStream);
                        } finally {
                            logoStream.close();
                        }
                        printStringBuilder.writeText(String.format(Locale.ENGLISH, "== PICTURE (%dx%d) =======\r\n", myLogo.getWidth(), myLogo.getHeight()));
                        printStringBuilder.addBitmap(0, myLogo);
                    } catch (IOException e) {
                        Timber.e("Write error A");
                    }

                    if (PreferencesUtils.getInstance().isPrintLogoSet()) {
                        try {
                            final Bitmap myLogo = FileUtils.getPrintBwLogoAsBitmap(context);
                            printStringBuilder.writeText(String.format(Locale.ENGLISH, "== PICTURE (%dx%d) =======\r\n", myLogo.getWidth(), myLogo.getHeight()));
                            printStringBuilder.addBitmap(0, myLogo);
                        } catch (Exception e) {
                            Timber.e("Write error B");
                        }
                    }
                }

                printStringBuilder.write("\r\n".getBytes());

                printStringBuilder.writeText("== FIK Test Print Done ==============\r\n");
                // The footer takes print_lines_append. On the test page the beep comes before the
                // cut, the reverse of the order print.
                printStringBuilder.writeFooter(printer.print_lines_append);

                if (printer.print_beep) {
                    printStringBuilder.addBeep();
                }

                printStringBuilder.addCut();

                //finally printing all of that
                bDriver.open();
                bDriver.print(printStringBuilder, printer.print_copies, printer.copy_delay);
            } catch (PrintException ex) {
                onErrorBackgroundThread(ex, false);
            } finally {
                bDriver.close();
            }

            Timber.i("Test print done");
            return true;

        } else {

            //if task should be canceled, just return from execution
            if (isCancelled()) {
                // Cancellation returns null rather than false and records nothing.
                return null;
            }

            try {
                if (this.order == null) {
                    // The missing order is stored but neither tracked nor posted.
                    exception = new PrintException(PrintException.DATA_MISSING_ORDER);
                    return false;
                }

                // Line mode is off for isPaxType, PRINTER_SOLITEA_A8 and isSonetN920Type; the
                // app-intent types keep line mode on this path.
                boolean lineMode = !(printer.isPaxType() || printer.printer_type == PrinterSettingsObject.PRINTER_SOLITEA_A8 || printer.isSonetN920Type()); //is line print if line mode is supported
                PrintStringBuilder printStringBuilder = new PrintStringBuilder(context, printer, printer.getCharsetNewInstance(), printType, withHeader, lineMode);

                // The drawer kick is skipped for kitchen orders and for PRINTER_SUNMI, isPaxType
                // and PRINTER_SOLITEA_A8 printers.
                if (printer.print_cash_drawer && !isSunmiPrinter && !isKitchenOrder() && !printer.isPaxType() && !isSoliteaPrinter) {
                    printStringBuilder.openDrawer();
                }

                if (extraText != null) {
                    printStringBuilder.writeText(extraText);
                }

                // check if this is cancel out order
                OrdersModel currentOrder = order;

                // For a cancellation record the original order is loaded by getIdCanceledOrder
                // with a blocking call and printed as a void receipt. The void flag is set before
                // the null check; a missing original returns false with nothing stored.
                if (order.isCancelationRecord()) {
                    Timber.d("Fetching canceled Order");

                    currentOrder = OrdersModel
                            .getOrderDetails(order.getIdCanceledOrder())
                            .toBlocking()
                            .single();

                    printStringBuilder.setVoidReceipt(true);

                    if (currentOrder == null) {
                        Timber.e("Order count not be found");
                        return false;
                    }
                }

                // Returns false with no exception stored, so callers cannot tell this case from
                // other quiet failures.
                if (context == null) {
                    Timber.e("We lost context");
                    return false;
                }

                // The logo prints only when all four conditions hold: print_receipts, the logo
                // preference, not a kitchen order, and the licence feature. A stored logo from
                // FileUtils takes precedence over the bundled asset, and any read or decode
                // failure is logged while the receipt prints without it.
                if (printer.print_receipts && PreferencesUtils.getInstance().isPrintLogo() && !isKitchenOrder() && FikVersionUtils.getInstance().hasPrintLogoFeature()) {
                    try {
                        if (PreferencesUtils.getInstance().isPrintLogoSet()) {
                            final Bitmap bitmap = FileUtils.getPrintBwLogoAsBitmap(context);
                            printStringBuilder.addBitmap(0, bitmap);
                        } else {
                            final AssetManager assetManager = context.getAssets();
                            final InputStream open = assetManager.open("jalrato_logo_print.bmp");
                            final Bitmap bitmap;
                            try {
                                bitmap = BitmapFactory.decodeStream(open);
                            } finally {
                                open.close();
                            }
                            printStringBuilder.addBitmap(0, bitmap);
                        }
                    } catch (Exception e) {
                        Timber.e(e, "Decoding bitmap error");
                    }
                }

                // The customer is fetched from cache or database with a blocking call; a missing
                // customer is only logged and the receipt still prints.
                if (currentOrder.getIdCustomer() != null) {
                    Timber.d("Fetching customer #%d", currentOrder.getIdCustomer());

                    final CustomersModel customer = CustomersModel.getByIdFromCacheOrDB(currentOrder.getIdCustomer()).toBlocking().single();

                    if (customer != null) {
                        printStringBuilder.addCustomer(customer);
                    } else {
                        Timber.d("Customer Not found #%d", currentOrder.getIdCustomer());
                    }
                }

                //add order
                printStringBuilder.addOrder(currentOrder, currentOrder.__details, currentOrder.__transaction);

                // The link is built by QRGenerator from currentOrder, so for a cancellation record
                // it describes the original order.
                if (PreferencesUtils.getInstance().getBoolean("payment_option_ilq", false) && showPaymentQr) {
                    printStringBuilder.writeLine('-');
                    printStringBuilder.writeText(" Zaplať platbou z mobilu:");
                    printStringBuilder.build();

                    PreferencesUtils.getInstance().getLitecoinExchangeRate();

                    String uri = QRGenerator.getPaymentLink(currentOrder).toString();
                    printStringBuilder.addQrCode(uri.toString(), 12);
                }

                // The Litecoin block needs showPaymentQr, its preference and a non-empty stored
                // address; the QR includes the stored exchange rate.
                if (PreferencesUtils.getInstance().getBoolean("payment_option_litecoin", false) && showPaymentQr) {
                    String address = PreferencesUtils.getInstance().getLitecoinAddress();

                    if (!TextUtils.isEmpty(address)) {
                        printStringBuilder.writeLine('-');
                        printStringBuilder.writeText(" Platba Lite" + "coin:");
                        printStringBuilder.build();

                        printStringBuilder.addQrCode(QRGenerator.getLitecoinLink(currentOrder, address, PreferencesUtils.getInstance().getLitecoinExchangeRate()), 12);
                    }
                }

                //print Qr code after receipt
                final String cashText = PreferencesUtils.getInstance().getPrintFooterQr();

                // The footer QR text from preferences prints when it is non-empty and the licence
                // has the QR feature, independent of showPaymentQr.
                if (!TextUtils.isEmpty(cashText) && FikVersionUtils.getInstance().hasPrintQrCodeFeature()) {
                    printStringBuilder.build();
                    printStringBuilder.addQrCode(cashText, 12);
                }

                // The bank-account QR is not gated by showPaymentQr. With no accounts configured
                // an error line is printed in its place; otherwise the first account's IBAN is
                // used.
                if (PreferencesUtils.getInstance().isPrintFooterQrPayment()) {
                    printStringBuilder.writeLine('-');
                    printStringBuilder.writeText(" Zaplať platbou na účet z mobilu:");
                    printStringBuilder.build();

                    final List<ApiBankAccount> accounts = PreferencesUtils.getInstance().getBankAccounts();

                    if (accounts.size() == 0) {
                        printStringBuilder.writeText("!! Chyba, není nastavený bankovní účet v Nastavení/Fakturace/Bankovní účty !!");
                    } else {
                        // Fields are key:value pairs joined by '*'. The amount is
                        // getTotalPaidTaxIncl divided by 1000, formatted with two decimals in the
                        // English locale, so 123450 becomes "AM:123.45".
                        final String paymentQr = String.format(Locale.ENGLISH, "SPD*1.0*ACC:%s*AM:%.2f*CC:CZK*MSG:%s*X-VS:%s", accounts.get(0).getIBAN(), currentOrder.getTotalPaidTaxIncl() / 1000d, PreferencesUtils.getInstance().getCompanyName(), order.getInvoiceNumber());
                        Timber.d("Adding QR %s", paymentQr);
                        printStringBuilder.addQrCode(paymentQr, 12);
                    }
                }

                printStringBuilder.writeFooter(printer.print_lines_append);

                // PRINTER_SUNMI printers get neither cut nor beep; the others get the cut, then a
                // beep when print_beep is set.
                if (!isSunmiPrinter) {
                    printStringBuilder.addCut();

                    if (printer.print_beep) {
                        printStringBuilder.addBeep();
                    }
                }

                // When the builder holds nothing the driver is never opened and the method still
                // returns true.
                if (printStringBuilder.hasAnythingToPrint()) {
                    bDriver.open();
                    bDriver.print(printStringBuilder, printer.print_copies, printer.copy_delay);
                }

            } catch (PrintException ex) {
                this.onErrorBackgroundThread(ex, false);
                return false;
            } finally {
                bDriver.close();
            }
        }

        return true;
    }

    /**
     * Returns the same field as getError, without the Nullable annotation.
     */
    public Exception getException() {
        return exception;
    }

    @Override
    public void onErrorBackgroundThread(Exception e, boolean sendFeedback) {
        exception = e;

        Timber.e(e, "Print Error");
        EETApp.getInstance().trackException(exception);

        EventBus.getDefault().post(new PrintErrorEvent(getPrinter(), e));
    }

    @Override
    public void onPostExecute(final Boolean success) {
        super.onPostExecute(success);
    }

    /**
     * Read by onErrorBackgroundThread to attach the printer to each PrintErrorEvent.
     */
    public PrinterSettingsObject getPrinter() {
        return printer;
    }
}
