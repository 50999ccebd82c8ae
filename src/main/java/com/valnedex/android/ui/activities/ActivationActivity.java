/*
 * Collects an activation code, an optional partner code and acceptance of the terms, checks them
 * locally, then posts a licence activation request built from those codes and stored identifiers.
 * A tap on the activate button goes through a double-click guard to validateInput, which calls
 * activate only when every check passes. activate sends the request asynchronously and, in the
 * callback, picks one branch from the response status and licence name. Each branch writes licence
 * data into one shared preferences editor that is committed once at the end. Branches that apply a
 * licence show a result dialog, and all but the USERS one post a system notification.
 */
package com.valnedex.android.ui.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiActivationRequest;
import com.valnedex.android.rest.models.ApiActivationResponse;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * The screen fields are public and bound in onCreate; they stay null until then, so validateInput
 * and activate must only run after onCreate.
 */
public class ActivationActivity extends AbstractActivity {

    public static final String TAG = ActivationActivity.class.getSimpleName();

    /**
     * Also used as the id passed to NotificationManager.notify, so each new licence-applied
     * notification replaces the previous one instead of adding another.
     */
    public static final int NOTIFICATION = R.string.license_applied_notification;
    public LinearLayout loginForm;
    public Button activateButton;

    /**
     * Fetched lazily on the first showLicenseAppliedNotification call and reused afterwards.
     */
    public NotificationManager notificationManager;

    public CheckBox termsCheckBox;

    public TextInputLayout partnerCodeLayout;
    /**
     * Optional; when filled it must start with an upper-case P and pass the same code check as the
     * activation code.
     */
    public EditText partnerCodeInput;

    /**
     * Field for entering the activation code
     */
    public TextInputLayout activationCodeLayout;
    public EditText activationCodeInput;

    /**
     * Launches the screen from any context with an intent that carries no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ActivationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Builds the request from the two text fields and stored identifiers, shows a progress dialog
     * and enqueues the call; the method returns before the server answers, and every outcome is
     * handled in the callback below.
     */
    public final void activate() {
        // Both codes are trimmed and upper-cased, so input " ab12 " is sent, and later stored, as
        // "AB12".
        final String invoice = activationCodeInput.getText().toString().trim().toUpperCase();
        final String pcode = partnerCodeInput.getText().toString().trim().toUpperCase();

        ApiActivationRequest apiActivationRequest = new ApiActivationRequest();

        // filter out empty activation codes
        apiActivationRequest.activation_code = (invoice.length() > 0) ? invoice : null;

        // filter out empty partner codes
        if (!TextUtils.isEmpty(pcode))
            apiActivationRequest.partner_code = pcode;
        // The current licence type and the stored customer and device ids are read from
        // preferences at the moment of sending.
        apiActivationRequest.current_license_type = PreferencesUtils.getInstance().getLicenseType();
        apiActivationRequest.id_c = PreferencesUtils.getInstance().getGlobalCustomerId();
        apiActivationRequest.id_device = PreferencesUtils.getInstance().getDeviceId();

        // Every callback path dismisses this dialog before showing any other dialog.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.show();

        RestClient.get().getApiService().licenseActivate(apiActivationRequest).enqueue(new Callback<ApiActivationResponse>() {
            @Override
            public void onResponse(Call<ApiActivationResponse> call, Response<ApiActivationResponse> response) {

                // body() is null for a non-2xx response or an empty body; that case and any code
                // other than exactly 200 go to the network error dialog, so a 201 is also treated
                // as a failure.
                ApiActivationResponse responseBody = response.body();

                if (responseBody == null || response.code() != 200) {
                    progressDialog.dismiss();
                    GenericMessageFragmentDialog.showNetworkErrorDialog(ActivationActivity.this, response, "ApiActivationResponse:invalid-response");
                    return;
                }

                progressDialog.dismiss();

                // The branches below are tried in order, so the UPGRADE-ONLY, MULTI and USERS
                // cases are caught before the generic ACTIVATED case that rewrites licence type
                // and feature bitmask.
                if (responseBody.isOK()) {
                    Timber.i("License activation OK. User: #%d", PreferencesUtils.getInstance().getCurrentEmployeeId());
                    // One editor collects every change on this path; nothing is saved until commit
                    // at the end of the branch, and the trial removal below is saved whichever
                    // branch follows.
                    SharedPreferences.Editor editor = PreferencesUtils.getInstance().getEditor();

                    // always disable trial - if purchase/activation was done, do not display trial time
                    editor.remove(PreferencesUtils._Fields.TRIAL_EXPIRES.getKey());

                    // Needs both the UPGRADE-ONLY status and the upgrade flag; UPGRADE-ONLY with
                    // upgrade false matches none of the ACTIVATED checks and ends in the
                    // error-tracking else.
                    if ("UPGRADE-ONLY".equals(responseBody.status_activation) && responseBody.upgrade) {
                        notifyLicenseApplied(ActivationActivity.this);
                        trackEvent("activation", "upgrade-only", responseBody.license_name.toUpperCase());
                        GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.title_activate_error);
                        dialog.setMessage(R.string.activation_upgrade_only_message);
                        // The close listener does nothing, so unlike the success dialogs this one
                        // leaves the activation screen open and sets no result.
                        dialog.setOnCloseListner(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "activation-upgrade-only");

                        // For a multi licence the entered activation code is kept as the
                        // multi-licence key.
                        if (responseBody.license_multi) {
                            PreferencesUtils.setMultiLicenseEnabled(true);
                            PreferencesUtils.setMultiLicenseKey(invoice);
                        }
                    } else if ("ACTIVATED".equalsIgnoreCase(responseBody.status_activation) && "MULTI".equalsIgnoreCase(responseBody.license_name)) {
                        notifyLicenseApplied(ActivationActivity.this);
                        trackEvent("activation", "success", responseBody.license_name.toUpperCase());
                        trackPurchase(ActivationActivity.this, responseBody.license_name.toUpperCase(), String.valueOf(responseBody.license_id_serial));

                        PreferencesUtils.setMultiLicenseEnabled(true);
                        PreferencesUtils.setMultiLicenseKey(invoice);

                        // Show hooray dialog that we have activated it!
                        GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.title_activate_success);
                        dialog.setMessage(R.string.activation_success_message);
                        // Closing the dialog returns RESULT_OK to the caller and finishes the
                        // screen, so the result is reported only after the user dismisses the
                        // dialog.
                        dialog.setOnCloseListner(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Activity finished ok, return the data
                                setResult(RESULT_OK);

                                // Close activation activity
                                finish();
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "activation-success");

                    }
                    // if is just USERS license, not primary license
                    else if ("ACTIVATED".equals(responseBody.status_activation) && responseBody.license_name != null && responseBody.license_name.toUpperCase().equals("USERS")) {
                        // An additional user licence only records its name under LICENSE_USERS; it
                        // posts no notification and does not touch licence type, features or
                        // stored code.
                        editor.putString(PreferencesUtils._Fields.LICENSE_USERS.getKey(), responseBody.license_name.toUpperCase());

                        // Show hooray dialog that we have activated it!
                        GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.title_activate_success);
                        dialog.setMessage(R.string.activation_success_message);
                        dialog.setOnCloseListner(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Activity finished ok, return the data
                                setResult(RESULT_OK);

                                // Close activation activity
                                finish();
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "activation-success");
                    } else if ("ACTIVATED".equals(responseBody.status_activation)) {
                        trackEvent("activation", "success", responseBody.license_name.toUpperCase());
                        notifyLicenseApplied(ActivationActivity.this);
                        trackPurchase(ActivationActivity.this, responseBody.license_name.toUpperCase(), String.valueOf(responseBody.license_id_serial));
                        SharedPreferences prefs = PreferencesUtils.getInstance().getPrefManager();
                        // Combine the old and the new feature bitmask
                        int bitmask_old = prefs.getInt(PreferencesUtils._Fields.LICENSE_FEATURES_BITMASK.getKey(), 0);
                        int bitmask_new = responseBody.license_bitmask;
                        // OR keeps features granted by earlier licences: stored 5 (0b101) and new
                        // 3 (0b011) give 7 (0b111); a first activation reads the default 0 and
                        // stores the new mask unchanged.
                        int bitmask = bitmask_old | bitmask_new;

                        editor.putInt(PreferencesUtils._Fields.LICENSE_FEATURES_BITMASK.getKey(), bitmask);
                        editor.putString(PreferencesUtils._Fields.LICENSE_CODE.getKey(), invoice);

                        // save info about license
                        editor.putLong(PreferencesUtils._Fields.LICENSE_EXPIRES.getKey(), responseBody.date_expires);
                        editor.putInt(PreferencesUtils._Fields.LICENSE_VERSION_EXPIRES.getKey(), responseBody.license_version);
                        editor.putInt(PreferencesUtils._Fields.LICENSE_EDITION.getKey(), responseBody.license_edition);

                        // These two names leave LICENSE_TYPE and the in-memory licence type as
                        // they were; any other name becomes the new licence type both in
                        // preferences and in FikVersionUtils.
                        if ("ENESCHOPENKA".equals(responseBody.license_name.toUpperCase())) {
                            editor.putBoolean("feature_eneschopenka", true);
                        } else if ("LZAZNAM".equals(responseBody.license_name.toUpperCase())) {
                            editor.putBoolean("feature_lzaznam", true);
                        } else {
                            editor.putString(PreferencesUtils._Fields.LICENSE_TYPE.getKey(), responseBody.license_name.toUpperCase());
                            FikVersionUtils.getInstance().setLicenseType(responseBody.license_name.toUpperCase());
                        }

                        // set partner code
                        if (!TextUtils.isEmpty(pcode)) {
                            editor.putString(PreferencesUtils._Fields.PARTNER_CODE.getKey(), pcode);
                        }

                        // The in-memory feature set receives the server's bitmask for this
                        // licence, while the preference written above holds the OR-merged value.
                        FikVersionUtils.getInstance().setLicenseFeatures(responseBody.license_bitmask);

                        // Show hooray dialog that we have activated it!
                        GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.title_activate_success);
                        dialog.setMessage(R.string.activation_success_message);
                        dialog.setOnCloseListner(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Activity finished ok, return the data
                                setResult(RESULT_OK);

                                // Close activation activity
                                finish();
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "activation-success");

                    } else {
                        // An isOK response with any other status shows no dialog; the status is
                        // only tracked, and the trial removal is still committed below.
                        trackEvent("activation", "error", responseBody.status_activation);
                    }

                    // Checked for every isOK response, so a partner code the server assigned is
                    // saved whatever the activation outcome was.
                    if (responseBody.status_partner != null && responseBody.status_partner.equals("ASSIGNED")) {
                        // Save added parner code to preferences
                        editor.putString(PreferencesUtils._Fields.PARTNER_CODE.getKey(), pcode);
                    }

                    if (responseBody.status_discount != null && responseBody.status_discount.equals("ASSIGNED")) {
                        // an assigned discount needs no local handling
                    }

                    // commit writes synchronously and is the only save point for all editor
                    // changes made above.
                    editor.commit();
                } else {
                    // A USED status gets its own message; any other status is logged and shown
                    // with the status appended. response.body() here is the same object as
                    // responseBody.
                    if ("USED".equals(responseBody.status)) {
                        GenericMessageFragmentDialog.showNetworkErrorDialog(ActivationActivity.this, response, "License is already used!");
                        trackEvent("activation", "error", "invalid-response-" + response.body().status);
                    } else {
                        Timber.e("Response Body %s", response.body().status);
                        GenericMessageFragmentDialog.showNetworkErrorDialog(ActivationActivity.this, response, "ApiActivationResponse:invalid-response " + response.body().status);
                        trackEvent("activation", "error", "invalid-response-" + response.body().status);
                    }
                }


            }

            @Override
            public void onFailure(Call<ApiActivationResponse> call, Throwable t) {
                // Reached when the request could not be sent or its response could not be read;
                // after dismissing the progress dialog the error is reported, shown both as a
                // dialog and as a toast with the exception message, logged and tracked.
                progressDialog.dismiss();

                EETApp.getInstance().trackException(t);

                GenericMessageFragmentDialog.showNetworkErrorDialog(ActivationActivity.this, t);
                Toast.makeText(getApplicationContext(), "Activation Error " + t.getMessage(), Toast.LENGTH_LONG).show();

                Timber.e(t, "Activating License failure");
                trackEvent("activation", "error", "failure");
            }
        });
    }

    /**
     * Posts the licence-applied notification and plays the default notification sound; tapping the
     * notification opens RegistrationActivity and removes it.
     */
    public final void showLicenseAppliedNotification() {
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        final CharSequence notificationTitle = getText(R.string.license_applied_notification);
        CharSequence notificationTicketText = getText(R.string.license_applied_notification);
        CharSequence notificationText = getText(R.string.license_applied_notification_content);

        // The PendingIntent to launch our activity if the user selects this notification
        Intent intent = new Intent(this, RegistrationActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);

        Notification notification;

        //Build the notification:
        notification = new Notification.Builder(this)
                // Set required fields, including the small icon, the
                // notification title, and text.
                .setSmallIcon(R.drawable.ic_fik_notification)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setTicker(notificationTicketText)
                .setWhen(System.currentTimeMillis())
                // Set the notification title
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                // Set a PendingIntent to be sent when the notification is clicked
                .setContentIntent(contentIntent)
                // Set the notification to auto-cancel. This means that the notification
                // will disappear after the user taps it, rather than remaining until it's explicitly dismissed.
                .setAutoCancel(true).build();

        // The sound is played directly through RingtoneManager rather than attached to the
        // notification; any failure there is caught and printed, so the notification is still
        // posted.
        try {
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            RingtoneManager.getRingtone(getApplicationContext(), notificationSound).play();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Send the notification.
        notificationManager.notify(NOTIFICATION, notification);
    }

    /**
     * Attempts to activate the account specified by the activation form.
     * If there are form errors (invalid activation code, missing fields, etc.), the
     * errors are presented and no actual activation attempt is made.
     */
    public final void validateInput() {
        // Each later check runs only while cancel is false, so at most one field gets an error and
        // focus per attempt, in the order terms, empty code, code format, partner code.
        boolean cancel = false;
        // The button is disabled for the checks and re-enabled at the end; activate only enqueues
        // the request, so the button is usable again before the server replies.
        activateButton.setEnabled(false);

        // Check terms cb and get information
        if (!termsCheckBox.isChecked()) {
            termsCheckBox.setError(getString(R.string.validation_invalid_code));
            termsCheckBox.startAnimation(AnimationUtils.loadAnimation(this, R.anim.wobble));
            trackEvent("activation", "attempt", "missing-toc");
            cancel = true;
            termsCheckBox.requestFocus();
        }

        if (!cancel && TextUtils.isEmpty(activationCodeInput.getText())) {
            activationCodeInput.setError(getString(R.string.validation_invalid_code));
            termsCheckBox.startAnimation(AnimationUtils.loadAnimation(this, R.anim.wobble));
            cancel = true;
            activationCodeInput.requestFocus();
        }

        if (!cancel && !TextUtils.isEmpty(activationCodeInput.getText().toString())
                && !SimpleUtils.isValidCode(activationCodeInput.getText().toString().toUpperCase())) {
            activationCodeInput.setError(getString(R.string.validation_invalid_code));
            activationCodeInput.startAnimation(AnimationUtils.loadAnimation(this, R.anim.wobble));
            cancel = true;
            activationCodeInput.requestFocus();
        }

        // The P prefix is tested on the raw text but isValidCode on the upper-cased text, so
        // "p123" fails the prefix test while "P123" goes on to the format check.
        if (!cancel && !TextUtils.isEmpty(partnerCodeInput.getText().toString()) && (!partnerCodeInput.getText().toString().startsWith("P") || !SimpleUtils.isValidCode(partnerCodeInput.getText().toString().toUpperCase()))) {
            partnerCodeInput.setError(getString(R.string.validation_invalid_code));
            partnerCodeInput.startAnimation(AnimationUtils.loadAnimation(this, R.anim.wobble));
            cancel = true;
            partnerCodeInput.requestFocus();
        }

        // A failed check vibrates and sends nothing.
        if (cancel) {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 500 milliseconds
            v.vibrate(500);
        } else {
            activate();
        }

        activateButton.setEnabled(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Binds the form views and enables the action-bar up button before wiring listeners that
        // depend on those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);

        loginForm = (LinearLayout) this.findViewById(R.id.llEmailLoginForm);
        activateButton = (Button)this.findViewById(R.id.email_activate_button);
        termsCheckBox = (CheckBox) this.findViewById(R.id.termsChecbox);


        partnerCodeLayout = (TextInputLayout)this.findViewById(R.id.partner_code_layout);
        partnerCodeInput = (EditText)this.findViewById(R.id.partner_code);

        activationCodeLayout = (TextInputLayout)this.findViewById(R.id.activation_code_layout);
        activationCodeInput  = (EditText)this.findViewById(R.id.activation_code);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // After each tap the activate button follows the checkbox state; validateInput still
        // re-checks the box, because the button's initial state comes from the layout.
        termsCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox box = (CheckBox) v;
                getActivateButton(ActivationActivity.this).setEnabled(box.isChecked());
            }
        });

        // Taps pass a double-click guard and then run validateInput through triggerActivation.
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Protection against double click
                if (isDoubleClickIntercepted(view)) {
                    return;
                }
                triggerActivation(ActivationActivity.this);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow closes the screen without setting a result.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * This and the two static helpers below let the listeners and the network callback reach the
     * instance's button, validation and notification.
     */
    public static Button getActivateButton(ActivationActivity activationActivity) {
        return activationActivity.activateButton;
    }

    public static void triggerActivation(ActivationActivity activationActivity) {
        activationActivity.validateInput();
    }

    public static void notifyLicenseApplied(ActivationActivity activationActivity) {
            activationActivity.showLicenseAppliedNotification();
    }
}
