/*
 * Gives typed, final references to the twenty child views of the fragment_help_center layout,
 * whose root is a LinearLayout. The inflate overloads build the view tree and pass its root to
 * bind. bind looks up each child by ID in a fixed order and returns a filled binding only if it
 * finds every one. All children here are required: the first failed lookup stops binding and
 * raises a NullPointerException naming that view's resource.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;

/**
 * Implements ViewBinding so generic code can get the root through getRoot. Instances cannot change
 * after construction because every field is final.
 */
public final class FragmentHelpCenterBinding implements ViewBinding {
  /**
   * Root of the inflated layout. getRoot returns it, and bind gets it by casting the view passed
   * in.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CardView backofficeCardview;

  @NonNull
  public final CardView chatCardview;

  @NonNull
  public final LinearLayout checkLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final CardView infocallCardview;

  @NonNull
  public final CardView infoquicklinksCardview;

  @NonNull
  public final ImageView moodIcon;

  @NonNull
  public final TextView phoneNumber;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final EditText quickCodeEditText;

  @NonNull
  public final Button repeatCheckButton;

  @NonNull
  public final CardView subscribeCardView;

  @NonNull
  public final TextView supportContent;

  @NonNull
  public final LinearLayout supportContentLayout;

  @NonNull
  public final RelativeLayout supportLayout;

  @NonNull
  public final LinearLayout supportPurchaseLayout;

  @NonNull
  public final TextView supportTitle;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView titleHeader;

  @NonNull
  public final TextView versionTextView;

  /**
   * Stores the views as given without checking them. bind confirms that each one is non-null
   * before it calls this.
   */
  public FragmentHelpCenterBinding(@NonNull LinearLayout rootView,
      @NonNull CardView backofficeCardview, @NonNull CardView chatCardview,
      @NonNull LinearLayout checkLayout, @NonNull ImageView imageView,
      @NonNull CardView infocallCardview, @NonNull CardView infoquicklinksCardview,
      @NonNull ImageView moodIcon, @NonNull TextView phoneNumber, @NonNull ProgressBar progressBar,
      @NonNull EditText quickCodeEditText, @NonNull Button repeatCheckButton,
      @NonNull CardView subscribeCardView, @NonNull TextView supportContent,
      @NonNull LinearLayout supportContentLayout, @NonNull RelativeLayout supportLayout,
      @NonNull LinearLayout supportPurchaseLayout, @NonNull TextView supportTitle,
      @NonNull TextView text, @NonNull TextView titleHeader, @NonNull TextView versionTextView) {
    this.rootView = rootView;
    this.backofficeCardview = backofficeCardview;
    this.chatCardview = chatCardview;
    this.checkLayout = checkLayout;
    this.imageView = imageView;
    this.infocallCardview = infocallCardview;
    this.infoquicklinksCardview = infoquicklinksCardview;
    this.moodIcon = moodIcon;
    this.phoneNumber = phoneNumber;
    this.progressBar = progressBar;
    this.quickCodeEditText = quickCodeEditText;
    this.repeatCheckButton = repeatCheckButton;
    this.subscribeCardView = subscribeCardView;
    this.supportContent = supportContent;
    this.supportContentLayout = supportContentLayout;
    this.supportLayout = supportLayout;
    this.supportPurchaseLayout = supportPurchaseLayout;
    this.supportTitle = supportTitle;
    this.text = text;
    this.titleHeader = titleHeader;
    this.versionTextView = versionTextView;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout so callers can use the root without a
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached.
   */
  @NonNull
  public static FragmentHelpCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false gives the root layout params made by the
    // parent while leaving it detached. It is added only by the addView below, when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_help_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpCenterBinding bind(@NonNull View rootView) {
    // id holds the resource ID being looked up. When a lookup fails and control leaves the block,
    // it still names the missing view for the error message.
    int id;
    // Labeled block: each break jumps past the return to the exception code, so reaching the
    // return means all twenty lookups succeeded.
    missingId: {
      id = R.id.backoffice_cardview;
      // findViewById searches rootView and its descendants and returns null when no view in the
      // tree has the ID.
      CardView backofficeCardview = rootView.findViewById(id);
      if (backofficeCardview == null) {
        break missingId;
      }

      id = R.id.chat_cardview;
      CardView chatCardview = rootView.findViewById(id);
      if (chatCardview == null) {
        break missingId;
      }

      id = R.id.checkLayout;
      LinearLayout checkLayout = rootView.findViewById(id);
      if (checkLayout == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.infocall_cardview;
      CardView infocallCardview = rootView.findViewById(id);
      if (infocallCardview == null) {
        break missingId;
      }

      id = R.id.infoquicklinks_cardview;
      CardView infoquicklinksCardview = rootView.findViewById(id);
      if (infoquicklinksCardview == null) {
        break missingId;
      }

      id = R.id.moodIcon;
      ImageView moodIcon = rootView.findViewById(id);
      if (moodIcon == null) {
        break missingId;
      }

      id = R.id.phone_number;
      TextView phoneNumber = rootView.findViewById(id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.quickCodeEditText;
      EditText quickCodeEditText = rootView.findViewById(id);
      if (quickCodeEditText == null) {
        break missingId;
      }

      id = R.id.repeat_check_button;
      Button repeatCheckButton = rootView.findViewById(id);
      if (repeatCheckButton == null) {
        break missingId;
      }

      id = R.id.subscribeCardView;
      CardView subscribeCardView = rootView.findViewById(id);
      if (subscribeCardView == null) {
        break missingId;
      }

      id = R.id.supportContent;
      TextView supportContent = rootView.findViewById(id);
      if (supportContent == null) {
        break missingId;
      }

      id = R.id.supportContentLayout;
      LinearLayout supportContentLayout = rootView.findViewById(id);
      if (supportContentLayout == null) {
        break missingId;
      }

      id = R.id.supportLayout;
      RelativeLayout supportLayout = rootView.findViewById(id);
      if (supportLayout == null) {
        break missingId;
      }

      id = R.id.supportPurchaseLayout;
      LinearLayout supportPurchaseLayout = rootView.findViewById(id);
      if (supportPurchaseLayout == null) {
        break missingId;
      }

      id = R.id.supportTitle;
      TextView supportTitle = rootView.findViewById(id);
      if (supportTitle == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = rootView.findViewById(id);
      if (text == null) {
        break missingId;
      }

      id = R.id.titleHeader;
      TextView titleHeader = rootView.findViewById(id);
      if (titleHeader == null) {
        break missingId;
      }

      id = R.id.versionTextView;
      TextView versionTextView = rootView.findViewById(id);
      if (versionTextView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type would throw ClassCastException
      // here, after all children were found.
      return new FragmentHelpCenterBinding((LinearLayout) rootView, backofficeCardview,
          chatCardview, checkLayout, imageView, infocallCardview, infoquicklinksCardview, moodIcon,
          phoneNumber, progressBar, quickCodeEditText, repeatCheckButton, subscribeCardView,
          supportContent, supportContentLayout, supportLayout, supportPurchaseLayout, supportTitle,
          text, titleHeader, versionTextView);
    }
    // getResourceName turns the numeric ID into its package:type/name form. For example, if
    // backoffice_cardview is found but chat_cardview is not, the break leaves id at
    // R.id.chat_cardview and the message ends in id/chat_cardview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
