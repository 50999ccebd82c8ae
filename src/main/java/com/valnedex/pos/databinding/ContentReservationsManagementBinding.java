/*
 * Binds the reservations-management layout, a HorizontalScrollView root holding two RecyclerViews.
 * inflate creates the view without letting the inflater attach it, optionally adds it to parent,
 * then calls bind. bind finds cardList and then cardList2, and throws a NullPointerException
 * naming the first one missing.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class ContentReservationsManagementBinding implements ViewBinding {
  @NonNull
  public final HorizontalScrollView rootView;

  @NonNull
  public final RecyclerView cardList;

  @NonNull
  public final RecyclerView cardList2;

  public ContentReservationsManagementBinding(@NonNull HorizontalScrollView rootView,
      @NonNull RecyclerView cardList, @NonNull RecyclerView cardList2) {
    this.rootView = rootView;
    this.cardList = cardList;
    this.cardList2 = cardList2;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentReservationsManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentReservationsManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_reservations_management, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentReservationsManagementBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the constructor and reaches the error path with id still
    // set to the failed lookup. For example, id is R.id.cardList2 when only the second list is
    // absent.
    missingId: {
      id = R.id.cardList;
      RecyclerView cardList = (RecyclerView) rootView.findViewById(id);
      if (cardList == null) {
        break missingId;
      }

      id = R.id.cardList2;
      RecyclerView cardList2 = (RecyclerView) rootView.findViewById(id);
      if (cardList2 == null) {
        break missingId;
      }

      // The root must be a HorizontalScrollView, or this cast throws ClassCastException.
      return new ContentReservationsManagementBinding((HorizontalScrollView) rootView, cardList,
          cardList2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
