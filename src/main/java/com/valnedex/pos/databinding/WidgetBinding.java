/*
 * Holds direct, typed references to the views of the widget layout so callers do not look them up
 * again. A caller gets an instance from inflate, which inflates R.layout.widget and passes the new
 * root to bind, or by calling bind on a view tree that is already inflated. bind finds all forty
 * required child views by ID in a fixed order and stops with an exception at the first one
 * missing. Only after every lookup succeeds does it call the constructor, which stores each
 * reference in a final field.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class WidgetBinding implements ViewBinding {
  /**
   * The layout's top-level view is returned by getRoot. It is the view that was passed to bind,
   * cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button buttonPlu;

  @NonNull
  public final Button digit0;

  @NonNull
  public final Button digit1;

  @NonNull
  public final Button digit2;

  @NonNull
  public final Button digit3;

  @NonNull
  public final Button digit4;

  @NonNull
  public final Button digit5;

  @NonNull
  public final Button digit6;

  @NonNull
  public final Button digit7;

  @NonNull
  public final Button digit8;

  @NonNull
  public final Button digit9;

  @NonNull
  public final Button digitA;

  @NonNull
  public final Button digitB;

  @NonNull
  public final Button digitC;

  @NonNull
  public final Button digitD;

  @NonNull
  public final Button digitE;

  @NonNull
  public final Button digitF;

  @NonNull
  public final Button digitG;

  @NonNull
  public final Button digitH;

  @NonNull
  public final Button dot;

  /**
   * This is looked up as a RelativeLayout, not a Button, and its TextView equalText is bound
   * separately.
   */
  @NonNull
  public final RelativeLayout equalLayout;

  @NonNull
  public final TextView equalText;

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
  public final Button f7;

  @NonNull
  public final Button minus;

  @NonNull
  public final Button mul;

  @NonNull
  public final Button percent;

  @NonNull
  public final Button shift;

  @NonNull
  public final TextView totalToPayTextView;

  @NonNull
  public final Button tvPlus;

  @NonNull
  public final Button vatA;

  @NonNull
  public final Button vatB;

  @NonNull
  public final Button vatC;

  @NonNull
  public final Button vatD;

  /**
   * This is bound independently of vatA through vatD. bind never checks that those buttons are its
   * children, because findViewById searches the whole tree under the root.
   */
  @NonNull
  public final LinearLayout vatLayout;

  /**
   * Stores the given views without any checks. bind is the path that makes sure each one is
   * non-null and of the right type before it calls this constructor.
   */
  public WidgetBinding(@NonNull LinearLayout rootView, @NonNull Button buttonPlu,
      @NonNull Button digit0, @NonNull Button digit1, @NonNull Button digit2,
      @NonNull Button digit3, @NonNull Button digit4, @NonNull Button digit5,
      @NonNull Button digit6, @NonNull Button digit7, @NonNull Button digit8,
      @NonNull Button digit9, @NonNull Button digitA, @NonNull Button digitB,
      @NonNull Button digitC, @NonNull Button digitD, @NonNull Button digitE,
      @NonNull Button digitF, @NonNull Button digitG, @NonNull Button digitH, @NonNull Button dot,
      @NonNull RelativeLayout equalLayout, @NonNull TextView equalText, @NonNull Button f1,
      @NonNull Button f2, @NonNull Button f3, @NonNull Button f4, @NonNull Button f5,
      @NonNull Button f6, @NonNull Button f7, @NonNull Button minus, @NonNull Button mul,
      @NonNull Button percent, @NonNull Button shift, @NonNull TextView totalToPayTextView,
      @NonNull Button tvPlus, @NonNull Button vatA, @NonNull Button vatB, @NonNull Button vatC,
      @NonNull Button vatD, @NonNull LinearLayout vatLayout) {
    this.rootView = rootView;
    this.buttonPlu = buttonPlu;
    this.digit0 = digit0;
    this.digit1 = digit1;
    this.digit2 = digit2;
    this.digit3 = digit3;
    this.digit4 = digit4;
    this.digit5 = digit5;
    this.digit6 = digit6;
    this.digit7 = digit7;
    this.digit8 = digit8;
    this.digit9 = digit9;
    this.digitA = digitA;
    this.digitB = digitB;
    this.digitC = digitC;
    this.digitD = digitD;
    this.digitE = digitE;
    this.digitF = digitF;
    this.digitG = digitG;
    this.digitH = digitH;
    this.dot = dot;
    this.equalLayout = equalLayout;
    this.equalText = equalText;
    this.f1 = f1;
    this.f2 = f2;
    this.f3 = f3;
    this.f4 = f4;
    this.f5 = f5;
    this.f6 = f6;
    this.f7 = f7;
    this.minus = minus;
    this.mul = mul;
    this.percent = percent;
    this.shift = shift;
    this.totalToPayTextView = totalToPayTextView;
    this.tvPlus = tvPlus;
    this.vatA = vatA;
    this.vatB = vatB;
    this.vatC = vatC;
    this.vatD = vatD;
    this.vatLayout = vatLayout;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's XML layout params are not resolved against any container, and the
   * view is left detached for the caller to add.
   */
  @NonNull
  public static WidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // parent, and bind receives the right view. parent is used only to build matching layout
    // params.
    View root = inflater.inflate(R.layout.widget, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each child ID is resolved under rootView, and the result is either a complete binding or an
   * exception; bind never returns a partial binding or null.
   */
  @NonNull
  public static WidgetBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block, so after any break it still holds the ID whose
    // lookup returned null.
    int id;
    // Every null lookup breaks out of this block. Control reaches the return at the end only if
    // all forty lookups succeeded.
    missingId: {
      // Each ID is assigned before its lookup, and the order decides which missing view is
      // reported. For example, if both digit3 and f1 are absent, digit3 is named because it is
      // looked up earlier.
      id = R.id.buttonPlu;
      Button buttonPlu = rootView.findViewById(id);
      if (buttonPlu == null) {
        break missingId;
      }

      id = R.id.digit0;
      Button digit0 = rootView.findViewById(id);
      if (digit0 == null) {
        break missingId;
      }

      id = R.id.digit1;
      Button digit1 = rootView.findViewById(id);
      if (digit1 == null) {
        break missingId;
      }

      id = R.id.digit2;
      Button digit2 = rootView.findViewById(id);
      if (digit2 == null) {
        break missingId;
      }

      id = R.id.digit3;
      Button digit3 = rootView.findViewById(id);
      if (digit3 == null) {
        break missingId;
      }

      id = R.id.digit4;
      Button digit4 = rootView.findViewById(id);
      if (digit4 == null) {
        break missingId;
      }

      id = R.id.digit5;
      Button digit5 = rootView.findViewById(id);
      if (digit5 == null) {
        break missingId;
      }

      id = R.id.digit6;
      Button digit6 = rootView.findViewById(id);
      if (digit6 == null) {
        break missingId;
      }

      id = R.id.digit7;
      Button digit7 = rootView.findViewById(id);
      if (digit7 == null) {
        break missingId;
      }

      id = R.id.digit8;
      Button digit8 = rootView.findViewById(id);
      if (digit8 == null) {
        break missingId;
      }

      id = R.id.digit9;
      Button digit9 = rootView.findViewById(id);
      if (digit9 == null) {
        break missingId;
      }

      id = R.id.digitA;
      Button digitA = rootView.findViewById(id);
      if (digitA == null) {
        break missingId;
      }

      id = R.id.digitB;
      Button digitB = rootView.findViewById(id);
      if (digitB == null) {
        break missingId;
      }

      id = R.id.digitC;
      Button digitC = rootView.findViewById(id);
      if (digitC == null) {
        break missingId;
      }

      id = R.id.digitD;
      Button digitD = rootView.findViewById(id);
      if (digitD == null) {
        break missingId;
      }

      id = R.id.digitE;
      Button digitE = rootView.findViewById(id);
      if (digitE == null) {
        break missingId;
      }

      id = R.id.digitF;
      Button digitF = rootView.findViewById(id);
      if (digitF == null) {
        break missingId;
      }

      id = R.id.digitG;
      Button digitG = rootView.findViewById(id);
      if (digitG == null) {
        break missingId;
      }

      id = R.id.digitH;
      Button digitH = rootView.findViewById(id);
      if (digitH == null) {
        break missingId;
      }

      id = R.id.dot;
      Button dot = rootView.findViewById(id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.equalLayout;
      RelativeLayout equalLayout = rootView.findViewById(id);
      if (equalLayout == null) {
        break missingId;
      }

      id = R.id.equalText;
      TextView equalText = rootView.findViewById(id);
      if (equalText == null) {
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

      id = R.id.f7;
      Button f7 = rootView.findViewById(id);
      if (f7 == null) {
        break missingId;
      }

      id = R.id.minus;
      Button minus = rootView.findViewById(id);
      if (minus == null) {
        break missingId;
      }

      id = R.id.mul;
      Button mul = rootView.findViewById(id);
      if (mul == null) {
        break missingId;
      }

      id = R.id.percent;
      Button percent = rootView.findViewById(id);
      if (percent == null) {
        break missingId;
      }

      id = R.id.shift;
      Button shift = rootView.findViewById(id);
      if (shift == null) {
        break missingId;
      }

      id = R.id.totalToPayTextView;
      TextView totalToPayTextView = rootView.findViewById(id);
      if (totalToPayTextView == null) {
        break missingId;
      }

      id = R.id.tvPlus;
      Button tvPlus = rootView.findViewById(id);
      if (tvPlus == null) {
        break missingId;
      }

      // The resource IDs for these views are snake_case (vat_a through vat_d and vat_layout) while
      // the fields are camel case. The IDs in the layout must keep those names for the lookups to
      // resolve.
      id = R.id.vat_a;
      Button vatA = rootView.findViewById(id);
      if (vatA == null) {
        break missingId;
      }

      id = R.id.vat_b;
      Button vatB = rootView.findViewById(id);
      if (vatB == null) {
        break missingId;
      }

      id = R.id.vat_c;
      Button vatC = rootView.findViewById(id);
      if (vatC == null) {
        break missingId;
      }

      id = R.id.vat_d;
      Button vatD = rootView.findViewById(id);
      if (vatD == null) {
        break missingId;
      }

      id = R.id.vat_layout;
      LinearLayout vatLayout = rootView.findViewById(id);
      if (vatLayout == null) {
        break missingId;
      }

      // The root itself is cast rather than looked up. A root that is not a LinearLayout fails
      // here with ClassCastException, even when every child ID is present.
      return new WidgetBinding((LinearLayout) rootView, buttonPlu, digit0, digit1, digit2, digit3,
          digit4, digit5, digit6, digit7, digit8, digit9, digitA, digitB, digitC, digitD, digitE,
          digitF, digitG, digitH, dot, equalLayout, equalText, f1, f2, f3, f4, f5, f6, f7, minus,
          mul, percent, shift, totalToPayTextView, tvPlus, vatA, vatB, vatC, vatD, vatLayout);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name. For example, a
    // missing dot view produces a message ending in id/dot.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null guarantees that a caller never holds a binding with
    // unset fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
