package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.models.FiscalModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.ui.fragments.PaymentDetailCashFragment;
import com.valnedex.android.utils.FileUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import eet.EetServer;

/** A sale paid in cash with EET on is signed, sent to the EET server stand-in, and its fiscal row keeps FIK, BKP and PKP. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDetailActivityEetTest {

    private EetServer eet;

    @Before
    public void setUp() throws Exception {
        eet = EetServer.start();
        RestClient.destroy();
        SellingFixture.open();
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.getInstance().getEditor()
                .putBoolean("eet", true)
                .putString("eet_dic", "CZ1212121218")
                .putString("eet_shop_id", "273")
                .putString("eet_pos_id", "/5546/RO24")
                .commit();
        PreferencesUtils.getInstance().setEETCertPassword("eet-test");
        try (InputStream in = getClass().getResourceAsStream("/calnovan/lite/eet-test.p12")) {
            Files.copy(in, FileUtils.getCertificateFile(context, null, PreferencesUtils.getInstance().getCashRegisterId()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @After
    public void tearDown() {
        SellingFixture.close();
        RestClient.destroy();
        eet.stop();
    }

    @Test
    public void cashSaleGetsItsFikAndKeepsBkpAndPkp() throws Exception {
        ProductsModel coffee = SellingFixture.product(511L, "Coffee", 1.21d, 45d);
        ItemSaleActivity sale = Robolectric.buildActivity(ItemSaleActivity.class).setup().get();
        sale.onProductSelected(coffee, null);
        SellingFixture.await("the line", () -> OrderEngine.getInstance().getOrdersAsReference().size() == 1);

        sale.onButtonClick(sale.findViewById(R.id.buttonPay));
        Intent toList = SellingFixture.startedFor(sale, PaymentListActivity.class);
        long orderId = toList.getLongExtra("order_id", 0);
        PaymentListActivity list = Robolectric.buildActivity(PaymentListActivity.class, toList).setup().get();
        list.onItemSelected(new PaymentListActivity.PaymentOption(221));
        AppCompatActivity payScreen = list.isDualPane ? list
                : Robolectric.buildActivity(PaymentDetailActivity.class, SellingFixture.startedFor(list, PaymentDetailActivity.class)).setup().get();
        SellingFixture.await("the cash detail", () -> payScreen.getSupportFragmentManager().findFragmentById(R.id.payment_detail_container) != null);
        PaymentDetailCashFragment cash = (PaymentDetailCashFragment) payScreen.getSupportFragmentManager().findFragmentById(R.id.payment_detail_container);
        SellingFixture.await("the pay button", () -> cash.payButton.isEnabled());

        cash.receivedField.setText("50");
        cash.payButton.performClick();
        SellingFixture.await("the paid order", payScreen::isFinishing);

        assertEquals(1, eet.fiks.size());
        FiscalModel fiscal = FiscalModel.findForOrderId(orderId).toBlocking().first();
        assertEquals(eet.fiks.get(0), fiscal.getFik());
        // BKP is the SHA-1 of the PKP, in groups of eight hex digits.
        byte[] bkp = MessageDigest.getInstance("SHA-1").digest(Base64.getDecoder().decode(fiscal.getPkp()));
        assertEquals(String.format("%040X", new BigInteger(1, bkp)).replaceAll("(.{8})(?!$)", "$1-"), fiscal.getBkp());
        assertEquals(45000, (int) fiscal.getTotalAmount());
    }

    @Test
    public void writeOffSaleWithSkippedNumberingIsPaidWithoutEet() throws Exception {
        PreferencesUtils.getInstance().getEditor().putBoolean("eet_allow_no_eet_mode", true).putBoolean("eet_skip_numbering", true).commit();
        ProductsModel voucher = SellingFixture.product(512L, "Voucher", 1.21d, 45d);
        voucher.setAttributesBitmask(128, true);
        ProductsModel.getDao().update(voucher);

        SellingFixture.soldInCash(voucher, R.id.pay_button);
        assertEquals(0, eet.fiks.size());
    }
}
