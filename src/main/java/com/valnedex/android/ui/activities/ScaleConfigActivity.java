/*
 * Edits the scale configuration that is stored as JSON in preferences, falling back to a fresh
 * default when nothing is stored. While the screen is resumed it stops CasScaleService and listens
 * on EventBus, so readings appear only after a test restarts the service. Attached USB devices are
 * listed in a spinner, and USB permission is requested once, for the first listed device that
 * lacks it. Saving through the save item or the home button writes the speed, the device address
 * and the switch to preferences, then starts the service. Delete closes the screen without saving.
 */
package com.valnedex.android.ui.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.CasScaleService;
import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.events.ScaleEvent;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.rest.models.ScaleConfigObject;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Configures the USB scale connection and lets the user test it.
 */
public class ScaleConfigActivity extends AppCompatActivity {
    /**
     * Loaded in onCreate and changed in place by applySpeedSelection and saveScaleConfig; the same
     * object is passed to the service as the "arg_config" extra.
     */
    public ScaleConfigObject config;

    public Spinner speedSpinner;
    public Spinner addressSpinner;
    public TextView scaleDataText;
    public Switch useScaleSwitch;
    public PendingIntent usbPermissionIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scale_config);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        speedSpinner = ((Spinner) findViewById(R.id.connection_speed_spinner));
        addressSpinner = ((Spinner) findViewById(R.id.address_spinner));
        scaleDataText = (TextView) findViewById(R.id.scaleData);
        useScaleSwitch = (Switch) findViewById(R.id.switchUseScale);

        // Gson returns null for a null or empty stored string, which is why a default object is
        // needed below.
        ScaleConfigObject storedConfig = new Gson().fromJson(PreferencesUtils.getInstance().getScaleConfig(), ScaleConfigObject.class);

        if (storedConfig != null)
            this.config = storedConfig;
        else
            this.config = new ScaleConfigObject();

        // Selects the serial_speed entry whose text equals the stored speed; for example, speed
        // 9600 selects the entry "9600". With no match, the spinner keeps its default position.
        // Locale.ENGLISH keeps the digits ASCII so the comparison can succeed.
        int i = 0;
        for (String item : getResources().getStringArray(R.array.serial_speed)) {
            if (item.equals(String.format(Locale.ENGLISH, "%d", this.config.getSpeed())))
                this.speedSpinner.setSelection(i);

            i++;
        }

        useScaleSwitch.setChecked(this.config.isEnabled());

        populateAddressSpinner(addressSpinner);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.scale_config, menu);
        return true;
    }

    @SuppressWarnings("UnusedDeclaration")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScaleEvent event) {
        // Valid weights always show three decimals in the default locale, so 1.5 kg reads "1.500
        // kg" in an English locale; otherwise the event type number is shown, as in "Err: 3".
        if (event.isValidWeight()) {
            NumberFormat formatter = NumberFormat.getInstance();
            formatter.setMaximumFractionDigits(3);
            formatter.setMinimumFractionDigits(3);

            scaleDataText.setText(String.format("%s %s", formatter.format(event.getWeight()), (event.isKg() ? "kg" : "lb")));
        } else {
            scaleDataText.setText(String.format(Locale.ENGLISH, "Err: %d", event.getEventType()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button saves just like the save item, so leaving through the up arrow keeps the
        // edits.
        if (id == android.R.id.home) {
            saveScaleConfig();
            finish();

            return true;
        }

        if (id == R.id.action_save) {
            saveScaleConfig();

            finish();
            return true;
        }

        // The negative button carries the Delete label and the positive one Cancel; the listener
        // only finishes the activity on the negative button, without saving.
        if (id == R.id.action_delete) {
            GenericMessageFragmentDialog delDialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_warning);
            delDialog.setButtonNegative(R.string.action_delete);
            delDialog.setButtonPositive(R.string.cancel);
            delDialog.setMessage(R.string.dialog_delete_message);
            delDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == DialogInterface.BUTTON_NEGATIVE) {
                        finish();
                    }
                }
            });
            delDialog.show(getSupportFragmentManager(), "scale-delete");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Balances the register call in onResume, so scale events reach this screen only while it
        // is in the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The delayed permission request in buildUsbDeviceAdapter reads this field when it runs.
        usbPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.valnedex.android.USB_PERMISSION"), 0);
        // The service is stopped every time the screen resumes; only onScaleTest or
        // saveScaleConfig starts it again.
        stopService(new Intent(this, CasScaleService.class));

        EventBus.getDefault().register(this);
    }

    /**
     * Allows at most one permission request per activity instance; once it is set, devices without
     * permission are listed instead of ending the loop.
     */
    public boolean permissionRequested = false;
    /**
     * Chooses the last listed device whose vendor id follows a colon in the stored address; for
     * example, "USB:1234:5" contains ":1234", so a device with vendor id 1234 is selected.
     */
    public final void populateAddressSpinner(Spinner spinner) {
        UniversalAdapter<UsbDevice> adapter = buildUsbDeviceAdapter(this);
        spinner.setAdapter(adapter);

        // With no stored address, no selection is made and the spinner shows its first entry.
        if (TextUtils.isEmpty(this.config.getAddress())) return;

        int i = 0;
        int selectIndex = -1;
        for (UniversalAdapter.IRecordListable<UsbDevice> item : adapter.getItems()) {
            UsbDevice scale = item.getObj();

            if (this.config.getAddress().contains(":" + scale.getVendorId())) {
                selectIndex = i;
            }

            i++;
        }

        // selectIndex stays -1 when no device matches, leaving the spinner's selection unchanged.
        if (selectIndex != -1)
            spinner.setSelection(selectIndex);
    }

    /**
     * Builds one record per attached device. When the first device that lacks permission is met
     * and no request has been made yet, that device is still added, because the flag only ends the
     * loop on the next check; later devices are left out of this build.
     */
    public final UniversalAdapter<UsbDevice> buildUsbDeviceAdapter(Context c) {
        String name;

        UniversalAdapter<UsbDevice> usbAdapter = new UniversalAdapter<UsbDevice>(c);

        UsbManager manager = (UsbManager) c.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        Iterator<UsbDevice> iterator = deviceList.values().iterator();

        boolean stopListRetrieve = false;
        while (iterator.hasNext() && !stopListRetrieve) {
            final UsbDevice device = iterator.next();

            if (!manager.hasPermission(device) && !permissionRequested) {
                stopListRetrieve = true;

                // request the USB permission once, after a short delay
                new Handler().postDelayed(new TimerTask() {
                    @Override
                    public void run() {
                        UsbManager manager = (UsbManager) getSystemService(Context.USB_SERVICE);
                        manager.requestPermission(device, usbPermissionIntent);
                    }
                }, 300);

                permissionRequested = true;
            }

            // hide this USB device from the list in the Slovak edition
            if (FikVersionUtils.getInstance().isSlovakEdition() && device.getVendorId() == PrinterSettingsObject.VENDOR_ID_HIT)
                continue;

            // Null for vendor ids missing from the printer vendor map, which selects the shorter
            // first line below.
            String model = PrinterConfigActivity.printerVendors.get(device.getVendorId());
            name = device.getDeviceName();

            String product = "";
            // UsbDevice.getProductName exists only from API 21 (Lollipop), so older systems show
            // no product name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                product = " " + device.getProductName();

            String tag = "";

            // display simple message when this adapters are good for HIT printer
            if (device.getVendorId() == PrinterSettingsObject.VENDOR_ID_HIT || device.getVendorId() == PrinterSettingsObject.VENDOR_ID_HIT_XL)
                tag = " (HIT Printer)";
            // display simple message for the CP21xx adapter
            else if (device.getDeviceId() == PrinterSettingsObject.DEVICE_ID_CP21xx && device.getVendorId() == PrinterSettingsObject.VENDOR_ID_CP21xx)
                tag = " (CP21xx Adapter)";

            UniversalAdapter.UniversalAdapterRecord<UsbDevice> rec = new UniversalAdapter.UniversalAdapterRecord<>();
            // A known vendor gives, for example, "USB: <model> (1234:5 <product>) (HIT Printer)";
            // an unknown vendor gives only "USB: 5" plus the tag.
            rec.firstLine = (model != null) ? String.format(Locale.ENGLISH, "USB: %s (%d:%d %s)%s",
                    model, device.getVendorId(), device.getDeviceId(), product, tag) : String.format("USB: %s%s", device.getDeviceId(), tag);
            // The second line always shows vendor:device followed by the system device name and
            // the product.
            rec.secondLine = String.format(Locale.ENGLISH, "%d:%d (%s%s)", device.getVendorId(), device.getDeviceId(), name, product);
            rec.obj = device;
            usbAdapter.addItem(rec);
        }

        usbAdapter.notifyDataSetChanged();
        return usbAdapter;
    }

    private ScaleConfigObject getConfig() {
        return config;
    }

    /**
     * Applies the spinner speed, the selected device and the switch to config, then persists it,
     * restarts the service with it and disables the customer display.
     */
    public final void saveScaleConfig() {
        // Clears any reading left over from a test.
        scaleDataText.setText(null);

        applySpeedSelection();

        // The device picked in the list is stored as "USB:" with its vendor and device ids, the
        // form the printer set-up stores. With no device listed the stored address stays.
        UniversalAdapter.IRecordListable<UsbDevice> scaleItem = (UniversalAdapter.IRecordListable<UsbDevice>) addressSpinner.getSelectedItem();
        if (scaleItem != null)
            config.setAddress(String.format(Locale.ENGLISH, "USB:%d:%d", scaleItem.getObj().getVendorId(), scaleItem.getObj().getDeviceId()));

        config.setEnabled(useScaleSwitch.isChecked());

        String json = new Gson().toJson(config);
        PreferencesUtils.getInstance().setScaleConfig(json);
        // Passing config as an extra compiles only because ScaleConfigObject is Serializable or
        // Parcelable.
        Intent intent = new Intent(this, CasScaleService.class);
        intent.putExtra("arg_config", config);
        startService(intent);
        PreferencesUtils.getInstance().disableCustomerDisplay();

        Timber.i("Scale config change #%s. User: #%d", config, PreferencesUtils.getInstance().getCurrentEmployeeId());
    }

    public final void applySpeedSelection() {
        // The spinner position maps back into the same serial_speed array, and the chosen entry is
        // parsed as an integer.
        Integer speed = Integer.valueOf(getResources().getStringArray(R.array.serial_speed)[speedSpinner.getSelectedItemPosition()]);
        config.setSpeed(speed);
    }

    /**
     * Only the speed is applied; the address and the switch are not read, so the test uses the
     * address already held in config. The button stays disabled until the service has been
     * restarted.
     */
    public void onScaleTest(final View view) {
        view.setEnabled(false);

        scaleDataText.setText(null);
        applySpeedSelection();
        stopService(new Intent(this, CasScaleService.class));

        // restart the scale service with the current configuration after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ScaleConfigActivity.this, CasScaleService.class);
                // getConfig is read when the runnable runs, so the test uses the config as it
                // stands 300 ms after the tap.
                intent.putExtra("arg_config", getConfig());
                startService(intent);

                view.setEnabled(true);
            }
        }, 300);
    }
}
