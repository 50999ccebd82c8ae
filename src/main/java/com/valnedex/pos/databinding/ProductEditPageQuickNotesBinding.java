/*
 * Binds the three required views of the product_edit_page_quick_notes layout (a button, a text
 * field and a list) to final fields under a ScrollView root. The inflate methods inflate the
 * layout and pass the result to bind. bind looks the views up by ID and throws a
 * NullPointerException naming the first missing one, and the root must be a ScrollView or the
 * final cast fails.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ProductEditPageQuickNotesBinding implements ViewBinding {
  @NonNull
  public final ScrollView root;

  @NonNull
  public final Button addVariantButton;

  @NonNull
  public final EditText fieldQuickNoteName;

  /**
   * This class sets no adapter on the list view, so what it shows depends on what the caller
   * supplies.
   */
  @NonNull
  public final ListView quickNotesListView;

  public ProductEditPageQuickNotesBinding(@NonNull ScrollView root,
      @NonNull Button addVariantButton, @NonNull EditText fieldQuickNoteName,
      @NonNull ListView quickNotesListView) {
    this.root = root;
    this.addVariantButton = addVariantButton;
    this.fieldQuickNoteName = fieldQuickNoteName;
    this.quickNotesListView = quickNotesListView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ProductEditPageQuickNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProductEditPageQuickNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added only when attachToParent is set, so a null parent
    // works only with attachToParent false.
    View root = inflater.inflate(R.layout.product_edit_page_quick_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductEditPageQuickNotesBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported.
    int id;
    // Lookups run button, then text field, then list. If both the text field and the list were
    // missing, only field_quick_note_name would be named, since the block exits at the first null.
    missingId: {
      id = R.id.add_variant_button;
      Button addVariantButton = rootView.findViewById(id);
      if (addVariantButton == null) {
        break missingId;
      }

      id = R.id.field_quick_note_name;
      EditText fieldQuickNoteName = rootView.findViewById(id);
      if (fieldQuickNoteName == null) {
        break missingId;
      }

      id = R.id.quick_notes_listView;
      ListView quickNotesListView = rootView.findViewById(id);
      if (quickNotesListView == null) {
        break missingId;
      }

      return new ProductEditPageQuickNotesBinding((ScrollView) rootView, addVariantButton,
          fieldQuickNoteName, quickNotesListView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
