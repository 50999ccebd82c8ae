/*
 * Binds the content_payment_terminal_config layout: a ScrollView root holding a frame layout,
 * three table rows, four spinners, a switch, two text fields and a TooltipCardView. The inflate
 * overloads create the view and hand it to bind. bind looks up twelve children by id in a fixed
 * order, reuses the root itself for scrollView, and builds the binding. The first absent id ends
 * the lookups and is reported by resource name in a NullPointerException, so a returned binding
 * holds no null field.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.android.ui.views.TooltipCardView;
import com.valnedex.pos.R;

public final class ContentPaymentTerminalConfigBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final FrameLayout addressLayout;

  @NonNull
  public final TableRow addressParentLayout;

  @NonNull
  public final Spinner addressSpinner;

  @NonNull
  public final Spinner connectionConnectionTypeSpinner;

  @NonNull
  public final TableRow connectionMethodRow;

  @NonNull
  public final TableRow connectionSpeedRow;

  @NonNull
  public final Spinner connectionSpeedSpinner;

  @NonNull
  public final Spinner connectionTerminalProtocolSpinner;

  /**
   * findViewById returns this view typed by the assignment, so an element of another class at the
   * premiumTooltip id causes ClassCastException in bind.
   */
  @NonNull
  public final TooltipCardView premiumTooltip;

  /**
   * Refers to the same ScrollView as rootView; bind assigns it from the root rather than finding
   * it by id.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Uses the platform android.widget.Switch, so the view at this id must be that class or a
   * subclass.
   */
  @NonNull
  public final Switch switchUsePaymentTerminal;

  @NonNull
  public final EditText textAddress;

  @NonNull
  public final EditText textTerminalId;

  /**
   * Assigns the fourteen references without checks. bind always passes the same object for
   * rootView and scrollView, but the constructor does not enforce that.
   */
  public ContentPaymentTerminalConfigBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout addressLayout, @NonNull TableRow addressParentLayout,
      @NonNull Spinner addressSpinner, @NonNull Spinner connectionConnectionTypeSpinner,
      @NonNull TableRow connectionMethodRow, @NonNull TableRow connectionSpeedRow,
      @NonNull Spinner connectionSpeedSpinner, @NonNull Spinner connectionTerminalProtocolSpinner,
      @NonNull TooltipCardView premiumTooltip, @NonNull ScrollView scrollView,
      @NonNull Switch switchUsePaymentTerminal, @NonNull EditText textAddress,
      @NonNull EditText textTerminalId) {
    this.rootView = rootView;
    this.addressLayout = addressLayout;
    this.addressParentLayout = addressParentLayout;
    this.addressSpinner = addressSpinner;
    this.connectionConnectionTypeSpinner = connectionConnectionTypeSpinner;
    this.connectionMethodRow = connectionMethodRow;
    this.connectionSpeedRow = connectionSpeedRow;
    this.connectionSpeedSpinner = connectionSpeedSpinner;
    this.connectionTerminalProtocolSpinner = connectionTerminalProtocolSpinner;
    this.premiumTooltip = premiumTooltip;
    this.scrollView = scrollView;
    this.switchUsePaymentTerminal = switchUsePaymentTerminal;
    this.textAddress = textAddress;
    this.textTerminalId = textTerminalId;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentPaymentTerminalConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentPaymentTerminalConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false so the inflater returns the root ScrollView, not the
    // parent; attaching is done by addView only after inflation.
    View root = inflater.inflate(R.layout.content_payment_terminal_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentPaymentTerminalConfigBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed findViewById breaks out with id set to that lookup's id. The block returns on
    // success, so the lines after it run only for a missing view.
    missingId: {
      id = R.id.address_layout;
      FrameLayout addressLayout = rootView.findViewById(id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.address_parent_layout;
      TableRow addressParentLayout = rootView.findViewById(id);
      if (addressParentLayout == null) {
        break missingId;
      }

      id = R.id.address_spinner;
      Spinner addressSpinner = rootView.findViewById(id);
      if (addressSpinner == null) {
        break missingId;
      }

      id = R.id.connection_connection_type_spinner;
      Spinner connectionConnectionTypeSpinner = rootView.findViewById(id);
      if (connectionConnectionTypeSpinner == null) {
        break missingId;
      }

      id = R.id.connection_method_row;
      TableRow connectionMethodRow = rootView.findViewById(id);
      if (connectionMethodRow == null) {
        break missingId;
      }

      id = R.id.connection_speed_row;
      TableRow connectionSpeedRow = rootView.findViewById(id);
      if (connectionSpeedRow == null) {
        break missingId;
      }

      id = R.id.connection_speed_spinner;
      Spinner connectionSpeedSpinner = rootView.findViewById(id);
      if (connectionSpeedSpinner == null) {
        break missingId;
      }

      id = R.id.connection_terminal_protocol_spinner;
      Spinner connectionTerminalProtocolSpinner = rootView.findViewById(id);
      if (connectionTerminalProtocolSpinner == null) {
        break missingId;
      }

      // If premiumTooltip is absent, the eight earlier lookups succeed and id holds
      // R.id.premiumTooltip. That is the name reported, even when later ids are missing too.
      id = R.id.premiumTooltip;
      TooltipCardView premiumTooltip = rootView.findViewById(id);
      if (premiumTooltip == null) {
        break missingId;
      }

      // The root cast sits between lookups, so a non-ScrollView root throws ClassCastException
      // after nine successful lookups, before switchUsePaymentTerminal is searched.
      ScrollView scrollView = (ScrollView) rootView;

      id = R.id.switchUsePaymentTerminal;
      Switch switchUsePaymentTerminal = rootView.findViewById(id);
      if (switchUsePaymentTerminal == null) {
        break missingId;
      }

      id = R.id.textAddress;
      EditText textAddress = rootView.findViewById(id);
      if (textAddress == null) {
        break missingId;
      }

      id = R.id.textTerminalId;
      EditText textTerminalId = rootView.findViewById(id);
      if (textTerminalId == null) {
        break missingId;
      }

      return new ContentPaymentTerminalConfigBinding((ScrollView) rootView, addressLayout,
          addressParentLayout, addressSpinner, connectionConnectionTypeSpinner,
          connectionMethodRow, connectionSpeedRow, connectionSpeedSpinner,
          connectionTerminalProtocolSpinner, premiumTooltip, scrollView, switchUsePaymentTerminal,
          textAddress, textTerminalId);
    }
    // getResourceName gives a name of the form package:id/entry, for example one ending in
    // id/textTerminalId when only the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
