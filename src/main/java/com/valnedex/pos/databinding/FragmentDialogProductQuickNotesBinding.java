/*
 * Gives typed access to the quick notes dialog layout, a LinearLayout root containing a single
 * ListView. inflate builds the tree and passes it to bind, which either returns a binding holding
 * both views or throws when the ListView cannot be found.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class FragmentDialogProductQuickNotesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ListView listView;

  public FragmentDialogProductQuickNotesBinding(@NonNull LinearLayout rootView,
      @NonNull ListView listView) {
    this.rootView = rootView;
    this.listView = listView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogProductQuickNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogProductQuickNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added to parent afterward only
    // when it is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dialog_product_quick_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogProductQuickNotesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      ListView listView = rootView.findViewById(id = R.id.listView);
      if (listView == null) {
        break missingId;
      }

      return new FragmentDialogProductQuickNotesBinding((LinearLayout) rootView, listView);
    }
    // Only one id is looked up, so on this path id is always R.id.listView, and getResourceName
    // turns it into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
