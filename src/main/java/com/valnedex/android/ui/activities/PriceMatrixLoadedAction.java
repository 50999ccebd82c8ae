/*
 * Decides how a product enters ItemSaleActivity's order once its price matrix has loaded, adding
 * one unit. A null price opens manual price entry, a weighted product opens weight entry, and a
 * commissioned product, or the panel's commission mode, opens a commission dialog. Otherwise the
 * product is added directly with the loaded price.
 */
package com.valnedex.android.ui.activities;

import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.models.StockModel;
import com.valnedex.android.ui.dialogs.PriceCommissionEntryDialog;

import rx.functions.Action1;

class PriceMatrixLoadedAction implements Action1<ProductPriceMatrixModel> {
  private final ProductsModel product;
  private final ItemSaleActivity activity;

  PriceMatrixLoadedAction(ItemSaleActivity activity, ProductsModel product) {
    this.activity = activity;
    this.product = product;
  }

  @Override
  public void call(final ProductPriceMatrixModel priceMatrixModel) {
    if (priceMatrixModel != null) {
      // The loaded matrix is stored on the product, so the commission listener below edits and
      // reuses this same object.
      product.__price_matrix_model = priceMatrixModel;
      if (product.isAttributesBitmask(ProductsModel.MASK_ATTR_WEIGHTED)) {
        activity.showWeightEntryDialog(product, 1.0);
      } else {
        // The commission dialog is used either for a commissioned product type or when a panel
        // fragment exists and commission is selected.
        if (product.isTypeCommisioned()
            || (activity.findPanelFragment() != null && activity.isCommissionSelected())) {
          PriceCommissionEntryDialog dialog = PriceCommissionEntryDialog.newInstance(product);
          dialog.setOnPriceEnteredListener(new PriceCommissionEntryDialog.OnPriceCommissionedEntered() {
            @Override
            public void onPriceCommissioned(double purchasePrice, double unitPriceBeforeVat, double unitPriceAfterVat) {
              product.__price_matrix_model.setUnitPriceBaseTaxExcl(unitPriceBeforeVat);
              product.__price_matrix_model.setUnitPriceBaseTaxIncl(unitPriceAfterVat);
              // The regular and A tax-excluded prices are stored as integers scaled by 1000 and
              // truncated by the cast, so 12.5 becomes 12500; the base prices stay doubles.
              product.__price_matrix_model.setUnitPriceRegularTaxExcl((int) (unitPriceBeforeVat * 1000));
              product.__price_matrix_model.setUnitPriceATaxExcl((int) (unitPriceBeforeVat * 1000));

              // A missing stock model is created so the purchase price, scaled the same way, has
              // somewhere to go.
              if (product.__stock_model == null) {
                product.__stock_model = new StockModel();
              }
              product.__stock_model.setProductPurchaseUnitTaxExcl((int) (purchasePrice * 1000));
              activity.addProductToOrder(product, product.__price_matrix_model, 1.0);
            }
          });
          dialog.show(activity.getSupportFragmentManager(), "komisni-dialog");
        } else {
          activity.addProductToOrder(product, priceMatrixModel, 1.0);
        }
      }
    } else {
      activity.showPriceEntryDialog(product, 1.0);
    }
  }
}
