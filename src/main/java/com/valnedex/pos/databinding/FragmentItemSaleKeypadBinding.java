/*
 * Gives typed references to fifteen child views of the fragment_item_sale_keypad layout plus its
 * RelativeLayout root. Both inflate methods produce a root view and pass it to bind. bind resolves
 * every id in a fixed order and either returns a fully populated instance or throws naming the
 * first id it could not find.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.android.ui.views.TooltipCardView;
import com.valnedex.pos.R;

public final class FragmentItemSaleKeypadBinding implements ViewBinding {
  /**
   * This is the same view object that was passed to bind, kept as the root and handed out by
   * getRoot.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton delete;

  @NonNull
  public final Button f1;

  @NonNull
  public final Button f2;

  @NonNull
  public final Button f3;

  @NonNull
  public final Button f4;

  @NonNull
  public final Button f5;

  @NonNull
  public final Button f6;

  @NonNull
  public final LinearLayout funckeyLayout;

  @NonNull
  public final LinearLayout funckeyLayout2;

  @NonNull
  public final ImageButton imageCloseButton;

  @NonNull
  public final FrameLayout keypad;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView textDisplay;

  @NonNull
  public final RelativeLayout textSummaryLayout;

  @NonNull
  public final TooltipCardView tooltip;

  /**
   * The constructor stores each reference unchanged and checks nothing for null. The non-null
   * guarantee comes from bind, which reaches this constructor only after every lookup has
   * succeeded.
   */
  public FragmentItemSaleKeypadBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton delete, @NonNull Button f1, @NonNull Button f2, @NonNull Button f3,
      @NonNull Button f4, @NonNull Button f5, @NonNull Button f6,
      @NonNull LinearLayout funckeyLayout, @NonNull LinearLayout funckeyLayout2,
      @NonNull ImageButton imageCloseButton, @NonNull FrameLayout keypad,
      @NonNull RecyclerView recyclerView, @NonNull TextView textDisplay,
      @NonNull RelativeLayout textSummaryLayout, @NonNull TooltipCardView tooltip) {
    this.rootView = rootView;
    this.delete = delete;
    this.f1 = f1;
    this.f2 = f2;
    this.f3 = f3;
    this.f4 = f4;
    this.f5 = f5;
    this.f6 = f6;
    this.funckeyLayout = funckeyLayout;
    this.funckeyLayout2 = funckeyLayout2;
    this.imageCloseButton = imageCloseButton;
    this.keypad = keypad;
    this.recyclerView = recyclerView;
    this.textDisplay = textDisplay;
    this.textSummaryLayout = textSummaryLayout;
    this.tooltip = tooltip;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemSaleKeypadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no ViewGroup to build layout parameters from, so layout_
    // attributes on the root element are not turned into parameters here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentItemSaleKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create fitting layout parameters. Attachment
    // is done separately so that bind always receives the layout's own root, not the parent that
    // inflate returns when it attaches.
    View root = inflater.inflate(R.layout.fragment_item_sale_keypad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentItemSaleKeypadBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Lookups run in field order and stop at the first null. If both f3 and keypad were missing,
    // only f3 would be reported.
    missingId: {
      id = R.id.delete;
      ImageButton delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.f1;
      Button f1 = rootView.findViewById(id);
      if (f1 == null) {
        break missingId;
      }

      id = R.id.f2;
      Button f2 = rootView.findViewById(id);
      if (f2 == null) {
        break missingId;
      }

      id = R.id.f3;
      Button f3 = rootView.findViewById(id);
      if (f3 == null) {
        break missingId;
      }

      id = R.id.f4;
      Button f4 = rootView.findViewById(id);
      if (f4 == null) {
        break missingId;
      }

      id = R.id.f5;
      Button f5 = rootView.findViewById(id);
      if (f5 == null) {
        break missingId;
      }

      id = R.id.f6;
      Button f6 = rootView.findViewById(id);
      if (f6 == null) {
        break missingId;
      }

      id = R.id.funckey_layout;
      LinearLayout funckeyLayout = rootView.findViewById(id);
      if (funckeyLayout == null) {
        break missingId;
      }

      id = R.id.funckey_layout2;
      LinearLayout funckeyLayout2 = rootView.findViewById(id);
      if (funckeyLayout2 == null) {
        break missingId;
      }

      id = R.id.imageCloseButton;
      ImageButton imageCloseButton = rootView.findViewById(id);
      if (imageCloseButton == null) {
        break missingId;
      }

      id = R.id.keypad;
      FrameLayout keypad = rootView.findViewById(id);
      if (keypad == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textDisplay;
      TextView textDisplay = rootView.findViewById(id);
      if (textDisplay == null) {
        break missingId;
      }

      id = R.id.textSummaryLayout;
      RelativeLayout textSummaryLayout = rootView.findViewById(id);
      if (textSummaryLayout == null) {
        break missingId;
      }

      id = R.id.tooltip;
      // findViewById takes its return type from the variable. A view with this id that is not a
      // TooltipCardView therefore fails here with ClassCastException rather than returning null.
      TooltipCardView tooltip = rootView.findViewById(id);
      if (tooltip == null) {
        break missingId;
      }

      // The cast of rootView is unchecked until this point, so a root that is not a RelativeLayout
      // throws ClassCastException only after all fifteen lookups have passed.
      return new FragmentItemSaleKeypadBinding((RelativeLayout) rootView, delete, f1, f2, f3, f4,
          f5, f6, funckeyLayout, funckeyLayout2, imageCloseButton, keypad, recyclerView, textDisplay,
          textSummaryLayout, tooltip);
    }
    // id still holds the value set just before the failing lookup. For example, it is
    // R.id.textDisplay if every earlier view was found, and getResourceName gives its
    // package:id/textDisplay form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
