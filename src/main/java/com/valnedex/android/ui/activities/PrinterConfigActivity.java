package com.valnedex.android.ui.activities;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/**
 * Edits one printer of the printer list (new when no printer id is passed) and holds the
 * auto-configuration of the printers built into the supported devices. Each printer is kept as JSON
 * under its own preference key (PREF_PRINTER_PREFIX and its id).
 */
public class PrinterConfigActivity extends AppCompatActivity {
    public static final String EXTRA_PRINTER_ID = "printer_id";
    /**
     * The key prefix under which PreferencesUtils.getAllPrinters looks for the printers.
     */
    public static final String PREF_PRINTER_PREFIX = "gprinter_";

    /**
     * Names of USB vendors of the supported printers and adapters, by USB vendor id.
     */
    public static final Map<Integer, String> printerVendors = new HashMap<>();

    static {
        printerVendors.put(0x04B8, "Epson");
        printerVendors.put(0x0416, "Winbond");
        printerVendors.put(0x0483, "STMicroelectronics");
        printerVendors.put(0x0471, "Philips");
        printerVendors.put(0x067B, "Prolific");
        printerVendors.put(0x0B95, "ASIX");
        printerVendors.put(0x1FC9, "NXP");
        printerVendors.put(PrinterSettingsObject.VENDOR_ID_CP21xx, "Silicon Labs");
        printerVendors.put(PrinterSettingsObject.VENDOR_ID_HIT, "HIT");
        printerVendors.put(PrinterSettingsObject.VENDOR_ID_HIT_XL, "HIT XL");
    }

    public PrinterSettingsObject printer;

    public EditText nameField;
    public Spinner typeSpinner;
    public EditText addressField;
    public EditText charactersField;
    public EditText copiesField;
    public Switch enabledSwitch;
    public Switch receiptsSwitch;
    public Switch ordersSwitch;
    public Switch cashDrawerSwitch;
    public Switch asciiSwitch;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, PrinterConfigActivity.class));
    }

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PrinterConfigActivity.class), requestCode);
    }

    public static void startActivityForResult(Activity activity, int requestCode, long printerId) {
        Intent intent = new Intent(activity, PrinterConfigActivity.class);
        intent.putExtra(EXTRA_PRINTER_ID, printerId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_printer_config);

        nameField = (EditText) findViewById(R.id.settings_printer_name);
        typeSpinner = (Spinner) findViewById(R.id.settings_printer_type);
        addressField = (EditText) findViewById(R.id.settings_printer_address);
        charactersField = (EditText) findViewById(R.id.settings_printer_characters);
        copiesField = (EditText) findViewById(R.id.settings_printer_copies);
        enabledSwitch = (Switch) findViewById(R.id.settings_printer_enabled);
        receiptsSwitch = (Switch) findViewById(R.id.settings_printer_receipts);
        ordersSwitch = (Switch) findViewById(R.id.settings_printer_orders);
        cashDrawerSwitch = (Switch) findViewById(R.id.settings_printer_cash_drawer);
        asciiSwitch = (Switch) findViewById(R.id.settings_printer_ascii);

        printer = null;
        if (getIntent().hasExtra(EXTRA_PRINTER_ID)) {
            printer = findPrinter(getIntent().getLongExtra(EXTRA_PRINTER_ID, -1));
        }

        if (printer == null) {
            printer = new PrinterSettingsObject();
            printer.printer_type = PrinterSettingsObject.PRINTER_BT;
            findViewById(R.id.settings_printer_delete).setVisibility(View.GONE);
        }

        nameField.setText(printer.printer_name);
        if (printer.printer_type >= 0 && printer.printer_type < typeSpinner.getCount()) {
            typeSpinner.setSelection(printer.printer_type);
        }
        addressField.setText(printer.address);
        charactersField.setText(String.valueOf(printer.print_characters));
        copiesField.setText(String.valueOf(printer.print_copies));
        enabledSwitch.setChecked(printer.printer_enabled);
        receiptsSwitch.setChecked(printer.print_receipts);
        ordersSwitch.setChecked(printer.isPrintOrders());
        cashDrawerSwitch.setChecked(printer.print_cash_drawer);
        asciiSwitch.setChecked(printer.ascii_only);

        findViewById(R.id.settings_printer_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSave();
            }
        });

        findViewById(R.id.settings_printer_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePrinter(printer.id);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    public final void onSave() {
        printer.printer_name = nameField.getText().toString();
        printer.printer_type = typeSpinner.getSelectedItemPosition();
        printer.address = addressField.getText().toString().trim();
        printer.print_characters = parseInt(charactersField, printer.print_characters);
        printer.print_copies = parseInt(copiesField, printer.print_copies);
        printer.printer_enabled = enabledSwitch.isChecked();
        printer.print_receipts = receiptsSwitch.isChecked();
        printer.setPrintOrders(ordersSwitch.isChecked());
        printer.print_cash_drawer = cashDrawerSwitch.isChecked();
        printer.ascii_only = asciiSwitch.isChecked();

        savePrinter(printer);

        setResult(RESULT_OK);
        finish();
    }

    private static int parseInt(EditText field, int defaultValue) {
        try {
            return Integer.parseInt(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static PrinterSettingsObject findPrinter(long id) {
        for (PrinterSettingsObject p : PreferencesUtils.getInstance().getAllPrinters()) {
            if (p.id != null && p.id == id) {
                return p;
            }
        }
        return null;
    }

    /**
     * Stores the printer under its id; a new printer gets the next free id.
     */
    public static void savePrinter(PrinterSettingsObject printer) {
        if (printer.id == null) {
            long maxId = 0;
            for (PrinterSettingsObject p : PreferencesUtils.getInstance().getAllPrinters()) {
                if (p.id != null) {
                    maxId = Math.max(maxId, p.id);
                }
            }
            printer.id = maxId + 1;
        }
        SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
        editor.putString(PREF_PRINTER_PREFIX + printer.id, new Gson().toJson(printer));
        editor.apply();
        Timber.i("Printer saved %s", printer);
    }

    public static void deletePrinter(Long id) {
        SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();
        editor.remove(PREF_PRINTER_PREFIX + id);
        editor.apply();
    }

    /**
     * PrintTask stops with 304 on an empty address for every type but 7 and 17, so the built-in
     * printers get their name as address.
     */
    private static boolean autoconfigure(String name, int type, String address) {
        PrinterSettingsObject printer = new PrinterSettingsObject();
        printer.printer_name = name;
        printer.printer_type = type;
        printer.address = address;
        savePrinter(printer);
        return true;
    }

    /**
     * The built-in printer of the V1 devices, used without being stored (licence report).
     */
    public static PrinterSettingsObject getSunmiPrinter() {
        PrinterSettingsObject printer = new PrinterSettingsObject();
        printer.printer_name = "Sunmi";
        printer.printer_type = PrinterSettingsObject.PRINTER_SUNMI;
        return printer;
    }

    public static boolean autoconfigureBt(BluetoothDevice device) {
        return autoconfigure(device.getName(), PrinterSettingsObject.PRINTER_BT, device.getAddress());
    }

    /**
     * PrintTask reads the vendor id at index 1 and the device id at index 2 of the address.
     */
    public static boolean autoconfigureUSB(UsbDevice device) {
        String vendor = printerVendors.get(device.getVendorId());
        return autoconfigure(vendor != null ? vendor : "USB", PrinterSettingsObject.PRINTER_USB,
                String.format(Locale.ENGLISH, "USB:%d:%d", device.getVendorId(), device.getDeviceId()));
    }

    public static boolean autoconfigureHit() {
        return autoconfigure("HIT", PrinterSettingsObject.PRINTER_USB,
                String.format(Locale.ENGLISH, "USB:%d:%d", PrinterSettingsObject.VENDOR_ID_HIT, PrinterSettingsObject.DEVICE_ID_HIT));
    }

    public static boolean autoconfigureHitXL() {
        return autoconfigure("HIT XL", PrinterSettingsObject.PRINTER_USB,
                String.format(Locale.ENGLISH, "USB:%d:%d", PrinterSettingsObject.VENDOR_ID_HIT_XL, PrinterSettingsObject.DEVICE_ID_HIT));
    }

    /**
     * PrintTask hands a USB address with vendor 1155 (0x0483) on this device to LVPrinterDriver.
     */
    public static boolean autoconfigureLVRed() {
        return autoconfigure("PROFIK USB", PrinterSettingsObject.PRINTER_USB, "USB:1155:0");
    }

    public static boolean autoconfigureWintecIDT800() {
        return autoconfigure("WINTEC IDT800", PrinterSettingsObject.PRINTER_SERIAL, "/dev/ttySAC1");
    }

    public static boolean autoconfigureCitaqH8() {
        PrinterSettingsObject printer = new PrinterSettingsObject();
        printer.printer_name = "Citaq";
        printer.printer_type = PrinterSettingsObject.PRINTER_SERIAL;
        printer.address = "/dev/ttyS1";
        printer.print_cutter = PrinterSettingsObject.CUTTER_CITAQ;
        savePrinter(printer);
        return true;
    }

    public static boolean autoconfigureSunmiV1() {
        return autoconfigure("Sunmi", PrinterSettingsObject.PRINTER_SUNMI, null);
    }

    public static boolean autoconfigureSunmiV1SSatomar() {
        return autoconfigure("Sunmi CHDU", PrinterSettingsObject.PRINTER_SUNMI_SATOMAR_CHDU, "Sunmi CHDU");
    }

    public static boolean autoconfigureMyPOSSmart() {
        return autoconfigure("myPOS SMART", PrinterSettingsObject.PRINTER_PAX_SMARTA920, "myPOS SMART");
    }

    public static boolean autoconfigureSoliteaA8() {
        return autoconfigure("Solitea A8", PrinterSettingsObject.PRINTER_SOLITEA_A8, "Solitea A8");
    }

    public static boolean autoconfigurePPEKK() {
        return autoconfigure("PPEKK", PrinterSettingsObject.PRINTER_PPEKK_PRINTERDRIVER_APP, "PPEKK");
    }

    public static boolean autoconfigureZ91() {
        return autoconfigure("Z91", PrinterSettingsObject.PRINTER_Z91, "Z91");
    }

    public static boolean autoconfigureM1() {
        return autoconfigure("M1", PrinterSettingsObject.PRINTER_M1, "M1");
    }

    public static boolean autoconfigureSonetN910() {
        return autoconfigure("N910", PrinterSettingsObject.PRINTER_SONET_N910, null);
    }
}
