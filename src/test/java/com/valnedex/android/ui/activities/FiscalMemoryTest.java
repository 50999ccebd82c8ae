package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.valnedex.android.StartApp;
import com.valnedex.android.models.FiscalModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.modelsbase.OrdersBase;
import com.valnedex.android.modelsbase.TransactionsBase;
import com.valnedex.android.ui.fragments.CashInOutFragment;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import sk.solnevik.communicationservice.api.LcsServiceApi;
import sk.solnevik.communicationservice.api.LdmClient;

import java.util.Arrays;
import java.util.List;

import backoffice.BackOfficeServer;

/**
 * On a Sunmi V1s e-kasa (its printer, type 15, is the fiscal memory's): a Slovak cash
 * sale, cash in/out and a storno go through the fiscal memory's communication service, the
 * stand-in StartApp binds.
 */
@RunWith(RobolectricTestRunner.class)
// Slovak spoken in Czechia: both editions, so the EET settings screen with the Slovak fiscal switch opens
@Config(qualifiers = "sk-rCZ")
public class FiscalMemoryTest {
    private BackOfficeServer backOffice;
    private HomeScreenActivity home;

    @Before
    public void setUp() throws Exception {
        // the V1s e-kasa names itself so
        ShadowBuild.setBrand("SUNMI");
        ShadowBuild.setDevice("SA-V1s");
        ShadowBuild.setModel("V1s");
        backOffice = BackOfficeServer.start();
        home = (HomeScreenActivity) StartApp.home();
    }

    @After
    public void tearDown() {
        backOffice.stop();
    }

    @Test
    public void cashSaleGetsItsReceiptNumberAndFiscalRowFromTheFiscalMemory() throws Exception {
        long orderId = soldInSlovakMode(false);

        List<String> receipts = StartApp.fiscalMemory.receipts;
        assertEquals(1, receipts.size());
        assertTrue(receipts.get(0), receipts.get(0).contains("itemSale:1;Juice;30;A;1.000;30;"));
        OrdersModel order = OrdersModel.getDao().queryForId(orderId);
        assertEquals(1, (int) order.getInvoiceNumber());
        FiscalModel fiscal = FiscalModel.findForOrderId(orderId).toBlocking().first();
        assertTrue(fiscal.getFik(), fiscal.getFik().matches("O-[0-9A-F]{32}"));
        assertEquals(order.getDateFiscalized(), fiscal.getDateFiscalized());
    }

    @Test
    public void cashSaleBesideTheWidePaymentListGoesThroughTheFiscalMemoryToo() throws Exception {
        long orderId = soldInSlovakMode(true);

        assertEquals(1, StartApp.fiscalMemory.receipts.size());
        assertEquals(1, (int) OrdersModel.getDao().queryForId(orderId).getInvoiceNumber());
    }

    /** A product whose name holds a semicolon reaches the fiscal memory with its sale line's fields in place. */
    @Test
    public void cashSaleOfAProductWithASemicolonInItsNameKeepsItsPriceTaxAndQuantity() throws Exception {
        SellingFixture.tapSetting(SellingFixture.openSettings("eet"), "daldenor");
        SellingFixture.soldInCash(SellingFixture.product(612L, "Juice; fresh", 1.2d, 30d), R.id.pay_button);

        String[] fields = StartApp.fiscalMemory.receipts.get(0).split("\r\n")[1].split(";");
        assertEquals(Arrays.asList("itemSale:1", "30", "A", "1.000", "30"),
                Arrays.asList(fields[0], fields[2], fields[3], fields[4], fields[5]));
    }

    @Test
    public void cashInAndOutGoThroughTheFiscalMemory() throws Exception {
        CashRegisterActivity register = (CashRegisterActivity) StartApp.tapHomeTile(home, R.string.action_cash_register_actions);
        enter(register, CashRegisterActivity.VIEW_TYPE_CASH_IN, "250");
        SellingFixture.await("the cash-in in the fiscal memory", () -> StartApp.fiscalMemory.receipts.size() == 1);
        enter(register, CashRegisterActivity.VIEW_TYPE_CASH_OUT, "100");
        SellingFixture.await("the cash-out in the fiscal memory", () -> StartApp.fiscalMemory.receipts.size() == 2);

        assertTrue(StartApp.fiscalMemory.receipts.get(0).contains("depositeInDrawer:1;Vklad;0;250.00;1"));
        assertTrue(StartApp.fiscalMemory.receipts.get(1).contains("depositeInDrawer:1;Vyber;1;100.00;1"));
        assertEquals(2, TransactionsModel.getDao().queryBuilder().where()
                .in(TransactionsBase._Fields.TRANSACTION_TYPE.getFieldName(), 1223, 1224).countOf());
    }

    @Test
    public void stornoGoesThroughTheFiscalMemoryBeforeTheReceiptIsCanceled() throws Exception {
        long orderId = soldInSlovakMode(false);

        ReceiptCancelActivity cancel = Robolectric.buildActivity(ReceiptCancelActivity.class,
                new Intent().putExtra(ReceiptCancelActivity.ARG_ORDER_ID, orderId)).setup().get();
        SellingFixture.await("the receipt", () -> cancel.order != null);
        cancel.onButtonClick(cancel.findViewById(R.id.cancel_button));
        SellingFixture.await("the storno", cancel::isFinishing);

        assertEquals(2, StartApp.fiscalMemory.receipts.size());
        assertTrue(StartApp.fiscalMemory.receipts.get(1), StartApp.fiscalMemory.receipts.get(1).contains("itemSale:1;Juice;-30;A;-1.000;30;"));
        List<OrdersModel> refunds = OrdersModel.getDao().queryForEq(OrdersBase._Fields.ID_CANCELED_ORDER.getFieldName(), orderId);
        assertEquals(1, refunds.size());
        assertEquals(-30000, (int) refunds.get(0).getTotalPaidTaxIncl());
    }

    /** When the fiscal memory's service refuses to bind, a script fails with "not connected" instead of waiting forever. */
    @Test(timeout = 60000)
    public void aFiscalMemoryThatRefusesToBindFailsTheScript() {
        LcsServiceApi.getInstance().getMessenger().unbindService();
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(
                "sk.singularisdev.androidekasa.client", "sk.solnevik.communicationservice.communication.CommunicationService"));
        LdmClient client = new LdmClient(RuntimeEnvironment.getApplication());
        client.connect();

        assertEquals("BWIE000003", client.processFmScript("getVariable:E51\r\n"));
    }

    /** Turns the Slovak fiscal mode on, sells a juice and pays it in cash (from w900dp beside the payment list); returns the order id. */
    private long soldInSlovakMode(boolean wide) throws Exception {
        // the Slovak fiscal switch among the EET settings
        SellingFixture.tapSetting(SellingFixture.openSettings("eet"), "daldenor");
        if (wide) {
            RuntimeEnvironment.setQualifiers("+w900dp-h600dp");
        }
        return SellingFixture.soldInCash(SellingFixture.product(611L, "Juice", 1.2d, 30d), R.id.pay_button);
    }

    /** Opens the cash register page, types the amount and saves it, as the user does. */
    private static void enter(CashRegisterActivity register, int page, String amount) throws InterruptedException {
        register.onPageSelected(page);
        SellingFixture.await("the page", () -> register.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CashInOutFragment
                && ((CashInOutFragment) register.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).viewType == page);
        CashInOutFragment fragment = (CashInOutFragment) register.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        fragment.amountField.setText(amount);
        fragment.save();
    }
}
