/*
 * Gives typed access to the views of the row_reservation layout, whose root is a CardView. Either
 * inflate overload builds the layout and passes its root to bind, and bind can also be given an
 * existing root. bind uses the root itself as the card view, then looks up nine children in a
 * fixed order. It throws with the resource name of the first child that cannot be found, so a
 * holder exists only when every field is non-null.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

public final class RowReservationBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  /**
   * Holds the same object as rootView; bind casts the root rather than searching for a child.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView confirmIcon;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final RelativeLayout reservationDetailsView;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final TextView txtHour;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtSurname;

  @NonNull
  public final TextView txtTitle;

  /**
   * Declared as a plain View, so any view class with this id satisfies bind.
   */
  @NonNull
  public final View viewBottomLine;

  public RowReservationBinding(@NonNull CardView rootView, @NonNull CardView cardView,
      @NonNull ImageView confirmIcon, @NonNull LinearLayout linearLayout,
      @NonNull RelativeLayout reservationDetailsView, @NonNull TextView txtEmail,
      @NonNull TextView txtHour, @NonNull TextView txtName, @NonNull TextView txtSurname,
      @NonNull TextView txtTitle, @NonNull View viewBottomLine) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.confirmIcon = confirmIcon;
    this.linearLayout = linearLayout;
    this.reservationDetailsView = reservationDetailsView;
    this.txtEmail = txtEmail;
    this.txtHour = txtHour;
    this.txtName = txtName;
    this.txtSurname = txtSurname;
    this.txtTitle = txtTitle;
    this.viewBottomLine = viewBottomLine;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowReservationBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the root receives no layout params until a caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowReservationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, since attachToRoot is always false. Adding the
    // root happens afterwards, when attachToParent is true, and requires a non-null parent.
    View root = inflater.inflate(R.layout.row_reservation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowReservationBinding bind(@NonNull View rootView) {
    // Updated just before each child lookup, so when a lookup breaks out of the block, id names
    // that child.
    int id;
    missingId: {
      // The root is cast before any lookup; a non-CardView root fails here with
      // ClassCastException, before id is set.
      CardView cardView = (CardView) rootView;

      id = R.id.confirmIcon;
      ImageView confirmIcon = (ImageView) rootView.findViewById(id);
      if (confirmIcon == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = (LinearLayout) rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.reservationDetailsView;
      RelativeLayout reservationDetailsView = (RelativeLayout) rootView.findViewById(id);
      if (reservationDetailsView == null) {
        break missingId;
      }

      id = R.id.txtEmail;
      TextView txtEmail = (TextView) rootView.findViewById(id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txtHour;
      TextView txtHour = (TextView) rootView.findViewById(id);
      if (txtHour == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = (TextView) rootView.findViewById(id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txtSurname;
      TextView txtSurname = (TextView) rootView.findViewById(id);
      if (txtSurname == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = (TextView) rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.viewBottomLine;
      // The last required lookup; when it succeeds, all nine children are present.
      View viewBottomLine = rootView.findViewById(id);
      if (viewBottomLine == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as cardView, because both fields refer to the
      // same CardView.
      return new RowReservationBinding((CardView) rootView, cardView, confirmIcon, linearLayout,
          reservationDetailsView, txtEmail, txtHour, txtName, txtSurname, txtTitle, viewBottomLine);
    }
    // Reached only by a break; getResourceName gives the id's resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
