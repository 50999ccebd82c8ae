/*
 * Edits the payment terminal settings stored in preferences. onCreate loads the stored config
 * object and fills the switch, text fields and spinners from it, and lists attached USB devices
 * for serial and USB connections. The connection-type and protocol listeners switch which address
 * control is visible and show the premium tooltip. saveConfig copies the widget state back into
 * the same config object, stores it with Gson in preferences and closes the activity. The test and
 * scan handlers read the typed address and run a terminal check or a network scan. Spinner
 * positions are the shared key: onCreate, the listeners, saveConfig and isEcr2Selected all map
 * fixed indices to connection types and protocols.
 */
package com.valnedex.android.ui.activities;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.accessories.PaymentTerminalECR2Driver;
import com.valnedex.android.accessories.PaymentTerminalEFTDriver;
import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.rest.models.PaymentTerminalConfigObject;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.dialogs.UpgradeNoticeDialog;
import com.valnedex.android.utils.NetworkPortScanner;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimerTask;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class PaymentTerminalConfigActivity extends AbstractActivity {
    /**
     * Loaded once in onCreate and edited in place by saveConfig. Values written before the premium
     * check returns stay in this object even though they are not persisted.
     */
    public PaymentTerminalConfigObject terminalConfig;
    public Spinner connectionTypeSpinner, protocolSpinner, addressSpinner, speedSpinner;
    public EditText addressEdit, terminalIdEdit;
    public Switch usePaymentTerminalSwitch;

    public ViewGroup speedRow, premiumTooltip;


    /**
     * Assigned in onResume and read through getPendingIntent by the delayed USB permission
     * request; it is null until onResume has run.
     */
    public PendingIntent pendingIntent;
    /**
     * Set when the first permission request is posted, so later adapter builds in the same
     * activity instance never ask again.
     */
    public boolean usbPermissionRequested = false;

    /**
     * Initialize activity.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_terminal_config);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        speedSpinner = (Spinner) findViewById(R.id.connection_speed_spinner);
        connectionTypeSpinner = (Spinner) findViewById(R.id.connection_connection_type_spinner);
        protocolSpinner = (Spinner) findViewById(R.id.connection_terminal_protocol_spinner);
        addressSpinner = (Spinner) findViewById(R.id.address_spinner);
        addressEdit = (EditText) findViewById(R.id.textAddress);

        terminalIdEdit = (EditText) findViewById(R.id.textTerminalId);
        usePaymentTerminalSwitch = (Switch) findViewById(R.id.switchUsePaymentTerminal);

        speedRow = (ViewGroup) findViewById(R.id.connection_speed_row);

        premiumTooltip = (ViewGroup) findViewById(R.id.premiumTooltip);
        premiumTooltip.setVisibility(View.GONE);

        addressEdit.setVisibility(View.VISIBLE);
        addressSpinner.setVisibility(View.GONE);


        terminalConfig = PreferencesUtils.getInstance().getPaymentTerminalConfig();

        // Selects the speed entry whose text equals the stored speed written as a plain integer;
        // for example, 9600 matches the item "9600". With no match the spinner keeps its first
        // position.
        String[] speedStrings = getResources().getStringArray(R.array.serial_speed);
        int i = 0;
        for (String speed : speedStrings) {
            if (speed.equals(String.format(Locale.ENGLISH, "%d", terminalConfig.getSpeed()))) {
                speedSpinner.setSelection(i);
            }
            i++;
        }

        String[] terminalTypes = getResources().getStringArray(R.array.payment_terminal_type_vals);

        // Compares the enum's toString against the value array, so it relies on that array sharing
        // the protocol spinner's order. A null protocol leaves the spinner at its first entry.
        if (terminalConfig.getProtocol() != null) {
            i = 0;
            for (String terminalType : terminalTypes) {
                if (terminalType.equals(terminalConfig.getProtocol().toString())) {
                    protocolSpinner.setSelection(i);
                }
                i++;
            }
        }

        // Without the payment-terminal feature the switch is forced off and locked, whatever the
        // stored flag says.
        if (!FikVersionUtils.getInstance().hasPaymentTerminal()) {
            usePaymentTerminalSwitch.setChecked(false);
            usePaymentTerminalSwitch.setEnabled(false);
        } else {
            usePaymentTerminalSwitch.setChecked(terminalConfig.isEnabled());
        }

        connectionTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the network entry, which takes a typed address. Positions 1 and 2
                // (serial, USB) pick a device from the USB spinner and show the speed row.
                if (position == 0) {
                    getAddressInput(PaymentTerminalConfigActivity.this).setVisibility(View.VISIBLE);
                    getAddressSpinner(PaymentTerminalConfigActivity.this).setVisibility(View.GONE);
                    getSpeedRow(PaymentTerminalConfigActivity.this).setVisibility(View.GONE);
                } else {
                    getAddressInput(PaymentTerminalConfigActivity.this).setVisibility(View.GONE);
                    getAddressSpinner(PaymentTerminalConfigActivity.this).setVisibility(View.VISIBLE);
                    getSpeedRow(PaymentTerminalConfigActivity.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {

            }
        });

        // Written into the text field for every connection type; for serial or USB it holds the
        // stored "USB:vendor:device" string rather than a host.
        terminalIdEdit.setText(terminalConfig.getTermId());
        addressEdit.setText(terminalConfig.getAddress());

        // Once the selection changes, the listener above applies the matching visibility. Any
        // other stored type falls back to the network entry.
        switch (terminalConfig.getTypeConn()) {
            case USB:
                connectionTypeSpinner.setSelection(2);
                break;
            case SERIAL:
                connectionTypeSpinner.setSelection(1);
                break;
            default:
                connectionTypeSpinner.setSelection(0);
                break;
        }

        protocolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // show premium tooltip
                if (!FikVersionUtils.getInstance().hasPaymentTerminal() && position != 3) {
                    // Position 3 is the one protocol usable without the feature, matching the
                    // check in saveConfig.
                    getPremiumTooltip(PaymentTerminalConfigActivity.this).setVisibility(View.VISIBLE);
                } else {
                    getPremiumTooltip(PaymentTerminalConfigActivity.this).setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Built last so it can read the stored address loaded above.
        populateUsbSpinner(addressSpinner);
    }


    /**
     * These static accessors let the anonymous listeners and Rx callbacks reach the views through
     * the activity reference.
     */
    public static EditText getAddressInput(PaymentTerminalConfigActivity paymentTerminalActivity) {
        return paymentTerminalActivity.addressEdit;
    }

    public static Spinner getAddressSpinner(PaymentTerminalConfigActivity paymentTerminalActivity) {
        return paymentTerminalActivity.addressSpinner;
    }

    public static ViewGroup getSpeedRow(PaymentTerminalConfigActivity paymentTerminalActivity) {
        return paymentTerminalActivity.speedRow;
    }

    public static ViewGroup getPremiumTooltip(PaymentTerminalConfigActivity paymentTerminalConfigActivity) {
        return paymentTerminalConfigActivity.premiumTooltip;
    }


    /**
     * Callback target for the network scan: puts the found address into the typed-address field.
     */
    private void setAddressText(String devUrl) {
        addressEdit.setText(devUrl);
    }

    public final void populateUsbSpinner(Spinner spinner) {
        UniversalAdapter<UsbDevice> usbAdapter = buildUsbAdapter(this);
        spinner.setAdapter(usbAdapter);

        // Preselect the device matching the configured address
        if (TextUtils.isEmpty(terminalConfig.getAddress())) {
            return;
        }

        int vendorID;
        int itemIndex = 0;
        int selectedIndex = -1;

        // Matching is a substring test on ":" plus the decimal vendor id; for example, vendor 1234
        // matches "USB:1234:5". When several devices match, the last one in the adapter wins; with
        // none, the spinner keeps its first item.
        for (UniversalAdapter.IRecordListable<UsbDevice> item : usbAdapter.getItems()) {
            UsbDevice usbDevice = item.getObj();
            vendorID = usbDevice.getVendorId();
            if (terminalConfig.getAddress().contains(":" + String.valueOf(vendorID))) {
                selectedIndex = itemIndex;
            }
            itemIndex++;
        }
        if (selectedIndex != -1) {
            spinner.setSelection(selectedIndex);
        }


    }

    /**
     * True only for position 4 (SONET_ECR2). The test and the scan port both branch on it, so
     * every other position, including SONET_ECR2_ANDROID at 6, uses the EFT test and port 20008.
     */
    public final boolean isEcr2Selected() {
        return protocolSpinner.getSelectedItemPosition() == 4;
    }

    /**
     * Save current data configuration
     */
    public final void saveConfig() {
        terminalConfig.setEnabled(usePaymentTerminalSwitch.isChecked());
        // Serial and USB store the device picked in the spinner as "USB:" with its vendor and
        // device ids, the form the printer set-up stores. The network entry stores the typed
        // address.
        UniversalAdapter.IRecordListable<UsbDevice> usbItem = (UniversalAdapter.IRecordListable<UsbDevice>) addressSpinner.getSelectedItem();
        if (connectionTypeSpinner.getSelectedItemPosition() != 0 && usbItem != null) {
            terminalConfig.setAddress(String.format(Locale.ENGLISH, "USB:%d:%d", usbItem.getObj().getVendorId(), usbItem.getObj().getDeviceId()));
        } else {
            terminalConfig.setAddress(addressEdit.getText().toString());
        }
        // The spinner positions 0, 1 and 2 follow the order of the connection types.
        terminalConfig.setTypeConn(PaymentTerminalConfigObject.PaymentTerminalConnectionType.values()[connectionTypeSpinner.getSelectedItemPosition()]);
        // Parsed from the same string array that onCreate matched against; for example, a position
        // holding "9600" stores 9600.
        terminalConfig.setSpeed(Integer.valueOf(getResources().getStringArray(R.array.serial_speed)[speedSpinner.getSelectedItemPosition()]));
        terminalConfig.setTermId(terminalIdEdit.getText().toString());

        // Positions 0 and 1 both map to EFT_POS; any position above 7 leaves the previous protocol
        // unchanged.
        switch (protocolSpinner.getSelectedItemPosition()) {
            case 0:
            case 1:
                terminalConfig.setProtocol(PaymentTerminalConfigObject.PaymentTerminalType.EFT_POS);
                break;
            case 2:
                terminalConfig.setProtocol(PaymentTerminalConfigObject.PaymentTerminalType.BLUETERM_BT);
                break;
            case 3:
                terminalConfig.setProtocol(PaymentTerminalConfigObject.PaymentTerminalType.SUMUP_AIR);
                break;
            case 4:
                terminalConfig.setProtocol(PaymentTerminalConfigObject.PaymentTerminalType.SONET_ECR2);
                break;
            case 5:
                terminalConfig.setProtocol(PaymentTerminalConfigObject.PaymentTerminalType.VEGA_SIMPLE);
                break;
            case 6:
                terminalConfig.setProtocol(PaymentTerminalConfigObject.PaymentTerminalType.SONET_ECR2_ANDROID);
                break;
            case 7:
                terminalConfig.setProtocol(PaymentTerminalConfigObject.PaymentTerminalType.VEGA_TMX008);
                break;
        }

        // The protocol, connection, address and enabled flag have already been written into
        // terminalConfig. Returning here skips only the persist step and leaves the activity open.
        // Position 3 (SUMUP_AIR) is the one protocol allowed without the payment-terminal feature.
        if (!FikVersionUtils.getInstance().hasPaymentTerminal() && protocolSpinner.getSelectedItemPosition() != 3) {
            UpgradeNoticeDialog.showDialog(this, "payment-terminal", getString(R.string.premium_required_tooltip));
            return;
        }

        String jsonConfig = new Gson().toJson(terminalConfig);
        Timber.d("JSON %s", jsonConfig);
        PreferencesUtils.getInstance().setPaymentTerminalConfig(jsonConfig);

        // Turning the terminal on also enables the card payment option and the payment options
        // flag. Switching it off leaves those preferences as they were.
        if (usePaymentTerminalSwitch.isChecked()) {
            SharedPreferences.Editor prefsEditor = PreferencesUtils.getInstance().getEditor();
            prefsEditor.putBoolean("payment_option_credit_card", true);
            prefsEditor.putBoolean("payment_options", true);
            prefsEditor.apply();
        }

        Timber.i("Payment Terminal config change %s. User: #%d", terminalConfig, PreferencesUtils.getInstance().getCurrentEmployeeId());

        // RESULT_OK is set only on this persisted path; the premium return above leaves the result
        // unset.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Build a USB adapter instance with list of available USB
     * Devices.
     *
     * @param context
     * @return UniversalAdapter<UsbDevice>
     */
    public final UniversalAdapter<UsbDevice> buildUsbAdapter(Context context) {
        // Lists every attached USB device, whatever the connection type, and asks for permission
        // on the first device that lacks it.
        UniversalAdapter<UsbDevice> adapter = new UniversalAdapter<>(context);
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> it = deviceList.values().iterator();
        boolean permissionRequested = false;
        // The loop stops after the device that triggered a permission request, so devices after it
        // in the map are left out of this adapter. That device itself is still added below.
        while (it.hasNext() && !permissionRequested) {
            final UsbDevice device = it.next();
            if (!manager.hasPermission(device) && !usbPermissionRequested) {
                // The request is posted 300 ms later on a Handler for the calling thread. The
                // runnable fetches the pending intent when it runs, because the field is only
                // assigned in onResume, which comes after onCreate builds this adapter.
                Handler t = new Handler();
                t.postDelayed(new TimerTask() {
                    @Override
                    public void run() {
                        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                        usbManager.requestPermission(device, getPendingIntent(PaymentTerminalConfigActivity.this));
                    }
                }, 300);
                usbPermissionRequested = true;
                permissionRequested = true;
            }

            // This edition skip comes after the permission step, so an excluded device can still
            // be the one that gets a permission prompt.
            if (FikVersionUtils.getInstance().isSlovakEdition() && device.getVendorId() == 0x6868) {
                continue;
            }

            // Vendor names come from the printer screen's table. Unknown vendors get a shorter
            // first line with just the device id.
            String printerVendor = PrinterConfigActivity.printerVendors.get(device.getVendorId());
            String origName = device.getDeviceName();

            String protuctName = "";
            // Product names are read only on API 21 and up, where getProductName exists; below
            // that the text stays empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                protuctName = " " + device.getProductName();
            }

            String deviceIdentification = "";
            if (device.getVendorId() == 0x6868 || device.getVendorId() == 0x8866) {
                deviceIdentification = " (HIT Printer)";
            }
            else if (device.getDeviceId() == 0x07D7 && device.getVendorId() == 0x10C4) {
                deviceIdentification = " (CP21xx Adapter)";
            }


            UniversalAdapter.UniversalAdapterRecord<UsbDevice> rec = new UniversalAdapter.UniversalAdapterRecord<>();
            // For example, a known vendor gives "USB: Name (1234:5 product)" followed by the
            // identification suffix.
            rec.firstLine = (printerVendor != null) ? String.format(Locale.ENGLISH, "USB: %s (%d:%d %s)%s", printerVendor, device.getVendorId(), device.getDeviceId(), protuctName, deviceIdentification) : String.format("USB: %s%s", device.getDeviceId(), deviceIdentification);
            rec.secondLine = String.format(Locale.ENGLISH, "%d:%d (%s%s)", device.getVendorId(), device.getDeviceId(), origName, protuctName);
            rec.obj = device;
            adapter.addItem(rec);
        }

        adapter.notifyDataSetChanged();
        return adapter;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Recreated on every resume as a broadcast for the USB permission action, with request
        // code 0 and no flags.
        pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.valnedex.android.USB_PERMISSION"), 0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.scale_config, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up navigation saves like the save action, so leaving via the toolbar arrow can stop on
        // the premium notice instead of closing.
        if (id == android.R.id.home) {
            saveConfig();
            return true;
        }

        if (id == R.id.action_save) {
            saveConfig();
            return true;
        }


        if (id == R.id.action_delete) {
            // The negative button carries the delete label and the positive one cancel. Choosing
            // delete only finishes the activity without calling saveConfig, so unsaved edits are
            // dropped.
            GenericMessageFragmentDialog deleteDialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_warning);
            deleteDialog.setButtonNegative(R.string.action_delete);
            deleteDialog.setButtonPositive(R.string.cancel);
            deleteDialog.setMessage(R.string.dialog_delete_message);
            deleteDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        finish();
                    }
                }
            });
            deleteDialog.show(getSupportFragmentManager(), "scale-delete");

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static PendingIntent getPendingIntent(PaymentTerminalConfigActivity configActivity) {
        return configActivity.pendingIntent;
    }

    /**
     * On Network scan action, scan the network
     * and display results
     *
     * @param view
     */
    public void onIpScan(final View view) {
        // Scans on port 1818 when the ECR2 protocol is selected, otherwise 20008, and passes the
        // chosen address to setAddressText.
        NetworkPortScanner.performNetworkScan(this, isEcr2Selected() ? 1818 : 20008, this::setAddressText);
    }

    public static EditText getTerminalIdInput(final PaymentTerminalConfigActivity activity) {
        return activity.terminalIdEdit;
    }

    /**
     * On the test request, take the entered address and
     * perform a test request for the selected protocol.
     *
     * @param view
     */
    public void onPaymentTerminalTest(final View view) {
        // Disabled to block repeated tests; each test path turns it back on when its stream
        // completes or fails.
        view.setEnabled(false);

        if (isEcr2Selected()) {
            onPaymentTerminalECR2Test(view);
        } else {
            onPaymentTerminalEFTTest(view);
        }

    }

    public void onPaymentTerminalECR2Test(final View view) {
        // Both tests use the typed address field even when a USB device is selected in the
        // spinner.
        String address = addressEdit.getText().toString();
        PaymentTerminalECR2Driver paymentTerminalDriver = new PaymentTerminalECR2Driver(address);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Testuji připojení... Zkontrolujte prosím transakci na hodnotu 1.50 Kč a stiskněte storno pro ověření komunikace.");
        progressDialog.show();

        // The check runs on the io scheduler and results come back on the main thread.
        // doOnCompleted sits before onErrorResumeNext, so it fires only on normal completion. The
        // error handler repeats the view and dialog cleanup itself and turns the error into an
        // empty stream, so forEach, which has no error callback, never receives it.
        paymentTerminalDriver.testConnection().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnCompleted(new Action0() {
            @Override
            public void call() {
                view.setEnabled(true);
                progressDialog.dismiss();
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(Throwable throwable) {
                Timber.e(throwable, "Test error");

                view.setEnabled(true);
                progressDialog.dismiss();

                GenericMessageFragmentDialog.showErrorDialog(PaymentTerminalConfigActivity.this, throwable);
                return Observable.empty();
            }
        }).forEach(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                // A false result shows nothing and is only logged, unlike the EFT test, which
                // shows an error dialog.
                if (result) {
                    GenericMessageFragmentDialog genericMessageFragmentDialog = GenericMessageFragmentDialog.newInstance(R.string.title_connection_success);
                    genericMessageFragmentDialog.setMessage(String.format("Propojení s terminálem %s bylo úspěšné", getTerminalIdInput(PaymentTerminalConfigActivity.this).getText().toString()));
                    genericMessageFragmentDialog.setButtonPositive(R.string.close);
                    genericMessageFragmentDialog.show(getSupportFragmentManager(), "payment-test-success");
                }
                Timber.d("Payment test %s", result);
            }
        });
    }

    public void onPaymentTerminalEFTTest(final View view) {
        String address = addressEdit.getText().toString();
        PaymentTerminalEFTDriver paymentTerminalDriver = new PaymentTerminalEFTDriver(address);
        // The EFT driver also needs the terminal id as its destination, taken from the field as
        // typed, not from the saved config.
        paymentTerminalDriver.setDestinationId(terminalIdEdit.getText().toString());

        // Same stream layout as the ECR2 test, but without a progress dialog to dismiss.
        paymentTerminalDriver.testConnection().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnCompleted(new Action0() {
            @Override
            public void call() {
                view.setEnabled(true);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends Boolean>>() {
            @Override
            public Observable<? extends Boolean> call(Throwable throwable) {
                Timber.e(throwable, "Test error");

                view.setEnabled(true);

                GenericMessageFragmentDialog.showErrorDialog(PaymentTerminalConfigActivity.this, throwable);
                return Observable.empty();
            }
        }).forEach(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                // Success shows the typed terminal id; a false result shows an unexpected-result
                // error dialog.
                if (result) {
                    GenericMessageFragmentDialog genericMessageFragmentDialog = GenericMessageFragmentDialog.newInstance(R.string.title_connection_success);
                    genericMessageFragmentDialog.setMessage(String.format("Propojení s terminálem %s bylo úspěšné", getTerminalIdInput(PaymentTerminalConfigActivity.this).getText().toString()));
                    genericMessageFragmentDialog.setButtonPositive(R.string.close);
                    genericMessageFragmentDialog.show(getSupportFragmentManager(), "payment-test-success");
                } else {
                    GenericMessageFragmentDialog genericMessageFragmentDialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_error);
                    genericMessageFragmentDialog.setMessage("Propojení s terminálem vrátilo neočekávaný výsledek");
                    genericMessageFragmentDialog.setButtonPositive(R.string.close);
                    genericMessageFragmentDialog.show(getSupportFragmentManager(), "payment-test-error");
                }
                Timber.i("Payment test %s", result);
            }
        });
    }
}
