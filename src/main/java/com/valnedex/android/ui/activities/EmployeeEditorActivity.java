/*
 * Edits one employee: name, phone, email, barcode, PIN, and checkboxes that each map to one bit of
 * the model's permission bitmask. onCreate binds the views and reads an optional employee id.
 * onStart then either builds a new model or loads the stored row off the main thread and fills the
 * form with fillForm. save validates the input, checks that the PIN hash is unique, copies the
 * form into the model, sets the bitmasks, and saves on an io thread before finishing with
 * RESULT_OK. Employee id 1 is handled separately: its name and permission boxes are locked, it
 * always gets full bitmasks, and it has no delete item.
 */
package com.valnedex.android.ui.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.j256.ormlite.dao.Dao;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.modelsbase.EmployeesBase;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class EmployeeEditorActivity extends AbstractActivity {

    public static final String TAG = EmployeeEditorActivity.class.getSimpleName();
    public static final String ARG_EMPLOYEE_ID = "arg_employee_id";
    /**
     * Holds the intent extra for an existing employee, or the random id that onStart assigns to a
     * new one.
     */
    private Long employeeId;
    private EditText nameField;
    private EditText phoneField;
    private EditText emailField;
    private EditText barcodeField;
    private EditText pinField;
    private CheckBox permCancelReceipts, permCancelParked, permViewCurrentCash, permViewSalesHistory, permProductChanges, permTestUser, permChangeSettings, permStockUp, permViewReceiptHistory, permIcpViewAll, permApplyDiscount, permCloseReceipt, permChangeOrderStatus, permBoAccess, permManage;
    /**
     * Null until onStart builds or loads it. For an existing employee it is set only when the
     * asynchronous query delivers.
     */
    private EmployeesModel model;


    /**
     * Only text fields and checkboxes are filled. The PIN field stays empty, and save keeps the
     * stored PIN when that field is left empty.
     */
    private void fillForm(EmployeesModel employee) {
        nameField.setText(employee.getName());
        barcodeField.setText(employee.getBarcode());
        emailField.setText(employee.getEmail());
        phoneField.setText(employee.getPhoneNumber());

        if (employee.getId() == 1) {
            nameField.setEnabled(false);
        }

        // For id 1 every permission box is disabled and the test-user box is unchecked. The boxes
        // don't matter for this id, because save overwrites all bitmasks for it.
        if (employeeId == 1) {
            permCancelReceipts.setEnabled(false);
            permViewCurrentCash.setEnabled(false);
            permViewSalesHistory.setEnabled(false);
            permProductChanges.setEnabled(false);
            permManage.setEnabled(false);
            permTestUser.setEnabled(false);
            permTestUser.setChecked(false);
            permChangeSettings.setEnabled(false);
            permStockUp.setEnabled(false);
            permViewReceiptHistory.setEnabled(false);
            permIcpViewAll.setEnabled(false);
            permCancelParked.setEnabled(false);
            permApplyDiscount.setEnabled(false);
            permCloseReceipt.setEnabled(false);
            permChangeOrderStatus.setEnabled(false);
            permBoAccess.setEnabled(false);
        } else {
            // Each box reflects one bit of the model's bitmask. For example, a bitmask of 68 (64 +
            // 4) checks view-current-cash and view-sales-history and leaves the rest unchecked.
            permCancelReceipts.setChecked(model.isPermissionBitmask(16));
            permCancelParked.setChecked(model.isPermissionBitmask(8));

            permViewCurrentCash.setChecked(model.isPermissionBitmask(64));
            permViewSalesHistory.setChecked(model.isPermissionBitmask(4));
            permProductChanges.setChecked(model.isPermissionBitmask(2));
            permManage.setChecked(model.isPermissionBitmask(32));
            permTestUser.setChecked(model.isPermissionBitmask(128));
            permChangeSettings.setChecked(model.isPermissionBitmask(1));
            permStockUp.setChecked(model.isPermissionBitmask(256));
            permViewReceiptHistory.setChecked(model.isPermissionBitmask(512));
            permIcpViewAll.setChecked(model.isPermissionBitmask(16));
            permApplyDiscount.setChecked(model.isPermissionBitmask(1024));
            permCloseReceipt.setChecked(model.isPermissionBitmask(2048));
            permChangeOrderStatus.setChecked(model.isPermissionBitmask(4096));
            permBoAccess.setChecked(model.isPermissionBitmask(8192));
        }
    }

    private void save() {


        // The checks run in order, and the first failure sets an error on its field and returns
        // before anything is saved.
        if (TextUtils.isEmpty(nameField.getText().toString())) {
            nameField.setError(getString(R.string.error_invalid_input));
            return;
        }

        // A PIN must be empty or at least four characters. Together with the digits check below,
        // "12" and "12a4" are rejected and "1234" passes.
        if (pinField.getText().toString().length() > 0 && pinField.getText().toString().length() < 4) {
            pinField.setError(getString(R.string.error_invalid_input));
            return;
        }

        if (pinField.getText().toString().length() > 0 && !TextUtils.isDigitsOnly(pinField.getText().toString())) {
            pinField.setError(getString(R.string.error_invalid_input));
            return;
        }

        // "0000" is refused for every saved id except 1.
        if (pinField.getText().toString().equals("0000") && model.getId() != null && !model.getId().equals(1L)) {
            pinField.setError(getString(R.string.error_invalid_input));
            return;
        }

        // The PIN is hashed on a scratch model first, because the duplicate lookup below compares
        // hashes, not plain PINs. The model takes the PIN only once the lookup passes.
        if (!TextUtils.isEmpty(pinField.getText().toString())) {
            EmployeesModel pinCheck = new EmployeesModel();
            pinCheck.setPinUnhashed(pinField.getText().toString());


            // Looks for another visible employee with the same hash. Excluding this model's own id
            // lets an employee keep their current PIN.
            QueryBuilder<EmployeesModel, Long> qb = EmployeesModel.getQueryBuilder();
            Where where = qb.where();

            try {
                where.eq(EmployeesBase._Fields.PIN_HASH.getFieldName(), pinCheck.getPinHash());
                where.and().eq(EmployeesBase._Fields.VISIBLE.getFieldName(), true);
                where.and().ne("_id", model.getId());


                if (qb.query().size() > 0) {
                    pinField.setError(getString(R.string.error_duplicate_pin));
                    return;
                }

            } catch (SQLException e) {
                // If the query fails, the stack trace is printed and the code goes on to set the
                // PIN.
                e.printStackTrace();
            }

            model.setPinUnhashed(pinField.getText().toString());
        }
        // nullIfBlank stores blank fields as null rather than as empty strings.
        model.setBarcode(SimpleUtils.nullIfBlank(barcodeField));
        model.setName(SimpleUtils.nullIfBlank(nameField));
        model.setEmail(SimpleUtils.nullIfBlank(emailField));
        model.setPhoneNumber(SimpleUtils.nullIfBlank(phoneField));

        // Id 1 gets Integer.MAX_VALUE in all three bitmasks, which sets bits 0 through 30,
        // whatever the boxes show.
        if (model.getId() != null && model.getId().equals(1L)) {
            model.setPermBitmask(Integer.MAX_VALUE);
            model.setPermCloudBitmask(Integer.MAX_VALUE);
            model.setPermInventoryBitmask(Integer.MAX_VALUE);
        } else {
            // Each box writes the same bit that fillForm reads. The hidden permIcpViewAll box is
            // never written.
            model.setPermissionBitmask(16, permCancelReceipts.isChecked());
            model.setPermissionBitmask(32, permManage.isChecked());
            model.setPermissionBitmask(2, permProductChanges.isChecked());
            model.setPermissionBitmask(4, permViewSalesHistory.isChecked());
            model.setPermissionBitmask(64, permViewCurrentCash.isChecked());
            model.setPermissionBitmask(128, permTestUser.isChecked());
            model.setPermissionBitmask(1, permChangeSettings.isChecked());
            model.setPermissionBitmask(256, permStockUp.isChecked());
            model.setPermissionBitmask(512, permViewReceiptHistory.isChecked());
            model.setPermissionBitmask(8, permCancelParked.isChecked());
            model.setPermissionBitmask(1024, permApplyDiscount.isChecked());
            model.setPermissionBitmask(2048, permCloseReceipt.isChecked());
            model.setPermissionBitmask(4096, permChangeOrderStatus.isChecked());
            model.setPermissionBitmask(8192, permBoAccess.isChecked());
        }

        // flatMap turns the save status back into the model. On the main thread the edit is
        // logged, RESULT_OK is set, and the screen closes.
        model
                .save()
                .flatMap(new Func1<Dao.CreateOrUpdateStatus, Observable<?>>() {
                    @Override
                    public Observable<?> call(Dao.CreateOrUpdateStatus status) {
                        return Observable.just(model);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<Object>() {
                    @Override
                    public void call(Object aVoid) {
                        Timber.i("Employee edited: #%d (%s). User: #%d", model.getId(), model.getName(), PreferencesUtils.getInstance().getCurrentEmployeeId());
                        setResult(RESULT_OK);
                        finish();

                    }
                });
        // Runs right after the save is subscribed, without waiting for it to complete.
        trackEvent("employee-screen", "edit", "saved");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only small devices hide the action bar icon.
        if (!isLargeDevice())
            hideIcon(true);
        setContentView(R.layout.activity_employee_editor);



        permCancelReceipts = (CheckBox) findViewById(R.id.perm_cancel_receipts);
        permCancelParked = (CheckBox) findViewById(R.id.perm_cancel_parked);
        permViewCurrentCash = (CheckBox) findViewById(R.id.perm_view_current_cash);
        permViewSalesHistory = (CheckBox) findViewById(R.id.perm_view_sales_history);
        permProductChanges = (CheckBox) findViewById(R.id.perm_product_changes);
        permTestUser = (CheckBox) findViewById(R.id.perm_test_user);
        permChangeSettings = (CheckBox) findViewById(R.id.perm_change_settings);
        permStockUp = (CheckBox) findViewById(R.id.perm_stock_up);
        permViewReceiptHistory = (CheckBox) findViewById(R.id.perm_view_receipt_history);
        permIcpViewAll = (CheckBox) findViewById(R.id.perm_icp_view_all);
        permApplyDiscount = (CheckBox) findViewById(R.id.perm_apply_discount);
        permCloseReceipt = (CheckBox) findViewById(R.id.perm_close_receipt);
        permChangeOrderStatus = (CheckBox) findViewById(com.valnedex.pos.R.id.perm_change_order_status);
        permBoAccess = (CheckBox) findViewById(com.valnedex.pos.R.id.perm_bo_access);
        permManage = (CheckBox) findViewById(R.id.perm_manage);

        pinField = (EditText) findViewById(R.id.field_pin);
        barcodeField = (EditText) findViewById(R.id.field_barcode);



        phoneField = (EditText) findViewById(R.id.field_phone);
        emailField = (EditText) findViewById(R.id.field_email);
        nameField = (EditText) findViewById(R.id.field_name);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Builds the barcode text key by key. Up, down and Enter are swallowed on every action, so
        // they neither move focus nor submit.
        barcodeField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {


                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                    return true;


                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // On key down, letters are appended from their unicode character and
                    // uppercased when shift or caps lock is active. Other keys return false and
                    // fall through to default handling.
                    if (event.getKeyCode() >= KeyEvent.KEYCODE_A && event.getKeyCode() <= KeyEvent.KEYCODE_Z) {
                        if (event.isShiftPressed() || event.isCapsLockOn())
                            barcodeField.getText().append(String.valueOf((char) event.getUnicodeChar()).toUpperCase());
                        else
                            barcodeField.getText().append(String.valueOf((char) event.getUnicodeChar()));
                        return true;
                    } else if (event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9) {
                        barcodeField.getText().append(String.valueOf(event.getNumber()));
                        return true;
                    } else if (event.getKeyCode() >= KeyEvent.KEYCODE_NUMPAD_0 && event.getKeyCode() <= KeyEvent.KEYCODE_NUMPAD_9) {
                        barcodeField.getText().append(String.valueOf(event.getNumber()));
                        return true;
                    }
                }

                return false;
            }
        });


        // The preferences card and the permIcpViewAll box never show on this screen.
        findViewById(R.id.preferences_cardview).setVisibility(View.GONE);

        findViewById(R.id.perm_icp_view_all).setVisibility(View.GONE);


        // Without the extra, employeeId stays null and onStart creates a new employee.
        if (getIntent().hasExtra(EmployeeEditorActivity.ARG_EMPLOYEE_ID))
            employeeId = getIntent().getExtras().getLong(EmployeeEditorActivity.ARG_EMPLOYEE_ID);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_employee_edit, menu);

        // Employee 1 never shows the delete item. For a new employee the menu sees the random id
        // set in onStart.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.action_delete && employeeId != null && employeeId == 1L)
                menu.getItem(i).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return true;
            case R.id.action_save:
                save();
                return true;
            case R.id.action_delete:
                // Looks up the signed-in employee on an io thread and decides on the main thread.
                // A null user makes the tap do nothing.
                EmployeesModel.getCurrentUser().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).forEach(new Action1<EmployeesModel>() {
                    @Override
                    public void call(EmployeesModel employeesModel) {
                        if (employeesModel == null) {


                            return;
                        }
                        // Logs the bitmask in decimal and binary, for example 36 and "100100",
                        // along with whether bit 32 is set.
                        Log.d(TAG, "Permission " + employeesModel.getPermBitmask() + " " + Integer.toBinaryString(employeesModel.getPermBitmask()) + " " + employeesModel.isPermissionBitmask(32) + " UserId: " + employeesModel.getId());

                        // Deleting needs bit 32 on the current user and a user id other than 0.
                        // The model is marked invisible before delete(), and the screen closes
                        // without setting a result.
                        if (employeesModel.isPermissionBitmask(32) && !employeesModel.getId().equals(0L)) {
                            Timber.i("Employee deleted: #%d (%s). User: #%d", model.getId(), model.getName(), PreferencesUtils.getInstance().getCurrentEmployeeId());

                            model.setVisible(false);
                            model.delete();

                            finish();
                        } else {
                            EmployeesModel.displayPermissionsIssue(EmployeeEditorActivity.this);

                        }
                    }

                });

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Keeps the existing model when the screen restarts, so edits typed into the form aren't
        // overwritten by a fresh load and fillForm.
        if (model != null) {
            return;
        }

        // A new employee starts with full permission and inventory bitmasks and an id from
        // getRandomId(EmployeesModel.TABLE_SYNC_ID). employeeId takes that id, so save() and the
        // menu see a non-null id.
        if (employeeId == null) {
            model = new EmployeesModel();
            model.setId(SimpleUtils.getRandomId(EmployeesModel.TABLE_SYNC_ID));
            model.setPermBitmask(Integer.MAX_VALUE);
            model.setPermInventoryBitmask(Integer.MAX_VALUE);
            model.setPermInventoryBitmask(Integer.MAX_VALUE);
            employeeId = model.getId();
        } else {
            // The dialog stays up until the query stream completes. The flatMap passes the loaded
            // model through unchanged.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.show();
            OrmLiteRx
                    .queryForId(EmployeesModel.getDao(), employeeId)
                    .flatMap(new Func1<EmployeesModel, Observable<EmployeesModel>>() {
                        @Override
                        public Observable<EmployeesModel> call(EmployeesModel employeesModel) {
                            return Observable.just(employeesModel);
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            progressDialog.dismiss();
                        }
                    })
                    .forEach(new Action1<EmployeesModel>() {
                        @Override
                        public void call(EmployeesModel employesModel) {
                            // The field is assigned before fillForm because fillForm reads the
                            // permission bits from model rather than from its parameter.
                            model = employesModel;
                            fillForm(employesModel);
                            getSupportActionBar().setTitle(employesModel.getName());
                            setTitle(employesModel.getName());
                        }
                    });


        }
    }


}
