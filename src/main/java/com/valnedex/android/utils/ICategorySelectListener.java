/*
 * Callbacks receiving a non-null selected category with its view, and a request to hide the
 * drawer.
 */
package com.valnedex.android.utils;

import android.view.View;

import androidx.annotation.NonNull;

import com.valnedex.android.models.CategoriesModel;

public interface ICategorySelectListener {
    void onCategorySelected(@NonNull CategoriesModel category, View v);

    void onHideDrawer();
}
