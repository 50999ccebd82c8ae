package com.valnedex.android.accessories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valnedex.android.accessories.sonet.ECR2CardServiceResponse;
import com.valnedex.android.accessories.sonet.ECR2PaymentMessage;
import com.valnedex.android.utils.PreferencesUtils;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.schedulers.Schedulers;
import standin.terminals.Ecr2TerminalStandIn;

/**
 * The driver talks to the ECR2 terminal stand-in on 127.0.0.1:1818, which declines amounts of
 * 1000.00 and more.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTerminalECR2DriverTest {

    @Before
    public void setUp() {
        PreferencesUtils.initialize(RuntimeEnvironment.getApplication(), 1L);
    }

    @After
    public void tearDown() {
        PreferencesUtils.destroy();
    }

    @Test
    public void approvedSaleReturnsTheTerminalsAnswer() throws Exception {
        try (Ecr2TerminalStandIn terminal = new Ecr2TerminalStandIn(1818, amount -> amount >= 100000)) {
            terminal.presentCard();
            PaymentTerminalECR2Driver driver = new PaymentTerminalECR2Driver("127.0.0.1");
            ECR2CardServiceResponse response = driver.performTransaction(
                    4711, 12550, 0, ECR2PaymentMessage.TRANSATION_TYPE.SALE, null).toBlocking().single();

            assertTrue(response.isApproved());
            assertEquals(Integer.valueOf(12550), response.getAmount());
            assertEquals(Integer.valueOf(driver.getLastSystemNumber()), response.getSystemNumber());
        }
    }

    @Test
    public void saleOverTheLimitIsDeclined() throws Exception {
        try (Ecr2TerminalStandIn terminal = new Ecr2TerminalStandIn(1818, amount -> amount >= 100000)) {
            terminal.presentCard();
            ECR2CardServiceResponse response = new PaymentTerminalECR2Driver("127.0.0.1").performTransaction(
                    4712, 150000, 0, ECR2PaymentMessage.TRANSATION_TYPE.SALE, null).toBlocking().single();

            assertFalse(response.isApproved());
            assertTrue(response.isTransactionFailed());
        }
    }

    @Test
    public void terminalHangingUpDuringTheSaleEndsItWithoutAnswer() throws Exception {
        try (Ecr2TerminalStandIn terminal = new Ecr2TerminalStandIn(1818, amount -> false)) {
            Future<ECR2CardServiceResponse> sale = new PaymentTerminalECR2Driver("127.0.0.1").performTransaction(
                    4713, 12550, 0, ECR2PaymentMessage.TRANSATION_TYPE.SALE, null)
                    .subscribeOn(Schedulers.io()).toBlocking().toFuture();
            // the terminal is waiting for a card when it restarts
            Thread.sleep(1000);
            terminal.hangUp();

            assertNull(sale.get(10, TimeUnit.SECONDS));
        }
    }
}
