package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.app.DBMemoryProductSearchHelper;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.StockHistoryModel;
import com.valnedex.android.models.TransactionsModel;
import com.valnedex.android.modelsbase.OrderDetailsBase;
import com.valnedex.android.modelsbase.StockHistoryBase;
import com.valnedex.android.modelsbase.TransactionsBase;
import com.valnedex.android.ui.dialogs.FuncKeyConfigDialog;
import com.valnedex.android.ui.dialogs.ProductGroupOptionsDialog;
import com.valnedex.android.ui.fragments.ItemSaleKeypadFragment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** A product tile tapped and a product code typed in the item sale, paid in cash with change; the stocked one is deducted. */
@RunWith(RobolectricTestRunner.class)
public class ItemSaleActivityTest {

    @Before
    public void setUp() {
        SellingFixture.open();
    }

    @After
    public void tearDown() {
        DBMemoryProductSearchHelper.destroy();
        SellingFixture.close();
    }

    @Test
    public void twoProductsPaidInCashWithChange() throws Exception {
        ProductsModel coffee = SellingFixture.product(501L, "Coffee", 1.21d, 45d);
        ProductsModel cake = SellingFixture.product(502L, "Cake", 1.21d, 60d);
        // the coffee is kept in stock, the cake is not; stock is switched on in the features settings
        Robolectric.buildActivity(TrialIntroActivity.class).setup().get().activateTrial();
        SellingFixture.tapSetting(SellingFixture.openFromSettings(R.string.pref_header_features), "online_warehouse");
        coffee.setInventoryManagement(true);
        ProductsModel.getDao().update(coffee);
        cake.setBarcode("602");
        ProductsModel.getDao().update(cake);
        CategoriesModel drinks = new CategoriesModel();
        drinks.setId(1L);
        drinks.setName("Drinks");
        drinks.setVisible(true);
        CategoriesModel.getDao().create(drinks);
        // the app's start indexes the synced products for the sale's tiles
        DBMemoryProductSearchHelper.getInstance(RuntimeEnvironment.getApplication(), 7L).insertFTS3Data();

        ItemSaleActivity sale = Robolectric.buildActivity(ItemSaleActivity.class).setup().get();
        tapRow(sale.findViewById(R.id.categoryListView), "Drinks");
        tapRow(sale.findViewById(R.id.productRecyclerView), "Coffee");
        // the cake by its code, typed on the keypad that PLU opens
        sale.findViewById(R.id.buttonPlu).performClick();
        assertEquals(View.VISIBLE, sale.findViewById(R.id.fragmentKeypadLayout).getVisibility());
        for (int digit : new int[]{R.id.digit6, R.id.digit0, R.id.digit2}) {
            sale.findViewById(digit).performClick();
        }
        RecyclerView matches = sale.findViewById(R.id.recyclerView);
        SellingFixture.await("the cake's match", () -> matches.getAdapter().getItemCount() == 1);
        sale.findViewById(R.id.equal).performClick();
        // closed again to see the order lines, which the open keypad covers on a small phone
        sale.findViewById(R.id.imageCloseButton).performClick();
        assertEquals(View.GONE, sale.findViewById(R.id.fragmentKeypadLayout).getVisibility());
        SellingFixture.await("two lines", () -> OrderEngine.getInstance().getOrdersAsReference().size() == 2);
        assertEquals(105000, OrderEngine.getInstance().getOrder().getTotalPaidTaxIncl());

        sale.findViewById(R.id.buttonPay).performClick();
        Intent toList = SellingFixture.startedFor(sale, PaymentListActivity.class);
        long orderId = toList.getLongExtra("order_id", 0);

        PaymentListActivity list = Robolectric.buildActivity(PaymentListActivity.class, toList).setup().get();
        tapRow(list.findViewById(android.R.id.list), list.getString(R.string.payment_cash));
        // a wide screen shows the cash detail beside the list, a narrow one opens it as a screen
        AppCompatActivity payScreen = list.isDualPane ? list
                : Robolectric.buildActivity(PaymentDetailActivity.class, SellingFixture.startedFor(list, PaymentDetailActivity.class)).setup().get();
        SellingFixture.await("the cash detail", () -> payScreen.getSupportFragmentManager().findFragmentById(R.id.payment_detail_container) != null);
        PaymentDetailCashFragment cash = (PaymentDetailCashFragment) payScreen.getSupportFragmentManager().findFragmentById(R.id.payment_detail_container);
        SellingFixture.await("the pay button", () -> cash.payButton.isEnabled());

        // Tendered below the total: no change is offered.
        cash.receivedField.setText("100");
        assertTrue(TextUtils.isEmpty(cash.totalReturnView.getText()));
        // 200 tendered for 105.00: 95.00 back.
        cash.receivedField.setText("200");
        assertTrue(cash.totalReturnView.getText().toString().contains("95"));

        cash.payButton.performClick();
        SellingFixture.await("the paid order", payScreen::isFinishing);

        OrdersModel order = OrdersModel.getDao().queryForId(orderId);
        assertNotNull(order.getDatePaid());
        assertEquals(105000, order.getTotalPaidTaxIncl());
        List<OrderDetailsModel> lines = OrderDetailsModel.getDao().queryBuilder()
                .where().eq(OrderDetailsBase._Fields.ID_ORDER.getFieldName(), orderId).query();
        assertEquals(2, lines.size());
        List<TransactionsModel> payments = TransactionsModel.getDao().queryBuilder()
                .where().eq(TransactionsBase._Fields.ID_ORDER.getFieldName(), orderId).query();
        assertEquals(1, payments.size());
        assertEquals(221, payments.get(0).getPaymentType());
        assertEquals(105000, (int) payments.get(0).getTotalAmount());
        List<StockHistoryModel> stock = StockHistoryModel.getDao().queryBuilder()
                .where().eq(StockHistoryBase._Fields.ID_ORDER.getFieldName(), orderId).query();
        assertEquals(1, stock.size());
        assertEquals(501L, (long) stock.get(0).getIdRecord());
        assertEquals(-1d, stock.get(0).getQuantity(), 0d);
    }

    /** A bill discount typed in the menu's discount dialog lowers every line. */
    @Test
    public void billDiscountLowersTheTotal() throws Exception {
        ProductsModel soup = SellingFixture.product(503L, "Soup", 1.21d, 80d);
        ItemSaleActivity sale = Robolectric.buildActivity(ItemSaleActivity.class).setup().get();
        sale.onProductSelected(soup, null);
        SellingFixture.await("the line", () -> OrderEngine.getInstance().getOrdersAsReference().size() == 1);

        shadowOf(sale).clickMenuItem(R.id.action_discount);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("25");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 80.00 less 25 %
        assertEquals(60000, OrderEngine.getInstance().getTotalValueTaxIncl(true), 1);
    }

    /** A keypad function key set to a bill surcharge with no preset amount asks for it, and the typed 10 % raises the total. */
    @Test
    public void keypadSurchargeKeyRaisesTheTotal() throws Exception {
        ProductsModel soup = SellingFixture.product(505L, "Soup", 1.21d, 80d);
        ItemSaleActivity sale = Robolectric.buildActivity(ItemSaleActivity.class).setup().get();
        sale.onProductSelected(soup, null);
        SellingFixture.await("the line", () -> OrderEngine.getInstance().getOrdersAsReference().size() == 1);
        ItemSaleKeypadFragment keypad = (ItemSaleKeypadFragment) sale.getSupportFragmentManager().findFragmentById(R.id.fragmentKeypad);
        Button key = new Button(sale);
        key.setTag(new FuncKeyConfigDialog.FuncKey(1, "1|SURCHBILLPCT|Surcharge|0||"));

        keypad.handleFuncKey(key);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("10");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 80.00 and 10 %
        assertEquals(88000, OrderEngine.getInstance().getTotalValueTaxIncl(true), 1);
    }

    /** A product added from the sale through the product editor leaves the sale in progress as it was. */
    @Test
    public void productAddedFromTheSaleKeepsTheOrder() throws Exception {
        ProductsModel tea = SellingFixture.product(504L, "Tea", 1.21d, 30d);
        ItemSaleActivity sale = Robolectric.buildActivity(ItemSaleActivity.class).setup().get();
        sale.onProductSelected(tea, null);
        SellingFixture.await("the line", () -> OrderEngine.getInstance().getOrdersAsReference().size() == 1);
        long orderId = OrderEngine.getInstance().getOrderId();

        sale.findViewById(R.id.button_add).performClick();
        Intent toEditor = SellingFixture.startedFor(sale, ProductEditorActivity.class);
        shadowOf(sale).receiveResult(toEditor, Activity.RESULT_OK, new Intent()
                .putExtra(ProductEditorActivity.ARG_PRODUCT_ID, 505L)
                .putExtra(ProductEditorActivity.ARG_CATEGORY_ID, 1L));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(orderId, OrderEngine.getInstance().getOrderId());
        assertEquals(1, OrderEngine.getInstance().getOrdersAsReference().size());
    }

    /** With employees on, the sale screen logs out after its idle time, also once it is back from the background. */
    @Test
    public void saleLogsOutWhenIdleAfterComingBack() throws Exception {
        PreferencesUtils.getInstance().getEditor().putBoolean("feature_employee_management", true)
                .putString("pref_auto_logout_seconds", "1").commit();
        ActivityController<ItemSaleActivity> screen = Robolectric.buildActivity(ItemSaleActivity.class).setup();
        // the logout looked for is the one after the screen comes back
        shadowOf(screen.get()).clearNextStartedActivities();
        screen.pause().stop();
        // a while in the background
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        screen.restart().start().resume();

        SellingFixture.await("the logout", () -> {
            Intent next = shadowOf(screen.get()).getNextStartedActivity();
            return next != null && next.getBooleanExtra("arg_logout", false);
        });
    }

    /** The sale's tiles end with the one that adds a new product, which opens the editor. */
    @Test
    public void addProductTileOpensTheProductEditor() throws Exception {
        SellingFixture.product(504L, "Tea", 1.21d, 30d);
        CategoriesModel drinks = new CategoriesModel();
        drinks.setId(1L);
        drinks.setName("Drinks");
        drinks.setVisible(true);
        CategoriesModel.getDao().create(drinks);
        DBMemoryProductSearchHelper.getInstance(RuntimeEnvironment.getApplication(), 7L).insertFTS3Data();

        ItemSaleActivity sale = Robolectric.buildActivity(ItemSaleActivity.class).setup().get();
        tapRow(sale.findViewById(R.id.categoryListView), "Drinks");
        tapRow(sale.findViewById(R.id.productRecyclerView), sale.getString(R.string.item_sale_add_new_product));
        assertNotNull(SellingFixture.startedFor(sale, ProductEditorActivity.class));
    }

    /** Taps the row or tile of the list that shows the text, once the list has drawn it. */
    static void tapRow(ViewGroup list, String text) throws InterruptedException {
        View[] row = new View[1];
        SellingFixture.await(text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null && list.getHeight() > 0;
        });
        if (list instanceof ListView) {
            int position = ((ListView) list).getPositionForView(row[0]);
            ((ListView) list).performItemClick(row[0], position, ((ListView) list).getItemIdAtPosition(position));
        } else {
            row[0].performClick();
        }
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void variantOptionsListedWithSpacesAfterCommasAreOffered() throws Exception {
        SellingFixture.product(511L, "Green tea", 1.21d, 30d);
        SellingFixture.product(512L, "Black tea", 1.21d, 30d);
        ProductsModel tea = new ProductsModel();
        tea.setNotesQuick("511, 512");
        ItemSaleActivity sale = Robolectric.buildActivity(ItemSaleActivity.class).setup().get();
        sale.showGroupOptionsDialog(tea);
        shadowOf(Looper.getMainLooper()).idle();
        ProductGroupOptionsDialog options = (ProductGroupOptionsDialog) sale.getSupportFragmentManager().findFragmentByTag("group-options-dialog");
        SellingFixture.await("both variants", () -> options.productsAdapter.getItemCount() == 2);
    }
}
