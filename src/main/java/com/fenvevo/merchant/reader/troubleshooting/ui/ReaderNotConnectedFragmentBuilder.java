/*
 * Carries a Caller and a Mode from BtTroubleshootingActivity into a ReaderNotConnectedFragment
 * through its arguments Bundle, storing both as Serializable values. build and
 * newReaderNotConnectedFragment attach the Bundle. injectArguments, valid only once arguments are
 * set, reads them back into mCaller and mMode and throws IllegalStateException when the Bundle or
 * a key is absent.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class ReaderNotConnectedFragmentBuilder {
  private final Bundle mArguments = new Bundle();

  public ReaderNotConnectedFragmentBuilder(@NonNull final BtTroubleshootingActivity.Caller caller,
      @NonNull final BtTroubleshootingActivity.Mode mode) {
    mArguments.putSerializable("caller", caller);
    mArguments.putSerializable("mode", mode);
  }

  public static final void injectArguments(@NonNull ReaderNotConnectedFragment fragment) {
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set");
    }
    if (!args.containsKey("caller")) {
      throw new IllegalStateException("required argument caller is not set");
    }
    // The cast assumes the value was stored by this builder; any other Serializable under "caller"
    // or "mode" throws ClassCastException.
    fragment.mCaller = (BtTroubleshootingActivity.Caller) args.getSerializable("caller");
    if (!args.containsKey("mode")) {
      throw new IllegalStateException("required argument mode is not set");
    }
    fragment.mMode = (BtTroubleshootingActivity.Mode) args.getSerializable("mode");
  }

  @NonNull
  public static ReaderNotConnectedFragment newReaderNotConnectedFragment(
      @NonNull final BtTroubleshootingActivity.Caller caller, @NonNull final BtTroubleshootingActivity.Mode mode) {
    return new ReaderNotConnectedFragmentBuilder(caller, mode).build();
  }

  @NonNull
  public final ReaderNotConnectedFragment build() {
    ReaderNotConnectedFragment fragment = new ReaderNotConnectedFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }
}
