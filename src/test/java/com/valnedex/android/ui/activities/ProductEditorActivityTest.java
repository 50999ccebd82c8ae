package com.valnedex.android.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.StockHistoryModel;
import com.valnedex.android.modelsbase.ProductPriceMatrixBase;
import com.valnedex.android.ui.fragments.ItemSaleProductsSelectorFragment;
import com.valnedex.android.ui.fragments.ProductEditorStockSubEditFragment;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.pos.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** A product edited in its tabs is saved with its prices and category. */
@RunWith(RobolectricTestRunner.class)
public class ProductEditorActivityTest {

    @Before
    public void setUp() throws Exception {
        CatalogueFixture.open();
    }

    @After
    public void tearDown() {
        CatalogueFixture.close();
    }

    private static CategoriesModel category(long id, String name) throws Exception {
        CategoriesModel category = new CategoriesModel();
        category.setId(id);
        category.setName(name);
        category.setVisible(true);
        CategoriesModel.getDao().create(category);
        return category;
    }

    private static ProductEditorActivity openEditor(Intent intent) throws Exception {
        ProductEditorActivity editor = Robolectric.buildActivity(ProductEditorActivity.class, intent).setup().get();
        CatalogueFixture.await("the pages", () -> editor.getSupportFragmentManager().findFragmentByTag("product-page-0") != null);
        Spinner categories = page(editor, 0).getView().findViewById(R.id.category_spinner);
        CatalogueFixture.await("the categories", () -> categories.getAdapter() != null);
        return editor;
    }

    private static Fragment page(ProductEditorActivity editor, int index) {
        return editor.getSupportFragmentManager().findFragmentByTag("product-page-" + index);
    }

    private static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    @Test
    public void productWithTwoPricesAndCategoryShowsInTheSale() throws Exception {
        category(31L, "Drinks");
        Intent intent = new Intent().putExtra(ProductEditorActivity.ARG_CATEGORY_ID, 31L);
        ProductEditorActivity editor = openEditor(intent.setClassName("com.valnedex.pos", ProductEditorActivity.class.getName()));

        type(page(editor, 0), R.id.field_name, "Lemonade");
        type(page(editor, 1), R.id.field_price_without_vat_a, "40");
        type(page(editor, 1), R.id.field_price_without_vat_b, "35");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        CatalogueFixture.await("the saved product", editor::isFinishing);

        long productId = shadowOf(editor).getResultIntent().getLongExtra(ProductEditorActivity.ARG_PRODUCT_ID, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        ProductsModel product = ProductsModel.getDao().queryForId(productId);
        assertEquals("Lemonade", product.getName());
        assertEquals(Long.valueOf(31L), product.getIdCategory());
        List<ProductPriceMatrixModel> prices = ProductPriceMatrixModel.getDao().queryForEq(ProductPriceMatrixBase._Fields.ID_PRODUCT.getFieldName(), productId);
        assertEquals(1, prices.size());
        assertEquals(40000, (int) prices.get(0).getUnitPriceATaxExcl());
        assertEquals(35000, (int) prices.get(0).getUnitPriceBTaxExcl());

        ItemSaleActivity sale = Robolectric.buildActivity(ItemSaleActivity.class).setup().get();
        ItemSaleProductsSelectorFragment products = sale.findProductsSelectorFragment();
        products.setCategorySelected(31L);
        CatalogueFixture.await("the product in the sale screen",
                () -> products.recyclerView.getAdapter().getItemCount() > 0);
        assertEquals(1, products.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void editedProductKeepsItsPriceRowAndLogsANewPurchasePrice() throws Exception {
        ProductsModel product = new ProductsModel();
        product.setId(601L);
        product.setName("Espresso");
        product.setTaxPstRate(1.21d);
        product.setIdCategory(0L);
        ProductsModel.getDao().create(product);
        ProductPriceMatrixModel price = ProductEditorActivity.getEmptyPriceMatrix(601L);
        price.setId(1601L);
        price.setUnitPriceRegularTaxExcl(30000);
        price.setUnitPriceATaxExcl(30000);
        ProductPriceMatrixModel.getDao().create(price);

        Intent intent = new Intent().setClassName("com.valnedex.pos", ProductEditorActivity.class.getName())
                .putExtra(ProductEditorActivity.ARG_PRODUCT_ID, 601L);
        ProductEditorActivity editor = openEditor(intent);
        assertEquals("Espresso", ((EditText) page(editor, 0).getView().findViewById(R.id.field_name)).getText().toString());

        type(page(editor, 1), R.id.field_price_without_vat_a, "32");
        type(page(editor, 1), R.id.field_purchase_price_without_vat, "9");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        CatalogueFixture.await("the saved product", editor::isFinishing);

        List<ProductPriceMatrixModel> prices = ProductPriceMatrixModel.getDao().queryForEq(ProductPriceMatrixBase._Fields.ID_PRODUCT.getFieldName(), 601L);
        assertEquals(1, prices.size());
        assertEquals(32000, (int) prices.get(0).getUnitPriceATaxExcl());
        // Read from the price-update log, not from the cached product
        CacheUtil.getInstance().clear();
        assertEquals(Integer.valueOf(9000), StockHistoryModel.findLastPurchasePrice(601L).toBlocking().first());
    }

    private static boolean hasTab(ProductEditorActivity editor, String title) {
        for (int i = 0; i < editor.tabLayout.getTabCount(); i++) {
            if (title.contentEquals(editor.tabLayout.getTabAt(i).getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void productTypeShowsItsPagesAndIsSaved() throws Exception {
        Intent intent = new Intent().setClassName("com.valnedex.pos", ProductEditorActivity.class.getName());
        ProductEditorActivity editor = openEditor(intent);
        Spinner types = page(editor, 0).getView().findViewById(R.id.type_spinner);
        assertFalse(hasTab(editor, "Variants"));

        types.setSelection(4);
        CatalogueFixture.await("the variants tab", () -> hasTab(editor, "Variants"));
        types.setSelection(12);
        CatalogueFixture.await("the linked PLU tab", () -> hasTab(editor, "Linked PLU"));

        type(page(editor, 0), R.id.field_name, "Lunch menu");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        CatalogueFixture.await("the saved product", editor::isFinishing);
        long productId = shadowOf(editor).getResultIntent().getLongExtra(ProductEditorActivity.ARG_PRODUCT_ID, 0);
        assertEquals(12, ProductsModel.getDao().queryForId(productId).getItemType());
    }

    @Test
    public void productWithoutNameIsNotSaved() throws Exception {
        Intent intent = new Intent().setClassName("com.valnedex.pos", ProductEditorActivity.class.getName());
        ProductEditorActivity editor = openEditor(intent);

        type(page(editor, 1), R.id.field_price_without_vat_a, "40");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        CatalogueFixture.await("the idle editor", () -> true);

        assertFalse(editor.isFinishing());
        assertNotNull(((EditText) page(editor, 0).getView().findViewById(R.id.field_name)).getError());
        assertEquals(0, ProductsModel.getDao().countOf());
    }

    @Test
    public void typedNameIsKeptWhenTheEditorResumes() throws Exception {
        Intent intent = new Intent().setClassName("com.valnedex.pos", ProductEditorActivity.class.getName());
        ActivityController<ProductEditorActivity> controller = Robolectric.buildActivity(ProductEditorActivity.class, intent).setup();
        CatalogueFixture.await("the pages", () -> page(controller.get(), 0) != null);

        type(page(controller.get(), 0), R.id.field_name, "Lemonade");
        controller.pause().resume();

        assertEquals("Lemonade", ((EditText) page(controller.get(), 0).getView().findViewById(R.id.field_name)).getText().toString());
    }

    @Test
    public void subDeductQuantityOfAThousandIsSavedAsIs() throws Exception {
        ProductsModel beans = new ProductsModel();
        beans.setId(602L);
        beans.setName("Coffee beans");
        beans.setTaxPstRate(1.21d);
        ProductsModel.getDao().create(beans);
        ProductsModel coffee = new ProductsModel();
        coffee.setId(603L);
        coffee.setName("Coffee");
        coffee.setTaxPstRate(1.21d);
        coffee.setIdCategory(0L);
        coffee.setAttributesBitmask(ProductsModel.MASK_ATTR_SUB_DEDUCT);
        coffee.setInternalExtra("602:1000.0;");
        ProductsModel.getDao().create(coffee);

        ProductEditorActivity editor = openEditor(new Intent().setClassName("com.valnedex.pos", ProductEditorActivity.class.getName())
                .putExtra(ProductEditorActivity.ARG_PRODUCT_ID, 603L));
        ViewGroup rows = ((ProductEditorStockSubEditFragment) page(editor, 3)).stockContainer;
        CatalogueFixture.await("the sub-deduct row", () -> rows.getChildCount() == 1);
        shadowOf(editor).clickMenuItem(R.id.action_save);
        CatalogueFixture.await("the saved product", editor::isFinishing);

        assertEquals("602:1000.0;", ProductsModel.getDao().queryForId(603L).getInternalExtra());
    }
}
