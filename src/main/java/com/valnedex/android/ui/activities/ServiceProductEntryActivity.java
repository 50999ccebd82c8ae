/*
 * Builds an entry form for one online service of a vendor, with both objects received as
 * serializable extras. populateFields inflates a text field for each definition of a supported
 * type and tags each EditText with its field name. Each field is filled from a remembered
 * preference value or a prefill source, and internal fields start hidden. The button calls
 * saveAndSubmit, which uses those tags to match views back to their definitions, checks lengths,
 * collects a JSON payload and posts it, finishing the screen on HTTP 200. The configure menu item
 * reveals the hidden fields.
 */
package com.valnedex.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiServicesOnline;
import com.valnedex.android.rest.models.ApiServicesOnlineField;
import com.valnedex.android.rest.models.ApiServicesOnlineVendor;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServiceProductEntryActivity extends AbstractActivity {
    public static final String TAG = ServiceProductEntryActivity.class.getSimpleName();

    public ApiServicesOnline service;
    public ApiServicesOnlineVendor vendor;

    /**
     * Stores both objects under the keys that onCreate reads; the vendor supplies the title and
     * the service supplies the field definitions.
     */
    public static void startActivity(Context c, ApiServicesOnlineVendor vendor, ApiServicesOnline serviceCode) {
        Intent activityIntent = new Intent(c, ServiceProductEntryActivity.class);

        Bundle extras = new Bundle();
        extras.putSerializable("arg_service_code", serviceCode);
        extras.putSerializable("arg_vendor", vendor);
        activityIntent.putExtras(extras);

        c.startActivity(activityIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_service_produt_entry);

        // set toolbar
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(PreferencesUtils.getInstance().getPosColor(this));

        // Relies on launch through startActivity above; without extras, getExtras() returns null
        // and this line throws.
        service = (ApiServicesOnline) getIntent().getExtras().getSerializable("arg_service_code");
        vendor = (ApiServicesOnlineVendor) getIntent().getExtras().getSerializable("arg_vendor");

        getSupportActionBar().setTitle(vendor.name);

        final FloatingActionButton fabButton = (FloatingActionButton) findViewById(R.id.fab);
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that isDoubleClickIntercepted reports are ignored.
                if (isDoubleClickIntercepted(view))
                    return;

                submitFromButton(ServiceProductEntryActivity.this);
            }
        });

        // populate fields
        ((TextView) findViewById(R.id.textView5)).setText(service.name);
        ((TextView) findViewById(R.id.textView6)).setText(service.description);
        populateFields();
    }

    public final void populateFields() {
        SharedPreferences prefs = PreferencesUtils.getInstance().getPrefManager();
        LinearLayout layout = (LinearLayout) findViewById(R.id.fieldLinearLayout);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Each kept definition adds one child to fieldLinearLayout in definition order;
        // saveAndSubmit walks those children later.
        for (ApiServicesOnlineField s: service.fields) {

            // Only these seven types produce a view; definitions of any other type are skipped and
            // never included in the payload.
            if (s.type.equals("text") || s.type.equals("number") || s.type.equals("textarea") || s.type.equals("email") || s.type.equals("phone") || s.type.equals("decimal") || s.type.equals("money")) {
                View newField = inflater.inflate(R.layout.field_text, null);

                EditText editText = (EditText)newField.findViewById(R.id.textField);
                editText.setTag(R.id.TAG_FIELD_ID, s.name);

                TextInputLayout textBox = (TextInputLayout)newField.findViewById(R.id.textFieldHint);

                textBox.setHint(s.title);

                // The key listeners restrict which characters can be typed: digits only for
                // number, and digits plus '.' and ',' for decimal, money and phone.
                if (s.type.equals("number")) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    editText.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                } else if (s.type.equals("decimal")) {
                    editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    editText.setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
                } else if (s.type.equals("money")) {
                    editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    editText.setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
                } else if (s.type.equals("phone")) {
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    editText.setKeyListener(DigitsKeyListener.getInstance("0123456789.,"));
                } else if (s.type.equals("email")) {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                } else if (s.type.equals("textarea")) {
                    editText.setLines(4);
                }

                // The remembered value uses the key online_service_<service_id>_<name>, the same
                // key that saveAndSubmit writes; for example, service 7 with field "iban" reads
                // "online_service_7_iban". The default is empty.
                editText.setText(prefs.getString(String.format("online_service_%d_%s", service.service_id, s.name), ""));

                // A known prefill source overrides the remembered value; an unrecognised prefill
                // name leaves the remembered value in place.
                if (s.prefill != null) {
                    if (s.prefill.equals("email"))
                        editText.setText(PreferencesUtils.getInstance().getUserEmail());
                    else if (s.prefill.equals("employee_name")) {
                        EmployeesModel employee = CacheUtil.getInstance().getById(PreferencesUtils.getInstance().getCurrentEmployeeId(), EmployeesModel.class);
                        // "-?-" is shown when the current employee is not in the cache.
                        editText.setText((employee != null) ? employee.getName() : "-?-");
                    }
                    else if (s.prefill.equals("pos_name"))
                        editText.setText(String.format("%s (%s)", PreferencesUtils.getInstance().getCashRegisterName(), PreferencesUtils.getInstance().getCashRegisterIdAsString()));
                }

                // Hidden fields still take part in the payload; showAllFields can reveal them.
                if (s.internal)
                    newField.setVisibility(View.GONE);

                // Internal fields that have a prefill stay read-only even after showAllFields
                // reveals them.
                if (s.internal && s.prefill != null)
                    editText.setEnabled(false);

                // limit
                editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(s.max_length) });

                layout.addView(newField);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.services_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_help:
                HelpActivity.startActivity(this, "online-services");
                return true;

            // Reveals every field, including internal ones.
            case R.id.action_configure:
                showAllFields();
                return true;

            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Changes only visibility; fields disabled in populateFields stay disabled.
     */
    public final void showAllFields() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.fieldLinearLayout);
        int childCount = layout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View lr = layout.getChildAt(i);

            lr.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Validates non-internal fields, queues remembered values, and submits the values of all
     * fields by name only if every checked field passes. Otherwise it marks the failing fields and
     * vibrates.
     */
    public final void saveAndSubmit() {

        // Writes are collected here but committed only if every checked field passes validation.
        SharedPreferences.Editor editor = PreferencesUtils.getInstance().getPrefManager().edit();
        LinearLayout layout = (LinearLayout) findViewById(R.id.fieldLinearLayout);
        int childCount = layout.getChildCount();

        JsonObject payload = new JsonObject();
        boolean valid = true;
        for (int i = 0; i < childCount; i++) {
            View lr = layout.getChildAt(i);

            // Each child is a field_text layout, so this lookup finds that row's own EditText.
            EditText textField = (EditText)lr.findViewById(R.id.textField);

            // The tag set in populateFields links this view to its definition; a definition whose
            // name matches no tag adds nothing.
            for (ApiServicesOnlineField s: service.fields) {
                // Internal fields are not validated, but may be queued.
                if (s.name.equals(textField.getTag(R.id.TAG_FIELD_ID))) {

                    // validator
                    String thisText = textField.getText().toString();
                    // Every matched field goes into the payload, whether valid or internal; the
                    // payload is sent only if all checks pass.
                    payload.addProperty(s.name, thisText);
                    boolean fieldValid = true;
                    // With min_length 3 and max_length 10, "ab" fails and "abc" passes; an empty
                    // value passes when the field is not required and min_length is 0. Internal
                    // fields skip every check.
                    if (!s.internal && ((s.required && thisText.length() == 0) || thisText.length() < s.min_length || thisText.length() > s.max_length)) {
                        fieldValid = false;
                        valid = false;
                    }

                    if (!fieldValid) {
                        textField.setError(getString(R.string.error_invalid_input));
                        Animation shake = AnimationUtils.loadAnimation(this, R.anim.wobble);
                        textField.startAnimation(shake);
                    }

                    // store only valid, non-prefilled fields that are remembered or internal
                    if (valid && s.prefill == null && (s.remember || s.internal))
                        editor.putString(String.format("online_service_%d_%s", service.service_id, s.name), textField.getText().toString());
                }
            }
        }

        if (valid) {
            // commit() writes synchronously, so remembered values are saved before the request
            // starts.
            editor.commit();

            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.show();

            // The callback dismisses the progress dialog on both the failure path and the response
            // path.
            RestClient.get().getApiService().postOnlineServiceData(payload.toString()).enqueue(new Callback<ApiServicesOnline>() {
                @Override
                public void onFailure(Call<ApiServicesOnline> call, Throwable t) {
                    GenericMessageFragmentDialog.showNetworkErrorDialog(ServiceProductEntryActivity.this, t);
                    dialog.dismiss();
                }

                @Override
                public void onResponse(Call<ApiServicesOnline> call, Response<ApiServicesOnline> response) {
                    dialog.dismiss();

                    // Only 200 closes the screen; any other status, such as 201, shows the error
                    // dialog and keeps the form.
                    if (response.code() == 200) {
                        finish();
                    } else {
                        GenericMessageFragmentDialog.showNetworkErrorDialog(ServiceProductEntryActivity.this, response);
                    }
                }
            });
        } else {
            // vibrate to signal invalid input
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 500 ms after the failing fields have been marked.
            v.vibrate(500);
        }
    }

    public static void submitFromButton(ServiceProductEntryActivity activity) {
        activity.saveAndSubmit();
    }
}
