/*
 * Binds the report_list_content layout, a LinearLayout root holding two required TextViews, into
 * typed fields. The inflate overloads create the tree and pass its root to bind, which looks each
 * child up by ID and throws if any is missing, so a binding returned by bind or inflate has every
 * field set.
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

public final class ReportListContentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final TextView id;

  public ReportListContentBinding(@NonNull LinearLayout rootView, @NonNull TextView content,
      @NonNull TextView id) {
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
  public static ReportListContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportListContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.report_list_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportListContentBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path, with id still
    // holding the ID being looked up, so the exception names the first missing view.
    missingId: {
      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.id;
      // Named id_ because the local int id already holds the resource ID.
      TextView id_ = rootView.findViewById(id);
      if (id_ == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new ReportListContentBinding((LinearLayout) rootView, content, id_);
    }
    // getResourceName gives the full package:type/entry name, so the message points to the exact
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
