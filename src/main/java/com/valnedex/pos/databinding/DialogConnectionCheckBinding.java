/*
 * Holds typed references to the views of the dialog_connection_check layout: a LinearLayout root
 * and four TextViews. Either inflate overload builds the view tree and hands it to bind, which can
 * also be called on a tree inflated elsewhere. bind finds each TextView by id under the root and
 * packs them into a new instance. A null lookup stops bind with a NullPointerException naming that
 * id, so bind never returns a binding with a null field.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class DialogConnectionCheckBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView latencyOneDescTextView;

  @NonNull
  public final TextView latencyOneTextView;

  @NonNull
  public final TextView latencyThreeTextView;

  @NonNull
  public final TextView latencyTwoTextView;

  /**
   * Stores the views exactly as given and checks nothing, so a caller other than bind must pass
   * views from the same tree.
   */
  public DialogConnectionCheckBinding(@NonNull LinearLayout rootView,
      @NonNull TextView latencyOneDescTextView, @NonNull TextView latencyOneTextView,
      @NonNull TextView latencyThreeTextView, @NonNull TextView latencyTwoTextView) {
    this.rootView = rootView;
    this.latencyOneDescTextView = latencyOneDescTextView;
    this.latencyOneTextView = latencyOneTextView;
    this.latencyThreeTextView = latencyThreeTextView;
    this.latencyTwoTextView = latencyTwoTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConnectionCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout parameters are not resolved against any container, and the
    // view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConnectionCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout's own root for bind, while the parent
    // still supplies layout parameters; attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_connection_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConnectionCheckBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the first view not found;
    // if latencyOneDescTextView is found and latencyOneTextView is not, the message names
    // latencyOneTextView.
    missingId: {
      id = R.id.latencyOneDescTextView;
      TextView latencyOneDescTextView = (TextView) rootView.findViewById(id);
      if (latencyOneDescTextView == null) {
        break missingId;
      }

      id = R.id.latencyOneTextView;
      TextView latencyOneTextView = (TextView) rootView.findViewById(id);
      if (latencyOneTextView == null) {
        break missingId;
      }

      id = R.id.latencyThreeTextView;
      TextView latencyThreeTextView = (TextView) rootView.findViewById(id);
      if (latencyThreeTextView == null) {
        break missingId;
      }

      id = R.id.latencyTwoTextView;
      TextView latencyTwoTextView = (TextView) rootView.findViewById(id);
      if (latencyTwoTextView == null) {
        break missingId;
      }

      // The cast requires the passed view to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogConnectionCheckBinding((LinearLayout) rootView, latencyOneDescTextView,
          latencyOneTextView, latencyThreeTextView, latencyTwoTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
