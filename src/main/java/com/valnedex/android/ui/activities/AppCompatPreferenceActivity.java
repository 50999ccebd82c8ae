/*
 * Gives a framework PreferenceActivity the AppCompat action bar, toolbar and menu handling by
 * forwarding content-view, menu, title and lifecycle calls to an AppCompatDelegate. The delegate
 * is created on first use and shared by every forwarded call. Subclasses set their layout and
 * toolbar through these overrides, so AppCompat builds the view hierarchy.
 */
package com.valnedex.android.ui.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

/**
 * A {@link android.preference.PreferenceActivity} which implements and proxies the necessary calls
 * to be used with AppCompat.
 */
@SuppressWarnings("deprecation")
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    /**
     * Null until ensureDelegate first runs; read it through ensureDelegate rather than directly.
     */
    public AppCompatDelegate delegate;

    /**
     * Creates the delegate bound to this activity with no callback on the first call and returns
     * that same instance afterwards.
     */
    public final AppCompatDelegate ensureDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        ensureDelegate().addContentView(view, params);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return ensureDelegate().getMenuInflater();
    }

    public ActionBar getSupportActionBar() {
        return ensureDelegate().getSupportActionBar();
    }

    @Override
    public void invalidateOptionsMenu() {
        ensureDelegate().invalidateOptionsMenu();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ensureDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The view factory must be installed and the delegate created before super.onCreate can
        // inflate any views, so that AppCompat widgets replace the framework ones.
        ensureDelegate().installViewFactory();
        ensureDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Teardown callbacks reach the delegate after the framework's own, the reverse of the
        // creation order.
        super.onDestroy();
        ensureDelegate().onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ensureDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        ensureDelegate().onPostResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        ensureDelegate().onStop();
    }

    @Override
    public void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        ensureDelegate().setTitle(title);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        ensureDelegate().setContentView(layoutResID);
    }

    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        // Makes the given toolbar act as the action bar returned by getSupportActionBar.
        ensureDelegate().setSupportActionBar(toolbar);
    }

    @Override
    public void setContentView(View view) {
        ensureDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        ensureDelegate().setContentView(view, params);
    }

}
