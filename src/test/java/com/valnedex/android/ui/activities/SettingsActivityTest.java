package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.valnedex.android.ui.activities.SellingFixture.chooseSetting;
import static com.valnedex.android.ui.activities.SellingFixture.openFromSettings;
import static com.valnedex.android.ui.activities.SellingFixture.openSettings;
import static com.valnedex.android.ui.activities.SellingFixture.tapSetting;
import static com.valnedex.android.ui.activities.SellingFixture.typeSetting;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.google.gson.JsonObject;
import com.valnedex.android.OrderService;
import com.valnedex.android.StartApp;
import com.valnedex.android.adapters.HomeScreenRecyclerAdapter;
import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.ui.fragments.PaymentListFragment;
import com.valnedex.android.ui.views.CustomSwitchPreference;
import com.valnedex.android.ui.views.LogoDialogPreference;
import com.valnedex.android.utils.FileUtils;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backoffice.BackOfficeServer;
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

    @Test
    public void customerDisplayFoundByTheDevScreenIsWhatPreferencesUtilsReads() throws Exception {
        SettingsActivity activity = openSettings("dev");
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
        SettingsActivity activity = openSettings("dev");
        Preference pin = activity.findPreference("dev_pin_code");

        assertFalse(pin.getOnPreferenceChangeListener().onPreferenceChange(pin, "123456"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void partnerCodeFailingTheCheckIsRefused() {
        SettingsActivity activity = openSettings("dev");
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
    public void companyIdOfMoreThanEightDigitsIsRefused() {
        // its first eight digits weighted 8 down to 1 give the check digit 1 it ends with
        typeSetting(openSettings("general"), "eet_ico", "123456781");

        assertEquals("", PreferencesUtils.getInstance().getEETIco());
    }

    @Test
    public void companyNameEnteredOnTheGeneralScreenIsWhatPreferencesUtilsReads() {
        SettingsActivity activity = openSettings("general");
        EditTextPreference companyName = (EditTextPreference) activity.findPreference("company_name");
        typeSetting(activity, "company_name", "Cafe Nova");

        assertEquals("Cafe Nova", PreferencesUtils.getInstance().getCompanyName());
        assertEquals("Cafe Nova", companyName.getSummary());
    }

    // Each row is set through its screen, as a user taps and types it, and the job
    // that reads the key sees the new value.

    private static void licence(String type) {
        // the licence is the licence server's to give; the test sets it
        PreferencesUtils.getInstance().getEditor().putString(PreferencesUtils._Fields.LICENSE_TYPE.getKey(), type).commit();
    }

    @Test
    public void partnerCodeTypedOnTheDevScreenIsThePartnerCodeTheAppReports() {
        SettingsActivity dev = openSettings("dev");
        typeSetting(dev, "partner_code", "PABUE");

        assertEquals("PABUE", PreferencesUtils.getInstance().getPartnerCode());
        assertEquals("PABUE", dev.findPreference("partner_code").getSummary());
    }

    @Test
    public void devPinTypedOnTheDevScreenOpensDeveloperMode() {
        SettingsActivity activity = openSettings("dev");
        typeSetting(activity, "dev_pin_code", "072223");

        assertEquals(DevModeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sqlServerModeChosenOnTheDevScreenIsTheModeTheHomeScreenReads() {
        licence("PREMIUM");
        SettingsActivity dev = openSettings("dev");
        chooseSetting(dev, "ext_sql_type", "server");

        assertTrue(PreferencesUtils.getInstance().isSQLServerMode());
        assertFalse(PreferencesUtils.getInstance().isSQLClientMode());
        assertEquals("Server", dev.findPreference("ext_sql_type").getSummary());
    }

    @Test
    public void sqlModeRowStaysLockedOnAFreeLicence() {
        assertFalse(openSettings("dev").findPreference("ext_sql_type").isEnabled());
    }

    @Test
    public void paymentTerminalRowOfTheDevScreenOpensTheTerminalSetUp() {
        licence("PLUS");
        SettingsActivity activity = openSettings("dev");
        tapSetting(activity, "payment_terminal_settings");

        assertEquals(PaymentTerminalConfigActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customerDisplayChosenByAddressOnTheDevScreenIsTheDisplayTheAppDrives() throws Exception {
        SettingsActivity dev = openSettings("dev");
        CustomerDisplayServer server = CustomerDisplayServer.start("token-2");
        try {
            tapSetting(dev, "customer_display_address");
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
        SettingsActivity currency = openSettings("currency");
        tapSetting(currency, "payment_option_bitcoin");
        typeSetting(currency, "payment_option_bitcoin_address", "1BoatSLRHtKNngkdXEeobR76b53LETtpyT");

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
        SettingsActivity currency = openSettings("currency");
        typeSetting(currency, "payment_option_bitcoin_address", "1Boat");

        assertNull(PreferencesUtils.getInstance().getBitcoinAddress());
    }

    @Test
    public void cardReaderLoginFromTheCurrencyScreenLeavesItsSwitchOnForTheSale() {
        SettingsActivity activity = openSettings("currency");
        // the card-reader vendor's app that answers the login
        ComponentName login = new ComponentName("com.fenvevo.merchant", "Login");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(login);
        IntentFilter answers = new IntentFilter(SumUpAPI.ACTION_LOGIN);
        answers.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(login, answers);
        tapSetting(activity, "payment_option_sumup");
        ShadowActivity.IntentForResult loginStarted = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SumUpAPI.ACTION_LOGIN, loginStarted.intent.getAction());

        shadowOf(activity).receiveResult(loginStarted.intent, SumUpAPI.Response.ResultCode.SUCCESSFUL, null);

        assertTrue(((CustomSwitchPreference) activity.findPreference("payment_option_sumup")).isChecked());
        assertTrue(PreferencesUtils.getInstance().getBoolean("payment_option_sumup", false));
    }

    @Test
    public void vatRatesTypedOnTheCashRegisterScreenAreTheRatesOfferedForProducts() {
        SettingsActivity register = openSettings("cash_register");
        typeSetting(register, "vat_rates", "1.21,1.10");

        List<ProductsModel.VAT_RATE> rates = PreferencesUtils.getInstance().getVatRates();
        assertEquals(2, rates.size());
        assertEquals(1.10, rates.get(1).rate, 0.0001);
    }

    /** The EET switch, ids and mode set on the EET screen; the settings check reads the ids. */
    @Test
    public void eetValuesSetOnTheEetScreenReachTheEetCheck() {
        typeSetting(openFromSettings(R.string.pref_header_general), "country_code", "CZ");
        SettingsActivity eet = openFromSettings(R.string.pref_header_eet);
        tapSetting(eet, "eet");
        typeSetting(eet, "eet_shop_id", "0");
        assertEquals("", PreferencesUtils.getInstance().getEETShopId());
        typeSetting(eet, "eet_shop_id", "273");
        typeSetting(eet, "eet_pos_id", "POS-1");
        chooseSetting(eet, "eet_rezim", "1");
        tapSetting(eet, "daldenor");

        eet.onEetValidateClicked(null);
        // past the shop and till checks: the next check wants the DIC
        assertEquals("Není nastavené DIČ poplatníka pro hlášení tržeb",
                shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertTrue(PreferencesUtils.getInstance().isFiscalCzechEnabled());
        assertTrue(PreferencesUtils.getInstance().isEETZjednodusenyRezim());
        assertTrue(PreferencesUtils.getInstance().isDaldenorSKMode());
    }

    /** The customer and employee switches on the features screen bring their home tiles; FREE keeps them off. */
    @Test
    public void featureSwitchesBringTheirHomeTiles() throws Exception {
        StartApp.installProviders();
        SellingFixture.open();
        try {
            SettingsActivity features = openFromSettings(R.string.pref_header_features);
            tapSetting(features, "feature_customer_management");
            assertFalse(PreferencesUtils.getInstance().isFeatureCustomerManagement());

            Robolectric.buildActivity(TrialIntroActivity.class).setup().get().activateTrial();
            features = openFromSettings(R.string.pref_header_features);
            tapSetting(features, "feature_customer_management");
            tapSetting(features, "feature_employee_management");

            HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
            List<String> tiles = new ArrayList<>();
            for (UniversalAdapter.UniversalAdapterRecord tile : ((HomeScreenRecyclerAdapter) ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter()).items) {
                tiles.add(tile.firstLine);
            }
            assertTrue(tiles.contains(home.getString(R.string.action_customers_crm)));
            assertTrue(tiles.contains(home.getString(R.string.title_activity_user_management)));
        } finally {
            SellingFixture.close();
        }
    }

    /** The quick items switch on the features screen shows the calculator's product list. */
    @Test
    public void quickItemsSwitchShowsTheCalculatorsProductList() {
        SellingFixture.open();
        try {
            Robolectric.buildActivity(TrialIntroActivity.class).setup().get().activateTrial();
            SettingsActivity features = openFromSettings(R.string.pref_header_features);
            tapSetting(features, "feature_klasik_quick_items");

            SimpleCalcActivity calculator = Robolectric.buildActivity(SimpleCalcActivity.class).setup().get();
            assertEquals(View.VISIBLE, calculator.findViewById(R.id.simple_product_list_card_view).getVisibility());
        } finally {
            SellingFixture.close();
        }
    }

    /** Stock management switched on in the features screen offers stock-up among the payments. */
    @Test
    public void stockManagementSwitchOffersStockUpPayment() {
        Robolectric.buildActivity(TrialIntroActivity.class).setup().get().activateTrial();
        SettingsActivity features = openFromSettings(R.string.pref_header_features);
        tapSetting(features, "online_warehouse");

        List<String> options = new ArrayList<>();
        for (Object option : PaymentListFragment.paymentOptionsListCreator(features).getItems()) {
            options.add(((UniversalAdapter.UniversalAdapterRecord) option).firstLine);
        }
        assertTrue(options.contains(features.getString(R.string.payment_stockup)));
    }

    /** With automatic Z reports switched on in the printer settings, closing the shift opens the Z report to print. */
    @Test
    public void automaticZReportSwitchPrintsTheReportOnShiftClose() throws Exception {
        SellingFixture.open();
        try {
            SettingsActivity printing = openFromSettings(R.string.pref_header_printers);
            tapSetting(printing, "print_zreport_automatic");

            CashRegisterActivity cashRegister = Robolectric.buildActivity(CashRegisterActivity.class).setup().get();
            cashRegister.onPageSelected(5);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(cashRegister).clickMenuItem(R.id.action_save);
            // opened once its progress dialog is gone (the screen then goes back to its first page)
            SellingFixture.await("the open shift", () -> PreferencesUtils.getInstance().isShiftOpened() && !ShadowDialog.getLatestDialog().isShowing());
            // a second tap on the toolbar within 200 ms is taken for a double tap
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            cashRegister.onPageSelected(4);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(cashRegister).clickMenuItem(R.id.action_save);
            Intent[] report = new Intent[1];
            SellingFixture.await("the Z report", () -> (report[0] = shadowOf(cashRegister).getNextStartedActivity()) != null);
            assertEquals(ReportDetailActivity.class.getName(), report[0].getComponent().getClassName());
            assertTrue(report[0].getBooleanExtra("arg_auto_print", false));
        } finally {
            SellingFixture.close();
        }
    }

    /** Cloud sync switched on in the data sync screen starts the push sync at home; FREE keeps the switch off. */
    @Test
    public void cloudSyncSwitchStartsThePushSyncAtHome() throws Exception {
        StartApp.installProviders();
        SellingFixture.open();
        BackOfficeServer backOffice = BackOfficeServer.start();
        try {
            assertFalse(openFromSettings(R.string.pref_header_data_sync).findPreference("cloud_sync").isEnabled());
            // a paid licence, as a billing answer would leave it
            PreferencesUtils.getInstance().getEditor().putString(PreferencesUtils._Fields.LICENSE_TYPE.getKey(), "STANDARD").commit();
            SettingsActivity sync = openFromSettings(R.string.pref_header_data_sync);
            tapSetting(sync, "cloud_sync");

            HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
            List<String> services = new ArrayList<>();
            for (Intent started; (started = shadowOf(home).getNextStartedService()) != null; ) {
                services.add(started.getComponent().getClassName());
            }
            assertTrue(services.contains(OrderService.class.getName()));
        } finally {
            backOffice.stop();
            SellingFixture.close();
        }
    }

    /** Manual sync on the data sync screen pulls the back office's category tree and products, and ends without an error. */
    @Test
    public void manualSyncPullsTheBackOfficeCategoriesAndProducts() throws Exception {
        StartApp.installProviders();
        SellingFixture.open();
        BackOfficeServer backOffice = BackOfficeServer.start();
        try {
            backOffice.data.put(backOfficeRow("categories", 801L, "Drinks", "id_category_parent", 0L));
            backOffice.data.put(backOfficeRow("categories", 802L, "Coffee", "id_category_parent", 801L));
            backOffice.data.put(backOfficeRow("products", 901L, "Latte", "id_category", 802L));
            SettingsActivity sync = openFromSettings(R.string.pref_header_data_sync);
            tapSetting(sync, "manual_sync");
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            SellingFixture.await("the end of the sync", () -> sync.progressDialog == null);

            assertNull(ShadowToast.getTextOfLatestToast());
            assertEquals(801L, CategoriesModel.getDao().queryForId(802L).getIdCategoryParent());
            assertEquals("Drinks", CategoriesModel.getDao().queryForId(801L).getName());
            assertEquals("Latte", ProductsModel.getDao().queryForId(901L).getName());
            assertEquals(802L, (long) ProductsModel.getDao().queryForId(901L).getIdCategory());
        } finally {
            backOffice.stop();
            SellingFixture.close();
        }
    }

    /** A row as the back office holds it: table, id, version, name and one id field. */
    private static JsonObject backOfficeRow(String table, long id, String name, String field, long value) {
        JsonObject row = new JsonObject();
        row.addProperty("_t", table);
        row.addProperty("id", id);
        row.addProperty("_v", System.currentTimeMillis());
        row.addProperty("name", name);
        row.addProperty("visible", true);
        row.addProperty(field, value);
        return row;
    }

    /** The wide screen's EET header opens the EET fragment, whose shop id row refuses a malformed id. */
    @Test
    @Config(qualifiers = "w900dp-h600dp")
    public void eetFragmentOfTheWideScreenRefusesAMalformedShopId() {
        PreferenceFragment eet = openHeader(Robolectric.buildActivity(SettingsActivity.class).setup().get(),
                R.string.pref_header_eet, SettingsActivity.EETPreferenceFragment.class);
        EditTextPreference shopId = (EditTextPreference) eet.findPreference("eet_shop_id");
        ListView rows = (ListView) eet.getView().findViewById(android.R.id.list);

        typeSetting(rows, shopId, "0");
        assertEquals("", PreferencesUtils.getInstance().getEETShopId());
        typeSetting(rows, shopId, "273");
        assertEquals("273", PreferencesUtils.getInstance().getEETShopId());
    }

    /** The wide screen's header titled {@code title}, tapped, and the fragment it shows. */
    private static PreferenceFragment openHeader(SettingsActivity settings, int title, Class<?> type) {
        ListView headers = settings.getListView();
        int position = 0;
        while (!settings.getString(title).equals(((PreferenceActivity.Header) headers.getItemAtPosition(position)).getTitle(settings.getResources()))) {
            position++;
        }
        headers.performItemClick(null, position, 0);
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment shown = null;
        for (Fragment fragment : settings.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                shown = (PreferenceFragment) fragment;
            }
        }
        return shown;
    }

    /** The wide screen's printers header lists the printers, and its add row opens the printer set-up. */
    @Test
    @Config(qualifiers = "w900dp-h600dp")
    public void printersHeaderOfTheWideScreenOpensThePrinterSetUp() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment printers = openHeader(settings, R.string.pref_header_printers, SettingsActivity.PrintersPreferenceFragment.class);
        assertEquals(1, ((PreferenceCategory) printers.findPreference("printer_list")).getPreferenceCount());
        ListView rows = (ListView) printers.getView().findViewById(android.R.id.list);
        tapSetting(rows, printers.findPreference("printer_add"));

        assertEquals(new ComponentName(settings, PrinterConfigActivity.class), shadowOf(settings).getNextStartedActivity().getComponent());
    }

    /** A logo picked on the printer screen is converted, stored and shown in its row. */
    @Test
    public void logoPickedOnThePrinterScreenIsStoredAndShown() throws Exception {
        SettingsActivity printing = openFromSettings(R.string.pref_header_printers);
        LogoDialogPreference logo = (LogoDialogPreference) printing.findPreference("print_logo_file_path");
        // scrolled to the logo row
        int row = 0;
        while (printing.getListView().getItemAtPosition(row) != logo) {
            row++;
        }
        printing.getListView().setSelection(row);
        shadowOf(Looper.getMainLooper()).idle();
        Drawable placeholder = logo.logoView.getDrawable();
        File png = new File(printing.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the file picker's answer, as its selection listener hands it on
        SettingsActivity.onCertFileSelected(printing, new Intent().setData(Uri.fromFile(png)));

        assertTrue(PreferencesUtils.getInstance().isPrintLogoSet());
        assertNotSame(placeholder, logo.logoView.getDrawable());
    }

    /** A bright green logo comes out white in the black-and-white print copy. */
    @Test
    public void brightGreenLogoIsWhiteInThePrintCopy() throws Exception {
        SettingsActivity printing = openFromSettings(R.string.pref_header_printers);
        File png = new File(printing.getCacheDir(), "green.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(new int[]{0xFF00FF00}, 1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SettingsActivity.onCertFileSelected(printing, new Intent().setData(Uri.fromFile(png)));

        assertEquals(0xFFFFFFFF, FileUtils.getPrintBwLogoAsBitmap(printing).getPixel(0, 0));
    }

    /** A qualified certificate picked for an employee is found again under that employee's ids. */
    @Test
    public void qualifiedCertificatePickedForAnEmployeeIsFoundForThatEmployee() throws Exception {
        SettingsActivity eet = openSettings("eet");
        File p12 = new File(eet.getCacheDir(), "qualified.p12");
        try (InputStream in = getClass().getResourceAsStream("/calnovan/lite/eet-test.p12")) {
            Files.copy(in, p12.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // the file picker's answer for employee 7, then the certificate's password
        SettingsActivity.onOtherFileSelected(eet, new Intent().setData(Uri.fromFile(p12)), SettingsActivity.FILE_QUALIFIED_CERT_SELECT_CODE, 7L);
        androidx.appcompat.app.AlertDialog password = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) password.findViewById(R.id.custom)).getChildAt(0)).setText("eet-test");
        password.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FileUtils.getCertificateFileForEmployee(eet, "qualified", PreferencesUtils.getInstance().getCashRegisterId(), 7L).exists());
    }
}
