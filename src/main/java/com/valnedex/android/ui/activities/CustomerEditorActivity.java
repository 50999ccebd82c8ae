/*
 * Lets the user create or edit one customer record. onCreate binds the form views and reads an
 * optional customer id from the intent. onStart then either builds a new model with defaults or
 * loads the stored one and fills the form. The save menu action validates the fields, copies them
 * back into the shared customer model and saves it. The customer field is the state every step
 * shares; it stays null until onStart sets it, so save and delete rely on onStart having run. A
 * successful save returns RESULT_OK with the customer and its id, while the home action returns
 * RESULT_CANCELED.
 */
package com.valnedex.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.fragments.CreditBalanceFragment;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.j256.ormlite.dao.Dao;

import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class CustomerEditorActivity extends AbstractActivity {

    /**
     * Intent extra key for the id of the customer to edit; saveCustomer also uses it as the
     * result-intent key for the saved id.
     */
    public static final String ARG_CUSTOMER_ID = "arg_customer_id";
    /**
     * Optional intent extra used as the barcode of a new customer; it is only read when no
     * customer id is given.
     */
    public static final String ARG_BARCODE = "arg_barcode";

    public static final String TAG = CustomerEditorActivity.class.getSimpleName();
    public EditText firstNameField;
    public EditText lastNameField;
    public EditText emailField;
    public EditText phoneField;
    public EditText companyField;
    public EditText noteField;
    public EditText barcodeField;
    public EditText icoField;
    public EditText dicField;
    public EditText zipField;
    public EditText streetField;
    public EditText cityField;
    public EditText bankAccountField;
    public EditText creditAccountField;
    public Spinner priceGroupSpinner;
    public Spinner discountTypeSpinner;
    public EditText discountField;
    /**
     * Assigned in saveCustomer, which compiles it again before each check of the credit account
     * field.
     */
    public Pattern accountPattern;
    public Toolbar toolbar;
    public TextView cashBalanceCreditView;
    public ViewGroup cashBalanceCardView;
    /**
     * The model being edited; null until onStart creates or loads it, and replaced by the loaded
     * copy once loading finishes.
     */
    public CustomersModel customer;

    public AppCompatButton generateButton;
    public CreditBalanceFragment creditFragment;


    /**
     * Id taken from the intent; null means a new customer is being created.
     */
    public Long customerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_editor);
        toolbar = findViewById(R.id.toolbar);
        firstNameField = findViewById(R.id.field_first_name);
        lastNameField = findViewById(R.id.field_last_name);
        emailField = findViewById(R.id.field_email);
        phoneField = findViewById(R.id.field_phone);
        companyField = findViewById(R.id.field_company);
        priceGroupSpinner = findViewById(R.id.price_group_spinner);
        discountTypeSpinner = findViewById(R.id.price_discount_type_spinner);
        noteField = findViewById(R.id.field_note_ext);
        barcodeField = findViewById(R.id.field_barcode);

        icoField = findViewById(R.id.etIco);

        dicField = findViewById(R.id.field_dic);
        zipField = findViewById(R.id.field_zip);
        streetField = findViewById(R.id.field_street);
        cityField = findViewById(R.id.field_city);
        bankAccountField = findViewById(R.id.field_bank_account);
        creditAccountField = findViewById(R.id.field_credit_account);
        discountField = findViewById(R.id.field_discount);
        cashBalanceCardView = findViewById(R.id.cash_balance_card_view);
        generateButton = findViewById(R.id.generate_button);
        cashBalanceCreditView = findViewById(R.id.cash_balance_credit);
        // Looked up from the layout; fillForm hands it the credit account when the customer has
        // one.
        creditFragment = (CreditBalanceFragment) getSupportFragmentManager().findFragmentById(R.id.credit_fragment);


        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setTitle("Customer...");

        // The balance card stays hidden until loadAccountBalance finds a nonzero balance.
        cashBalanceCardView.setVisibility(View.GONE);

        // Without the price groups feature the whole group selector is hidden, and saveCustomer
        // then leaves the model's price group as it was.
        if (!PreferencesUtils.getInstance().isFeaturePriceGroups()) {
            findViewById(R.id.price_groups_layout).setVisibility(View.GONE);
        }

        if (!FikVersionUtils.getInstance().hasCreditOnlineFeature()) {
            creditAccountField.setEnabled(false);
        }

        generateButton.setEnabled (false); //enabled when credit account is blank


        // simple barcode scanner parsing for when barcode is not inserted into field, but should be
        barcodeField.setOnKeyListener(new View.OnKeyListener() {
            // Consumes up, down and enter on both key down and key up, so they never move focus or
            // submit. On key down, letter and digit keys are appended by hand to the end of the
            // field text, whatever the cursor position, and the event is consumed so the field
            // does not insert the character a second time. For example, KEYCODE_B with caps lock
            // on appends "B", and KEYCODE_NUMPAD_7 appends 7 through getNumber. Any other key or
            // action returns false and is handled by the field as usual.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
                    || (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    ) { // if DPAD_UP or DPAD DOWN or ENTER
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                 // means ALNUM keys pressed

                 // here we check, if keycode, which is being pressed, is a letter (KEYCODE_A - KEYCODE_Z)
                    if ((event.getKeyCode() >= KeyEvent.KEYCODE_A) && (event.getKeyCode() <= KeyEvent.KEYCODE_Z)) {
                     if (event.isShiftPressed() || event.isCapsLockOn() ) { // if shift or caps lock is on, append upper case value
                         barcodeField.getText().append( String.valueOf( (char) event.getUnicodeChar()).toUpperCase() );
                     } else { // if no shift / capslock is on, just append based on keycode
                         barcodeField.getText().append( String.valueOf( (char) event.getUnicodeChar()) );
                     }
                     return true;

                 } else if ((event.getKeyCode() >= KeyEvent.KEYCODE_0) && (event.getKeyCode() <= KeyEvent.KEYCODE_9)) {
                     // here we want to detect only non alphabetical characters - Numbers - 0-9

                     barcodeField.getText().append( String.valueOf(event.getNumber()) );
                     return true;

                 } else if ((event.getKeyCode() >= KeyEvent.KEYCODE_NUMPAD_0) && (event.getKeyCode() <= KeyEvent.KEYCODE_NUMPAD_9)) {

                     // here we want to detect Keypad (KEYPAD_..) - numbers

                     barcodeField.getText().append( String.valueOf(event.getNumber()) );
                     return true;

                 }
                }
                return false;
            }
        });


        // Read here, before onStart, which decides from it whether to create a new customer or
        // load an existing one.
        if (getIntent().hasExtra(ARG_CUSTOMER_ID)) {
            customerId = getIntent().getExtras().getLong(ARG_CUSTOMER_ID);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customer_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Leaves without saving, so any typed edits are dropped.
                setResult(RESULT_CANCELED);
                finish();
                return true;

            case R.id.action_save:
                saveCustomer();
                return true;
            case R.id.action_delete:
                deleteCustomer();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the customer and deletes it, then closes without setting a result; this needs the
     * customer that onStart set.
     */
    public final void deleteCustomer() {
        Timber.i("Customer deleted: #%d (%s). User: #%d", customer.getId(), customer.getName(), PreferencesUtils.getInstance().getCurrentEmployeeId());
        customer.setVisible(false);
        customer.delete();
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Builds the form only while no model is loaded, so returning to the foreground keeps the
        // edits already typed.
        if (customer != null) {
            return;
        }
        // A new customer gets defaults: the device locale's country, price group A, person type,
        // and the barcode passed by the caller if there is one.
        if (customerId == null) {
            customer = new CustomersModel();
            customer.setCountryCode(Locale.getDefault().getCountry());
            customer.setPriceGroup("A");
            customer.setCustomerType(CustomersModel.CUSTOMER_TYPE_PERSON);

            if (getIntent().hasExtra(ARG_BARCODE)) {
                customer.setBarcode(getIntent().getStringExtra(ARG_BARCODE));
            }
            // No balance is loaded here because a new model has no id yet.
            fillForm(customer);
        } else {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.show();
            // Concatenates the server lookup and the cache or database lookup into one list,
            // server first. Index 0 is therefore the server copy and index 1 the local one, and a
            // one-element list means only one source emitted.
            Observable.concat(
                CustomersModel.getByIdFromServer(customerId),
                CustomersModel.getByIdFromCacheOrDB(customerId)
            ).toList()
                .map(new Func1<List<CustomersModel>, CustomersModel>() {
                    @Override
                    public CustomersModel call(List<CustomersModel> customersModels) {
                        CustomersModel customersModel = customersModels.get(0);
                        if (customersModels.size() == 1) {
                            return customersModel;
                        }
                        CustomersModel customersModel1 = customersModels.get(1);
                        // Keeps whichever copy has the higher version. On a tie the server copy
                        // wins. If either copy is null, the other one is returned.
                        if (customersModel1 == null || (customersModel != null && customersModel.getVersion() >= customersModel1.getVersion())) {
                            return customersModel;
                        }
                        return customersModel1;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<CustomersModel, Boolean>() {
                    @Override
                    public Boolean call(CustomersModel customersModel) {
                        // A null result stops the chain here: only the progress dialog is closed,
                        // and customer stays null.
                        if (customersModel == null) {
                            dialog.dismiss();
                        }
                        return customersModel != null;
                    }
                })
                .forEach(new Action1<CustomersModel>() {
                    @Override
                    public void call(CustomersModel customersModel) {
                        customer = customersModel;
                        fillForm(customer);
                        dialog.dismiss();
                        // Runs after customer is assigned, because loadBalanceIfSaved checks the
                        // loaded model's id.
                        loadBalanceIfSaved();
                    }
                });
        }
    }

    /**
     * New customers have no id, so no balance lookup is made for them.
     */
    public final void loadBalanceIfSaved() {
        if (customer != null && customer.getId() != null) {
            loadAccountBalance();
        }
    }


    /**
     * Queries the locally stored balance for customerId on an io thread and updates the view on
     * the main thread. A balance of exactly 0.0 leaves the card hidden; any other value, negative
     * included, shows the card with the amount formatted by the app's price formatter.
     */
    public final void loadAccountBalance() {
        CustomersModel.
            getAccountBalanceLocal(customerId).
            subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).
            forEach(
                new Action1<Double>() {
                    @Override
                    public void call(Double accountBalance) {
                        if (accountBalance != 0.0) {
                            cashBalanceCardView.setVisibility(View.VISIBLE);
                            cashBalanceCreditView
                                .setText(PreferencesUtils
                                    .getInstance().getPriceFormatterInstance()
                                    .format(accountBalance));

                        }
                        Timber.d("Account Balance %f", accountBalance);
                    }
                }
            );
    }

    // fill form with data on start
    public final void fillForm(CustomersModel customer) {
        // Copies the model's fields into the views; onStart calls it once the model exists,
        // whether new or loaded.
        toolbar.setTitle(customer.getName());
        firstNameField.setText(customer.getFirstname());
        lastNameField.setText(customer.getLastname());
        emailField.setText(customer.getEmail());
        phoneField.setText(customer.getPhoneNumber());
        companyField.setText(customer.getCompany());
        noteField.setText(customer.getNoteExternal());
        barcodeField.setText(customer.getBarcode());
        icoField.setText(customer.getCompanyIco());
        dicField.setText(customer.getCompanyDic());
        streetField.setText(customer.getStreet());
        cityField.setText(customer.getCity());
        zipField.setText(customer.getZipCode());
        bankAccountField.setText(customer.getBankAccount());
        creditAccountField.setText(customer.getCreditAccount());

        // The discount is stored in thousandths, so a stored 12500 shows as 12.5 in the locale's
        // number format. A null discount leaves the field untouched.
        if (customer.getPriceDiscount() != null) {
            discountField.setText(
                NumberFormat.getNumberInstance().format((double) customer.getPriceDiscount() / 1000)
            );
        }

        // Generating is enabled only while the customer has no credit account; an existing account
        // is passed to the credit fragment instead.
        if (TextUtils.isEmpty(customer.getCreditAccount())) {
            generateButton.setEnabled(true);
        } else {
            generateButton.setEnabled(false);
            creditFragment.setAccount(customer.getCreditAccount());
        }


        // Maps price groups A, B, C and N to spinner positions 0 to 3. A null group counts as A,
        // and any other value leaves the spinner where it is.
        if (PreferencesUtils.getInstance().isFeaturePriceGroups()) {
            if (customer.getPriceGroup() == null || customer.getPriceGroup().equals("A")) {
                priceGroupSpinner.setSelection(0);
            } else if (customer.getPriceGroup().equals("B")) {
                priceGroupSpinner.setSelection(1);
            } else if (customer.getPriceGroup().equals("C")) {
                priceGroupSpinner.setSelection(2);
            } else if (customer.getPriceGroup().equals("N")) {
                priceGroupSpinner.setSelection(3);
            }
        }

        // Only a non-percent discount moves the type spinner, to position 1; otherwise the spinner
        // keeps its default.
        if (!customer.isBitmaskDiscountPercent()) { // means it's fixed
            discountTypeSpinner.setSelection(1);
        }
    }


    public final void saveCustomer() {

        // At least one of first name, last name, company or email must be filled; otherwise the
        // error is shown on first name and nothing is saved.
        if (
            TextUtils.isEmpty(firstNameField.getText().toString()) &&
                TextUtils.isEmpty(lastNameField.getText().toString()) &&
                TextUtils.isEmpty(companyField.getText().toString()) &&
                TextUtils.isEmpty(emailField.getText().toString())
        ) {
            firstNameField.setError(getString(R.string.error_invalid_input));
            return;
        }



        // credit account number format 000-0000-000
        accountPattern = Pattern.compile("^[0-9]{3}-[0-9]{4}-[0-9]{3}$");

        // prevent from saving invalid creditAccountField
        if (!TextUtils.isEmpty(creditAccountField.getText())
            && !accountPattern.matcher(creditAccountField.getText()).matches()
        ) {
            // An empty credit account passes. Any other value must be three, four and three digits
            // joined by hyphens, such as 123-4567-890, or the save stops with both a field error
            // and a toast.
            creditAccountField.setError(getString(R.string.error_invalid_account_input));
            Toast.makeText(this, getString(R.string.error_invalid_account_input), Toast.LENGTH_SHORT).show();
            return;
        }


        // Most fields go through nullIfBlank, but company is stored as the raw field text.
        customer.setFirstname(SimpleUtils.nullIfBlank(firstNameField));
        customer.setLastname(SimpleUtils.nullIfBlank(lastNameField));
        customer.setEmail(SimpleUtils.nullIfBlank(emailField));
        customer.setPhoneNumber(SimpleUtils.nullIfBlank(phoneField));
        customer.setCompany(companyField.getText().toString());
        // Each save sets the visibility flag that deleteCustomer clears.
        customer.setVisible(true);
        customer.setNoteExternal(SimpleUtils.nullIfBlank(noteField));
        customer.setBarcode(SimpleUtils.nullIfBlank(barcodeField));
        customer.setCompanyIco(SimpleUtils.nullIfBlank(icoField));
        customer.setCompanyDic(SimpleUtils.nullIfBlank(dicField));
        customer.setZipCode(SimpleUtils.nullIfBlank(zipField));
        customer.setStreet(SimpleUtils.nullIfBlank(streetField));
        customer.setCity(SimpleUtils.nullIfBlank(cityField));
        customer.setBankAccount(SimpleUtils.nullIfBlank(bankAccountField));
        customer.setCreditAccount(SimpleUtils.nullIfBlank(creditAccountField));
        // The update date is set to the current time on each save.
        customer.setDateUpdated(new Date());

        // Null is passed as the fallback value; a null result saves a discount of 0.
        Double discount = SimpleUtils.parseAsDouble(discountField, null);

        if (discount != null) {

            // Converts a percent to thousandths, so 12.5 becomes 12500 and 0.0004 rounds to 0.
            // Values above 100 or below 0 then stop the save with a field error, before the
            // discount is stored.
            int discountAsInt = (int) Math.round(discount * 1000);

            if (discount > 100 || discount < 0) {
                discountField.setError(getString(R.string.error_invalid_input));
                return;
            }
            customer.setPriceDiscount(discountAsInt);
        } else {
            customer.setPriceDiscount(0);
        }

        // second item of the discount type spinner is the percent discount
        customer.setBitmask(CustomersModel.ATTR_DISCOUNT_VALUE, (discountTypeSpinner.getSelectedItemPosition() == 1));

        // New models already carry the locale's country; this fallback covers loaded models that
        // have none.
        if (TextUtils.isEmpty(customer.getCountryCode())) {
            customer.setCountryCode(PreferencesUtils.getInstance().getCountryCode());
        }

        // The inverse of the mapping in fillForm. Any position other than 1..3 saves group "A".
        // Applied only when price groups are on, as the spinner is otherwise hidden and unset.
        if (PreferencesUtils.getInstance().isFeaturePriceGroups()) {
            if (priceGroupSpinner.getSelectedItemPosition() == 1) {
                customer.setPriceGroup("B");
            } else if (priceGroupSpinner.getSelectedItemPosition() == 2) {
                customer.setPriceGroup("C");
            } else if (priceGroupSpinner.getSelectedItemPosition() == 3) {
                customer.setPriceGroup("N");
            } else {
                customer.setPriceGroup("A");
            }
        }

        Timber.d("Saved %s", customer.getPriceGroup());

        // Passes the customer's JSON to the API's push call before the local save is started.
        RestClient.get().getApiService().pushTableData(RestClient.getAuthHeader(), customer.toJson());


        // Saves locally and marks the row as not synced. On failure the error is tracked and
        // logged, and a dialog shows it along with its cause when there is one. An empty
        // observable is then returned, so the success step never runs and the editor stays open
        // for another attempt.
        customer.saveAsNotSynced()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Dao.CreateOrUpdateStatus>>() {
                    @Override
                    public Observable<? extends Dao.CreateOrUpdateStatus> call(Throwable throwable) {
                        EETApp.getInstance().trackException(throwable);
                        Timber.e(throwable, "Saving customer error");
                        GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.error_saving);
                        if (throwable.getCause() != null) {
                            dialog.setMessage(throwable.getCause().toString());
                        }
                        dialog.show(getSupportFragmentManager(), "customer-editor-error");
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<Dao.CreateOrUpdateStatus>() {
                    @Override
                    public void call(Dao.CreateOrUpdateStatus createOrUpdateStatus) {
                        Timber.i("Customer edited: #%d (%s). User: #%d", customer.getId(), customer.getName(), PreferencesUtils.getInstance().getCurrentEmployeeId());
                        // The caller receives both the id and the whole model, the model under the
                        // key arg_customer.
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra(ARG_CUSTOMER_ID, customer.getId());
                        resultIntent.putExtra("arg_customer", customer);
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                });

        // Tracked as soon as the save is started, before its outcome is known.
        AbstractActivity.trackEvent("customer-screen", "edit", "saved");
    }

    // listener for generateButton
    public void onGenerateButton(View view){
    }
}
