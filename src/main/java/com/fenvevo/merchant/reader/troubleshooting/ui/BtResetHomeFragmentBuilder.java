/*
 * Packs two boolean flags into a Bundle for a BtResetHomeFragment and later copies them back into
 * the fragment's fields. newBtResetHomeFragment and build attach the Bundle as arguments, and
 * injectArguments only works after that. It throws IllegalStateException if the arguments or
 * either key are missing.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class BtResetHomeFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public BtResetHomeFragmentBuilder(final boolean hasDoneAllBtResetOptions, final boolean wereAllBtResetDone) {
    // These key strings must match the ones read in injectArguments, or injecting into a fragment
    // built here throws.
    mArguments.putBoolean("hasDoneAllBtResetOptions", hasDoneAllBtResetOptions);
    mArguments.putBoolean("wereAllBtResetDone", wereAllBtResetDone);
  }

  public static final void injectArguments(@NonNull BtResetHomeFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set");
    }
    if (!args.containsKey("hasDoneAllBtResetOptions")) {
      throw new IllegalStateException("required argument hasDoneAllBtResetOptions is not set");
    }
    // containsKey is checked first because getBoolean would otherwise silently return false for an
    // absent key.
    fragment.mHasDoneAllBtResetOptions = args.getBoolean("hasDoneAllBtResetOptions");
    if (!args.containsKey("wereAllBtResetDone")) {
      throw new IllegalStateException("required argument wereAllBtResetDone is not set");
    }
    fragment.mWereAllBtResetDone = args.getBoolean("wereAllBtResetDone");
  }

  @NonNull
  public static BtResetHomeFragment newBtResetHomeFragment(final boolean hasDoneAllBtResetOptions,
      final boolean wereAllBtResetDone) {
    return new BtResetHomeFragmentBuilder(hasDoneAllBtResetOptions, wereAllBtResetDone).build();
  }

  @NonNull
  public final BtResetHomeFragment build() {
    BtResetHomeFragment fragment = new BtResetHomeFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
