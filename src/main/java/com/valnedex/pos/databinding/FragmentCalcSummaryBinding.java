/*
 * Binds the fragment_calc_summary layout, whose root is a RelativeLayout rather than a
 * LinearLayout. bind requires delete, modButton, rl and textDisplay, and throws a
 * NullPointerException naming the first one missing. textWeightDisplay may be null in the result,
 * so callers must check it before use.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentCalcSummaryBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton delete;

  @NonNull
  public final Button modButton;

  @NonNull
  public final View rl;

  @NonNull
  public final TextView textDisplay;

  /**
   * The only nullable field: bind stores whatever the lookup returned, including null.
   */
  @Nullable
  public final TextView textWeightDisplay;

  public FragmentCalcSummaryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton delete, @NonNull Button modButton, @NonNull View rl,
      @NonNull TextView textDisplay, @Nullable TextView textWeightDisplay) {
    this.rootView = rootView;
    this.delete = delete;
    this.modButton = modButton;
    this.rl = rl;
    this.textDisplay = textDisplay;
    this.textWeightDisplay = textWeightDisplay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCalcSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCalcSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_calc_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCalcSummaryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.delete;
      ImageButton delete = (ImageButton) rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.modButton;
      Button modButton = (Button) rootView.findViewById(id);
      if (modButton == null) {
        break missingId;
      }

      id = R.id.rl;
      // Looked up as a plain View with no cast, so any widget type under this id passes.
      View rl = rootView.findViewById(id);
      if (rl == null) {
        break missingId;
      }

      id = R.id.textDisplay;
      TextView textDisplay = (TextView) rootView.findViewById(id);
      if (textDisplay == null) {
        break missingId;
      }

      // Optional view, not present in every layout variant
      TextView textWeightDisplay = (TextView) rootView.findViewById(R.id.textWeightDisplay);

      // Reached once the four required views are present, whether or not textWeightDisplay was
      // found; the root must be a RelativeLayout for the cast.
      return new FragmentCalcSummaryBinding((RelativeLayout) rootView, delete, modButton, rl,
          textDisplay, textWeightDisplay);
    }
    // Only the four required lookups can break to here, so id always holds one of their ids and
    // never the optional one's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
