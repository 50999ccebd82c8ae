package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.view.View;

import com.valnedex.android.rest.models.PaymentTerminalConfigObject;
import com.valnedex.android.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.terminals.Ecr2TerminalStandIn;
import standin.terminals.EftTerminalStandIn;

import static org.robolectric.Shadows.shadowOf;

/** The payment terminal set-up tests the terminal (EFT and ECR2) at the typed address and stores the config the payment screen reads. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTerminalConfigActivityTest {

    @Before
    public void setUp() {
        SellingFixture.open();
    }

    @After
    public void tearDown() {
        SellingFixture.close();
    }

    private static PaymentTerminalConfigActivity setUpScreen() {
        PaymentTerminalConfigActivity activity = Robolectric.buildActivity(PaymentTerminalConfigActivity.class).setup().get();
        activity.addressEdit.setText("127.0.0.1");
        activity.terminalIdEdit.setText("KSTEST05");
        return activity;
    }

    @Test
    public void eftTerminalTestedAndSavedIsTheTerminalThePaymentScreenUses() throws Exception {
        // the licence that carries the payment-terminal feature, set by the test
        PreferencesUtils.getInstance().getEditor().putString(PreferencesUtils._Fields.LICENSE_TYPE.getKey(), "PLUS").commit();
        PaymentTerminalConfigActivity activity = setUpScreen();
        activity.protocolSpinner.setSelection(0);
        assertEquals("EFT POS", activity.protocolSpinner.getSelectedItem());

        try (EftTerminalStandIn terminal = new EftTerminalStandIn(20008, "KSTEST05")) {
            View testButton = new View(activity);
            activity.onPaymentTerminalTest(testButton);
            SellingFixture.await("the test result", () -> activity.getSupportFragmentManager().findFragmentByTag("payment-test-success") != null);
            assertTrue(testButton.isEnabled());
        }

        activity.usePaymentTerminalSwitch.setChecked(true);
        activity.saveConfig();

        assertTrue(activity.isFinishing());
        PaymentTerminalConfigObject config = PreferencesUtils.getInstance().getPaymentTerminalConfig();
        assertTrue(PreferencesUtils.getInstance().isPaymentTerminalEnabled());
        assertEquals("127.0.0.1", config.getAddress());
        assertEquals("KSTEST05", config.getTermId());
        assertEquals(PaymentTerminalConfigObject.PaymentTerminalType.EFT_POS, config.getProtocol());
        assertTrue(PreferencesUtils.getInstance().getPrefManager().getBoolean("payment_option_credit_card", false));
    }

    @Test
    public void ecr2TerminalSetUpTestSucceedsWhenTheTestSaleIsGivenUp() throws Exception {
        PaymentTerminalConfigActivity activity = setUpScreen();
        activity.protocolSpinner.setSelection(4);
        assertEquals("ECR2", activity.protocolSpinner.getSelectedItem());

        // nobody holds a card to the terminal for the 1.50 test sale
        try (Ecr2TerminalStandIn terminal = new Ecr2TerminalStandIn(1818, amount -> false, 1000)) {
            View testButton = new View(activity);
            activity.onPaymentTerminalTest(testButton);
            SellingFixture.await("the test result", () -> activity.getSupportFragmentManager().findFragmentByTag("payment-test-success") != null);
            assertNull(terminal.approvedSystemNumber);
        }
    }

    @Test
    public void withoutThePaymentTerminalFeatureNothingIsSaved() {
        PaymentTerminalConfigActivity activity = setUpScreen();
        assertFalse(activity.usePaymentTerminalSwitch.isEnabled());

        activity.saveConfig();

        assertFalse(activity.isFinishing());
        assertFalse(PreferencesUtils.getInstance().isPaymentTerminalEnabled());
        assertNull(PreferencesUtils.getInstance().getPaymentTerminalConfig().getAddress());
    }

    @Test
    public void usbTerminalPickedAndSavedIsShownAgainOnReopening() {
        PreferencesUtils.getInstance().getEditor().putString(PreferencesUtils._Fields.LICENSE_TYPE.getKey(), "PLUS").commit();
        UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        UsbDevice terminal = new UsbDevice.Builder("/dev/bus/usb/001/004", 0x10C4, 0xEA60, 0, 0, 0, "Silicon Labs", "CP2102",
                "1.0", new UsbConfiguration[0], "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                });
        shadowOf(usbManager).addOrUpdateUsbDevice(terminal, true);
        PaymentTerminalConfigActivity activity = setUpScreen();
        activity.connectionTypeSpinner.setSelection(2);
        activity.speedSpinner.setSelection(0);
        activity.addressSpinner.setSelection(0);

        activity.saveConfig();

        PaymentTerminalConfigObject config = PreferencesUtils.getInstance().getPaymentTerminalConfig();
        assertEquals(PaymentTerminalConfigObject.PaymentTerminalConnectionType.USB, config.getTypeConn());
        assertEquals(9600, config.getSpeed());
        assertTrue(config.getAddress().startsWith("USB:4292:"));
        PaymentTerminalConfigActivity reopened = Robolectric.buildActivity(PaymentTerminalConfigActivity.class).setup().get();
        assertEquals(2, reopened.connectionTypeSpinner.getSelectedItemPosition());
        assertEquals("9600", reopened.speedSpinner.getSelectedItem());
    }
}
