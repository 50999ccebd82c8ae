/*
 * Builds a support ticket from the email, subject and description fields and sends it
 * asynchronously through RestClient, showing a progress dialog while the request is in flight.
 * onCreate binds the views, pre-fills the email outside demo mode and registers this activity as
 * the button's click listener, so onClick can rely on the bound fields. On success an info dialog
 * shows the ticket code returned by the server, and closing that dialog finishes the activity.
 * Failures are only logged, so the form stays open with its input intact.
 */
package com.valnedex.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiTicketCreateRequest;
import com.valnedex.android.rest.models.ApiTicketCreateResponse;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpSubmitTicketActivity extends AbstractActivity implements View.OnClickListener {
    public static String getTag() {
        return TAG;
    }

    public static final String TAG = HelpSubmitTicketActivity.class.getSimpleName();

    /**
     * View references are filled in onCreate from the layout; onClick reads the three EditText
     * fields, so they must be bound before the button listener is attached.
     */
    public Toolbar toolbar;
    public Button newTicketButton;
    public TextInputLayout descriptionLayout;
    public EditText descriptionInput;
    public TextInputLayout subjectLayout;
    public EditText subjectInput;
    public TextInputLayout emailLayout;
    public EditText emailInput;

    /**
     * Launches with no extras; everything the screen needs is read from preferences in onCreate.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HelpSubmitTicketActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(@NonNull View view) {
        // Returns early when the inherited isDoubleClickIntercepted check reports true for this
        // view, so that press starts no request.
        if(isDoubleClickIntercepted(view)) return;

        switch (view.getId()) {
            case R.id.newTicketButton:
                // The dialog is shown before the asynchronous call and dismissed in each callback
                // branch: transport failure, empty body and success.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.show();

                ApiTicketCreateRequest ticketCreateRequest = new ApiTicketCreateRequest();
                // Field text is copied as is, with no trimming or emptiness check here, so blank
                // fields are sent as empty strings.
                ticketCreateRequest.useridentifier = emailInput.getText().toString();
                ticketCreateRequest.message = descriptionInput.getText().toString();
                ticketCreateRequest.subject = subjectInput.getText().toString();
                ticketCreateRequest.tags = "app-fik";
                // The cash register ID from preferences is attached as a custom field, converted
                // to text with String.valueOf.
                ticketCreateRequest.addCustomField("Cash Register ID", String.valueOf(PreferencesUtils.getInstance().getCashRegisterId()));
                // enqueue returns immediately; Retrofit on Android delivers the callbacks on the
                // main thread, which allows the dialog and fragment calls inside them.
                RestClient.get().getApiService().createTicket(ticketCreateRequest).enqueue(new Callback<ApiTicketCreateResponse>() {
                    @Override
                    public void onFailure(Call<ApiTicketCreateResponse> call, Throwable t) {
                        // Network or conversion failure: the error is logged and the dialog
                        // closed, leaving the user on the filled form.
                        Log.e(getTag(), "Got error", t);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(Call<ApiTicketCreateResponse> call, Response<ApiTicketCreateResponse> response) {
                        // Retrofit leaves the body null for non-2xx responses, so an HTTP error is
                        // logged with its status code and the form stays open.
                        if (response.body() == null) {
                            Log.e(getTag(), "Got error response " + response.code());
                            progressDialog.dismiss();
                            return;
                        }
                        Log.d(getTag(), "Got response " + response.body().toString());
                        progressDialog.dismiss();

                        GenericMessageFragmentDialog messageDlg = GenericMessageFragmentDialog.newInstance(R.string.info);
                        // The message string is formatted with the code field of the server's
                        // response.
                        messageDlg.setMessage(getString(R.string.help_ticket_added_message, response.body().code));
                        // Closing the info dialog finishes the activity, returning to the previous
                        // screen; the analytics event below is recorded as soon as the dialog is
                        // shown.
                        messageDlg.setOnCloseListner(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                        messageDlg.show(getSupportFragmentManager(), "help-ticket-added");

                        trackEvent("help-tickets", "added");
                    }
                });

                break;
        }
    }

    @Override
    public void onCreate(@Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_submit_ticket);

        newTicketButton = (Button)findViewById(R.id.newTicketButton);
        descriptionLayout = (TextInputLayout)findViewById(R.id.description_layout);
        descriptionInput = (EditText)findViewById(R.id.description);
        subjectLayout = (TextInputLayout)findViewById(R.id.subject_layout);
        subjectInput = (EditText)findViewById(R.id.subject);
        emailLayout = (TextInputLayout)findViewById(R.id.tilEmail);
        emailInput = (EditText)findViewById(R.id.etEmail);
        toolbar = (Toolbar)findViewById(R.id.toolbar);

        subjectInput.requestFocus();

        // In demo mode the email field is left blank for the user to fill; otherwise it is
        // pre-filled with the stored user email.
        if (!PreferencesUtils.getInstance().isDemo() ) {
            emailInput.setText(PreferencesUtils.getInstance().getUserEmail());
        }

        newTicketButton.setOnClickListener(this);

        // Enables the up arrow, which onOptionsItemSelected maps to finish().
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow closes this screen; every other item is passed to the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
