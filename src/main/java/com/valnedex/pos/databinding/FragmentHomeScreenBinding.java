/*
 * Binds the fragment_home_screen layout, holding typed references to its child views and returning
 * the inflated root through getRoot. inflate builds the tree and delegates to bind, which looks up
 * views by ID in order. A missing required view stops binding with a NullPointerException that
 * names the first one absent, while six optional views are stored as null when they are not found.
 * The root is kept as a plain View, and the topviewlayout field refers to that same root object
 * rather than to a separately found child.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentHomeScreenBinding implements ViewBinding {
  /**
   * Typed as View rather than a specific layout class, so bind stores whatever view it is given
   * without a cast.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageButton alert;

  @NonNull
  public final AppCompatButton buttonInventorySale;

  @NonNull
  public final AppCompatButton buttonInvoiceSale;

  @NonNull
  public final AppCompatButton buttonQuickSale;

  @NonNull
  public final TextView cashRegisterName;

  @NonNull
  public final View changeEmployeeButton;

  @NonNull
  public final TextView currentUser;

  @NonNull
  public final CardView currentUserCardView;

  /**
   * Nullable: bind keeps whatever findViewById returns for this ID, so code using it must check
   * for null first. The same holds for the other Nullable fields.
   */
  @Nullable
  public final TextView currentUserHint;

  @Nullable
  public final TextView currentUserHint4;

  @Nullable
  public final ImageView imageView3;

  @Nullable
  public final ImageView imageView4;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ImageButton messageCenterButton;

  @NonNull
  public final TextView messageCountText;

  @Nullable
  public final LinearLayout notifbar;

  @NonNull
  public final LinearLayout notificationAreaLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CardView topbar;

  @Nullable
  public final LinearLayout topbuttonbar;

  /**
   * When built by bind, this is the same object as rootView, so a change made through one is seen
   * through the other.
   */
  @NonNull
  public final View topviewlayout;

  @NonNull
  public final FrameLayout trialLayout;

  @NonNull
  public final CardView upsellSubscribeCardView;

  @NonNull
  public final ImageView upsellSubscribeImage;

  @NonNull
  public final TextView version;

  /**
   * Performs no checks. The Nullable parameters may be null, and bind makes sure the rest are
   * non-null before calling.
   */
  public FragmentHomeScreenBinding(@NonNull View rootView, @NonNull ImageButton alert,
      @NonNull AppCompatButton buttonInventorySale, @NonNull AppCompatButton buttonInvoiceSale,
      @NonNull AppCompatButton buttonQuickSale, @NonNull TextView cashRegisterName,
      @NonNull View changeEmployeeButton, @NonNull TextView currentUser,
      @NonNull CardView currentUserCardView, @Nullable TextView currentUserHint,
      @Nullable TextView currentUserHint4, @Nullable ImageView imageView3,
      @Nullable ImageView imageView4, @NonNull ImageView logo,
      @NonNull ImageButton messageCenterButton, @NonNull TextView messageCountText,
      @Nullable LinearLayout notifbar, @NonNull LinearLayout notificationAreaLayout,
      @NonNull RecyclerView recyclerView, @NonNull CardView topbar,
      @Nullable LinearLayout topbuttonbar, @NonNull View topviewlayout,
      @NonNull FrameLayout trialLayout, @NonNull CardView upsellSubscribeCardView,
      @NonNull ImageView upsellSubscribeImage, @NonNull TextView version) {
    this.rootView = rootView;
    this.alert = alert;
    this.buttonInventorySale = buttonInventorySale;
    this.buttonInvoiceSale = buttonInvoiceSale;
    this.buttonQuickSale = buttonQuickSale;
    this.cashRegisterName = cashRegisterName;
    this.changeEmployeeButton = changeEmployeeButton;
    this.currentUser = currentUser;
    this.currentUserCardView = currentUserCardView;
    this.currentUserHint = currentUserHint;
    this.currentUserHint4 = currentUserHint4;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.logo = logo;
    this.messageCenterButton = messageCenterButton;
    this.messageCountText = messageCountText;
    this.notifbar = notifbar;
    this.notificationAreaLayout = notificationAreaLayout;
    this.recyclerView = recyclerView;
    this.topbar = topbar;
    this.topbuttonbar = topbuttonbar;
    this.topviewlayout = topviewlayout;
    this.trialLayout = trialLayout;
    this.upsellSubscribeCardView = upsellSubscribeCardView;
    this.upsellSubscribeImage = upsellSubscribeImage;
    this.version = version;
  }

  /**
   * Returns the root as a plain View, matching the field type.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Convenience overload with no parent: no container layout params are applied and nothing is
   * attached.
   */
  @NonNull
  public static FragmentHomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false. Attaching is done by the
    // addView below, so bind always gets the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_home_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeScreenBinding bind(@NonNull View rootView) {
    // Tracks the ID of the current lookup so the error path can name the view that was not found.
    int id;
    // Any break leaves this block and falls through to the exception. The return inside is reached
    // only if every required lookup found a view.
    missingId: {
      id = R.id.alert;
      ImageButton alert = rootView.findViewById(id);
      if (alert == null) {
        break missingId;
      }

      id = R.id.buttonInventorySale;
      AppCompatButton buttonInventorySale = rootView.findViewById(id);
      if (buttonInventorySale == null) {
        break missingId;
      }

      id = R.id.buttonInvoiceSale;
      AppCompatButton buttonInvoiceSale = rootView.findViewById(id);
      if (buttonInvoiceSale == null) {
        break missingId;
      }

      id = R.id.buttonQuickSale;
      AppCompatButton buttonQuickSale = rootView.findViewById(id);
      if (buttonQuickSale == null) {
        break missingId;
      }

      id = R.id.cash_register_name;
      TextView cashRegisterName = rootView.findViewById(id);
      if (cashRegisterName == null) {
        break missingId;
      }

      id = R.id.change_employee_button;
      // Held as a plain View, so a view of any type with this ID satisfies the lookup.
      View changeEmployeeButton = rootView.findViewById(id);
      if (changeEmployeeButton == null) {
        break missingId;
      }

      id = R.id.current_user;
      TextView currentUser = rootView.findViewById(id);
      if (currentUser == null) {
        break missingId;
      }

      id = R.id.currentUserCardView;
      CardView currentUserCardView = rootView.findViewById(id);
      if (currentUserCardView == null) {
        break missingId;
      }

      id = R.id.current_user_hint;
      // No null check: this view is optional, is passed on as null if absent, and the lookups
      // continue.
      TextView currentUserHint = rootView.findViewById(id);

      id = R.id.current_user_hint4;
      TextView currentUserHint4 = rootView.findViewById(id);

      id = R.id.imageView3;
      ImageView imageView3 = rootView.findViewById(id);

      id = R.id.imageView4;
      ImageView imageView4 = rootView.findViewById(id);

      id = R.id.logo;
      ImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.messageCenterButton;
      ImageButton messageCenterButton = rootView.findViewById(id);
      if (messageCenterButton == null) {
        break missingId;
      }

      id = R.id.messageCountText;
      TextView messageCountText = rootView.findViewById(id);
      if (messageCountText == null) {
        break missingId;
      }

      // Optional like the hint and image views above; a missing notifbar does not stop binding.
      id = R.id.notifbar;
      LinearLayout notifbar = rootView.findViewById(id);

      id = R.id.notification_area_layout;
      LinearLayout notificationAreaLayout = rootView.findViewById(id);
      if (notificationAreaLayout == null) {
        break missingId;
      }

      // This binding sets neither the RecyclerView's adapter nor its layout manager.
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.topbar;
      CardView topbar = rootView.findViewById(id);
      if (topbar == null) {
        break missingId;
      }

      // Also optional. id moves on with the next lookup, so a failure below still reports its own
      // ID rather than this one.
      id = R.id.topbuttonbar;
      LinearLayout topbuttonbar = rootView.findViewById(id);

      id = R.id.trialLayout;
      FrameLayout trialLayout = rootView.findViewById(id);
      if (trialLayout == null) {
        break missingId;
      }

      id = R.id.upsellSubscribeCardView;
      CardView upsellSubscribeCardView = rootView.findViewById(id);
      if (upsellSubscribeCardView == null) {
        break missingId;
      }

      id = R.id.upsellSubscribeImage;
      ImageView upsellSubscribeImage = rootView.findViewById(id);
      if (upsellSubscribeImage == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = rootView.findViewById(id);
      if (version == null) {
        break missingId;
      }

      // The root view itself serves as topviewlayout.
      return new FragmentHomeScreenBinding(rootView, alert, buttonInventorySale, buttonInvoiceSale,
          buttonQuickSale, cashRegisterName, changeEmployeeButton, currentUser, currentUserCardView,
          currentUserHint, currentUserHint4, imageView3, imageView4, logo, messageCenterButton,
          messageCountText, notifbar, notificationAreaLayout, recyclerView, topbar, topbuttonbar,
          rootView, trialLayout, upsellSubscribeCardView, upsellSubscribeImage, version);
    }
    // Example: if every view before logo is present but logo is not, the assignment for logo
    // overwrites the imageView4 ID left by the optional lookups, the check breaks, and the message
    // names id/logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
