package com.valnedex.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.app.DBHelper;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiCSVTwoRow;
import com.valnedex.android.ui.activities.CashRegisterActivity;
import com.valnedex.android.ui.activities.ReportDetailActivity;
import com.valnedex.android.ui.activities.ReportListActivity;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Date;
import java.util.function.BooleanSupplier;

import backoffice.BackOfficeServer;

/** The shift (Z) report and the daily report reached from the report list. */
@RunWith(RobolectricTestRunner.class)
public class ReportDetailFragmentTest {

    private BackOfficeServer backOffice;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtils.initialize(context, 7L);
        DBHelper.initialize(context, 7L, PreferencesUtils.getInstance().getDBTransactionTableVersion());
        backOffice = BackOfficeServer.start();
        // the report's files go to external storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        backOffice.stop();
        RestClient.destroy();
        OrderEngine.destroy();
        DBHelper.destroy();
        PreferencesUtils.destroy();
    }

    @Test
    public void openShiftCashInAndCloseGiveZReportTotals() throws Exception {
        CashRegisterActivity register = Robolectric.buildActivity(CashRegisterActivity.class).setup().get();

        enter(register, 5, "1000");
        await("the shift opened", () -> PreferencesUtils.getInstance().getCurrentShiftId() != 0 && backHome(register));
        long shiftId = PreferencesUtils.getInstance().getCurrentShiftId();
        enter(register, CashRegisterActivity.VIEW_TYPE_CASH_IN, "250");
        await("the cash-in saved", () -> cashIns() == 1 && backHome(register));
        enter(register, 4, "1250");

        Intent[] report = {null};
        await("the Z report started", () -> (report[0] = shadowOf(register).getNextStartedActivity()) != null);
        assertEquals(shiftId, report[0].getLongExtra("item_id", 0));
        ReportDetailActivity z = Robolectric.buildActivity(ReportDetailActivity.class, report[0]).setup().get();
        ReportDetailFragment fragment = (ReportDetailFragment) z.getSupportFragmentManager().findFragmentById(R.id.report_detail_container);
        await("the report closed", z::isFinishing);

        assertEquals(1000.0, fragment.csvRow.shift_opening_balance, 0.001);
        assertEquals(1250.0, fragment.csvRow.shift_closing_balance, 0.001);
        assertEquals(1250.0, fragment.csvRow.cash_register_balance, 0.001);
    }

    @Test
    public void dailyReportCountsBothSales() throws Exception {
        sell(121000);
        sell(55000);

        ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView reports = list.findViewById(R.id.report_list);
        // all four reports fit on a phone's screen; the daily one is first
        await("the reports on screen", () -> reports.getChildCount() == ReportListActivity.REPORT_TITLES.length);
        reports.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        ReportDetailActivity daily = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();
        ReportDetailFragment fragment = (ReportDetailFragment) daily.getSupportFragmentManager().findFragmentById(R.id.report_detail_container);
        await("the report exported", () -> fragment.getFileToShare() != null);

        assertNotNull(fragment.csvRow.payments);
        double count = 0;
        double total = 0;
        for (ApiCSVTwoRow.CsvTwoRow payment : fragment.csvRow.payments) {
            count += payment.val;
            total += payment.val2;
        }
        assertEquals(2.0, count, 0.001);
        assertEquals(176.0, total, 0.001);
    }

    @Test
    public void dailyReportExportsBothTheVoidAndTheNegativeReceipt() throws Exception {
        OrdersModel voided = sell(121000);
        voided.setDateCanceled(new Date());
        voided.save().toBlocking().first();
        sell(-50000);

        ReportListActivity list = Robolectric.buildActivity(ReportListActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView reports = list.findViewById(R.id.report_list);
        await("the reports on screen", () -> reports.getChildCount() == ReportListActivity.REPORT_TITLES.length);
        reports.getChildAt(0).performClick();
        ReportDetailActivity daily = Robolectric.buildActivity(ReportDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ReportDetailFragment fragment = (ReportDetailFragment) daily.getSupportFragmentManager().findFragmentById(R.id.report_detail_container);
        await("the report exported", () -> fragment.getFileToShare() != null);

        assertEquals(2, fragment.csvRow.voids.size());
    }

    /** With employees on, a report reached by an employee without the reports right is not shown. */
    @Test
    public void reportStaysHiddenFromAnEmployeeWithoutTheReportsRight() throws Exception {
        EmployeesModel cashier = new EmployeesModel();
        cashier.setId(5L);
        cashier.setName("Eva");
        cashier.setVisible(true);
        cashier.setPermissionBitmask(EmployeesModel.PERM_CHANGE_PRODUCTS, true);
        EmployeesModel.getDao().create(cashier);
        PreferencesUtils.getInstance().getEditor().putBoolean("feature_employee_management", true).commit();
        PreferencesUtils.getInstance().setCurrentEmployeeId(5L);

        long now = System.currentTimeMillis();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportDetailActivity.class)
                .putExtra(ReportDetailFragment.ARG_DATE_START, now - 3600000L)
                .putExtra(ReportDetailFragment.ARG_DATE_END, now)
                .putExtra(ReportDetailFragment.ARG_DATE_TYPE, ReportDetailFragment.ARG_DATE_TYPE_DAY);
        ReportDetailActivity daily = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();
        ReportDetailFragment fragment = (ReportDetailFragment) daily.getSupportFragmentManager().findFragmentById(R.id.report_detail_container);
        await("the report exported", () -> fragment.getFileToShare() != null);

        assertEquals(View.GONE, fragment.getView().getVisibility());
    }

    private static OrdersModel sell(int valueWithVat) {
        OrderEngine engine = OrderEngine.initialize();
        engine.addItemSimpleValue(valueWithVat, 1, 1.21d, 0);
        OrdersModel order = engine.save().toBlocking().first();
        order.setDatePaid(new Date());
        order.setIdPayment(221L);
        order.save().toBlocking().first();
        OrderEngine.destroy();
        return order;
    }

    /** The register is back on its navigation page, as it goes after each save. */
    private static boolean backHome(CashRegisterActivity register) {
        return register.currentPage == 0
                && register.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CashRegisterNavigationFragment;
    }

    private static long cashIns() {
        try {
        return com.valnedex.android.models.TransactionsModel.getDao().queryBuilder().where()
                .eq(com.valnedex.android.modelsbase.TransactionsBase._Fields.TRANSACTION_TYPE.getFieldName(), 1223).countOf();
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the cash register page, types the amount and presses save, as the user does. */
    private static void enter(CashRegisterActivity register, int page, String amount) throws InterruptedException {
        register.onPageSelected(page);
        await("the page", () -> register.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CashInOutFragment
                && ((CashInOutFragment) register.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).viewType == page);
        CashInOutFragment fragment = (CashInOutFragment) register.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        fragment.amountField.setText(amount);
        fragment.save();
    }

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
