package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fenvevo.merchant.reader.api.SumUpAPI;
import com.fenvevo.merchant.reader.models.TransactionInfo;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valnedex.android.OrderEngine;
import com.valnedex.android.StartApp;
import com.valnedex.android.accessories.PaymentException;
import com.valnedex.android.accessories.sonet.ECR2CardServiceResponse;
import com.valnedex.android.models.FiscalModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.modelsbase.TransactionsBase;
import com.valnedex.android.print.NetworkPrinterStandIn;
import com.valnedex.android.print.PrinterSettingsObject;
import com.valnedex.android.rest.models.PaymentTerminalConfigObject;
import com.valnedex.android.ui.dialogs.SonetPaymentDialog;
import com.valnedex.android.ui.fragments.PaymentDetailCashFragment;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import cz.jalrato.helpers.PPEKKLauncherHelpers;
import qrimage.QrImageServer;
import standin.terminals.Ecr2TerminalStandIn;

/**
 * A card payment (222) goes to the ECR2 terminal the settings point at (the stand-in on
 * 127.0.0.1:1818). A card-reader checkout (238) hands its TransactionInfo back to the
 * payment screen. A Bluetooth terminal payment (245) keeps the terminal's auth code and
 * prints its slip. A litecoin payment shows its QR, drawn by the QR-image stand-in. A Slovak sale keeps the fiscal app's answer as its fiscal row.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentDetailActivityTest {

    private Ecr2TerminalStandIn terminal;

    @Before
    public void setUp() throws Exception {
        SellingFixture.open();
        // the terminal declines 1000.00 and more
        terminal = new Ecr2TerminalStandIn(1818, amount -> amount >= 100000);
        PaymentTerminalConfigObject config = new PaymentTerminalConfigObject();
        config.setEnabled(true);
        config.setAddress("127.0.0.1");
        PreferencesUtils.getInstance().setPaymentTerminalConfig(new Gson().toJson(config));
    }

    @After
    public void tearDown() throws Exception {
        terminal.close();
        SellingFixture.close();
    }

    /** Sells the product and presses pay with the card option given; returns the order id. */
    private long payByCard(ProductsModel product, int paymentOption, AppCompatActivity[] screen) throws Exception {
        long orderId = openPayment(product, paymentOption, screen);
        ((PaymentDetailCashFragment) screen[0].getSupportFragmentManager().findFragmentById(R.id.payment_detail_container)).payButton.performClick();
        return orderId;
    }

    /** Sells the product and opens the payment screen of the option given; returns the order id. */
    private long openPayment(ProductsModel product, int paymentOption, AppCompatActivity[] screen) throws Exception {
        ItemSaleActivity sale = Robolectric.buildActivity(ItemSaleActivity.class).setup().get();
        sale.onProductSelected(product, null);
        SellingFixture.await("the line", () -> OrderEngine.getInstance().getOrdersAsReference().size() == 1);
        sale.onButtonClick(sale.findViewById(R.id.buttonPay));
        Intent toList = SellingFixture.startedFor(sale, PaymentListActivity.class);

        PaymentListActivity list = Robolectric.buildActivity(PaymentListActivity.class, toList).setup().get();
        list.onItemSelected(new PaymentListActivity.PaymentOption(paymentOption));
        AppCompatActivity payScreen = list.isDualPane ? list
                : Robolectric.buildActivity(PaymentDetailActivity.class, SellingFixture.startedFor(list, PaymentDetailActivity.class)).setup().get();
        screen[0] = payScreen;
        SellingFixture.await("the card detail", () -> payScreen.getSupportFragmentManager().findFragmentById(R.id.payment_detail_container) != null);
        PaymentDetailCashFragment card = (PaymentDetailCashFragment) payScreen.getSupportFragmentManager().findFragmentById(R.id.payment_detail_container);
        SellingFixture.await("the pay button", () -> card.payButton.isEnabled());
        return toList.getLongExtra("order_id", 0);
    }

    private static List<TransactionsModel> payments(long orderId) throws Exception {
        return TransactionsModel.getDao().queryBuilder()
                .where().eq(TransactionsBase._Fields.ID_ORDER.getFieldName(), orderId).query();
    }

    @Test
    public void approvedCardPaymentSavesTheTerminalsSystemNumber() throws Exception {
        AppCompatActivity[] screen = new AppCompatActivity[1];
        terminal.presentCard();
        long orderId = payByCard(SellingFixture.product(601L, "Coffee", 1.21d, 125.5d), 222, screen);
        SellingFixture.await("the paid order", screen[0]::isFinishing);

        OrdersModel order = OrdersModel.getDao().queryForId(orderId);
        assertNotNull(order.getDatePaid());
        List<TransactionsModel> payments = payments(orderId);
        assertEquals(1, payments.size());
        assertEquals(222, payments.get(0).getPaymentType());
        assertEquals(125500, (int) payments.get(0).getTotalAmount());
        assertNotNull(terminal.approvedSystemNumber);
        assertEquals(Integer.parseInt(terminal.approvedSystemNumber), Integer.parseInt(payments.get(0).getTransactionCode()));
    }

    @Test
    public void declinedCardPaymentLeavesTheOrderUnpaid() throws Exception {
        AppCompatActivity[] screen = new AppCompatActivity[1];
        terminal.presentCard();
        long orderId = payByCard(SellingFixture.product(602L, "Television", 1.21d, 1500d), 222, screen);
        SellingFixture.await("the terminal's error", () -> screen[0].getSupportFragmentManager().findFragmentByTag("sonet-payment-error") != null);

        assertFalse(screen[0].isFinishing());
        OrdersModel order = OrdersModel.getDao().queryForId(orderId);
        assertTrue(order == null || order.getDatePaid() == null);
        assertTrue(payments(orderId).isEmpty());
        assertNull(terminal.approvedSystemNumber);
    }

    @Test
    public void terminalErrorOtherThanAPaymentErrorReachesTheResultCallback() throws Exception {
        // the terminal is switched on but no address was ever set for it
        PaymentTerminalConfigObject config = new PaymentTerminalConfigObject();
        config.setEnabled(true);
        PreferencesUtils.getInstance().setPaymentTerminalConfig(new Gson().toJson(config));
        AppCompatActivity[] screen = new AppCompatActivity[1];
        openPayment(SellingFixture.product(608L, "Kettle", 1.21d, 40d), 222, screen);
        // as openSonetPayment does, once the dialog is on the screen
        SonetPaymentDialog dialog = SonetPaymentDialog.showDialog((AbstractActivity) screen[0]);
        SellingFixture.await("the terminal dialog", dialog::isAdded);
        PaymentException[] error = new PaymentException[1];
        dialog.performPayment(1, 4000, 0, "CZK", new SonetPaymentDialog.OnPaymentResult() {
            @Override
            public void onResult(SonetPaymentDialog d, ECR2CardServiceResponse response) {
            }

            @Override
            public void onError(SonetPaymentDialog d, PaymentException exc) {
                error[0] = exc;
            }
        });

        SellingFixture.await("the terminal's error", () -> error[0] != null);
        assertEquals(PaymentException.INVALID_RESPONSE, error[0].getExceptionId());
    }

    @Test
    public void cardReaderCheckoutSavesPayment238WithItsTransactionCode() throws Exception {
        // the card reader's app on the device answers the checkout; location is on, as its checkout needs
        SellingFixture.installApp("com.fenvevo.merchant.reader", "CheckoutActivity", SumUpAPI.ACTION_CHECKOUT);
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);

        AppCompatActivity[] screen = new AppCompatActivity[1];
        long orderId = payByCard(SellingFixture.product(603L, "Tea", 1.21d, 60d), 238, screen);
        Intent[] started = new Intent[1];
        SellingFixture.await("the checkout", () -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(screen[0]).getNextStartedActivityForResult()) != null) {
                if (SumUpAPI.ACTION_CHECKOUT.equals(next.intent.getAction())) {
                    started[0] = next.intent;
                }
            }
            return started[0] != null;
        });
        Intent request = started[0];
        assertEquals("60.00", request.getStringExtra("total"));

        shadowOf(screen[0]).receiveResult(request, SumUpAPI.Response.ResultCode.SUCCESSFUL,
                new Intent().putExtra("tx-info", new TransactionInfo("TX-7781", "MC42", "SUCCESSFUL")));
        SellingFixture.await("the saved payment", () -> {
            try {
                return payments(orderId).size() == 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        TransactionsModel payment = payments(orderId).get(0);
        assertEquals(238, payment.getPaymentType());
        assertEquals("TX-7781", payment.getTransactionCode());
        assertEquals(60000, (int) payment.getTotalAmount());
    }

    /** Storage granted but location denied: the payment screen asks for the permissions instead of reading the location. */
    @Test
    public void locationDeniedWithStorageGrantedAsksForThePermissions() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppCompatActivity[] screen = new AppCompatActivity[1];
        openPayment(SellingFixture.product(609L, "Water", 1.21d, 20d), 222, screen);

        ShadowActivity.PermissionsRequest request = shadowOf(screen[0]).getLastRequestedPermission();
        assertNotNull(request);
        assertEquals(201, request.requestCode);
    }

    /** The card reader's sign-in, opened for a reader payment while signed out, is not opened again once it succeeds. */
    @Test
    public void cardReaderSignInIsOpenedOnce() throws Exception {
        SellingFixture.installApp("com.fenvevo.merchant.reader", "LoginActivity", SumUpAPI.ACTION_LOGIN);
        AppCompatActivity[] screen = new AppCompatActivity[1];
        openPayment(SellingFixture.product(607L, "Tea", 1.21d, 60d), 238, screen);
        Intent login = signIn(screen[0]);
        assertNotNull(login);

        shadowOf(screen[0]).receiveResult(login, SumUpAPI.Response.ResultCode.SUCCESSFUL, null);
        assertNull(signIn(screen[0]));
    }

    private static Intent signIn(Activity screen) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(screen).getNextStartedActivityForResult()) != null) {
            if (SumUpAPI.ACTION_LOGIN.equals(next.intent.getAction())) {
                return next.intent;
            }
        }
        return null;
    }

    @Test
    // Slovak spoken in Czechia: both editions, so the phone's settings list offers the EET screen
    @Config(qualifiers = "sk-rCZ")
    public void slovakSaleKeepsTheFiscalAppsAnswerAsItsFiscalRow() throws Exception {
        // the fiscal app is turned on with its switch among the EET settings
        SellingFixture.tapSetting(SellingFixture.openSettings("eet"), "daldenor");

        AppCompatActivity[] screen = new AppCompatActivity[1];
        terminal.presentCard();
        long orderId = payByCard(SellingFixture.product(605L, "Juice", 1.2d, 30d), 222, screen);
        Intent[] started = new Intent[1];
        SellingFixture.await("the fiscal app", () -> {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(screen[0]).getNextStartedActivityForResult()) != null) {
                if (next.intent.hasExtra(PPEKKLauncherHelpers.EXTRA_RECEIPT_XML)) {
                    started[0] = next.intent;
                }
            }
            return started[0] != null;
        });

        shadowOf(screen[0]).receiveResult(started[0], Activity.RESULT_OK, new Intent()
                .putExtra("cz.jalrato.ppekk.uid", "O-0E5D1A2B3C4D4E5F8A9B0C1D2E3F4A5B")
                .putExtra("cz.jalrato.ppekk.pkp", "UEtQ")
                .putExtra("cz.jalrato.ppekk.receipt_number", 17L));
        SellingFixture.await("the paid order", screen[0]::isFinishing);

        FiscalModel fiscal = FiscalModel.findForOrderId(orderId).toBlocking().first();
        assertEquals("O-0E5D1A2B3C4D4E5F8A9B0C1D2E3F4A5B", fiscal.getFik());
        OrdersModel order = OrdersModel.getDao().queryForId(orderId);
        assertNotNull(order.getDateFiscalized());
        assertEquals(17, (int) order.getInvoiceNumber());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void litecoinPaymentShowsTheQrOfTheAddressSetInTheCurrencySettings() throws Exception {
        // a fresh process: the manifest's content providers, Picasso's among them, start first
        StartApp.installProviders();
        SellingFixture.open();
        // the licence that carries crypto payments, set by the test
        PreferencesUtils.getInstance().getEditor().putString(PreferencesUtils._Fields.LICENSE_TYPE.getKey(), "PREMIUM").commit();
        SellingFixture.tapSetting(SellingFixture.openSettings("currency"), "payment_option_litecoin");
        AlertDialog address = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) address.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("LdP8Qox1VAhCzLJNqrr74YovaWYyNBUWvL");
        address.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        QrImageServer qrImages = QrImageServer.start();
        try {
            AppCompatActivity[] screen = new AppCompatActivity[1];
            openPayment(SellingFixture.product(606L, "Bagel", 1.21d, 40d), 228, screen);

            ImageView qr = screen[0].findViewById(R.id.qr_code);
            assertEquals(View.VISIBLE, qr.getVisibility());
            SellingFixture.await("the QR image", () -> qr.getDrawable() instanceof BitmapDrawable);
            Bitmap image = ((BitmapDrawable) qr.getDrawable()).getBitmap();
            int[] pixels = new int[image.getWidth() * image.getHeight()];
            image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
            String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
            assertTrue(link, link.startsWith("litecoin:LdP8Qox1VAhCzLJNqrr74YovaWYyNBUWvL?amount="));
        } finally {
            qrImages.stop();
        }
    }

    @Test
    public void bluetoothTerminalPaymentSavesTheAuthCodeAndPrintsTheTerminalsSlip() throws Exception {
        char fs = 0x1C;
        Thread bluetoothTerminal = SellingFixture.bluetoothTerminal("00:11:22:33:44:55",
                "3C" + fs + "XPRODEJ 60.00 CZK", "3C", "20" + fs + "A1B2C3" + fs + "Schvaleno" + fs + "0");
        PrinterSettingsObject printer = new PrinterSettingsObject();
        printer.printer_type = PrinterSettingsObject.PRINTER_NET;
        printer.address = "127.0.0.1";
        printer.print_cash_drawer = false;
        PrinterConfigActivity.savePrinter(printer);

        File printed = File.createTempFile("slip", ".escpos");
        try (NetworkPrinterStandIn printerStandIn = new NetworkPrinterStandIn(printed)) {
            AppCompatActivity[] screen = new AppCompatActivity[1];
            long orderId = payByCard(SellingFixture.product(604L, "Cake", 1.21d, 60d), 245, screen);
            SellingFixture.await("the saved payment", () -> {
                try {
                    return payments(orderId).size() == 1;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });

            TransactionsModel payment = payments(orderId).get(0);
            assertEquals(245, payment.getPaymentType());
            assertEquals("A1B2C3", payment.getTransactionCode());
            // PrintStringBuilder.writeText spaces out every character (its replaceAll("", " "))
            String slip = new String(printerStandIn.awaitReceipt(5000), printer.getCharsetNewInstance()).replace(" ", "");
            assertTrue(slip, slip.contains("PRODEJ60.00CZK"));
        }
        bluetoothTerminal.join(5000);
    }
}
