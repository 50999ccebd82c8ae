/*
 * Handles a quick note chosen for a product. It stores the note on the product, loads the
 * product's price matrix from the database on the io scheduler and adds one unit to
 * ItemSaleActivity's order on the main thread. Unlike PriceMatrixLoadedAction, it opens no weight,
 * price or commission dialog.
 */
package com.valnedex.android.ui.activities;

import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.ui.dialogs.ProductQuickNotesDialog;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

class QuickNoteSelectedListener implements ProductQuickNotesDialog.OnQuickNoteSelected {

  private final ProductsModel product;
  private final ItemSaleActivity activity;

  QuickNoteSelectedListener(ItemSaleActivity activity, ProductsModel modelProduct) {
    this.activity = activity;
    this.product = modelProduct;
  }

  @Override
  public void onSelected(String quickNote) {
    this.product.setNotesQuick(quickNote);
    // forEach subscribes at once, and each emitted matrix adds the product once with that price.
    ProductPriceMatrixModel.getPriceForProductIdFromDB(product.getId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .forEach(new Action1<ProductPriceMatrixModel>() {
              @Override
              public void call(ProductPriceMatrixModel priceMatrixModel) {
                Timber.d("Got Quick Note `%s`", product.getNotesQuick());

                //PRODAJA
                activity.addProductToOrder(product, priceMatrixModel, 1.0);
              }
            });
  }
}
