package com.valnedex.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.j256.ormlite.dao.Dao;
import com.valnedex.android.app.DBMemoryProductSearchHelper;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.StockHistoryModel;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.fragments.IProductEditableFragment;
import com.valnedex.android.ui.fragments.ProductEditorBasicsFragment;
import com.valnedex.android.ui.fragments.ProductEditorFeaturesFragment;
import com.valnedex.android.ui.fragments.ProductEditorGroupsFragment;
import com.valnedex.android.ui.fragments.ProductEditorLinkedPLUFragment;
import com.valnedex.android.ui.fragments.ProductEditorPricesFragment;
import com.valnedex.android.ui.fragments.ProductEditorQuickNotesFragment;
import com.valnedex.android.ui.fragments.ProductEditorRecommendation;
import com.valnedex.android.ui.fragments.ProductEditorStockFragment;
import com.valnedex.android.ui.fragments.ProductEditorStockSubEditFragment;
import com.valnedex.android.ui.fragments.ProductEditorSupplementSaleFragment;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Creates a product or edits the one named by ARG_PRODUCT_ID. The ProductEditor* pages are tabs
 * that all edit the same model; Save asks every shown page to write its fields back and stores the
 * product and its price row only when all of them are valid.
 */
public class ProductEditorActivity extends AbstractActivity {

    public static final String ARG_PRODUCT_ID = "arg_product_id";
    public static final String ARG_CATEGORY_ID = "arg_category_id";
    public static final String ARG_BARCODE = "arg_barcode";

    public static final String TAG = ProductEditorActivity.class.getSimpleName();

    // Page order, as in the catalogue_product_editor_tabs titles
    private static final int PAGE_BASICS = 0, PAGE_PRICES = 1, PAGE_STOCK = 2, PAGE_SUB_STOCK = 3,
            PAGE_GROUPS = 4, PAGE_QUICK_NOTES = 5, PAGE_LINKED_PLU = 6, PAGE_SUPPLEMENT_SALE = 7,
            PAGE_FEATURES = 8, PAGE_RECOMMENDATION = 9;

    public ProductsModel product;
    public TabLayout tabLayout;
    public Fragment[] pages;
    public String[] pageTitles;
    /** Pages with a tab now; only these are written back and checked on save. */
    public final List<Integer> shownPages = new ArrayList<>();

    /** Purchase price as loaded, so a price-update log row is written only when it changes. */
    public Integer loadedPurchasePrice;

    public boolean showAsGroup = false;
    public boolean displayShortCut = false;
    public boolean displaySubDeduct = false;

    /**
     * A price row with zero prices in the shop's currency, for a product that has none yet.
     */
    public static ProductPriceMatrixModel getEmptyPriceMatrix(Long productId) {
        ProductPriceMatrixModel priceMatrix = new ProductPriceMatrixModel();
        priceMatrix.setIdProduct(productId);
        priceMatrix.setCurrency(PreferencesUtils.getInstance().getCurrencyCode());
        priceMatrix.setDateStarts(new Date());
        priceMatrix.setIdShop(PreferencesUtils.getInstance().getShopId());
        priceMatrix.setIdWarehouse(PreferencesUtils.getInstance().getWarehouseId());
        priceMatrix.setUnitPriceRegularTaxExcl(0);
        priceMatrix.setUnitPriceATaxExcl(0);
        priceMatrix.setCreditsDeduct(0d);
        priceMatrix.setIdExecRule(0L);
        return priceMatrix;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The pages need the product before their views exist, so none is restored by the system.
        super.onCreate(null);
        setContentView(R.layout.activity_product_editor);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        tabLayout = findViewById(R.id.catalogue_product_editor_tabs);
        pageTitles = getResources().getStringArray(R.array.catalogue_product_editor_tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showPage((Integer) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        if (getIntent().hasExtra(ARG_PRODUCT_ID)) {
            final long productId = getIntent().getLongExtra(ARG_PRODUCT_ID, 0);
            Observable.zip(
                    ProductsModel.getByIdFromDbInclPrice(productId),
                    StockHistoryModel.findLastPurchasePrice(productId).subscribeOn(Schedulers.io()),
                    new Func2<ProductsModel, Integer, ProductsModel>() {
                        @Override
                        public ProductsModel call(ProductsModel productsModel, Integer purchasePrice) {
                            if (productsModel != null) {
                                productsModel.__purchase_price_tax_excl = purchasePrice;
                            }
                            return productsModel;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .forEach(new Action1<ProductsModel>() {
                        @Override
                        public void call(ProductsModel productsModel) {
                            if (productsModel == null) {
                                Timber.w("Product #%d not found", productId);
                                finish();
                                return;
                            }
                            if (productsModel.__price_matrix_model == null) {
                                productsModel.__price_matrix_model = getEmptyPriceMatrix(productsModel.getId());
                            }
                            setProduct(productsModel);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Timber.e(throwable, "Loading product error");
                            finish();
                        }
                    });
        } else {
            ProductsModel newProduct = new ProductsModel();
            // The price page needs an id before its view is created.
            newProduct.setId(SimpleUtils.getRandomId(ProductsModel.TABLE_SYNC_ID));
            newProduct.setIconCode((short) 0);
            newProduct.setIdCategory(getIntent().getLongExtra(ARG_CATEGORY_ID, 0));
            newProduct.setColor(0);
            newProduct.setIdExecRule(0L);
            newProduct.setUnit((short) 0);
            newProduct.setInventoryManagement(false);
            if (!PreferencesUtils.getInstance().getVatRates().isEmpty()) {
                newProduct.setTaxPstRate(PreferencesUtils.getInstance().getVatRates().get(0).rate);
            }
            if (getIntent().hasExtra(ARG_BARCODE)) {
                newProduct.setBarcode(String.valueOf(getIntent().getCharSequenceExtra(ARG_BARCODE)));
            }
            newProduct.__price_matrix_model = getEmptyPriceMatrix(newProduct.getId());
            setProduct(newProduct);
        }
    }

    /**
     * Hands the product to all pages and adds them; each page fills itself from it.
     */
    public final void setProduct(ProductsModel productsModel) {
        product = productsModel;
        loadedPurchasePrice = product.__purchase_price_tax_excl;
        getSupportActionBar().setTitle(product.getName());

        pages = new Fragment[]{
                ProductEditorBasicsFragment.newInstance(),
                ProductEditorPricesFragment.newInstance(),
                ProductEditorStockFragment.newInstance(),
                ProductEditorStockSubEditFragment.newInstance(),
                ProductEditorGroupsFragment.newInstance(),
                ProductEditorQuickNotesFragment.newInstance(),
                ProductEditorLinkedPLUFragment.newInstance(),
                ProductEditorSupplementSaleFragment.newInstance(),
                ProductEditorFeaturesFragment.newInstance(),
                new ProductEditorRecommendation()
        };

        showAsGroup = product.isTypeVariant();
        displayShortCut = product.isTypeShortcut();
        displaySubDeduct = product.isOdtezovaniEnabled();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] instanceof IProductEditableFragment) {
                ((IProductEditableFragment) pages[i]).setProduct(product);
            }
            transaction.add(R.id.catalogue_product_editor_pages, pages[i], "product-page-" + i);
            if (i != PAGE_BASICS) {
                transaction.hide(pages[i]);
            }
        }
        transaction.commitNow();

        updateTabs();
    }

    public ProductsModel getProduct() {
        return product;
    }

    /** A product with variants (type 4) edits its variants instead of quick notes. */
    public void setShowAsGroup(boolean showAsGroup) {
        this.showAsGroup = showAsGroup;
        updateTabs();
    }

    /** A shortcut (type 12) edits its linked PLUs. */
    public void setDisplayShortCut(boolean displayShortCut) {
        this.displayShortCut = displayShortCut;
        updateTabs();
    }

    /** Deducting sub-items from stock edits them on their own page. */
    public void setDisplaySubDeduct(boolean displaySubDeduct) {
        this.displaySubDeduct = displaySubDeduct;
        updateTabs();
    }

    /**
     * Picks the pages to show. Pages that write the same product field never show together: the
     * quick notes come from the variants page or the quick-notes page, the internal extra from the
     * linked PLU, sub-stock or supplement-sale page.
     */
    public final void updateTabs() {
        if (pages == null) {
            return;
        }
        List<Integer> wanted = new ArrayList<>();
        wanted.add(PAGE_BASICS);
        wanted.add(PAGE_PRICES);
        wanted.add(PAGE_STOCK);
        if (displayShortCut) {
            wanted.add(PAGE_LINKED_PLU);
        } else if (displaySubDeduct) {
            wanted.add(PAGE_SUB_STOCK);
        }
        wanted.add(showAsGroup ? PAGE_GROUPS : PAGE_QUICK_NOTES);
        if (!displayShortCut && !displaySubDeduct) {
            wanted.add(PAGE_SUPPLEMENT_SALE);
        }
        wanted.add(PAGE_FEATURES);
        wanted.add(PAGE_RECOMMENDATION);

        if (wanted.equals(shownPages)) {
            return;
        }

        Integer selected = null;
        if (tabLayout.getSelectedTabPosition() >= 0) {
            selected = (Integer) tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getTag();
        }

        shownPages.clear();
        shownPages.addAll(wanted);
        tabLayout.removeAllTabs();
        for (Integer page : shownPages) {
            tabLayout.addTab(tabLayout.newTab().setText(pageTitles[page]).setTag(page), false);
        }
        int keep = shownPages.contains(selected) ? selected : PAGE_BASICS;
        tabLayout.getTabAt(shownPages.indexOf(keep)).select();
    }

    public final void showPage(int page) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            if (i == page) {
                transaction.show(pages[i]);
            } else {
                transaction.hide(pages[i]);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.catalogue_product_editor_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;

            case R.id.action_save:
                saveProduct();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every shown page writes its fields into the product. The first page that is not valid is
     * brought to front and nothing is saved; otherwise the product, its price row and a changed
     * purchase price are stored and the caller gets the product id.
     */
    public final void saveProduct() {
        if (product == null) {
            return;
        }

        for (int i = 0; i < shownPages.size(); i++) {
            if (!(pages[shownPages.get(i)] instanceof IProductEditableFragment)) {
                continue;
            }
            IProductEditableFragment page = (IProductEditableFragment) pages[shownPages.get(i)];
            if (!page.requestUpdateBeforeSave()) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null) {
                    tab.select();
                }
                return;
            }
        }

        product.setDateUpdated(new Date());

        final ProductPriceMatrixModel priceMatrix = product.__price_matrix_model;
        priceMatrix.setIdProduct(product.getId());

        List<Observable<Dao.CreateOrUpdateStatus>> saves = new ArrayList<>();
        saves.add(product.saveAsNotSynced());
        saves.add(priceMatrix.saveAsNotSynced());

        Integer purchasePrice = product.__purchase_price_tax_excl;
        if (purchasePrice != null && !purchasePrice.equals(loadedPurchasePrice)) {
            StockHistoryModel priceUpdate = new StockHistoryModel();
            priceUpdate.setId(SimpleUtils.getRandomId(StockHistoryModel.TABLE_SYNC_ID));
            priceUpdate.setDateStocked(new Date());
            priceUpdate.setIdCashRegister(PreferencesUtils.getInstance().getCashRegisterId());
            priceUpdate.setIdEmployee(PreferencesUtils.getInstance().getCurrentEmployeeId());
            priceUpdate.setIdShop(PreferencesUtils.getInstance().getShopId());
            priceUpdate.setIdWarehouse(PreferencesUtils.getInstance().getWarehouseId());
            priceUpdate.setIdRecord(product.getId());
            priceUpdate.setQuantity(0d);
            priceUpdate.setProductPurchaseUnitPriceTaxExcl(purchasePrice);
            priceUpdate.setStockHistoryType(StockHistoryModel.STOCK_HISTORY_TYPE_PRICE_UPDATE);
            priceUpdate.setStockType(1);
            priceUpdate.setSupplierSku(product.getSku());
            saves.add(priceUpdate.saveAsNotSynced());
        }

        Observable.concat(Observable.from(saves))
                .toList()
                .doOnNext(new Action1<List<Dao.CreateOrUpdateStatus>>() {
                    @Override
                    public void call(List<Dao.CreateOrUpdateStatus> statuses) {
                        // The sale screen lists products from the in-memory search index.
                        DBMemoryProductSearchHelper.getInstance(ProductEditorActivity.this, PreferencesUtils.getInstance().getCashRegisterId())
                                .update(product);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<Dao.CreateOrUpdateStatus>>>() {
                    @Override
                    public Observable<? extends List<Dao.CreateOrUpdateStatus>> call(Throwable throwable) {
                        EETApp.getInstance().trackException(throwable);
                        Timber.e(throwable, "Saving product error");
                        GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.error_saving);
                        if (throwable.getCause() != null) {
                            dialog.setMessage(throwable.getCause().toString());
                        }
                        dialog.show(getSupportFragmentManager(), "product-editor-error");
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<List<Dao.CreateOrUpdateStatus>>() {
                    @Override
                    public void call(List<Dao.CreateOrUpdateStatus> statuses) {
                        Timber.i("Product edited: #%d (%s). User: #%d", product.getId(), product.getName(), PreferencesUtils.getInstance().getCurrentEmployeeId());
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(ARG_PRODUCT_ID, product.getId());
                        resultIntent.putExtra(ARG_CATEGORY_ID, product.getIdCategory() != null ? product.getIdCategory() : 0L);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                });

        AbstractActivity.trackEvent("product-screen", "edit", "saved");
    }
}
