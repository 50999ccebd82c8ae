/*
 * Base home screen that gates several buttons behind employee permissions and, on each start,
 * checks the device clock and sets up printers and a USB customer display. onStart drives the
 * setup. With a printer configured, it asks USB permission for one listed vendor or
 * auto-configures a customer display. Without one, it tries a model-specific auto-configuration,
 * then bonded Bluetooth printers, then USB printers. USB permission answers arrive as
 * INTENT_USB_PERMISSION broadcasts to two receivers: usbPermissionLogReceiver only logs and lives
 * from onResume to onPause, while usbPermissionReceiver may auto-configure a USB printer and lives
 * from onStart, when a request is sent, to onStop. Subclasses supply the log tag and a layout
 * holding R.id.recyclerView, which every snackbar here is anchored to.
 */
package com.valnedex.android.ui.activities;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.view.View;

import com.valnedex.android.CustomerDisplayUSBPL2303Service;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.app.Loader;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.dialogs.PermissionsNoticeDialog;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public abstract class AbstractHomeActivity extends AbstractActivity {
    public static final int REQUEST_USER_CHANGE = 212;
    public static final int PIN_REQUEST_CODE = 187;
    /**
     * Keys for intent extras; the strings themselves are what senders and readers match on, so
     * renaming a value breaks any code still using the old string.
     */
    public static final String ARG_NO_POKLADNA_INSTALLED = "arg_no_pokladna_installed";
    public static final String ARG_SERVER_TIME_DIFF_SEC = "arg_server_time_diff";
    public static final String ARG_NEWS_UNREAD_COUNT = "arg_news_unread";
    public static final String ARG_UPDATE_NOTICE = "arg_update_notice";
    public static String ARG_CONN_ERROR = "arg_conn_error";
    public static final String ARG_SERVER_MESSAGE = "arg_server_message";
    public static final String ARG_INVOICE_NUMBER_NOTICE = "arg_invoice_number_message";

    /**
     * Action shared by every USB permission PendingIntent built here and by both receivers'
     * filters, so one permission answer reaches whichever of the two receivers is registered at
     * that moment.
     */
    public static final String INTENT_USB_PERMISSION = "com.valnedex.android.USB_PERMISSION";
    /**
     * Request code for the PendingIntents handed to UsbManager.requestPermission in onStart, while
     * mPermissionPendingIntent is built with 0.
     */
    public static final int RC_USB_PERMISSION = 2166;

    /**
     * Rejects the trial, then relaunches the concrete subclass (getClass(), not this base type)
     * with NEW_TASK and CLEAR_TASK, so the current task is cleared and the home screen starts
     * again as the root of a fresh task.
     */
    public void exitTrial() {
        TrialIntroActivity.rejectTrial();
        Intent intent = new Intent(this, getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Opens the screen resolved by class name through SimpleUtils. When the edition has no user
     * management or the employee management feature is off, it opens at once; otherwise it opens
     * only if the current employee holds PERM_CHANGE_SETTINGS.
     */
    public void onAvizoButton(View view) {
        if (!FikVersionUtils.getInstance().hasUserManagement() || !PreferencesUtils.getInstance().isFeatureEmployeeManagement()) {
            startActivity(new Intent(AbstractHomeActivity.this, SimpleUtils.getIntentActivityByClass("AvizoEreceptActivity")));
        } else {
            EmployeesModel.hasPermission(EmployeesModel.PERM_CHANGE_SETTINGS)
                    .filter(aBoolean -> {
                        if (!aBoolean) {
                            PermissionsNoticeDialog.showDialog(AbstractHomeActivity.this);
                            return false;
                        }
                        return true;
                    })
                    .forEach(aBoolean -> {
                        Intent intent = new Intent(AbstractHomeActivity.this, SimpleUtils.getIntentActivityByClass("AvizoEreceptActivity"));
                        startActivity(intent);
                    });
        }
    }

    /**
     * Log tag each concrete home screen must supply; onCreate hands it to Timber.
     */
    public abstract String getTag();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.tag(getTag());
    }

    /**
     * Rebuilt on every onResume as a broadcast carrying INTENT_USB_PERMISSION with request code 0.
     */
    public PendingIntent mPermissionPendingIntent;

    /**
     * Receiver that only logs the outcome of a USB permission request, showing the vendor ID and
     * the device ID of the device.
     */
    public final BroadcastReceiver usbPermissionLogReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (INTENT_USB_PERMISSION.equals(action)) {
                // Inside the anonymous class, this is the receiver object, not the activity, so
                // the lock covers only this receiver's own callbacks.
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if(device != null){
                            Timber.d("Permissions granted for " + device.getVendorId() + ":" + device.getDeviceId());
                        }
                    } else {
                        Timber.d("Permissions rejected for " + device.getVendorId() + ":" + device.getDeviceId());
                    }
                }
            }
        }
    };

    @Override
    public void onPause() {
        // Pairs with the registration in onResume; Android calls onPause only after onResume, so
        // the receiver is registered when this runs.
        unregisterReceiver(usbPermissionLogReceiver);

        super.onPause();
    }

    @Override
    public void onStop() {
        try {
            // usbPermissionReceiver is registered only in onStart and only when a permission
            // request is sent, so this unregister can fail; the catch absorbs that case.
            unregisterReceiver(usbPermissionReceiver);
        } catch (IllegalArgumentException e) {
            // no permission request was made during this start
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Flags of 0 means a matching PendingIntent that already exists is reused rather than
        // replaced.
        mPermissionPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(INTENT_USB_PERMISSION), 0);

        IntentFilter filter = new IntentFilter(INTENT_USB_PERMISSION);
        // Registered on every resume and removed in onPause, so the log receiver is active only
        // while the screen is in the foreground.
        registerReceiver(usbPermissionLogReceiver, filter);

        if (PreferencesUtils.getInstance().isPrinterConfigured()) {
            for (PrinterSettingsObject pso : PreferencesUtils.getInstance().getAllPrinters()) {
                // only USB printers (type 2) are of interest here
                if (pso.printer_type != PrinterSettingsObject.PRINTER_USB) continue;

                UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();

                for (UsbDevice device : usbDevices.values()) {
                }
                // The break ends the printer loop after the first USB printer, so at most one
                // entry gets past the type check.
                break;
            }
        }
    }

    /**
     * Receiver that acts on a USB permission answer. On a grant with a device present, it
     * auto-configures that device as a USB printer, but only when no printer is set up yet. On a
     * denial, it shows the vendor and device IDs in a short snackbar.
     */
    public final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (INTENT_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            // Checking the configured state here means a granted permission never
                            // replaces a printer that is already set up.
                            if (!PreferencesUtils.getInstance().isPrinterConfigured()) {
                                PrinterConfigActivity.autoconfigureUSB(device);
                            }

                            Timber.i("Permission granted for device %s", device);
                        }
                    } else {
                        Timber.i("Permission denied for device %s", device);
                        // LENGTH_SHORT is passed, so showSnackbarIndefinite adds no close action
                        // and the message dismisses itself.
                        showSnackbarIndefinite("Permission not given for device " + device.getVendorId() + ":" + device.getDeviceId(), Snackbar.LENGTH_SHORT);
                    }
                }
            }
        }
    };

    /**
     * Same gating as onAvizoButton: it opens settings directly unless user management and the
     * employee management feature are both on, in which case PERM_CHANGE_SETTINGS is required.
     */
    public void onSettingsButton(View view) {
        if (!FikVersionUtils.getInstance().hasUserManagement() || !PreferencesUtils.getInstance().isFeatureEmployeeManagement()) {
            startActivity(new Intent(AbstractHomeActivity.this, SettingsActivity.class));
        } else {
            EmployeesModel.hasPermission(EmployeesModel.PERM_CHANGE_SETTINGS)
                    .filter(aBoolean -> {
                        if (!aBoolean) {
                            PermissionsNoticeDialog.showDialog(AbstractHomeActivity.this);
                            return false;
                        }
                        return true;
                    })
                    .forEach(aBoolean -> {
                        Intent intent = new Intent(AbstractHomeActivity.this, SettingsActivity.class);
                        startActivity(intent);
                    });
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Shows an error dialog under the fragment tag "time-error" when SimpleUtils judges the
        // clock invalid; the rest of the setup still runs.
        if (!SimpleUtils.isValidClock()) {
            GenericMessageFragmentDialog invalidTimeDialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_error);
            invalidTimeDialog.setMessage(R.string.dialog_time_invalid_message);
            invalidTimeDialog.show(getSupportFragmentManager(), "time-error");
        }

        // A printer is already configured, so the scan only asks for missing USB permissions and
        // looks for a customer display. The letters (A) to (D) in logs and snackbars tell the scan
        // paths apart.
        if (PreferencesUtils.getInstance().isPrinterConfigured()) {
            UsbManager mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> usbDevices = mUsbManager.getDeviceList();

            for (Map.Entry<String, UsbDevice> entry : usbDevices.entrySet()) {
                UsbDevice dev = entry.getValue();
                Timber.d("DEV B: %d", dev.getVendorId());
                if (!mUsbManager.hasPermission(dev)) {
                    // Vendor list for permission requests when a printer is configured; it differs
                    // from the list used in the unconfigured branch below.
                    if (dev.getVendorId() == 0x1CC6 || dev.getVendorId() == 0x0fe6 || dev.getVendorId() == 0x0416 || dev.getVendorId() == 0x1FC9 || dev.getVendorId() == 0x6868 || dev.getVendorId() == 0x8866 || dev.getVendorId() == 0x067b) {
                        mUsbManager.requestPermission(dev, PendingIntent.getBroadcast(this, RC_USB_PERMISSION, new Intent(INTENT_USB_PERMISSION), 0));

                        Timber.d("Requesting USB Permissions (B) for " + dev.getVendorId() + ":" + dev.getDeviceId());

                        IntentFilter filter = new IntentFilter(INTENT_USB_PERMISSION);
                        // The receiver is registered only once a request is actually sent, which
                        // is why onStop tolerates it being absent.
                        registerReceiver(usbPermissionReceiver, filter);
                        trackEvent("dialog", "usb-permission-request");
                        // Stops after the first request, so at most one permission dialog comes
                        // from this scan per start.
                        break;
                    }
                } else if (dev.getVendorId() == 0x067B && dev.getProductId() == 0x2303) {
                    if (!PreferencesUtils.getInstance().hasCustomerDisplayUSB()) {
                        CustomerDisplayUSBPL2303Service.autoconfigure(dev);
                        showSnackbarIndefinite(String.format(Locale.getDefault(), "%s %d:%d" + ":%d" + " (A)", getString(R.string.customer_display_auto_configured), dev.getVendorId(), dev.getDeviceId(), dev.getProductId()), Snackbar.LENGTH_SHORT);
                    }
                }
            }
        } else {
            //auto configure
            Timber.d("Printer is not configured");
            // The branches are checked in order and only the first match runs. Each auto-configure
            // call returns whether it succeeded, and a snackbar appears only on success. The first
            // branch requires the Slovak edition, the named package installed, and a non-demo
            // build.
            if ((FikVersionUtils.getInstance().isSlovakEdition() && SimpleUtils.isPackageInstalled(this, "cz.jalrato.ppekk")) && !FikVersionUtils.getInstance().isDemo()) {
                Timber.d("Printer is not configured PPEKK");
                if (PrinterConfigActivity.autoconfigurePPEKK()) {
                    showSnackbarIndefinite(String.format("%s %s", getString(R.string.printer_auto_configured), "PPEKK driver"), Snackbar.LENGTH_SHORT);
                }
            } else if (Loader.isLVRed()) {
                Timber.d("Printer is not configured LV");
                if (PrinterConfigActivity.autoconfigureLVRed()) {
                    showSnackbarIndefinite(String.format("%s %s", getString(R.string.printer_auto_configured), "PROFIK USB"), Snackbar.LENGTH_INDEFINITE);
                }
            } else if (Loader.isV1SSatomar()) {
                Timber.d("Printer is not configured V1 Satomar");
                if (PrinterConfigActivity.autoconfigureSunmiV1SSatomar()) {
                    showSnackbarIndefinite(String.format("%s %s", getString(R.string.printer_auto_configured), "ORANGE"), Snackbar.LENGTH_SHORT);
                }
            } else if (Loader.isV1Compatible()) {
                Timber.d("Printer is not configured V1 compatible");
                if (PrinterConfigActivity.autoconfigureSunmiV1()) {
                    showSnackbarIndefinite(String.format("%s %s", getString(R.string.printer_auto_configured), "ORANGE"), Snackbar.LENGTH_SHORT);
                }
            } else if (Loader.isWintecIDT800()) {
                Timber.d("Printer is not configured Wintec IDT800");
                if (PrinterConfigActivity.autoconfigureWintecIDT800()) {
                    showSnackbarIndefinite(String.format("%s %s", getString(R.string.printer_auto_configured), "WINTEC IDT800"), Snackbar.LENGTH_SHORT);
                }
            } else if (Loader.isHit() || Loader.isHitM()) {
                Timber.d("Printer is not configured HIT");
                if (PrinterConfigActivity.autoconfigureHit()) {
                    showSnackbarIndefinite(String.format("%s %s", getString(R.string.printer_auto_configured), "HIT"), Snackbar.LENGTH_SHORT);
                }
            } else if (Loader.isCitaqC8()) {
                Timber.d("Printer is not configured Citaq V8");
                if (PrinterConfigActivity.autoconfigureCitaqH8()) {
                    showSnackbarIndefinite(String.format("%s %s", getString(R.string.printer_auto_configured), "Citaq V8"), Snackbar.LENGTH_SHORT);
                }
            } else if (Loader.isHitXL()) {
                Timber.d("Printer is not configured HIT XL");
                if (PrinterConfigActivity.autoconfigureHitXL()) {
                    showSnackbarIndefinite(String.format("%s %s", getString(R.string.printer_auto_configured), "HIT XL"), Snackbar.LENGTH_SHORT);
                }
            } else if (Loader.isPAX()) {
                Timber.d("Printer is not configured myPOS SMART");
                if (PrinterConfigActivity.autoconfigureMyPOSSmart()) {
                    showSnackbarIndefinite(String.format("%s %s", getString(R.string.printer_auto_configured), "myPOS SMART"), Snackbar.LENGTH_SHORT);
                }
            } else if (Loader.isA8Solitea()) {
                Timber.d("Printer is not configured Solitea A8");
                if (PrinterConfigActivity.autoconfigureSoliteaA8()) {
                    showSnackbarIndefinite(String.format("%s %s", getString(R.string.printer_auto_configured), "Solitea A8"), Snackbar.LENGTH_SHORT);
                }
            } else if (Loader.isZ91()) {
                Timber.d("Printer is not configured Z91");
                if (PrinterConfigActivity.autoconfigureZ91()) {
                    showSnackbarIndefinite(String.format("%s %s", getString(R.string.printer_auto_configured), "Z1"), Snackbar.LENGTH_SHORT);
                }
            } else if (Loader.isM1()) {
                Timber.d("Printer is not configured Android M1");
                if (PrinterConfigActivity.autoconfigureM1()) {
                    showSnackbarIndefinite(String.format("%s %s", getString(R.string.printer_auto_configured), "Android M1"), Snackbar.LENGTH_SHORT);
                }
            } else if (Loader.isN910()) {
                Timber.d("Printer is not configured Android M1");
                if (PrinterConfigActivity.autoconfigureSonetN910()) {
                    showSnackbarIndefinite(String.format("%s %s", getString(R.string.printer_auto_configured), "KASA FIK Android Easy"), Snackbar.LENGTH_SHORT);
                }

            } else {
                // Fallback for devices that match none of the model checks: bonded Bluetooth
                // printers first, then USB. getDefaultAdapter returns null on hardware without
                // Bluetooth, hence the check.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

                if (adapter != null) {
                    Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                    for (BluetoothDevice d : bondedDevices) {
                        // A bonded device is tried only if its name starts with one of the four
                        // prefixes. For example, "RPP02" passes through the RPP prefix, while
                        // "MyPhone" or a device with a null name is skipped.
                        if (d == null
                                || d.getName() == null
                                || (!d.getName().startsWith("PTP")
                                && !d.getName().startsWith("RPP")
                                && !d.getName().startsWith("AB-330")
                                && !d.getName().startsWith("Printer0"))
                        ) continue;
                        if (PrinterConfigActivity.autoconfigureBt(d)) {
                            showSnackbarIndefinite(getString(R.string.printer_auto_configured) + " " + d.getName(), Snackbar.LENGTH_INDEFINITE);
                        }
                        // Breaks after the first matching device whether or not auto-configuration
                        // succeeded, so only one Bluetooth printer is ever tried.
                        break;
                    }
                }

                //check USB printer
                UsbManager mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                HashMap<String, UsbDevice> usbDevices = mUsbManager.getDeviceList();

                for (Map.Entry<String, UsbDevice> entry : usbDevices.entrySet()) {
                    UsbDevice dev = entry.getValue();
                    Timber.d("DEV C: %d", dev.getVendorId());
                    if (!mUsbManager.hasPermission(dev)) {
                        // As in the configured branch, only the first device lacking permission
                        // from these vendors gets a request and a receiver registration before the
                        // loop ends.
                        if (dev.getVendorId() == 0x1CC6 || dev.getVendorId() == 0x0fe6 || dev.getVendorId() == 0x0483 || dev.getVendorId() == 0x067b) {
                            mUsbManager.requestPermission(dev, PendingIntent.getBroadcast(this, RC_USB_PERMISSION, new Intent(INTENT_USB_PERMISSION), 0));

                            Timber.d("Requesting USB Permissions (C) for " + dev.getVendorId() + ":" + dev.getDeviceId());


                            IntentFilter filter = new IntentFilter(INTENT_USB_PERMISSION);
                            registerReceiver(usbPermissionReceiver, filter);
                            trackEvent("dialog", "usb-permission-request");
                            break;
                        }
                    } else {
                        // known USB printers by vendor and device id
                        if (
                                (dev.getVendorId() == 0x1CC6 && dev.getDeviceId() == 0x03EC)
                                        || (dev.getVendorId() == 0x04B8 && dev.getDeviceId() == 0x03EE)
                                        || (dev.getVendorId() == 0x0416 && dev.getDeviceId() == 0x03EB)
                                        || (dev.getVendorId() == 0x1FC9 && dev.getDeviceId() == 0x03EF)
                                        || (dev.getVendorId() == 0x0471 && dev.getDeviceId() == 0x03EB)
                                        || (dev.getVendorId() == 0x0B95 && dev.getDeviceId() == 0x03EB)
                        ) {
                            if (PrinterConfigActivity.autoconfigureUSB(dev)) {
                                showSnackbarIndefinite(String.format(Locale.getDefault(), "%s %d:%d" + " (D)", getString(R.string.printer_auto_configured), dev.getVendorId(), dev.getDeviceId()), Snackbar.LENGTH_SHORT);
                            }
                        } else if (dev.getVendorId() == 0x067b && dev.getProductId() == 0x2303) {
                            // Reaching this device ends the scan. HashMap iteration order is
                            // unspecified, so which other devices were already examined varies.
                            break;
                        } else {
                            Timber.d("Unknown USB device %d:%d:%d", dev.getVendorId(), dev.getDeviceId(), dev.getProductId());
                        }
                    }
                }
            }
        }

        // Unlike the printer scans, this loop has no break. Every 0x067B:0x2303 device still
        // lacking permission is auto-configured as the customer display, gets a permission request
        // and shows its own snackbar.
        if (PreferencesUtils.getInstance().hasCustomerDisplayUSB()) {
            // Runs on every start after the printer setup, whatever that branch did. It acts only
            // on devices still lacking permission, leaving granted ones to the configured-printer
            // check above.
            UsbManager mUsbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> usbDevices = mUsbManager.getDeviceList();

            for (Map.Entry<String, UsbDevice> entry : usbDevices.entrySet()) {
                UsbDevice dev = entry.getValue();
                Timber.d("DEV A: %d", dev.getVendorId());
                if (!mUsbManager.hasPermission(dev) && dev.getVendorId() == 0x067B && dev.getProductId() == 0x2303) {

                    //Auto configure
                    CustomerDisplayUSBPL2303Service.autoconfigure(dev);


                    // Same action and request code as the printer requests, so the answer reaches
                    // the same receivers.
                    mUsbManager.requestPermission(dev, PendingIntent.getBroadcast(this, RC_USB_PERMISSION, new Intent(INTENT_USB_PERMISSION), 0));

                    Timber.d("Requesting USB Permissions (A) for " + dev.getVendorId() + ":" + dev.getDeviceId());


                    IntentFilter filter = new IntentFilter(INTENT_USB_PERMISSION);
                    registerReceiver(usbPermissionReceiver, filter);

                    showSnackbarIndefinite(String.format(Locale.getDefault(), "%s %d:%d" + ":%d" + " (B)", getString(R.string.customer_display_auto_configured), dev.getVendorId(), dev.getDeviceId(), dev.getProductId()), Snackbar.LENGTH_SHORT);

                }
            }
        }

        if (getIntent().hasExtra("arg_source_trail")) {
            int source = getIntent().getExtras().getInt("arg_source_trail");
        }
    }

    public void onSupportButton(View view) {
        HelpActivity.startActivity(this);
    }

    /**
     * Unlike the settings buttons, this always checks PERM_MANAGE_USERS, with no edition or
     * feature bypass. On success it opens the employee screen in editor mode.
     */
    public void onUserManagementButton(View view) {
        EmployeesModel.hasPermission(EmployeesModel.PERM_MANAGE_USERS)
                .filter(aBoolean -> {
                    if (!aBoolean) {
                        PermissionsNoticeDialog.showDialog(AbstractHomeActivity.this);
                        return false;
                    }
                    return true;
                })
                .forEach(aBoolean -> {
                    Intent intent = new Intent(AbstractHomeActivity.this, EmployeeActivity.class);
                    intent.putExtra("arg_view_type", EmployeeActivity.VIEW_TYPE_EDITOR);
                    startActivity(intent);
                });
    }

    /**
     * Despite the name, length sets the duration. The snackbar is attached to R.id.recyclerView,
     * and Snackbar.make throws IllegalArgumentException when it finds no usable parent view, so
     * every subclass layout needs that id.
     */
    public void showSnackbarIndefinite(final @NotNull String text, final int length) {
        final Snackbar sb = Snackbar.make(findViewById(R.id.recyclerView), text, length);
        // An indefinite snackbar never dismisses itself, so only that length gets a close action
        // that dismisses it.
        if (length == Snackbar.LENGTH_INDEFINITE) {
            sb.setAction(com.valnedex.pos.R.string.close, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sb.dismiss();
                }
            });
        }
        sb.show();
    }
}
