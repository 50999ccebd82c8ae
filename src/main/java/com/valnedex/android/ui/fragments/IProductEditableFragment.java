package com.valnedex.android.ui.fragments;

import com.valnedex.android.models.ProductsModel;

/**
 * A page of ProductEditorActivity. The activity hands every page the same product, and before it
 * saves, each page writes its fields back into it; the product is saved only when all pages are
 * valid.
 */
public interface IProductEditableFragment {
    boolean isValid();
    boolean requestUpdateBeforeSave();
    void setProduct(ProductsModel product);
}
