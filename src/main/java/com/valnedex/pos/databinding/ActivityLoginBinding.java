/*
 * Binds the login screen layout to typed references for its text fields, buttons, check boxes,
 * spinners, layout sections and text views. Callers get an instance from inflate, which builds the
 * activity_login layout and passes its root to bind, or by calling bind on a view tree they
 * already hold. bind looks up every required view by ID and throws at the first one it cannot
 * find, so an instance returned from bind has a non-null reference in each field. The instance
 * holds no other state, and getRoot returns the top-level FrameLayout in which all the other views
 * were found.
 */
package com.valnedex.pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.valnedex.pos.R;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Top of the bound tree. bind casts the view it receives to FrameLayout, so a root of any other
   * type fails with ClassCastException before an instance exists.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * Each field below is assigned once in the constructor and never changes. When the instance
   * comes from bind, each field is a view found under rootView.
   */
  @NonNull
  public final CheckBox activationCodeCheckbox;

  @NonNull
  public final Button btEmailCreate;

  @NonNull
  public final Button btEmailSignin;

  @NonNull
  public final CheckBox cbInform;

  @NonNull
  public final CheckBox cbTerms;

  @NonNull
  public final CheckBox cbTerms2;

  @NonNull
  public final CardView cvRegistration;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final EditText etIco;

  @NonNull
  public final EditText etOtpPin;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final EditText etPhonePrefix;

  @NonNull
  public final EditText etPromoCode;

  @NonNull
  public final SignInButton googleButton;

  @NonNull
  public final LinearLayout llEmailLoginForm;

  @NonNull
  public final LinearLayout llLocation;

  @NonNull
  public final LinearLayout llOtp;

  @NonNull
  public final LinearLayout llSingleSignOnProviders;

  @NonNull
  public final ProgressBar pbLogin;

  @NonNull
  public final RelativeLayout rlPhone;

  @NonNull
  public final CheckBox sbVatPayer;

  @NonNull
  public final Spinner spBusinessType;

  @NonNull
  public final Spinner spCountry;

  @NonNull
  public final Spinner spRegion;

  @NonNull
  public final ScrollView svLogin;

  @NonNull
  public final TextInputLayout tilEmail;

  @NonNull
  public final TextInputLayout tilIco;

  @NonNull
  public final TextInputLayout tilPassword;

  @NonNull
  public final TextInputLayout tilPhonePrefix;

  @NonNull
  public final TextInputLayout tilPromoCode;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvPlus;

  @NonNull
  public final TextView tvPolicy;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvUpgradeApp;

  public ActivityLoginBinding(@NonNull FrameLayout rootView,
      @NonNull CheckBox activationCodeCheckbox, @NonNull Button btEmailCreate,
      @NonNull Button btEmailSignin, @NonNull CheckBox cbInform, @NonNull CheckBox cbTerms,
      @NonNull CheckBox cbTerms2, @NonNull CardView cvRegistration,
      @NonNull TextInputEditText etEmail, @NonNull EditText etIco, @NonNull EditText etOtpPin,
      @NonNull TextInputEditText etPassword, @NonNull EditText etPhone,
      @NonNull EditText etPhonePrefix, @NonNull EditText etPromoCode,
      @NonNull SignInButton googleButton, @NonNull LinearLayout llEmailLoginForm,
      @NonNull LinearLayout llLocation, @NonNull LinearLayout llOtp,
      @NonNull LinearLayout llSingleSignOnProviders, @NonNull ProgressBar pbLogin,
      @NonNull RelativeLayout rlPhone, @NonNull CheckBox sbVatPayer,
      @NonNull Spinner spBusinessType, @NonNull Spinner spCountry, @NonNull Spinner spRegion,
      @NonNull ScrollView svLogin, @NonNull TextInputLayout tilEmail,
      @NonNull TextInputLayout tilIco, @NonNull TextInputLayout tilPassword,
      @NonNull TextInputLayout tilPhonePrefix, @NonNull TextInputLayout tilPromoCode,
      @NonNull Toolbar toolbar, @NonNull TextView tvPlus, @NonNull TextView tvPolicy,
      @NonNull TextView tvText, @NonNull TextView tvUpgradeApp) {
    this.rootView = rootView;
    this.activationCodeCheckbox = activationCodeCheckbox;
    this.btEmailCreate = btEmailCreate;
    this.btEmailSignin = btEmailSignin;
    this.cbInform = cbInform;
    this.cbTerms = cbTerms;
    this.cbTerms2 = cbTerms2;
    this.cvRegistration = cvRegistration;
    this.etEmail = etEmail;
    this.etIco = etIco;
    this.etOtpPin = etOtpPin;
    this.etPassword = etPassword;
    this.etPhone = etPhone;
    this.etPhonePrefix = etPhonePrefix;
    this.etPromoCode = etPromoCode;
    this.googleButton = googleButton;
    this.llEmailLoginForm = llEmailLoginForm;
    this.llLocation = llLocation;
    this.llOtp = llOtp;
    this.llSingleSignOnProviders = llSingleSignOnProviders;
    this.pbLogin = pbLogin;
    this.rlPhone = rlPhone;
    this.sbVatPayer = sbVatPayer;
    this.spBusinessType = spBusinessType;
    this.spCountry = spCountry;
    this.spRegion = spRegion;
    this.svLogin = svLogin;
    this.tilEmail = tilEmail;
    this.tilIco = tilIco;
    this.tilPassword = tilPassword;
    this.tilPhonePrefix = tilPhonePrefix;
    this.tilPromoCode = tilPromoCode;
    this.toolbar = toolbar;
    this.tvPlus = tvPlus;
    this.tvPolicy = tvPolicy;
    this.tvText = tvText;
    this.tvUpgradeApp = tvUpgradeApp;
  }

  /**
   * Returns the same view that was passed to bind, typed as FrameLayout so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree. With no parent, the root gets no layout params from a container and is
   * added nowhere, so the caller must place getRoot() itself.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater create layout params
    // that suit parent's type without adding the view. The returned value is then the inflated
    // root, not parent, which the FrameLayout cast in bind depends on. Attaching, when requested,
    // is done by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // A true attachToParent requires a non-null parent; with a null parent, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is already inside parent when binding runs, so if an ID is missing the exception
    // comes after the layout has been attached.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree contains the login layout's views, whether it was just inflated
   * or obtained elsewhere.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Declared outside the block so that after a failed lookup it still holds the ID of the view
    // that was not found.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw. Each
    // step sets id before checking its lookup, so the order of the steps decides which ID is
    // reported when several are absent. For example, if both cbTerms and tvPolicy are missing, the
    // message names cbTerms because it is checked earlier.
    missingId: {
      id = R.id.activationCodeCheckbox;
      // findViewById searches rootView and its descendants. A view that has this ID but a
      // different type makes the cast throw ClassCastException before the null check is reached.
      CheckBox activationCodeCheckbox = (CheckBox) rootView.findViewById(id);
      if (activationCodeCheckbox == null) {
        break missingId;
      }

      id = R.id.btEmailCreate;
      Button btEmailCreate = (Button) rootView.findViewById(id);
      if (btEmailCreate == null) {
        break missingId;
      }

      id = R.id.btEmailSignin;
      Button btEmailSignin = (Button) rootView.findViewById(id);
      if (btEmailSignin == null) {
        break missingId;
      }

      id = R.id.cbInform;
      CheckBox cbInform = (CheckBox) rootView.findViewById(id);
      if (cbInform == null) {
        break missingId;
      }

      id = R.id.cbTerms;
      CheckBox cbTerms = (CheckBox) rootView.findViewById(id);
      if (cbTerms == null) {
        break missingId;
      }

      id = R.id.cbTerms2;
      CheckBox cbTerms2 = (CheckBox) rootView.findViewById(id);
      if (cbTerms2 == null) {
        break missingId;
      }

      id = R.id.cvRegistration;
      CardView cvRegistration = (CardView) rootView.findViewById(id);
      if (cvRegistration == null) {
        break missingId;
      }

      id = R.id.etEmail;
      TextInputEditText etEmail = (TextInputEditText) rootView.findViewById(id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etIco;
      EditText etIco = (EditText) rootView.findViewById(id);
      if (etIco == null) {
        break missingId;
      }

      id = R.id.etOtpPin;
      EditText etOtpPin = (EditText) rootView.findViewById(id);
      if (etOtpPin == null) {
        break missingId;
      }

      id = R.id.etPassword;
      TextInputEditText etPassword = (TextInputEditText) rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etPhone;
      EditText etPhone = (EditText) rootView.findViewById(id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.etPhonePrefix;
      EditText etPhonePrefix = (EditText) rootView.findViewById(id);
      if (etPhonePrefix == null) {
        break missingId;
      }

      id = R.id.etPromoCode;
      EditText etPromoCode = (EditText) rootView.findViewById(id);
      if (etPromoCode == null) {
        break missingId;
      }

      id = R.id.googleButton;
      // The layout must declare this view as SignInButton or a subclass, otherwise the cast fails
      // here.
      SignInButton googleButton = (SignInButton) rootView.findViewById(id);
      if (googleButton == null) {
        break missingId;
      }

      id = R.id.llEmailLoginForm;
      LinearLayout llEmailLoginForm = (LinearLayout) rootView.findViewById(id);
      if (llEmailLoginForm == null) {
        break missingId;
      }

      id = R.id.llLocation;
      LinearLayout llLocation = (LinearLayout) rootView.findViewById(id);
      if (llLocation == null) {
        break missingId;
      }

      id = R.id.llOtp;
      LinearLayout llOtp = (LinearLayout) rootView.findViewById(id);
      if (llOtp == null) {
        break missingId;
      }

      id = R.id.llSingleSignOnProviders;
      LinearLayout llSingleSignOnProviders = (LinearLayout) rootView.findViewById(id);
      if (llSingleSignOnProviders == null) {
        break missingId;
      }

      id = R.id.pbLogin;
      ProgressBar pbLogin = (ProgressBar) rootView.findViewById(id);
      if (pbLogin == null) {
        break missingId;
      }

      id = R.id.rlPhone;
      RelativeLayout rlPhone = (RelativeLayout) rootView.findViewById(id);
      if (rlPhone == null) {
        break missingId;
      }

      id = R.id.sbVatPayer;
      CheckBox sbVatPayer = (CheckBox) rootView.findViewById(id);
      if (sbVatPayer == null) {
        break missingId;
      }

      id = R.id.spBusinessType;
      Spinner spBusinessType = (Spinner) rootView.findViewById(id);
      if (spBusinessType == null) {
        break missingId;
      }

      id = R.id.spCountry;
      Spinner spCountry = (Spinner) rootView.findViewById(id);
      if (spCountry == null) {
        break missingId;
      }

      id = R.id.spRegion;
      Spinner spRegion = (Spinner) rootView.findViewById(id);
      if (spRegion == null) {
        break missingId;
      }

      // Only the ID is checked here; the view can sit at any depth under rootView, inside or
      // outside this ScrollView.
      id = R.id.svLogin;
      ScrollView svLogin = (ScrollView) rootView.findViewById(id);
      if (svLogin == null) {
        break missingId;
      }

      id = R.id.tilEmail;
      TextInputLayout tilEmail = (TextInputLayout) rootView.findViewById(id);
      if (tilEmail == null) {
        break missingId;
      }

      id = R.id.tilIco;
      TextInputLayout tilIco = (TextInputLayout) rootView.findViewById(id);
      if (tilIco == null) {
        break missingId;
      }

      id = R.id.tilPassword;
      TextInputLayout tilPassword = (TextInputLayout) rootView.findViewById(id);
      if (tilPassword == null) {
        break missingId;
      }

      id = R.id.tilPhonePrefix;
      TextInputLayout tilPhonePrefix = (TextInputLayout) rootView.findViewById(id);
      if (tilPhonePrefix == null) {
        break missingId;
      }

      id = R.id.tilPromoCode;
      TextInputLayout tilPromoCode = (TextInputLayout) rootView.findViewById(id);
      if (tilPromoCode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvPlus;
      TextView tvPlus = (TextView) rootView.findViewById(id);
      if (tvPlus == null) {
        break missingId;
      }

      id = R.id.tvPolicy;
      TextView tvPolicy = (TextView) rootView.findViewById(id);
      if (tvPolicy == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = (TextView) rootView.findViewById(id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tvUpgradeApp;
      TextView tvUpgradeApp = (TextView) rootView.findViewById(id);
      if (tvUpgradeApp == null) {
        break missingId;
      }

      // Reached only when all 36 lookups found a view. The rootView cast happens here, after every
      // lookup, so a root of the wrong type surfaces only when every ID is present. The arguments
      // must keep the constructor's parameter order if views are added or removed.
      return new ActivityLoginBinding((FrameLayout) rootView, activationCodeCheckbox, btEmailCreate,
          btEmailSignin, cbInform, cbTerms, cbTerms2, cvRegistration, etEmail, etIco, etOtpPin,
          etPassword, etPhone, etPhonePrefix, etPromoCode, googleButton, llEmailLoginForm,
          llLocation, llOtp, llSingleSignOnProviders, pbLogin, rlPhone, sbVatPayer, spBusinessType,
          spCountry, spRegion, svLogin, tilEmail, tilIco, tilPassword, tilPhonePrefix, tilPromoCode,
          toolbar, tvPlus, tvPolicy, tvText, tvUpgradeApp);
    }
    // Turns the numeric ID into its full resource name, in the form package:type/entry, so the
    // message names the view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends binding with an exception instead of returning a partly filled instance;
    // callers that catch it must catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
