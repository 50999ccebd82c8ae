/*
 * Binds the content_message_center layout: a ConstraintLayout root and the RecyclerView with id
 * recyclerMessageView beneath it. Both inflate overloads end in bind. bind finds the recycler,
 * then casts the root, and throws a NullPointerException naming the id when the recycler is
 * absent.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ContentMessageCenterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Set only from bind's lookup under the root, after bind has rejected null.
   */
  @NonNull
  public final RecyclerView recyclerMessageView;

  public ContentMessageCenterBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerMessageView) {
    this.rootView = rootView;
    this.recyclerMessageView = recyclerMessageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMessageCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMessageCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root rather than parent because attachToParent is passed as false; a
    // given parent only supplies layout params until addView below.
    View root = inflater.inflate(R.layout.content_message_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMessageCenterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.recyclerMessageView;
      RecyclerView recyclerMessageView = rootView.findViewById(id);
      if (recyclerMessageView == null) {
        break missingId;
      }

      // The lookup happens before the cast, so a missing recycler is reported as
      // NullPointerException even when the root is also of the wrong type.
      return new ContentMessageCenterBinding((ConstraintLayout) rootView, recyclerMessageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
