/*
 * Callback receiving a selected product and the view it came from.
 */
package com.valnedex.android.utils;

import android.view.View;

import com.valnedex.android.models.ProductsModel;

public interface IProductSelectListener {
    void onProductSelected(ProductsModel product, View v);
}
