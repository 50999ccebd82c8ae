package com.valnedex.android.ui.activities;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListView;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.ui.fragments.PaymentDetailCashFragment;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Opens the preferences and databases of cash register 7 as the home screen leaves them, and stocks products as the sync would. */
final class SellingFixture {

    private SellingFixture() {
    }

    static void open() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 7L);
        DBHelper.initialize(context, 7L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
        // the home screen starts the order engine before any sale screen opens
        OrderEngine.initialize();
    }

    static void close() {
        OrderEngine.destroy();
        DBHelper.destroy();
        PreferencesUtils.destroy();
    }

    /** A product with a VAT rate and its price (whole currency units, VAT included). */
    static ProductsModel product(long id, String name, double vatRate, double priceTaxIncl) throws Exception {
        ProductsModel product = new ProductsModel();
        product.setId(id);
        product.setName(name);
        product.setTaxPstRate(vatRate);
        product.setIdCategory(1L);
        ProductsModel.getDao().create(product);

        ProductPriceMatrixModel price = new ProductPriceMatrixModel();
        price.setId(id + 1000);
        price.setIdProduct(id);
        price.setCurrency("CZK");
        price.setDateStarts(new Date(0));
        price.setUnitPriceBaseTaxIncl(priceTaxIncl);
        price.setUnitPriceBaseTaxExcl(priceTaxIncl / vatRate);
        price.setUnitPriceRegularTaxExcl((int) Math.round(priceTaxIncl / vatRate * 1000));
        ProductPriceMatrixModel.getDao().create(price);
        return product;
    }

    /** Sells the product and pays it in cash through the payment screens (from w900dp beside the payment list) with the button given (pay, or print); returns the order id. */
    static long soldInCash(ProductsModel product, int button) throws Exception {
        ItemSaleActivity sale = Robolectric.buildActivity(ItemSaleActivity.class).setup().get();
        sale.onProductSelected(product, null);
        await("the line", () -> OrderEngine.getInstance().getOrdersAsReference().size() == 1);
        sale.onButtonClick(sale.findViewById(R.id.buttonPay));
        Intent toList = startedFor(sale, PaymentListActivity.class);
        PaymentListActivity payments = Robolectric.buildActivity(PaymentListActivity.class, toList).setup().get();
        payments.onItemSelected(new PaymentListActivity.PaymentOption(221));
        AppCompatActivity pay = payments.isDualPane ? payments
                : Robolectric.buildActivity(PaymentDetailActivity.class, startedFor(payments, PaymentDetailActivity.class)).setup().get();
        await("the cash detail", () -> pay.getSupportFragmentManager().findFragmentById(R.id.payment_detail_container) != null);
        PaymentDetailCashFragment cash = (PaymentDetailCashFragment) pay.getSupportFragmentManager().findFragmentById(R.id.payment_detail_container);
        await("the pay button", () -> cash.payButton.isEnabled());
        cash.getView().findViewById(button).performClick();
        await("the paid sale", pay::isFinishing);
        return toList.getLongExtra("order_id", 0);
    }

    /** The next activity this one started for a result, passing over permission requests. */
    static Intent startedFor(Activity from, Class<?> target) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(target.getSimpleName(), () -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(from).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && target.getName().equals(next.intent.getComponent().getClassName())) {
                    found[0] = next.intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Runs the main looper until the condition holds (the app's work goes through Rx threads),
     * letting the screen's clock run on so delayed posts are delivered too.
     */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /**
     * The Bluetooth card terminal at the address the settings name: a peer on the other end of
     * Robolectric's socket that reads each frame of the cash register and answers with the next
     * of the given frames ("message number" + fields), reading the closing frame last.
     */
    static Thread bluetoothTerminal(String address, String... answers) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        pickBluetoothTerminal(device);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        Thread terminal = new Thread(() -> {
            try {
                InputStream in = shadowOf(socket).getOutputStreamSink();
                OutputStream out = shadowOf(socket).getInputStreamFeeder();
                for (String answer : answers) {
                    readFrame(in);
                    out.write(("\u0002" + answer.charAt(0) + "261217043000" + answer.substring(1) + "\u0003").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
                readFrame(in);
            } catch (IOException ignored) {
            }
        });
        terminal.start();
        return terminal;
    }

    /** Pairs the device and picks it in the card terminal list of the settings' dev screen, as a user does. */
    private static void pickBluetoothTerminal(BluetoothDevice device) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        tapSetting(openSettings("dev"), PreferencesUtils._Fields.INGENICO_BT_ADDRESS.getKey());
        AlertDialog devices = (AlertDialog) ShadowDialog.getLatestDialog();
        devices.getListView().performItemClick(null, 0, 0);
        // the tap posts the dismissal that stores the choice to the dialog's window, which Robolectric leaves unattached
        devices.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs another app's activity that answers the given action, as a device with that app has it. */
    static void installApp(String packageName, String activity, String action) throws Exception {
        ComponentName component = new ComponentName(packageName, packageName + "." + activity);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(component, filter);
    }

    /** The settings screen of the given type, as its entry in the settings list opens it. */
    static SettingsActivity openSettings(String screenType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra(SettingsActivity.ARG_SCREEN_TYPE, screenType);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    /** The settings list, then its entry titled {@code header}. */
    static SettingsActivity openFromSettings(int header) {
        SettingsActivity list = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceScreen entries = list.getPreferenceScreen();
        int i = 0;
        while (!list.getString(header).equals(entries.getPreference(i).getTitle())) {
            i++;
        }
        tapSetting(list.getListView(), entries.getPreference(i));
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /** Taps the row of the setting with the given key on a settings screen. */
    static void tapSetting(SettingsActivity settings, String key) {
        tapSetting(settings.getListView(), settings.findPreference(key));
    }

    /** Taps the given row of a list of settings (a settings screen's, or a wide screen's fragment's). */
    static void tapSetting(ListView rows, Preference row) {
        int position = 0;
        while (rows.getItemAtPosition(position) != row) {
            position++;
        }
        rows.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the text row with the given key, types the text into its dialog and confirms it. */
    static void typeSetting(SettingsActivity settings, String key, String text) {
        typeSetting(settings.getListView(), (EditTextPreference) settings.findPreference(key), text);
    }

    static void typeSetting(ListView rows, EditTextPreference row, String text) {
        tapSetting(rows, row);
        row.getEditText().setText(text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list row with the given key and picks the entry of the given value in its dialog. */
    static void chooseSetting(SettingsActivity settings, String key, String value) {
        tapSetting(settings, key);
        int index = ((ListPreference) settings.findPreference(key)).findIndexOfValue(value);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void readFrame(InputStream in) throws IOException {
        int b;
        while ((b = in.read()) != 0x02) {
            if (b < 0) throw new IOException("closed");
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        while ((b = in.read()) != 0x03) {
            if (b < 0) throw new IOException("closed");
            frame.write(b);
        }
    }
}
