package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.ui.fragments.PaymentListFragment;
import com.valnedex.android.ui.views.CustomSwitchPreference;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import customerdisplay.CustomerDisplayServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        PreferencesUtils.initialize(RuntimeEnvironment.getApplication(), 1L);
    }

    @After
    public void tearDown() {
        PreferencesUtils.destroy();
    }

    private SettingsActivity openScreen(String screenType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        intent.putExtra(SettingsActivity.ARG_SCREEN_TYPE, screenType);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    @Test
    public void customerDisplayFoundByTheDevScreenIsWhatPreferencesUtilsReads() throws Exception {
        SettingsActivity activity = openScreen("dev");
        Preference display = activity.findPreference("customer_display_address");
        CustomerDisplayServer server = CustomerDisplayServer.start("token-1");
        try {
            SettingsActivity.probeCustomerDisplay(activity, display, "127.0.0.1");
            for (int i = 0; i < 200 && PreferencesUtils.getInstance().getCustomerDisplayAddress() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }

        assertEquals("NETP:127.0.0.1:token-1", PreferencesUtils.getInstance().getCustomerDisplayAddress());
        assertEquals("127.0.0.1", display.getSummary());
    }

    @Test
    public void devPinScreenRefusesAWrongPin() {
        SettingsActivity activity = openScreen("dev");
        Preference pin = activity.findPreference("dev_pin_code");

        assertFalse(pin.getOnPreferenceChangeListener().onPreferenceChange(pin, "123456"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void partnerCodeFailingTheCheckIsRefused() {
        SettingsActivity activity = openScreen("dev");
        Preference partner = activity.findPreference("partner_code");

        assertFalse(partner.getOnPreferenceChangeListener().onPreferenceChange(partner, "F123"));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void everyHeaderOpensItsFragmentWithItsPreferences() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        List<PreferenceActivity.Header> headers = new ArrayList<>();
        settings.onBuildHeaders(headers);

        int opened = 0;
        for (PreferenceActivity.Header header : headers) {
            if (header.fragment == null) {
                continue;
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                    .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, header.fragment);
            SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
            PreferenceFragment shown = null;
            for (Fragment fragment : screen.getFragmentManager().getFragments()) {
                if (fragment.getClass().getName().equals(header.fragment)) {
                    shown = (PreferenceFragment) fragment;
                }
            }
            assertTrue(header.fragment, shown != null && shown.getPreferenceScreen().getPreferenceCount() > 0);
            opened++;
        }
        assertTrue(opened >= 8);
    }

    @Test
    public void everyScreenOfTheSettingsListOpensWithItsPreferences() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceScreen list = settings.getPreferenceScreen();
        assertTrue(list.getPreferenceCount() >= 8);

        int opened = 0;
        for (int i = 0; i < list.getPreferenceCount(); i++) {
            Preference entry = list.getPreference(i);
            // an edition's upgrade notice stands in the list without a screen behind it
            if (entry.getOnPreferenceClickListener() == null) {
                continue;
            }
            entry.getOnPreferenceClickListener().onPreferenceClick(entry);
            Intent next = shadowOf(settings).getNextStartedActivity();
            String screenType = next.getStringExtra(SettingsActivity.ARG_SCREEN_TYPE);
            SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
            assertTrue(screenType, screen.getPreferenceScreen().getPreferenceCount() > 0);
            opened++;
        }
        assertTrue(opened >= 7);
    }

    @Test
    public void companyNameEnteredOnTheGeneralScreenIsWhatPreferencesUtilsReads() {
        SettingsActivity activity = openScreen("general");
        EditTextPreference companyName = (EditTextPreference) activity.findPreference("company_name");
        ListAdapter rows = activity.getPreferenceScreen().getRootAdapter();
        int position = 0;
        while (rows.getItem(position) != companyName) {
            position++;
        }

        activity.getListView().performItemClick(null, position, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        companyName.getEditText().setText("Cafe Nova");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Cafe Nova", PreferencesUtils.getInstance().getCompanyName());
        assertEquals("Cafe Nova", companyName.getSummary());
    }

    // Issue 19: each row is set through its screen, as a user taps and types it, and the job
    // that reads the key sees the new value.

    private static void tapRow(PreferenceScreen screen, String key) {
        ListAdapter rows = screen.getRootAdapter();
        int position = 0;
        while (!(rows.getItem(position) instanceof Preference) || !key.equals(((Preference) rows.getItem(position)).getKey())) {
            position++;
        }
        screen.onItemClick(null, null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(PreferenceScreen screen, String key, String text) {
        tapRow(screen, key);
        ((EditTextPreference) screen.findPreference(key)).getEditText().setText(text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void choose(PreferenceScreen screen, String key, String value) {
        tapRow(screen, key);
        int index = ((ListPreference) screen.findPreference(key)).findIndexOfValue(value);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void licence(String type) {
        // the licence is the licence server's to give; the test sets it
        PreferencesUtils.getInstance().getEditor().putString(PreferencesUtils._Fields.LICENSE_TYPE.getKey(), type).commit();
    }

    @Test
    public void partnerCodeTypedOnTheDevScreenIsThePartnerCodeTheAppReports() {
        PreferenceScreen dev = openScreen("dev").getPreferenceScreen();
        type(dev, "partner_code", "PABUE");

        assertEquals("PABUE", PreferencesUtils.getInstance().getPartnerCode());
        assertEquals("PABUE", dev.findPreference("partner_code").getSummary());
    }

    @Test
    public void devPinTypedOnTheDevScreenOpensDeveloperMode() {
        SettingsActivity activity = openScreen("dev");
        type(activity.getPreferenceScreen(), "dev_pin_code", "072223");

        assertEquals(DevModeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sqlServerModeChosenOnTheDevScreenIsTheModeTheHomeScreenReads() {
        licence("PREMIUM");
        PreferenceScreen dev = openScreen("dev").getPreferenceScreen();
        choose(dev, "ext_sql_type", "server");

        assertTrue(PreferencesUtils.getInstance().isSQLServerMode());
        assertFalse(PreferencesUtils.getInstance().isSQLClientMode());
        assertEquals("Server", dev.findPreference("ext_sql_type").getSummary());
    }

    @Test
    public void sqlModeRowStaysLockedOnAFreeLicence() {
        assertFalse(openScreen("dev").findPreference("ext_sql_type").isEnabled());
    }

    @Test
    public void paymentTerminalRowOfTheDevScreenOpensTheTerminalSetUp() {
        licence("PLUS");
        SettingsActivity activity = openScreen("dev");
        tapRow(activity.getPreferenceScreen(), "payment_terminal_settings");

        assertEquals(PaymentTerminalConfigActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customerDisplayChosenByAddressOnTheDevScreenIsTheDisplayTheAppDrives() throws Exception {
        PreferenceScreen dev = openScreen("dev").getPreferenceScreen();
        CustomerDisplayServer server = CustomerDisplayServer.start("token-2");
        try {
            tapRow(dev, "customer_display_address");
            // the chooser's third row: the display's IP address, typed
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
            shadowOf(Looper.getMainLooper()).idle();
            androidx.appcompat.app.AlertDialog address = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) ((ViewGroup) address.findViewById(R.id.custom)).getChildAt(0)).setText("127.0.0.1");
            address.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            for (int i = 0; i < 200 && PreferencesUtils.getInstance().getCustomerDisplayAddress() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop();
        }

        assertTrue(PreferencesUtils.getInstance().hasCustomerDisplayNetwork());
        assertEquals("NETP:127.0.0.1:token-2", PreferencesUtils.getInstance().getCustomerDisplayAddress());
    }

    @Test
    public void bitcoinSwitchedOnWithItsAddressOnTheCurrencyScreenIsOfferedAtPayment() {
        PreferenceScreen currency = openScreen("currency").getPreferenceScreen();
        tapRow(currency, "payment_option_bitcoin");
        type(currency, "payment_option_bitcoin_address", "1BoatSLRHtKNngkdXEeobR76b53LETtpyT");

        assertEquals("1BoatSLRHtKNngkdXEeobR76b53LETtpyT", PreferencesUtils.getInstance().getBitcoinAddress());
        boolean offered = false;
        for (UniversalAdapter.IRecordListable<PaymentListActivity.PaymentOption> row
                : PaymentListFragment.paymentOptionsListCreator(RuntimeEnvironment.getApplication()).getItems()) {
            offered |= row.getObj() != null && row.getObj().id == 225;
        }
        assertTrue(offered);
    }

    @Test
    public void bitcoinAddressOfTheWrongLengthIsRefused() {
        PreferenceScreen currency = openScreen("currency").getPreferenceScreen();
        type(currency, "payment_option_bitcoin_address", "1Boat");

        assertNull(PreferencesUtils.getInstance().getBitcoinAddress());
    }

    @Test
    public void cardReaderLoginFromTheCurrencyScreenLeavesItsSwitchOnForTheSale() {
        SettingsActivity activity = openScreen("currency");
        PreferenceScreen currency = activity.getPreferenceScreen();
        // the card-reader vendor's app that answers the login
        ComponentName login = new ComponentName("com.fenvevo.merchant", "Login");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(login);
        IntentFilter answers = new IntentFilter(SumUpAPI.ACTION_LOGIN);
        answers.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(login, answers);
        tapRow(currency, "payment_option_sumup");
        ShadowActivity.IntentForResult loginStarted = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SumUpAPI.ACTION_LOGIN, loginStarted.intent.getAction());

        shadowOf(activity).receiveResult(loginStarted.intent, SumUpAPI.Response.ResultCode.SUCCESSFUL, null);

        assertTrue(((CustomSwitchPreference) currency.findPreference("payment_option_sumup")).isChecked());
        assertTrue(PreferencesUtils.getInstance().getBoolean("payment_option_sumup", false));
    }

    @Test
    public void vatRatesTypedOnTheCashRegisterScreenAreTheRatesOfferedForProducts() {
        PreferenceScreen register = openScreen("cash_register").getPreferenceScreen();
        type(register, "vat_rates", "1.21,1.10");

        List<ProductsModel.VAT_RATE> rates = PreferencesUtils.getInstance().getVatRates();
        assertEquals(2, rates.size());
        assertEquals(1.10, rates.get(1).rate, 0.0001);
    }
}
