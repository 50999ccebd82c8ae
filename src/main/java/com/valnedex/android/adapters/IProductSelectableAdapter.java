/*
 * Contract for adapters that list products: callers register a selection listener and a
 * plus-button listener, replace the whole list with setItems, and refresh one product with
 * updateItem.
 */
package com.valnedex.android.adapters;

import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.utils.IProductSelectListener;

import java.util.List;

public interface IProductSelectableAdapter {
    void setOnProductSelectedListener(IProductSelectListener productChoosed);
    void setOnPlusClickListener(ProductItemRecyclerView.OnPlusButtonClickListener plusButtonClickListener);
    void setItems(List<ProductsModel> items);
    void updateItem(ProductsModel item);
}
