/*
 * Binds the fragment_productlisteditor layout, a LinearLayout root holding two text views with the
 * IDs content and id. inflate builds the tree, and bind finds both text views, throwing on the
 * first one that is absent.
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

public final class FragmentProductlisteditorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView content;

  /**
   * Named id after its view ID. Inside bind the name id is already taken by the int that tracks
   * the current lookup, so the local variable holding this view is id_.
   */
  @NonNull
  public final TextView id;

  public FragmentProductlisteditorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView content, @NonNull TextView id) {
    this.rootView = rootView;
    this.content = content;
    this.id = id;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductlisteditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree whose root has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductlisteditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_productlisteditor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductlisteditorBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      // From here id holds R.id.id, so if this view is missing the thrown message carries that
      // resource's name.
      id = R.id.id;
      TextView id_ = rootView.findViewById(id);
      if (id_ == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentProductlisteditorBinding((LinearLayout) rootView, content, id_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
