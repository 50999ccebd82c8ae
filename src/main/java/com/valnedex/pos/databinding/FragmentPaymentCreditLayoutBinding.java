/*
 * Holds direct references to the views of the fragment_payment_credit_layout layout, so callers
 * read them as fields instead of searching the tree each time. Both inflate overloads build the
 * view tree and hand its root to bind. bind finds each of nine child views by ID, stops at the
 * first one that is absent, and otherwise passes them with the root to the constructor. The fields
 * are final and set once, so a binding always refers to the tree it was bound to.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentPaymentCreditLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ProgressBar accountProgress;

  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final TextView customerAccountBalance;

  @NonNull
  public final LinearLayout customerAccountLayout;

  @NonNull
  public final TextView customerAccountNumber;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final LinearLayout noAccountLayout;

  @NonNull
  public final Button repeatButton;

  @NonNull
  public final ImageView warning;

  /**
   * Stores the views exactly as given, without checking them; bind is the path that verifies every
   * one was found before calling this.
   */
  public FragmentPaymentCreditLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar accountProgress, @NonNull ImageView cardIcon,
      @NonNull TextView customerAccountBalance, @NonNull LinearLayout customerAccountLayout,
      @NonNull TextView customerAccountNumber, @NonNull LinearLayout errorLayout,
      @NonNull LinearLayout noAccountLayout, @NonNull Button repeatButton,
      @NonNull ImageView warning) {
    this.rootView = rootView;
    this.accountProgress = accountProgress;
    this.cardIcon = cardIcon;
    this.customerAccountBalance = customerAccountBalance;
    this.customerAccountLayout = customerAccountLayout;
    this.customerAccountNumber = customerAccountNumber;
    this.errorLayout = errorLayout;
    this.noAccountLayout = noAccountLayout;
    this.repeatButton = repeatButton;
    this.warning = warning;
  }

  /**
   * Declares LinearLayout instead of View as the return type, which Java allows for an overriding
   * method, so callers get the concrete root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentCreditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentCreditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachment but still supplies the parent, so the inflater uses that parent
    // to build the root's layout params. The explicit addView below attaches the root only when
    // asked, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_payment_credit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentCreditLayoutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing ID is reported.
    int id;
    // A break out of this labelled block skips the return and lands at the throw, with id left at
    // the lookup that failed. For example, if account_progress is found but card_icon is not, id
    // holds R.id.card_icon and the message names that resource.
    missingId: {
      id = R.id.account_progress;
      ProgressBar accountProgress = rootView.findViewById(id);
      if (accountProgress == null) {
        break missingId;
      }

      id = R.id.card_icon;
      ImageView cardIcon = rootView.findViewById(id);
      if (cardIcon == null) {
        break missingId;
      }

      id = R.id.customerAccountBalance;
      TextView customerAccountBalance = rootView.findViewById(id);
      if (customerAccountBalance == null) {
        break missingId;
      }

      id = R.id.customer_account_layout;
      LinearLayout customerAccountLayout = rootView.findViewById(id);
      if (customerAccountLayout == null) {
        break missingId;
      }

      id = R.id.customerAccountNumber;
      TextView customerAccountNumber = rootView.findViewById(id);
      if (customerAccountNumber == null) {
        break missingId;
      }

      id = R.id.error_layout;
      LinearLayout errorLayout = rootView.findViewById(id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.no_account_layout;
      LinearLayout noAccountLayout = rootView.findViewById(id);
      if (noAccountLayout == null) {
        break missingId;
      }

      id = R.id.repeat_button;
      Button repeatButton = rootView.findViewById(id);
      if (repeatButton == null) {
        break missingId;
      }

      id = R.id.warning;
      ImageView warning = rootView.findViewById(id);
      if (warning == null) {
        break missingId;
      }

      // Casts the given root to LinearLayout; a root of any other type throws ClassCastException
      // here, even after all nine lookups have succeeded.
      return new FragmentPaymentCreditLayoutBinding((LinearLayout) rootView, accountProgress,
          cardIcon, customerAccountBalance, customerAccountLayout, customerAccountNumber,
          errorLayout, noAccountLayout, repeatButton, warning);
    }
    // getResourceName turns the numeric ID into its package:id/name form, so the message shows the
    // view's ID name rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
