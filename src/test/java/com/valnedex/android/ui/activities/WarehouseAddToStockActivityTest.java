package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valnedex.android.adapters.StockStatusAdapter;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.StockHistoryModel;
import com.valnedex.android.models.StockUpModel;
import com.valnedex.android.modelsbase.StockHistoryBase;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A stock-in of two items raises their stock and is written to the stock log; a
 * despatch advice from the back office is stocked in.
 */
@RunWith(RobolectricTestRunner.class)
public class WarehouseAddToStockActivityTest {

    @Before
    public void setUp() throws Exception {
        CatalogueFixture.open();
    }

    @After
    public void tearDown() {
        CatalogueFixture.close();
    }

    private static ProductsModel product(long id, String name) throws Exception {
        ProductsModel product = new ProductsModel();
        product.setId(id);
        product.setName(name);
        product.setIdCategory(0L);
        ProductsModel.getDao().create(product);
        return product;
    }

    private static void typeRow(WarehouseAddToStockActivity stockIn, int row, String price, String quantity) {
        View rowView = stockIn.rowsLayout.getChildAt(row);
        ((EditText) rowView.findViewById(R.id.editText)).setText(price);
        ((EditText) rowView.findViewById(R.id.editText2)).setText(quantity);
    }

    @Test
    public void stockInOfTwoItemsRaisesStockAndWritesTheLog() throws Exception {
        ProductsModel flour = product(701L, "Flour");
        ProductsModel sugar = product(702L, "Sugar");
        // Two kilos of flour were stocked before.
        StockHistoryModel earlier = new StockHistoryModel();
        earlier.setId(9001L);
        earlier.setIdRecord(701L);
        earlier.setIdCashRegister(7L);
        earlier.setIdEmployee(1L);
        earlier.setIdShop(1L);
        earlier.setQuantity(2d);
        earlier.setStockHistoryType(3);
        earlier.setStockType(1);
        earlier.setVersion(System.currentTimeMillis() - 60000);
        StockHistoryModel.getDao().create(earlier);

        WarehouseAddToStockActivity stockIn = Robolectric.buildActivity(WarehouseAddToStockActivity.class).setup().get();
        stockIn.onProductSelected(flour);
        stockIn.onProductSelected(sugar);
        typeRow(stockIn, 0, "12.5", "5");
        typeRow(stockIn, 1, "20", "3");
        stockIn.invoiceField.setText("INV-17");
        shadowOf(stockIn).clickMenuItem(R.id.action_save);
        CatalogueFixture.await("the stock-in", stockIn::isFinishing);

        StockUpModel stockUp = StockUpModel.getDao().queryForId(stockIn.stockUp.getId());
        assertEquals("INV-17", stockUp.getInvoiceNumber());
        List<StockHistoryModel> rows = StockHistoryModel.getDao().queryForEq(StockHistoryBase._Fields.ID_STOCKUP.getFieldName(), stockUp.getId());
        assertEquals(2, rows.size());
        assertTrue(ProductsModel.getDao().queryForId(701L).isInventoryManagement());
        assertTrue(ProductsModel.getDao().queryForId(702L).isInventoryManagement());

        // The stock log of this stock-in lists both rows.
        Intent toLog = new Intent().setClassName("com.valnedex.pos", WarehouseLogActivity.class.getName())
                .putExtra("arg_stockup_id", stockUp.getId());
        WarehouseLogActivity log = Robolectric.buildActivity(WarehouseLogActivity.class, toLog).setup().get();
        CatalogueFixture.await("the stock log", () -> log.logAdapter != null);
        assertEquals(2, log.logAdapter.getCount());

        // The stock status, summed on the device, shows the raised stock.
        PreferencesUtils.getInstance().getEditor().putBoolean("warehouse_local_mode", true).commit();
        WarehouseStatusActivity status = Robolectric.buildActivity(WarehouseStatusActivity.class).setup().get();
        CatalogueFixture.await("the stock status", () -> status.itemsById.containsKey(702L)
                && status.itemsById.get(702L).name != null && status.itemsById.get(701L).name != null);
        assertEquals(7d, status.itemsById.get(701L).qty, 0.0001);
        assertEquals(3d, status.itemsById.get(702L).qty, 0.0001);
        assertEquals(12500, status.itemsById.get(701L).purchaseItemPrice);
    }

    @Test
    public void despatchAdviceFromTheBackOfficeIsStockedIn() throws Exception {
        product(711L, "Milk");
        product(712L, "Butter");
        JsonObject advice = new JsonObject();
        advice.addProperty("name", "Dairy delivery");
        advice.addProperty("invoice_number", "DL-5");
        JsonArray items = new JsonArray();
        items.add(item(711L, "Milk", 18000, 24));
        items.add(item(712L, "Butter", 45000, 10));
        CatalogueFixture.backOffice().addDespatchAdvice(PreferencesUtils.getInstance().getCashRegisterId(), advice, items);

        WarehouseDespatchAdviceActivity advices = Robolectric.buildActivity(WarehouseDespatchAdviceActivity.class).setup().get();
        ListView list = advices.findViewById(R.id.listView);
        CatalogueFixture.await("the advice list", () -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent toStockIn = shadowOf(advices).getNextStartedActivity();

        WarehouseAddToStockActivity stockIn = Robolectric.buildActivity(WarehouseAddToStockActivity.class, toStockIn).setup().get();
        CatalogueFixture.await("the advice items", () -> stockIn.rowsLayout.getChildCount() == 2);
        assertEquals("DL-5", stockIn.invoiceField.getText().toString());
        shadowOf(stockIn).clickMenuItem(R.id.action_save);
        CatalogueFixture.await("the stock-in", stockIn::isFinishing);

        List<StockHistoryModel> rows = StockHistoryModel.getDao().queryForEq(StockHistoryBase._Fields.ID_STOCKUP.getFieldName(), stockIn.stockUp.getId());
        assertEquals(2, rows.size());
        for (StockHistoryModel row : rows) {
            assertEquals(row.getIdRecord() == 711L ? 24d : 10d, row.getQuantity(), 0.0001);
            assertEquals(row.getIdRecord() == 711L ? 18000 : 45000, (int) row.getProductPurchaseUnitPriceTaxExcl());
        }
    }

    @Test
    public void backOfficeStockStatusShowsThisWarehouseOnly() throws Exception {
        long warehouse = PreferencesUtils.getInstance().getWarehouseId();
        CatalogueFixture.backOffice().putWarehouseStock(stockRow(warehouse, 721L, "Coffee beans", 14.5));
        CatalogueFixture.backOffice().putWarehouseStock(stockRow(warehouse + 1, 722L, "Tea", 8));

        WarehouseStatusActivity status = Robolectric.buildActivity(WarehouseStatusActivity.class).setup().get();
        CatalogueFixture.await("the stock status", () -> status.listView.getAdapter() != null);
        StockStatusAdapter adapter = (StockStatusAdapter) status.listView.getAdapter();
        // The category header, then the one product of this warehouse
        assertEquals(2, adapter.getCount());
        assertEquals("Coffee beans", adapter.getItem(1).name);
        assertEquals(14.5d, adapter.getItem(1).qty, 0.0001);
    }

    private static JsonObject stockRow(long idWarehouse, long idProduct, String name, double quantity) {
        JsonObject row = new JsonObject();
        row.addProperty("id_warehouse", idWarehouse);
        row.addProperty("id_product", idProduct);
        row.addProperty("pname", name);
        row.addProperty("id_category", 5L);
        row.addProperty("cname", "Drinks");
        row.addProperty("qty_sum", quantity);
        return row;
    }

    private static JsonObject item(long idProduct, String name, int purchasePrice, double quantity) {
        JsonObject item = new JsonObject();
        item.addProperty("id_product", idProduct);
        item.addProperty("name", name);
        item.addProperty("purchase_price_tax_excl", purchasePrice);
        item.addProperty("quantity", quantity);
        return item;
    }
}
