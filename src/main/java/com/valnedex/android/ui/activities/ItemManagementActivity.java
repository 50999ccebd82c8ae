/*
 * Hosts a category selector and a product list for editing the catalogue. Selecting a category
 * makes the list fragment show its products, honouring the showDeleted flag. Product taps, the add
 * menu item, the search dialog and barcode scans all open ProductEditorActivity with request code
 * 202; an OK result refreshes the edited product and reloads the selected category.
 * selectedCategory and showDeleted are the shared state these paths read. The sync item runs a
 * manual data sync off the main thread, counts the downloaded items in a progress dialog and
 * reloads the categories when it completes, and onDestroy cancels a sync still running.
 */
package com.valnedex.android.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.ResetSwitchHelpers;
import com.valnedex.android.asynctasks.ManualDataSync;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.ui.dialogs.SimpleCalcProductListDialog;
import com.valnedex.android.ui.fragments.ItemSaleCategorySelectorFragment;
import com.valnedex.android.ui.fragments.ProductListEditorFragment;
import com.valnedex.android.utils.ICategorySelectListener;
import com.valnedex.android.utils.IProductSelectListener;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Notification;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ItemManagementActivity extends AbstractActivity implements
	ICategorySelectListener, IProductSelectListener {

  public static String getTag() {
    return TAG;
  }

  public static final String ARG_PRODUCT_ID = "arg_product_id";
  public static final String TAG = ItemManagementActivity.class.getSimpleName();

  /**
   * Last non-null category chosen. While it is null, new products open without a category ID and
   * the list is not reloaded after an edit.
   */
  public CategoriesModel selectedCategory;

  /**
   * Counters are reset at the start of each sync and read by the progress message; they are atomic
   * so Rx callbacks can increment them while the UI Runnable reads them.
   */
  public AtomicInteger categoryCount = new AtomicInteger();
  public AtomicInteger productCount = new AtomicInteger();
  public AtomicInteger priceMatrixCount = new AtomicInteger();
  public AtomicInteger errorCount = new AtomicInteger();
  /**
   * Set to true only by the show-deleted menu item and passed to every category and product
   * reload; nothing in this class sets it back to false.
   */
  public boolean showDeleted = false;

  /**
   * Kept so onDestroy can unsubscribe from a sync that is still running.
   */
  private Subscription syncSubscription;

  public static void startActivity(Context context) {
    Intent intent = new Intent(context, ItemManagementActivity.class);
    context.startActivity(intent);
  }

  @Override
  public void onHideDrawer() {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // 202 is the request code for every ProductEditorActivity launch in this class; only OK
    // results trigger a refresh.
    if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
      ProductListEditorFragment productsListFragment = (ProductListEditorFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentProductList);

      // The edited product is refreshed by the ID returned in the result extras, and then the
      // current category is reloaded so new or moved products appear.
      if (data != null && data.hasExtra(ProductEditorActivity.ARG_PRODUCT_ID)) {
        productsListFragment.refreshProduct(data.getExtras().getLong(ProductEditorActivity.ARG_PRODUCT_ID));
      }

      if (selectedCategory != null && productsListFragment != null) {
        productsListFragment.setCategorySelected(selectedCategory.getId(), showDeleted);
      }
    }
    else if (requestCode == IntentIntegrator.REQUEST_CODE) {
      // barcode scan result
      IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
      // A cancelled scan has null contents and is ignored.
      if (result != null && result.getContents() != null) {
        Timber.d("Scan Result %s", result);

        String barcode = null;
        if (result.getContents().startsWith("plu://")) {
          barcode = result.getContents().replace("plu://", "");
        }
        else {
          barcode = result.getContents();
        }

        if (barcode != null) {
          // otvori dijalog sa skenirany
          Intent intent = new Intent(this, ProductEditorActivity.class);
          // The cast selects the CharSequence overload of putExtra for the barcode extra.
          intent.putExtra("arg_barcode", (CharSequence) barcode);

          // A product created from a scan is preset to the currently selected category, if there
          // is one.
          if (selectedCategory != null) {
            intent.putExtra("arg_category_id", selectedCategory.getId());
          }

          startActivityForResult(intent, 202);
        }
      }
    }
  }

  @Override
  public void onCategorySelected(final CategoriesModel categoriesModel, View sender) {
    ProductListEditorFragment productsListFragment = (ProductListEditorFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentProductList);
    // A null category is ignored, keeping the previous selection and list.
    if (categoriesModel != null) {
      productsListFragment.setCategorySelected(categoriesModel.getId(), showDeleted);
      selectedCategory = categoriesModel;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    hideIcon(true);

    setContentView(R.layout.activity_item_management);

    getSupportActionBar().setDisplayShowTitleEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    getSupportActionBar().setTitle(R.string.title_activity_item_management);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    // The toolbar is tinted with the POS colour stored in preferences.
    toolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.item_management_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;

      case R.id.action_add:
        // Opens the editor with no product ID, so it creates a new product, preset to the selected
        // category if any.
        Intent intent = new Intent(this, ProductEditorActivity.class);
        if (selectedCategory != null) {
          intent.putExtra("arg_category_id", selectedCategory.getId());
        }
        startActivityForResult(intent, 202);
        return true;

      case R.id.action_search:
        // Search dialog with automatic search; the chosen product is opened in the editor by ID
        // under request code 202.
        SimpleCalcProductListDialog searchProductDialog = new SimpleCalcProductListDialog();
        searchProductDialog.setShowSearchAuto(true);
        searchProductDialog.setOnProductClickListener(new SimpleCalcProductListDialog.OnProductClickListener() {
          @Override
          public void onProductSelected(ProductsModel product) {
            // otvori dijalog sa item
            Intent intent = new Intent(ItemManagementActivity.this, ProductEditorActivity.class);
            intent.putExtra(ProductEditorActivity.ARG_PRODUCT_ID, product.getId());
            startActivityForResult(intent, 202);
          }
        });
        searchProductDialog.show(getSupportFragmentManager(), "simple-product-selector");
        return true;

      case R.id.action_show_deleted:
        // Reloads both the categories and the current category's products with deleted items
        // included.
        showDeleted = true;

        ItemSaleCategorySelectorFragment categorySelectorFragment = (ItemSaleCategorySelectorFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentCategorySelector);
        if (categorySelectorFragment != null) {
          categorySelectorFragment.reloadCategories(showDeleted);
        }

        if (selectedCategory != null) {
          ProductListEditorFragment productsListFragment = (ProductListEditorFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentProductList);
          productsListFragment.setCategorySelected(selectedCategory.getId(), showDeleted);
        }

        return true;

      case R.id.action_sync:
        // Manual data sync
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(R.string.sync_in_progress_title);
        progressDialog.setMessage(getString(R.string.dialog_downloading_updates));
        progressDialog.show();

        // Counters are zeroed so the dialog shows totals for this run only.
        categoryCount.set(0);
        productCount.set(0);
        priceMatrixCount.set(0);
        errorCount.set(0);
        // subscribeOn runs the sync on the io scheduler; observeOn moves every later callback to
        // the main thread.
        syncSubscription = ManualDataSync.sync(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            .doOnCompleted(new Action0() {
              @Override
              public void call() {
                ResetSwitchHelpers.destroyDBCaches();
              }
            })
            .doOnError(new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                Log.e(getTag(), "doOnError Error A", throwable);
              }
            })
            .onErrorReturn(new Func1<Throwable, GenericSyncModel<?>>() {
              @Override
              public GenericSyncModel call(Throwable throwable) {
                Log.e(getTag(), "onErrorReturn Error B", throwable);
                errorCount.incrementAndGet();
                return null;
              }
            })
            .doOnEach(new Action1<Notification<? super GenericSyncModel>>() {
              @Override
              public void call(Notification<? super GenericSyncModel> notification) {
                if (notification.getValue() instanceof ProductsModel) {
                  productCount.incrementAndGet();
                }
                else if (notification.getValue() instanceof ProductPriceMatrixModel) {
                  priceMatrixCount.incrementAndGet();
                }
                else if (notification.getValue() instanceof CategoriesModel) {
                  categoryCount.incrementAndGet();
                }

                runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                    // Locale.US keeps the counts in ASCII digits whatever the device locale.
                    progressDialog.setMessage(String.format(Locale.US, "%s\nP: %d PMX: %d: C: %d: E: %d",
                        getString(R.string.dialog_downloading_updates), productCount.get(), priceMatrixCount.get(), categoryCount.get(), errorCount.get()));
                  }
                });
              }
            })
            .doOnCompleted(new Action0() {
              @Override
              public void call() {
                // Reloads the categories with the current showDeleted value before closing the
                // dialog.
                ItemSaleCategorySelectorFragment categorySelectorFragment = (ItemSaleCategorySelectorFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentCategorySelector);
                if (categorySelectorFragment != null) {
                  categorySelectorFragment.reloadCategories(isShowDeleted(ItemManagementActivity.this));
                }
                if (progressDialog != null) {
                  progressDialog.dismiss();
                }
              }
            })
            .subscribe(new Action1<GenericSyncModel>() {
              @Override
              public void call(GenericSyncModel s) {
                // do nothing
              }
            });
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Static accessor for the showDeleted field of the given activity.
   */
  public static boolean isShowDeleted(ItemManagementActivity activity) {
    return activity.showDeleted;
  }

  @Override
  protected void onDestroy() {
    // Unsubscribing stops pending callbacks from touching the fragment manager or the dialog after
    // the activity is destroyed.
    if (syncSubscription != null) {
      syncSubscription.unsubscribe();
      syncSubscription = null;
    }
    super.onDestroy();
  }

  @Override
  public void onProductSelected(ProductsModel productsModel, View sender) {
    // A tapped product opens in the editor by its ID under request code 202.
    Intent intent = new Intent(this, ProductEditorActivity.class);
    intent.putExtra(ProductEditorActivity.ARG_PRODUCT_ID, productsModel.getId());
    startActivityForResult(intent, 202);
  }
}
