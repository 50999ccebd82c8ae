/*
 * Binds the main fragment layout, whose RelativeLayout root holds one required TextView with the
 * section_label id. inflate delegates to bind. bind either returns a holder with both views set or
 * throws with the name of the missing id.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView sectionLabel;

  /**
   * Only assigns. The non-null annotations are not enforced at runtime, so a direct caller must
   * pass real views.
   */
  public FragmentMainBinding(@NonNull RelativeLayout rootView, @NonNull TextView sectionLabel) {
    this.rootView = rootView;
    this.sectionLabel = sectionLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump to one shared error path after it, instead
    // of repeating the throw for every view.
    missingId: {
      id = R.id.section_label;
      TextView sectionLabel = rootView.findViewById(id);
      if (sectionLabel == null) {
        break missingId;
      }

      return new FragmentMainBinding((RelativeLayout) rootView, sectionLabel);
    }
    // getResourceName returns the full package:type/entry name of the id, so the message points
    // straight at the layout entry that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
