package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.StartApp;
import com.valnedex.android.WebSocketClient;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import backoffice.BackOfficeServer;
import relay.RelayServer;

@RunWith(RobolectricTestRunner.class)
// own sandbox (Robolectric shares one per mode): the host's start must be the first to load the REST library
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationActivityTest {
    private BackOfficeServer backOffice;

    @Before
    public void startBackOffice() throws Exception {
        backOffice = BackOfficeServer.start();
    }

    @After
    public void stopBackOffice() {
        backOffice.stop();
    }

    /**
     * First run: sign up through LoginActivity, the account's device is bound, the home screen
     * opens with the admin and the sample products; the refused licence check leaves FREE; the
     * next start goes straight home.
     */
    @Test
    public void firstRunSignsUpToHomeAndNextStartGoesStraightHome() throws Exception {
        Activity home = signUpToHome();

        assertNotEquals(0L, PreferencesUtils.getMasterLastUsedCashRegisterId());
        EmployeesModel admin = DBHelper.getInstance().getDaoCached(EmployeesModel.class).queryForId(1L);
        assertEquals("Admin", admin.getName());
        assertTrue(DBHelper.getInstance().getDaoCached(ProductsModel.class).countOf() >= 2);

        assertTrue(backOffice.requests.contains("license/check"));
        assertTrue(FikVersionUtils.getInstance().isFree());

        RecyclerView tiles = (RecyclerView) home.findViewById(R.id.recyclerView);
        assertTrue(tiles.getAdapter().getItemCount() > 0);

        Activity again = StartApp.start(StartApp.launchIntent());
        assertTrue(again instanceof RegistrationActivity);
        assertTrue(StartApp.next(30000) instanceof HomeScreenActivity);
    }

    /**
     * On phones (320x470dp, 360x640dp): the home screen laid out at the screen's size draws
     * its tiles on the screen and a tile's tap opens its screen; the trial card's button is
     * reached by scrolling and starts the trial.
     */
    @Test
    public void homeTilesAndTrialCardAreReachableOnPhones() throws Exception {
        Activity home = signUpToHome();
        for (String size : new String[] {"w360dp-h640dp", "w320dp-h470dp"}) {
            RuntimeEnvironment.setQualifiers(size);
            StartApp.start(StartApp.launchIntent());
            home = StartApp.next(30000);
            shadowOf(Looper.getMainLooper()).idle();
            View tile = home.findViewById(R.id.recyclerView).findViewWithTag(R.string.action_cash_register_actions);
            Rect shown = new Rect();
            assertTrue(size, tile.getGlobalVisibleRect(shown) && shown.height() == tile.getHeight() && shown.height() > 0);
            assertTrue(size, StartApp.tapHomeTile(home, R.string.action_cash_register_actions) instanceof CashRegisterActivity);
        }
        StartApp.tap(home, home.findViewById(R.id.upsell_trial_button));
        assertTrue(StartApp.next(10000) instanceof TrialIntroActivity);
    }

    private static Activity signUpToHome() throws Exception {
        Activity registration = StartApp.launch();
        assertTrue(registration instanceof RegistrationActivity);
        // the sign-up button's handler (its layout names it in android:onClick)
        ((RegistrationActivity) registration).onRegistrationClick(registration.findViewById(R.id.buttonSignup));

        Activity login = StartApp.next(10000);
        assertTrue(login instanceof LoginActivity);
        StartApp.signUp(login, "owner@example.com", "secret-1");

        assertTrue(StartApp.next(10000) instanceof AccountSelectActivity);
        assertTrue(StartApp.next(20000) instanceof RegistrationActivity);
        Activity home = StartApp.next(30000);
        assertTrue(home instanceof HomeScreenActivity);
        return home;
    }

    /** The signed-up device's file-transfer screen joins the relay and shows the room code cut from its id. */
    @Test
    public void fileTransferScreenShowsTheRoomCodeOfTheDevice() throws Exception {
        signUpToHome();
        RelayServer relay = RelayServer.start();
        try {
            FileUploadActivity upload = Robolectric.buildActivity(FileUploadActivity.class).setup().get();
            ServiceController<WebSocketClient> client = Robolectric.buildService(WebSocketClient.class, shadowOf(upload).getNextStartedService());
            client.create().startCommand(0, 1);
            String room = PreferencesUtils.getInstance().getDeviceIdAsString().substring(0, 6);
            TextView code = upload.findViewById(R.id.id_device);
            SellingFixture.await("the room code", () -> room.equals(code.getText().toString()));
            client.destroy();
        } finally {
            relay.stop();
        }
    }

    /** A clock before 2021-05-31 stops at the error screen. */
    @Test
    public void wrongClockStopsAtErrorScreen() throws Exception {
        StartApp.installProviders();
        Activity registration;
        try (MockedConstruction<Date> clock = mockConstruction(Date.class,
                (date, context) -> when(date.getTime()).thenReturn(1577836800000L))) {
            registration = StartApp.start(StartApp.launchIntent());
        }
        TextView message = (TextView) registration.findViewById(R.id.textView);
        assertEquals(registration.getString(R.string.invalid_time_error), message.getText().toString());
        assertNull(StartApp.next(3000));
    }

    /** A clock before 2021-05-31 on a signed-up device stops at the error screen too, not at home. */
    @Test
    public void wrongClockOnASignedUpDeviceStopsAtErrorScreen() throws Exception {
        signUpToHome();
        Activity registration;
        try (MockedConstruction<Date> clock = mockConstruction(Date.class,
                (date, context) -> when(date.getTime()).thenReturn(1577836800000L))) {
            registration = StartApp.start(StartApp.launchIntent());
        }
        TextView message = (TextView) registration.findViewById(R.id.textView);
        assertEquals(registration.getString(R.string.invalid_time_error), message.getText().toString());
        assertNull(StartApp.next(15000));
    }
}
