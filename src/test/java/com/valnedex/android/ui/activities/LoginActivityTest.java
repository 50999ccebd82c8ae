package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.valnedex.android.StartApp;
import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.rest.models.ApiUserCheckResponse;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backoffice.BackOfficeServer;

@RunWith(RobolectricTestRunner.class)
// own sandbox (Robolectric shares one per mode): the host's start must be the first to load the REST library
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest {
    private static final String LAUNCHER = "com.valnedex.android.ui.activities.RegistrationActivity";
    private BackOfficeServer backOffice;

    @Before
    public void startHost() throws Exception {
        backOffice = BackOfficeServer.start();
        StartApp.installProviders();
    }

    @After
    public void stopBackOffice() {
        backOffice.stop();
    }

    /**
     * Sign-up by e-mail creates the account and binds its device with the admin and the sample
     * products; the region picked gives its VAT rates and currency, so Quick sale shows its VAT
     * buttons and a product saves from the editor.
     */
    @Test
    public void signUpBindsTheNewDeviceWithAdminAndSampleProducts() throws Exception {
        LoginActivity login = (LoginActivity) StartApp.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("arg_view_type", 4));
        login.binding.spRegion.setSelection(2); // Poland
        StartApp.signUp(login, "owner@example.com", "secret-1");

        assertTrue(StartApp.next(10000) instanceof AccountSelectActivity);
        Intent back = StartApp.nextIntent(20000);
        assertEquals(LAUNCHER, back.getComponent().getClassName());

        assertTrue(backOffice.requests.contains("user/create"));
        assertNotEquals(0L, PreferencesUtils.getMasterLastUsedCashRegisterId());
        assertEquals(SimpleUtils.SHA256Hex("secret-1"), PreferencesUtils.getInstance().getPrefManager().getString(PreferencesUtils._Fields.USER_PASSWORD_HASH.getKey(), null));
        EmployeesModel admin = DBHelper.getInstance().getDaoCached(EmployeesModel.class).queryForId(1L);
        assertEquals("Admin", admin.getName());
        assertTrue(DBHelper.getInstance().getDaoCached(ProductsModel.class).countOf() >= 2);
        SharedPreferences prefs = PreferencesUtils.getInstance().getPrefManager();
        assertEquals("PL", prefs.getString("user_region", null));
        assertEquals("1.23,1.08,1.05,1.0", prefs.getString("vat_rates", null));
        assertEquals("PLN", prefs.getString("currency_code", null));

        Activity calc = Robolectric.buildActivity(SimpleCalcActivity.class).setup().get();
        assertEquals(View.VISIBLE, calc.findViewById(R.id.vat_a).getVisibility());
        assertEquals(View.VISIBLE, calc.findViewById(R.id.vat_d).getVisibility());

        ProductEditorActivity editor = Robolectric.buildActivity(ProductEditorActivity.class).setup().get();
        CatalogueFixture.await("the pages", () -> editor.getSupportFragmentManager().findFragmentByTag("product-page-1") != null);
        ((EditText) editor.getSupportFragmentManager().findFragmentByTag("product-page-0").getView().findViewById(R.id.field_name)).setText("Lemonade");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        CatalogueFixture.await("the saved product", editor::isFinishing);
        long productId = shadowOf(editor).getResultIntent().getLongExtra(ProductEditorActivity.ARG_PRODUCT_ID, 0);
        assertEquals(1.23d, ProductsModel.getDao().queryForId(productId).getTaxPstRate(), 0d);
    }

    /** A sign-up with a terms box unticked stays on the form and sends nothing. */
    @Test
    @Config(qualifiers = "w900dp-h600dp")
    public void signUpWithoutTheTermsIsRefused() throws Exception {
        LoginActivity login = (LoginActivity) StartApp.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("arg_view_type", 4));
        login.binding.etEmail.setText("owner@example.com");
        login.binding.etPassword.setText("secret-1");
        login.binding.cbTerms2.setChecked(true);
        StartApp.click(login, R.id.btEmailCreate);

        assertNotNull(login.binding.cbTerms.getError());
        assertNull(StartApp.nextIntent(500));
        assertTrue(backOffice.requests.isEmpty());
    }

    /** Log-in lists the account's devices; the one picked is bound, without sample data. */
    @Test
    public void logInBindsThePickedDevice() throws Exception {
        Activity login = StartApp.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("arg_view", true));
        ((android.widget.EditText) login.findViewById(R.id.etEmail)).setText("owner@example.com");
        ((android.widget.EditText) login.findViewById(R.id.etPassword)).setText("secret-1");
        StartApp.click(login, R.id.btEmailSignin);

        AccountSelectActivity select = (AccountSelectActivity) StartApp.next(10000);
        long end = System.currentTimeMillis() + 10000;
        while (select.devicesAdapter == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(select.devicesAdapter);
        int device = -1;
        for (int i = 0; i < select.accountListView.getCount() && device < 0; i++) {
            Object item = select.accountListView.getItemAtPosition(i);
            ApiUserCheckResponse.ApiCheckUserDevices obj = ((UniversalAdapter.UniversalAdapterRecord<ApiUserCheckResponse.ApiCheckUserDevices>) item).obj;
            if (obj != null && obj.id_cash_register > 1) {
                device = i;
            }
        }
        select.accountListView.performItemClick(null, device, 0);

        assertEquals(LAUNCHER, StartApp.nextIntent(20000).getComponent().getClassName());
        assertNotNull(DBHelper.getInstance().getDaoCached(EmployeesModel.class).queryForId(1L));
        assertEquals(0L, DBHelper.getInstance().getDaoCached(ProductsModel.class).countOf());
        assertTrue(!backOffice.requests.contains("user/create"));
    }

    /** A new device that cannot be created (no back office) closes the wait and shows the error. */
    @Test
    public void failedNewDeviceClosesTheWaitAndShowsTheError() throws Exception {
        Activity login = StartApp.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("arg_view", true));
        ((EditText) login.findViewById(R.id.etEmail)).setText("owner@example.com");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret-1");
        StartApp.click(login, R.id.btEmailSignin);
        AccountSelectActivity select = (AccountSelectActivity) StartApp.next(10000);
        CatalogueFixture.await("the devices", () -> select.devicesAdapter != null);
        int add = 0;
        while (((UniversalAdapter.UniversalAdapterRecord<ApiUserCheckResponse.ApiCheckUserDevices>) select.accountListView.getItemAtPosition(add)).obj == null
                || ((UniversalAdapter.UniversalAdapterRecord<ApiUserCheckResponse.ApiCheckUserDevices>) select.accountListView.getItemAtPosition(add)).obj.id_cash_register != 1) {
            add++;
        }
        select.accountListView.performItemClick(null, add, 0);
        shadowOf(Looper.getMainLooper()).idle();
        GenericMessageFragmentDialog shops = (GenericMessageFragmentDialog) select.getSupportFragmentManager().findFragmentByTag("shop-new-selector");

        backOffice.stop();
        shops.listView.performItemClick(null, 0, 0);
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        CatalogueFixture.await("the error", () -> select.getSupportFragmentManager().findFragmentByTag("login-network-error") != null);
        assertFalse(wait.isShowing());
    }

    /** An address that is no e-mail stays on the form and sends nothing. */
    @Test
    public void invalidEmailStaysOnTheForm() throws Exception {
        LoginActivity login = (LoginActivity) StartApp.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("arg_view_type", 4));
        StartApp.signUp(login, "owner-at-example", "secret-1");

        assertNotNull(login.binding.tilEmail.getError());
        assertNull(StartApp.nextIntent(500));
        assertTrue(backOffice.requests.isEmpty());
    }
}
