/*
 * Binds the scale configuration screen: a ScrollView root holding table rows and spinners for
 * address, connection method, speed and type, a TextView named scaleData and a Switch. inflate
 * builds the view detached, optionally adds it to parent, then bind resolves ten children by ID.
 * The scrollView field is the root itself rather than a found child. If any lookup fails, bind
 * throws a NullPointerException naming that ID, so a returned binding never holds a null view.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ContentScaleConfigBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final FrameLayout addressLayout;

  @NonNull
  public final TableRow addressParentLayout;

  @NonNull
  public final Spinner addressSpinner;

  @NonNull
  public final TableRow connectionMethodRow;

  @NonNull
  public final Spinner connectionMethodSpinner;

  @NonNull
  public final TableRow connectionSpeedRow;

  @NonNull
  public final Spinner connectionSpeedSpinner;

  @NonNull
  public final Spinner connectionTypeSpinner;

  @NonNull
  public final TextView scaleData;

  /**
   * This field holds the same instance as rootView, kept as a separate field under the layout's
   * own name for it.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Switch switchUseScale;

  public ContentScaleConfigBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout addressLayout, @NonNull TableRow addressParentLayout,
      @NonNull Spinner addressSpinner, @NonNull TableRow connectionMethodRow,
      @NonNull Spinner connectionMethodSpinner, @NonNull TableRow connectionSpeedRow,
      @NonNull Spinner connectionSpeedSpinner, @NonNull Spinner connectionTypeSpinner,
      @NonNull TextView scaleData, @NonNull ScrollView scrollView,
      @NonNull Switch switchUseScale) {
    this.rootView = rootView;
    this.addressLayout = addressLayout;
    this.addressParentLayout = addressParentLayout;
    this.addressSpinner = addressSpinner;
    this.connectionMethodRow = connectionMethodRow;
    this.connectionMethodSpinner = connectionMethodSpinner;
    this.connectionSpeedRow = connectionSpeedRow;
    this.connectionSpeedSpinner = connectionSpeedSpinner;
    this.connectionTypeSpinner = connectionTypeSpinner;
    this.scaleData = scaleData;
    this.scrollView = scrollView;
    this.switchUseScale = switchUseScale;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentScaleConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no container, so the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentScaleConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching. attachToParent is honored only by the
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.content_scale_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentScaleConfigBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null, so only one missing ID is ever reported. For example,
    // address_spinner is reported before connection_type_spinner.
    missingId: {
      id = R.id.address_layout;
      FrameLayout addressLayout = (FrameLayout) rootView.findViewById(id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.address_parent_layout;
      // The three rows are cast to TableRow. If the layout gives one of these IDs to another view
      // type, the cast throws ClassCastException rather than the missing-view error.
      TableRow addressParentLayout = (TableRow) rootView.findViewById(id);
      if (addressParentLayout == null) {
        break missingId;
      }

      id = R.id.address_spinner;
      Spinner addressSpinner = (Spinner) rootView.findViewById(id);
      if (addressSpinner == null) {
        break missingId;
      }

      id = R.id.connection_method_row;
      TableRow connectionMethodRow = (TableRow) rootView.findViewById(id);
      if (connectionMethodRow == null) {
        break missingId;
      }

      id = R.id.connection_method_spinner;
      Spinner connectionMethodSpinner = (Spinner) rootView.findViewById(id);
      if (connectionMethodSpinner == null) {
        break missingId;
      }

      id = R.id.connection_speed_row;
      TableRow connectionSpeedRow = (TableRow) rootView.findViewById(id);
      if (connectionSpeedRow == null) {
        break missingId;
      }

      id = R.id.connection_speed_spinner;
      Spinner connectionSpeedSpinner = (Spinner) rootView.findViewById(id);
      if (connectionSpeedSpinner == null) {
        break missingId;
      }

      id = R.id.connection_type_spinner;
      Spinner connectionTypeSpinner = (Spinner) rootView.findViewById(id);
      if (connectionTypeSpinner == null) {
        break missingId;
      }

      id = R.id.scaleData;
      TextView scaleData = (TextView) rootView.findViewById(id);
      if (scaleData == null) {
        break missingId;
      }

      // No lookup is needed because the root is the scroll view, so this step cannot fail. id
      // still holds R.id.scaleData from the previous step.
      ScrollView scrollView = (ScrollView) rootView;

      // switchUseScale is looked up after the root cast, so a missing switch is reported under its
      // own ID.
      id = R.id.switchUseScale;
      Switch switchUseScale = (Switch) rootView.findViewById(id);
      if (switchUseScale == null) {
        break missingId;
      }

      // The root is cast to ScrollView a second time here; both casts refer to the same object as
      // the scrollView field.
      return new ContentScaleConfigBinding((ScrollView) rootView, addressLayout, addressParentLayout,
          addressSpinner, connectionMethodRow, connectionMethodSpinner, connectionSpeedRow,
          connectionSpeedSpinner, connectionTypeSpinner, scaleData, scrollView, switchUseScale);
    }
    // Only reachable through a break; converts id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
