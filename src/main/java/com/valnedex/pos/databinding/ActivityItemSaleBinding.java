/*
 * Binds the item sale layout, which can come in more than one variant, so the root is typed as a
 * plain View and every child except the toolbar is nullable. bind looks up the content frame,
 * drawer layout, both drawers, the keypad frame and the buttons f1 to f8 without failing when any
 * is absent, then requires the toolbar and throws if it is missing. Callers must null-check each
 * nullable field before use, since which views exist depends on the tree that was inflated.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

/**
 * Wrapper class to hold all views of layout.
 */

@SuppressWarnings("all")
public final class ActivityItemSaleBinding implements ViewBinding {
  /**
   * Typed as View rather than a concrete layout class, so bind never casts the root and works
   * whatever root type a variant uses.
   */
  @NonNull
  public final View rootView;

  /**
   * Null when the inflated tree has no content_frame view; the same holds for each nullable field
   * below.
   */
  @Nullable
  public final RelativeLayout contentFrame;

  @Nullable
  public final DrawerLayout drawerLayout;

  @Nullable
  public final Button f1;

  @Nullable
  public final Button f2;

  @Nullable
  public final Button f3;

  @Nullable
  public final Button f4;

  @Nullable
  public final Button f5;

  @Nullable
  public final Button f6;

  @Nullable
  public final Button f7;

  @Nullable
  public final Button f8;

  @Nullable
  public final FrameLayout fragmentKeypadLayout;

  @Nullable
  public final FrameLayout leftDrawer;

  @Nullable
  public final LinearLayout rightDrawer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Nullable arguments are stored as given; only toolbar is promised non-null, and that promise is
   * enforced by bind, not here.
   */
  public ActivityItemSaleBinding(@NonNull View rootView, @Nullable RelativeLayout contentFrame,
      @Nullable DrawerLayout drawerLayout, @Nullable Button f1, @Nullable Button f2,
      @Nullable Button f3, @Nullable Button f4, @Nullable Button f5, @Nullable Button f6,
      @Nullable Button f7, @Nullable Button f8, @Nullable FrameLayout fragmentKeypadLayout,
      @Nullable FrameLayout leftDrawer, @Nullable LinearLayout rightDrawer,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.f1 = f1;
    this.f2 = f2;
    this.f3 = f3;
    this.f4 = f4;
    this.f5 = f5;
    this.f6 = f6;
    this.f7 = f7;
    this.f8 = f8;
    this.fragmentKeypadLayout = fragmentKeypadLayout;
    this.leftDrawer = leftDrawer;
    this.rightDrawer = rightDrawer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityItemSaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityItemSaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The same inflate call may yield different trees, so the nullable fields reflect whichever
    // tree was inflated; a true attachToParent still needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_item_sale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityItemSaleBinding bind(@NonNull View rootView) {
    // These views are optional and may be null, depending on the layout variant.
    RelativeLayout contentFrame = (RelativeLayout) rootView.findViewById(R.id.content_frame);
    DrawerLayout drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
    // f1 to f8 are separate lookups and any subset of them may be null, so code using them should
    // test each one rather than assume they come as a set.
    Button f1 = (Button) rootView.findViewById(R.id.f1);
    Button f2 = (Button) rootView.findViewById(R.id.f2);
    Button f3 = (Button) rootView.findViewById(R.id.f3);
    Button f4 = (Button) rootView.findViewById(R.id.f4);
    Button f5 = (Button) rootView.findViewById(R.id.f5);
    Button f6 = (Button) rootView.findViewById(R.id.f6);
    Button f7 = (Button) rootView.findViewById(R.id.f7);
    Button f8 = (Button) rootView.findViewById(R.id.f8);
    FrameLayout fragmentKeypadLayout = (FrameLayout) rootView.findViewById(R.id.fragmentKeypadLayout);
    FrameLayout leftDrawer = (FrameLayout) rootView.findViewById(R.id.left_drawer);
    LinearLayout rightDrawer = (LinearLayout) rootView.findViewById(R.id.right_drawer);

    // Only the toolbar is required.
    Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
    // With just one required view there is no labeled block; the toolbar id is named directly for
    // the message, giving a name ending in id/toolbar.
    if (toolbar == null) {
      String missingId = rootView.getResources().getResourceName(R.id.toolbar);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // rootView is passed through uncast, so no ClassCastException can arise for the root here.
    return new ActivityItemSaleBinding(rootView, contentFrame, drawerLayout, f1, f2, f3, f4, f5,
        f6, f7, f8, fragmentKeypadLayout, leftDrawer, rightDrawer, toolbar);
  }
}
