package com.valnedex.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiPreconfigureResponse;
import com.valnedex.android.rest.models.ApiUserCheckResponse;
import com.valnedex.android.rest.models.ApiUserCreateResponse;
import com.valnedex.android.rest.models.ApiUserRequest;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.valnedex.pos.databinding.ActivityLoginBinding;

import java.util.Arrays;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Log in or sign up by e-mail and password, then hand on to AccountSelectActivity, which
 * checks the user and binds a device.
 */
public class LoginActivity extends AbstractActivity {
	public static final String logTag = LoginActivity.class.getSimpleName();
	public static final String ARG_VIEW = "arg_view";
	public static final String ARG_VIEW_TYPE = "arg_view_type";
	public static final int VIEW_TYPE_SIGNUP_PHONE = 2;
	public static final int VIEW_TYPE_SIGNUP_EMAIL = 4;

	public ActivityLoginBinding binding;
	public boolean signUpMode;
	public int viewType;

	/**
	 * @param login true opens the log-in form, false the sign-up form
	 */
	public static void startActivity(Context context, boolean login) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra(ARG_VIEW, login);
		context.startActivity(intent);
	}

	/**
	 * Asks for a preconfiguration code, loads its file and signs up the account it names.
	 */
	public static void showLoadConfigDialog(final Activity activity) {
		initializePreferences(activity);
		final EditText codeInput = new EditText(activity);
		codeInput.setSingleLine(true);
		new AlertDialog.Builder(activity)
				.setTitle(R.string.start_load_config_title)
				.setView(codeInput)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(android.R.string.ok, (dialog, which) -> {
					String code = codeInput.getText().toString().trim();
					if (TextUtils.isEmpty(code)) {
						return;
					}
					RestClient.get().getExternalApiService().loadPreConfig(code)
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(response -> {
								ApiPreconfigureResponse config = response.body();
								if (!response.isSuccessful() || config == null || TextUtils.isEmpty(config.getEmail())) {
									Toast.makeText(activity, R.string.validation_invalid_code, Toast.LENGTH_LONG).show();
									return;
								}
								ApiUserRequest user = newUserRequest(activity, config.getEmail(), config.getPassword());
								user.partner_code = config.getPartner_code();
								user.phone_number = config.getPhone_number();
								if (!TextUtils.isEmpty(config.getCountryCode())) {
									user.country_code = config.getCountryCode();
								}
								signUp(activity, user, config.isIs_vat_payer(), config);
							}, e -> {
								Timber.e(e, "Loading preconfiguration failed");
								Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
							});
				})
				.show();
	}

	/**
	 * Before a register is bound (first run) the preferences of the last used one (0) back the
	 * REST client, as in FileUploadActivity.
	 */
	public static void initializePreferences(Context context) {
		if (!PreferencesUtils.isPreferencesInitialized()) {
			PreferencesUtils.initialize(context, PreferencesUtils.getMasterLastUsedCashRegisterId());
		}
	}

	/**
	 * Request with the password hashed as it is stored (USER_PASSWORD_HASH).
	 */
	public static ApiUserRequest newUserRequest(Context context, String email, String password) {
		ApiUserRequest user = new ApiUserRequest(email.trim(), SimpleUtils.SHA256Hex(password), null, null,
				context.getResources().getConfiguration().locale.getLanguage());
		user.country_code = Locale.getDefault().getCountry();
		return user;
	}

	/**
	 * Creates the account (user/create) and, when it is made, opens the account selection.
	 */
	public static void signUp(final Activity activity, final ApiUserRequest user, final Boolean vatPayer, final ApiPreconfigureResponse preconfig) {
		RestClient.get().getApiService().createUser(user).enqueue(new Callback<ApiUserCreateResponse>() {
			@Override
			public void onResponse(Call<ApiUserCreateResponse> call, Response<ApiUserCreateResponse> response) {
				ApiUserCreateResponse resp = response.body();
				if (resp != null && ApiUserCheckResponse.USER_CHECK_STATUS.OK.equals(resp.status)) {
					Timber.i("User created %d", resp.id_user);
					AccountSelectActivity.startActivity(activity, user, true, vatPayer, preconfig);
					activity.finish();
				} else {
					String status = resp == null || resp.status == null ? "EMPTY_STATUS" : resp.status.toString();
					Timber.i("Sign up refused> %s", status);
					if (activity instanceof LoginActivity) {
						((LoginActivity) activity).showProgress(false);
						((LoginActivity) activity).binding.tilEmail.setError(status);
					} else {
						Toast.makeText(activity, status, Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onFailure(Call<ApiUserCreateResponse> call, Throwable t) {
				Timber.e(t, "Sign up failure");
				if (activity instanceof LoginActivity) {
					((LoginActivity) activity).showProgress(false);
					GenericMessageFragmentDialog.showNetworkErrorDialog((LoginActivity) activity, t);
				} else {
					Toast.makeText(activity, t.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializePreferences(this);
		binding = ActivityLoginBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());
		setSupportActionBar(binding.toolbar);
		Timber.tag(logTag);
		viewType = getIntent().getIntExtra(ARG_VIEW_TYPE, 0);
		if (getIntent().hasExtra(ARG_VIEW_TYPE)) {
			signUpMode = viewType == VIEW_TYPE_SIGNUP_EMAIL || viewType == VIEW_TYPE_SIGNUP_PHONE;
		} else {
			signUpMode = !getIntent().getBooleanExtra(ARG_VIEW, true);
		}
		binding.btEmailCreate.setVisibility(signUpMode ? View.VISIBLE : View.GONE);
		binding.btEmailSignin.setVisibility(signUpMode ? View.GONE : View.VISIBLE);
		binding.rlPhone.setVisibility(viewType == VIEW_TYPE_SIGNUP_PHONE ? View.VISIBLE : View.GONE);
		binding.sbVatPayer.setVisibility(signUpMode ? View.VISIBLE : View.GONE);
		binding.cvRegistration.setVisibility(signUpMode ? View.VISIBLE : View.GONE);
		binding.spRegion.setAdapter(dropdown(R.array.login_countries));
		binding.spCountry.setAdapter(dropdown(R.array.login_countries));
		binding.spBusinessType.setAdapter(dropdown(R.array.login_business_types));
		int localCountry = Arrays.asList(getResources().getStringArray(R.array.login_country_codes)).indexOf(Locale.getDefault().getCountry());
		binding.spRegion.setSelection(Math.max(localCountry, 0));
		// the country (currency) follows the region picked; it can still be changed after
		binding.spRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				binding.spCountry.setSelection(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		binding.btEmailCreate.setOnClickListener(this::onSubmit);
		binding.btEmailSignin.setOnClickListener(this::onSubmit);
		showProgress(false);
	}

	public void onSubmit(View v) {
		if (isDoubleClickIntercepted(v)) {
			return;
		}
		binding.tilEmail.setError(null);
		binding.tilPassword.setError(null);
		String email = binding.etEmail.getText().toString().trim();
		String password = binding.etPassword.getText().toString();
		if (!SimpleUtils.isValidEmail(email)) {
			binding.tilEmail.setError(getString(R.string.error_invalid_input));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			binding.tilPassword.setError(getString(R.string.error_invalid_input));
			return;
		}
		for (CheckBox terms : new CheckBox[]{binding.cbTerms, binding.cbTerms2}) {
			terms.setError(signUpMode && !terms.isChecked() ? getString(R.string.login_terms_required) : null);
			if (terms.getError() != null) {
				return;
			}
		}
		ApiUserRequest user = newUserRequest(this, email, password);
		if (signUpMode) {
			String[] countryCodes = getResources().getStringArray(R.array.login_country_codes);
			user.region = countryCodes[binding.spRegion.getSelectedItemPosition()];
			user.country_code = countryCodes[binding.spCountry.getSelectedItemPosition()];
			user.business_type = getResources().getStringArray(R.array.login_business_type_codes)[binding.spBusinessType.getSelectedItemPosition()];
			String code = binding.etPromoCode.getText().toString().trim();
			if (!TextUtils.isEmpty(code) && binding.activationCodeCheckbox.isChecked()) {
				user.activation_code = code;
			} else if (!TextUtils.isEmpty(code)) {
				user.promo_code = code;
			}
			user.newsletter_optin = binding.cbInform.isChecked();
		}
		if (viewType == VIEW_TYPE_SIGNUP_PHONE) {
			user.phone_number = binding.etPhonePrefix.getText().toString() + binding.etPhone.getText().toString();
		}
		if (signUpMode) {
			trackEvent("sign-in", "submit", "SignUp");
			showProgress(true);
			signUp(this, user, binding.sbVatPayer.isChecked(), null);
		} else {
			trackEvent("sign-in", "submit", "Login");
			AccountSelectActivity.startActivity(this, user, false, null, null);
			finish();
		}
	}

	private ArrayAdapter<CharSequence> dropdown(int entries) {
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, entries, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	public final void showProgress(boolean isLoading) {
		binding.pbLogin.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		binding.llEmailLoginForm.setVisibility(isLoading ? View.GONE : View.VISIBLE);
	}
}
