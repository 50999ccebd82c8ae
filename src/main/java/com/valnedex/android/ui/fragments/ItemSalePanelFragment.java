/*
 * Builds the order panel of the item-sale screen and keeps it in step with the shared OrderEngine
 * singleton. onCreateView binds the views, hides sections for features that are switched off and
 * disables the order buttons. onResume subscribes to the engine's order stream, and each emitted
 * order refreshes the total, open time, customer and button states and posts a LineDisplayEvent
 * for an external line display. Nine function-key buttons each carry a FuncKey tag read from
 * preferences. A click runs the static onFuncClicked, which acts on the ItemSaleActivity and
 * OrderEngine according to the key's type, and a long click opens a config dialog that writes the
 * edited key back to both the tag and preferences.
 */
package com.valnedex.android.ui.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.app.Loader;
import com.valnedex.android.asynctasks.ManualDataSync;
import com.valnedex.android.events.LineDisplayEvent;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.OrderDetailsBase;
import com.valnedex.android.ui.activities.CashRegisterActivity;
import com.valnedex.android.ui.activities.CompanySwitchActivity;
import com.valnedex.android.ui.activities.CustomIntegrationActivity;
import com.valnedex.android.ui.activities.CustomerActivity;
import com.valnedex.android.ui.activities.ItemSaleActivity;
import com.valnedex.android.ui.activities.ReportDetailActivity;
import com.valnedex.android.ui.activities.SavedOrdersTabActivity;
import com.valnedex.android.ui.activities.SimpleCalcActivity;
import com.valnedex.android.ui.dialogs.AresLookupDialogFragment;
import com.valnedex.android.ui.dialogs.FuncKeyConfigDialog;
import com.valnedex.android.ui.dialogs.FuncKeyConfigDialog.FuncKey;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.dialogs.PermissionsNoticeDialog;
import com.valnedex.android.ui.dialogs.QueueCallDialog;
import com.valnedex.android.ui.dialogs.SimpleCalcProductListDialog;
import com.valnedex.android.utils.ColorUtils;
import com.valnedex.android.utils.FontCache;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Acts as the click and long-click listener for its own buttons. Function-key clicks are handled
 * here, and every other click is forwarded to the hosting ItemSaleActivity.
 */
public class ItemSalePanelFragment extends AbstractTrackableFragment implements View.OnClickListener, View.OnLongClickListener {
    public static final String TAG = ItemSalePanelFragment.class.getSimpleName();
    /**
     * Taken from PreferencesUtils in onCreateView, so initFuncKeyTags depends on onCreateView
     * having run first.
     */
    public SharedPreferences prefs;
    public Button customerButton;
    /**
     * Set in onAttach. The static handlers below call OrderEngine.getInstance() directly instead
     * of using this field.
     */
    public OrderEngine orderEngine;
    public LinearLayout bottomLayout;
    public TextView totalIncVatText;
    public TextView openTimeText;
    public TextView parkLocationText;

    /**
     * Shared price formatter from PreferencesUtils, used for the running total and for the unit
     * price on the line display.
     */
    public NumberFormat priceFormat;

    public long lastClickTime2 = 0;
    public boolean enabledFlag = false;
    @SuppressWarnings("FieldCanBeLocal")
    public Button saveButton;
    public Button payButton;
    public Button splitButton;

    public Button moveTableButton;
    public Button mergeTableButton;
    public Button pluButton;
    public Button searchButton;

    public CardView balanceCardView;
    @SuppressWarnings("FieldCanBeLocal")
    public TextView accountBalanceText;

    /**
     * Buttons f1 to f9. Each one's tag holds the FuncKey that decides what a click does, so the
     * tag must be set before the button is clicked or drawn.
     */
    public Button funcKeyButton1;
    public Button funcKeyButton2;
    public Button funcKeyButton3;
    public Button funcKeyButton4;
    public Button funcKeyButton5;
    public Button funcKeyButton6;
    public Button funcKeyButton7;
    public Button funcKeyButton8;
    public Button funcKeyButton9;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with an OK result is handled here. It closes the hosting
        // activity, and every other result goes only to the superclass.
        if (requestCode == 205 && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        orderEngine = OrderEngine.getInstance();
    }

    @SuppressWarnings("UnnecessaryFullyQualifiedName")
    @Override
    public void onClick(View view) {
        // Guard from the base class: when it reports a repeated click, the click is dropped before
        // any dispatch.
        if (isDoubleClickIntercepted(view)) return;


        // The nine function-key ids are routed to onFuncClicked. These ids only receive this
        // listener when function keys are enabled in onCreateView.
        if (view.getId() == R.id.f1
                || view.getId() == R.id.f2
                || view.getId() == R.id.f3
                || view.getId() == R.id.f4
                || view.getId() == R.id.f5
                || view.getId() == R.id.f6
                || view.getId() == R.id.f7
                || view.getId() == R.id.f8
                || view.getId() == R.id.f9) {

            //noinspection ConstantConditions,CastToConcreteClass
            onFuncClicked((ItemSaleActivity) getActivity(), view);
        } else if (getActivity() instanceof ItemSaleActivity) {
            ((ItemSaleActivity) getActivity()).onButtonClick(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_sale_panel, container, false);
        customerButton = (Button) view.findViewById(R.id.buttonCustomer);
        bottomLayout = (LinearLayout) view.findViewById(R.id.linearLayout2);
        payButton = (Button) view.findViewById(R.id.buttonPay);
        saveButton = (Button) view.findViewById(R.id.buttonSave);
        splitButton = (Button) view.findViewById(R.id.buttonSplit);
        moveTableButton = (Button) view.findViewById(R.id.buttonMoveTable);
        mergeTableButton = (Button) view.findViewById(R.id.buttonMergeTable);
        pluButton = (Button) view.findViewById(R.id.buttonPlu);
        searchButton = (Button) view.findViewById(R.id.buttonSearch);
        totalIncVatText = (TextView) view.findViewById(R.id.textTotalIncVat);
        openTimeText = (TextView) view.findViewById(R.id.textOpenTime);
        parkLocationText = (TextView) view.findViewById(R.id.textParkLocation);
        balanceCardView = (CardView) view.findViewById(R.id.balance_card_view);
        accountBalanceText = (TextView) view.findViewById(R.id.account_balance);
        // The balance card starts hidden. It is shown later by onResume when the engine has a
        // customer, or by setCustomer.
        balanceCardView.setVisibility(View.GONE);

        prefs = PreferencesUtils.getInstance().getPrefManager();
        priceFormat = PreferencesUtils.getInstance().getPriceFormatterInstance();

        funcKeyButton1 = (Button) view.findViewById(R.id.f1);
        funcKeyButton2 = (Button) view.findViewById(R.id.f2);
        funcKeyButton3 = (Button) view.findViewById(R.id.f3);
        funcKeyButton4 = (Button) view.findViewById(R.id.f4);
        funcKeyButton5 = (Button) view.findViewById(R.id.f5);
        funcKeyButton6 = (Button) view.findViewById(R.id.f6);
        funcKeyButton7 = (Button) view.findViewById(R.id.f7);
        funcKeyButton8 = (Button) view.findViewById(R.id.f8);
        funcKeyButton9 = (Button) view.findViewById(R.id.f9);

        // Without the customer-management feature, the customer button is hidden entirely rather
        // than disabled.
        if (!PreferencesUtils.getInstance().isFeatureCustomerManagement()) {
            customerButton.setVisibility(View.GONE);
        }

        // Order actions start disabled and are enabled only once the order stream reports at least
        // one item in onResume.
        saveButton.setEnabled(false);
        payButton.setEnabled(false);
        splitButton.setEnabled(false);
        moveTableButton.setEnabled(false);
        mergeTableButton.setEnabled(false);

        // Without the table-map feature, the move and merge buttons and the park-location row are
        // hidden.
        if (!PreferencesUtils.getInstance().isFeatureTableMap()) {
            moveTableButton.setVisibility(View.GONE);
            mergeTableButton.setVisibility(View.GONE);

            View locationLayout = view.findViewById(R.id.parkLocation_layout);
            locationLayout.setVisibility(View.GONE);
        }

        // Self-service view hides the location row too. This branch null-checks the lookup, unlike
        // the table-map branch above.
        if (PreferencesUtils.getInstance().isSelfServiceView()) {
            View locationLayout = view.findViewById(R.id.parkLocation_layout);

            if (locationLayout != null) {
                locationLayout.setVisibility(View.GONE);
            }

        }

        // Function keys need both the version capability and the feature preference. When either
        // is false, no listeners are attached and the three key rows are hidden.
        if (FikVersionUtils.getInstance().hasFuncKeys() && PreferencesUtils.getInstance().isFeatureFuncKeys()) {
            funcKeyButton1.setOnClickListener(this);
            funcKeyButton2.setOnClickListener(this);
            funcKeyButton3.setOnClickListener(this);
            funcKeyButton4.setOnClickListener(this);
            funcKeyButton5.setOnClickListener(this);
            funcKeyButton6.setOnClickListener(this);
            funcKeyButton7.setOnClickListener(this);
            funcKeyButton8.setOnClickListener(this);
            funcKeyButton9.setOnClickListener(this);

            funcKeyButton1.setOnLongClickListener(this);
            funcKeyButton2.setOnLongClickListener(this);
            funcKeyButton3.setOnLongClickListener(this);
            funcKeyButton4.setOnLongClickListener(this);
            funcKeyButton5.setOnLongClickListener(this);
            funcKeyButton6.setOnLongClickListener(this);
            funcKeyButton7.setOnLongClickListener(this);
            funcKeyButton8.setOnLongClickListener(this);
            funcKeyButton9.setOnLongClickListener(this);

            // Tags must be set before updateFuncKeyButtons, because updateFuncKey returns early
            // for a button whose tag is null.
            initFuncKeyTags();

            updateFuncKeyButtons();
        } else {
            view.findViewById(R.id.funckey_layout).setVisibility(View.GONE);
            view.findViewById(R.id.funckey_layout2).setVisibility(View.GONE);
            view.findViewById(R.id.funckey_layout3).setVisibility(View.GONE);
        }


        // Only save and pay get this fragment as click listener here. The other panel buttons are
        // not wired in this method.
        saveButton.setOnClickListener(this);
        payButton.setOnClickListener(this);

        // Below API 19, the customer button's background is replaced with a plain colour resource.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            customerButton.setBackgroundResource(R.color.button_alert_blue);
        }


        saveButton.setTypeface(FontCache.getNutinoBold(getActivity()));
        payButton.setTypeface(FontCache.getNutinoBold(getActivity()));
        customerButton.setTypeface(FontCache.getNutinoBold(getActivity()));
        splitButton.setTypeface(FontCache.getNutinoBold(getActivity()));

        moveTableButton.setTypeface(FontCache.getNutinoBold(getActivity()));
        mergeTableButton.setTypeface(FontCache.getNutinoBold(getActivity()));
        pluButton.setTypeface(FontCache.getNutinoBold(getActivity()));
        searchButton.setTypeface(FontCache.getNutinoBold(getActivity()));

        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        payButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        customerButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        splitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        moveTableButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mergeTableButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        pluButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        searchButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        totalIncVatText.setTypeface(FontCache.getNutinoBold(getActivity()));

        return view;
    }

    /**
     * Returning true consumes the long press, so no normal click is delivered when the press is
     * released.
     */
    @Override
    public boolean onLongClick(View view) {
        //noinspection CastToConcreteClass
        onFuncLongClicked((ItemSaleActivity) getActivity(), view);
        return true;
    }

    /**
     * Dispatches on the FuncKey stored in the clicked view's tag and checks key types in a fixed
     * order, so only the first matching branch runs. Many types use the key's content as a
     * parameter, and an empty content usually means ask the user in a dialog instead.
     */
    public static void onFuncClicked(ItemSaleActivity activity, View view) {
        FuncKey funcKey = (FuncKey) view.getTag();
        // A button with no tag does nothing.
        if (funcKey == null) {
            return;
        }

        if (funcKey.isPLU()) {
            // For a PLU key, the content string is looked up as a barcode, the same way a scanned
            // code would be.
            activity.findByBarcode(funcKey.content);
        } else if (funcKey.isSearch()) {
            SimpleCalcProductListDialog dialog = new SimpleCalcProductListDialog();
            dialog.setShowSearchAuto(true);
            // Search keys with content pre-fill the product search dialog, which is set to start
            // searching automatically.
            if (!TextUtils.isEmpty(funcKey.content)) {
                dialog.setDefaultTextSearch(funcKey.content);
            }
            dialog.setOnProductClickListener(new SimpleCalcProductListDialog.OnProductClickListener() {
                @Override
                public void onProductSelected(ProductsModel product) {
                    activity.onProductSelected(product, null);
                }
            });
            dialog.show(activity.getSupportFragmentManager(), "simple-product-selector");
        } else if (funcKey.isNote() || funcKey.isNoteNumeric()) {
            // An empty content opens an edit dialog pre-filled with the order's current note.
            // Otherwise the content becomes the note at once, with no dialog.
            if (TextUtils.isEmpty(funcKey.content)) {
                GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_note);
                dialog.setEditText(R.string.product_prompt_receipt_note);
                dialog.setEditTextValue(OrderEngine.getInstance().getOrder().getNote());
                // The numeric variant differs only in its message and in switching the dialog to
                // numeric input.
                if (funcKey.isNoteNumeric()) {
                    dialog.setMessage(R.string.product_prompt_receipt_note_numeric);
                    dialog.setMessageNumeric(true);
                } else {
                    dialog.setMessage(R.string.product_prompt_receipt_note);
                }
                dialog.setButtonPositive(R.string.ok);
                dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Only the positive button stores the edited text. Any other dismissal
                        // leaves the note unchanged.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            OrderEngine.getInstance().setNote(dialog.getEditTextValue().toString());
                        }
                    }
                });
                dialog.show(activity.getSupportFragmentManager(), "note-edit-simple");
                return;
            }
            OrderEngine.getInstance().setNote(funcKey.content);
            showSnackbar(activity, activity.getString(R.string.note_set, funcKey.content), -1);
        } else if (funcKey.isZipCodeEntry()) {
            // Same pattern as the note key: empty content prompts with the current zip pre-filled,
            // and non-empty content is applied directly and confirmed in a snackbar.
            if (TextUtils.isEmpty(funcKey.content)) {
                GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_zip);
                dialog.setMessage(R.string.zip_code);
                dialog.setMessageNumeric(true);
                dialog.setEditText(R.string.product_prompt_receipt_note);
                dialog.setEditTextValue(OrderEngine.getInstance().getOrder().getCustomerZip());
                dialog.setButtonPositive(R.string.ok);
                dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            OrderEngine.getInstance().setZip(dialog.getEditTextValue().toString());
                        }
                    }
                });
                dialog.show(activity.getSupportFragmentManager(), "zip-edit-simple");
                return;
            }
            OrderEngine.getInstance().setZip(funcKey.content);
            showSnackbar(activity, activity.getString(R.string.zip_code) + ": " + funcKey.content, -1);
        } else if (funcKey.isCLS()) {
            OrderEngine.getInstance().reset();
        } else if (funcKey.isCancelVoid()) {
            // The filter shows the permission notice and drops a false value, so the cancel dialog
            // opens only when the employee has the cancel permission.
            EmployeesModel.hasPermission(EmployeesModel.PERM_CANCEL_ORDERS).filter(new Func1<Boolean, Boolean>() {
                @Override
                public Boolean call(Boolean allowed) {
                    if (!allowed) {
                        PermissionsNoticeDialog.showDialog(activity);
                        return Boolean.FALSE;
                    }
                    return Boolean.TRUE;
                }
            }).forEach(new Action1<Boolean>() {
                @Override
                public void call(Boolean allowed) {
                    activity.showCancelDialogRequest();
                }
            });
        } else if (funcKey.isDicDeputy()) {
            OrderEngine.getInstance().setDICDeputy(funcKey.content);
            showSnackbar(activity, activity.getString(R.string.deputy_dic_set, funcKey.content), -1);
        } else if (funcKey.isAlternativeCurrency() && !TextUtils.isEmpty(funcKey.content)) {
            OrderEngine.getInstance().setCurrency(funcKey.content.toUpperCase());
            if (!PreferencesUtils.getInstance().isFeaturePriceGroups()) {
                // Without the price-groups feature, the sale group follows the currency. For
                // example, content "eur" becomes "EUR", which gives group B if it equals the
                // configured alternative currency and group A otherwise. The snackbar appears only
                // after the recalculation on the io thread delivers its result.
                String saleGroup = !funcKey.content.toUpperCase()
                        .equals(PreferencesUtils.getInstance().getAlternativeCurrency()) ? "A" : "B";
                OrderEngine.getInstance().setAndRecalculateSaleGroup(saleGroup)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .forEach(new Action1<Object>() {
                            @Override
                            public void call(Object result) {
                                showSnackbar(activity, activity.getString(R.string.currency_set, funcKey.content), -1);
                            }
                        });
            } else {
                showSnackbar(activity, activity.getString(R.string.currency_set, funcKey.content), -1);
            }
        } else if (funcKey.isDiscountBillPct()) {
            // The permission check wraps the whole action, so a denied employee gets an
            // access-denied snackbar and no discount dialog.
            EmployeesModel.hasPermission(EmployeesModel.PERM_ALLOW_DISCOUNTS).forEach(new Action1<Boolean>() {
                @Override
                public void call(Boolean allowed) {
                    if (allowed) {
                        if (!TextUtils.isEmpty(funcKey.content)) {
                            OrderEngine.getInstance()
                                    .setDiscountTotalPct(SimpleUtils.parseAsDouble(funcKey.content, 0.0) / 100.0);
                            showSnackbar(activity, activity.getString(R.string.discount_set, funcKey.content), -1);
                            // updateOrderPropagate runs after the percentage is stored, so the new
                            // discount is pushed out to the order.
                            OrderEngine.getInstance().updateOrderPropagate();
                        } else {
                            activity.showDiscountPctDialog();
                        }
                    } else {
                        showSnackbar(activity, activity.getString(R.string.dialog_title_access_denied), -1);
                    }
                }
            });
        } else if (funcKey.isSurchargeBillPct()) {
            // Works like the discount key, for example "10" gives 0.10, but this branch does no
            // permission check.
            if (!TextUtils.isEmpty(funcKey.content)) {
                OrderEngine.getInstance()
                        .setSurchargeTotalPct(SimpleUtils.parseAsDouble(funcKey.content, 0.0) / 100.0);
                showSnackbar(activity, activity.getString(R.string.surcharge_set, funcKey.content), -1);
                OrderEngine.getInstance().updateOrderPropagate();
            } else {
                activity.showSurchargePctDialog();
            }
        } else if (funcKey.isCustomerPick()) {
            Intent intent = new Intent(activity, CustomerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("arg_view_type", CustomerActivity.VIEW_TYPE_SELECTOR);
            // The current customer id is passed only when the order has one, so the selector can
            // open on that customer. The result returns through the activity's customer request
            // code.
            if (OrderEngine.getInstance().getOrder().getIdCustomer() != null) {
                intent.putExtra("arg_customer_id", OrderEngine.getInstance().getOrder().getIdCustomer());
            }
            activity.startActivityForResult(intent, ItemSaleActivity.REQUEST_CODE_CUSTOMER_SELECTOR);
        } else if (funcKey.isTakeAway()) {
            // Toggle keys flip the button's selected state and pass the new state to the engine.
            // The selected state also picks the highlight drawable built in updateFuncKey.
            view.setSelected(!view.isSelected());
            OrderEngine.getInstance().setTakeAway(view.isSelected());
        } else if (funcKey.isQueueCall()) {
            QueueCallDialog.newInstance().show(activity.getSupportFragmentManager(), "queue-call");
        } else if (funcKey.isLogout()) {
            activity.logout();
        } else if (funcKey.isOrderOpen()) {
            activity.startActivityForResult(new Intent(activity, SavedOrdersTabActivity.class), ItemSaleActivity.REQUEST_CODE_SAVED_ORDERS);
        } else if (funcKey.isOrderOpenOnline()) {
            Intent intent = new Intent(activity, SavedOrdersTabActivity.class);
            intent.putExtra("arg_online_view", true);
            activity.startActivityForResult(intent, ItemSaleActivity.REQUEST_CODE_SAVED_ORDERS);
        } else if (funcKey.isDivider()) {
            // Builds an in-memory product with fixed id, item type and category and adds one unit
            // with an empty price matrix. The content is used as its name, or a dashed line when
            // empty.
            ProductsModel product = new ProductsModel();
            product.setId(126L);
            product.setItemType(3);
            product.setIdCategory(0L);
            if (TextUtils.isEmpty(funcKey.content)) {
                product.setName("----------");
            } else {
                product.setName(funcKey.content);
            }
            OrderEngine.getInstance().addProduct(product, new ProductPriceMatrixModel(), 1.0);
        } else if (funcKey.isReceiptCopyPrint()) {
            activity.showPrintCopyDialog();
        } else if (funcKey.isManualSync()) {
            // Progress goes up by one for each synced model against a maximum of 100. The dialog
            // is dismissed from doOnTerminate, on completion or on error.
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMax(100);
            progressDialog.show();
            // Sync runs on the io thread, and progress and dismissal happen on the main thread.
            // Errors are only logged, and doOnTerminate closes the dialog whether the sync
            // completes or fails.
            ManualDataSync.sync(false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {
                            progressDialog.dismiss();
                        }
                    })
                    .forEach(new Action1<GenericSyncModel>() {
                        @Override
                        public void call(GenericSyncModel syncModel) {
                            progressDialog.incrementProgressBy(1);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Timber.e(throwable, "Manual sync failed");
                        }
                    });
        } else if (funcKey.isPrintXReport()) {
            Intent intent = new Intent(activity, ReportDetailActivity.class);
            // Opens the report for the current shift with automatic printing on and emailing off.
            intent.putExtra("item_id", PreferencesUtils.getInstance().getCurrentShiftId());
            intent.putExtra("arg_auto_print", true);
            intent.putExtra("arg_auto_email", false);
            activity.startActivity(intent);
        } else if (funcKey.isPrenesenaDPH()) {
            // Toggle like take-away, passing the selected state to setReverseVAT.
            view.setSelected(!view.isSelected());
            OrderEngine.getInstance().setReverseVAT(view.isSelected());
        } else if (funcKey.isSwitchCompany()) {
            CompanySwitchActivity.startActivity(activity, 1);
        } else if (funcKey.isTip()) {
            GenericMessageFragmentDialog dialog = GenericMessageFragmentDialog.newTipDialogInstance(
                    OrderEngine.getInstance().getOrder().getTotalTip());
            dialog.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The tip text is parsed as a number and stored in thousandths, truncated to
                    // int. For example, "12.5" becomes 12500, and unparseable text becomes 0. Any
                    // button press stores the tip, since the listener does not check which button
                    // was pressed.
                    Double tip = SimpleUtils.parseAsDouble(dialog.getEditTextValue(), 0.0);
                    OrderEngine.getInstance().setTotalTip((int) (tip * 1000.0));
                }
            });
            dialog.show(activity.getSupportFragmentManager(), "tip-dialog");
        } else if (funcKey.isPriceA()) {
            // The fixed price keys only change the sale group, with no snackbar.
            setSaleGroup("A");
        } else if (funcKey.isPriceB()) {
            setSaleGroup("B");
        } else if (funcKey.isPriceC()) {
            setSaleGroup("C");
        } else if (funcKey.isPriceN()) {
            setSaleGroup("N");
        } else if (funcKey.isCommissionSale()) {
            view.setSelected(!view.isSelected());
            activity.setCommission(view.isSelected());
        } else if (funcKey.isPriceDialog()) {
            SimpleCalcActivity.showAssignPriceGroupDialog(activity);
        } else if (funcKey.isCashIn()) {
            // Cash in and cash out open the same register activity with navigation view 1 or 2.
            Intent intent = new Intent(activity, CashRegisterActivity.class);
            intent.putExtra("arg_navi_view", 1);
            activity.startActivity(intent);
        } else if (funcKey.isCashOut()) {
            Intent intent = new Intent(activity, CashRegisterActivity.class);
            intent.putExtra("arg_navi_view", 2);
            activity.startActivity(intent);
        } else if (funcKey.isSetGroup()) {
            // A group key with empty content does nothing.
            if (!TextUtils.isEmpty(funcKey.content)) {
                OrderEngine.getInstance().setProductGroup(funcKey.content);
                showSnackbar(activity, activity.getString(R.string.snackbar_pricename_set, funcKey.content), -1);
            }
        } else if (funcKey.isPrintPreview()) {
            activity.showPrintCopyDialog();
        } else if (funcKey.isSplitBill()) {
            activity.saveAndSplitBill();
        } else if (funcKey.isHistory()) {
            activity.openHistoryReceipts();
        } else if (funcKey.isAresLookup()) {
            AresLookupDialogFragment fragment = AresLookupDialogFragment.newInstance();
            // A customer found by the lookup dialog is set on the activity.
            fragment.setOnCustomerFoundListener(customer -> activity.setCustomer(customer));
            fragment.show(activity.getSupportFragmentManager(), "ares-lookup-sale");
        } else if (funcKey.isCustomIntegrationButton()) {
            Intent intent = new Intent(activity, CustomIntegrationActivity.class);
            // Content that starts with "http" is used as the URL. Any other content falls back to
            // the custom button URL stored in preferences.
            if (funcKey.content.startsWith("http")) {
                intent.putExtra("arg_url", funcKey.content);
            } else {
                intent.putExtra("arg_url", PreferencesUtils.getInstance().getCustomButtonUrl());
            }
            activity.startActivityForResult(intent, ItemSaleActivity.RESULT_CUSTOM_INTEGRATION);
        } else {
            // Unconfigured key: open its settings
            onFuncLongClicked(activity, view);
            Timber.e("Unknown function %s", funcKey.type);
        }
    }

    /**
     * Opens the config dialog for the view's current FuncKey. When the user confirms, the new key
     * replaces the tag, the button is redrawn, and the key is saved under "fkey_" plus its
     * position, the same names initFuncKeyTags reads.
     */
    public static void onFuncLongClicked(ItemSaleActivity activity, View view) {
        SharedPreferences preferences = PreferencesUtils.getInstance().getPrefManager();
        FuncKeyConfigDialog dialog = FuncKeyConfigDialog.newInstance();
        dialog.setFuncKey((FuncKey) view.getTag());
        dialog.setSettingsListener(new FuncKeyConfigDialog.OnFuncKeySettingsChanged() {
            @Override
            public void onFuncKeyClicked(FuncKey key) {
                view.setTag(key);
                updateFuncKey(view);
                // Locale.ENGLISH keeps the digit ASCII so the name matches the literal keys, for
                // example position 3 gives "fkey_3".
                String prefKey = String.format(Locale.ENGLISH, "fkey_%d", key.position);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(prefKey, key.getPreferenceValue());
                // apply writes asynchronously, and the tag is already updated, so the button
                // reflects the change before the write completes.
                editor.apply();
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "funckey-edit");
    }

    /**
     * Recalculates the order for the given sale group on the io thread. The empty action is only
     * there to subscribe to the chain, and the result is ignored.
     */
    public static void setSaleGroup(String saleGroup) {
        OrderEngine.getInstance().setAndRecalculateSaleGroup(saleGroup)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(result -> {});
    }

    public static void showSnackbar(ItemSaleActivity activity, String message, int duration) {
        activity.showSnackbar(message, duration);
    }

    /**
     * Redraws a function-key button from its FuncKey tag. An untagged button only gets the font,
     * and a colour index below 1 uses the default circle background.
     */
    public static void updateFuncKey(View view) {
        Button button = (Button) view;
        button.setTypeface(FontCache.getNutinoBold(view.getContext()));
        if (button.getTag() == null) {
            return;
        }
        FuncKey funcKey = (FuncKey) button.getTag();
        button.setText(funcKey.title);
        // Short titles get a larger font. For example, "F1" (2 characters) is drawn at 16sp, and
        // "Discount" (8 characters) at 13sp.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, funcKey.title.length() < 6 ? 16.0f : 13.0f);
        int colorIndex = funcKey.colorix;
        if (colorIndex < 1) {
            button.setBackground(AppCompatResources.getDrawable(view.getContext(), R.drawable.circle_func_bg));
            return;
        }
        // The outline is the palette colour scaled by 0.75, and the fill is the same palette
        // entry.
        int strokeColor = ColorUtils.manipulateColor(ColorUtils.colors[colorIndex], 0.75f);
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(ColorUtils.colors[funcKey.colorix]);
        normalDrawable.setStroke(1, strokeColor);
        // StateListDrawable uses the first state that matches, so pressed (grey) beats selected
        // (app primary), which beats focused (blue). The empty state set last is the fallback and
        // shows the coloured fill.
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.GRAY));
        stateDrawable.addState(new int[]{android.R.attr.state_selected},
                new ColorDrawable(view.getContext().getResources().getColor(R.color.primary_app)));
        stateDrawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(Color.BLUE));
        stateDrawable.addState(new int[0], normalDrawable);
        button.setBackground(stateDrawable);
    }

    /**
     * Builds each key's FuncKey from its stored string, with a per-position default when no
     * preference exists. The position passed in must match the "fkey_N" name, because
     * onFuncLongClicked saves by key.position.
     */
    public final void initFuncKeyTags() {
        funcKeyButton1.setTag(new FuncKey(1, prefs.getString("fkey_1", "1||F1|0|")));
        funcKeyButton2.setTag(new FuncKey(2, prefs.getString("fkey_2", "2||F2|0|")));
        funcKeyButton3.setTag(new FuncKey(3, prefs.getString("fkey_3", "3||F3|0|")));
        funcKeyButton4.setTag(new FuncKey(4, prefs.getString("fkey_4", "4||F4|0|")));
        funcKeyButton5.setTag(new FuncKey(5, prefs.getString("fkey_5", "5||F5|0|")));
        funcKeyButton6.setTag(new FuncKey(6, prefs.getString("fkey_6", "6||F6|0|")));
        funcKeyButton7.setTag(new FuncKey(7, prefs.getString("fkey_7", "7||F7|0|")));
        funcKeyButton8.setTag(new FuncKey(8, prefs.getString("fkey_8", "8||F8|0|")));
        funcKeyButton9.setTag(new FuncKey(9, prefs.getString("fkey_9", "9||F9|0|")));
    }

    @Override
    public boolean isTrackedAsScreen() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The total and customer are reset before subscribing, so values from a previous order
        // aren't shown before the first emission.
        totalIncVatText.setText(priceFormat.format(0d));
        customerButton.setText(R.string.item_sale_customer_not_set);
        balanceCardView.setVisibility(View.GONE);

        // The subscription is registered through the base class's addSubscription. Each emission
        // is handled on the main thread because it touches views.
        addSubscription(OrderEngine.getInstance().getOrderObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OrdersModel>() {
                    @Override
                    public void call(OrdersModel ordersModel) {
                        //Animate
                        final ValueAnimator va = ValueAnimator.ofFloat(1f, 0f, 1f);
                        int mDuration = 200; //in millis
                        va.setDuration(mDuration);
                        va.setStartDelay(50);
                        va.setInterpolator(new DecelerateInterpolator());
                        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                totalIncVatText.setAlpha((Float) animation.getAnimatedValue());
                            }
                        });
                        va.start();

                        // The text and line-display update is posted 50 ms later, which lines up
                        // with the start of the fade.
                        totalIncVatText.getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Engine totals are in thousandths, so 123450 is displayed as
                                // 123.45 in the formatter's locale.
                                totalIncVatText.setText(priceFormat.format(OrderEngine.getInstance().getTotalValueTaxIncl(false) / 1000d));

                                // When the engine has a last added line, the display shows that
                                // line and the total. With no last line, it shows a blank first
                                // row and the total text.
                                OrderDetailsBase orderDetailsBase = OrderEngine.getInstance().getLastOrder();
                                if (orderDetailsBase != null) {
                                    double encodedValue = OrderEngine.getInstance().getTotalValueTaxIncl(false) / 1000d;
                                    // For CZK the total is rounded to whole units before
                                    // formatting, so 123.45 becomes 123.
                                    if ("CZK".equals(OrderEngine.getInstance().getOrder().getCurrency())) {
                                        encodedValue = Math.round(encodedValue);
                                    }

                                    String finalValue = PreferencesUtils.getInstance().getPriceFormatterInstance().format(encodedValue);
                                    // These three device checks get the four-argument event: the
                                    // name right-aligned to 16 characters, a "quantity x unit
                                    // price" row, the formatted total and the line amount (unit
                                    // price times quantity).
                                    if (Loader.isHitXL() || Loader.isHitM() || Loader.isHit108L()) {
                                        double value = orderDetailsBase.getProductPriceBilledTaxIncl() / 1000d;
                                        EventBus.getDefault().post(
                                                new LineDisplayEvent(
                                                        String.format("%16s", orderDetailsBase.getProductName()),
                                                        String.format("%s x %s",
                                                                NumberFormat.getInstance().format(orderDetailsBase.getProductQuantity()),
                                                                priceFormat.format(orderDetailsBase.getProductPriceBilledTaxIncl() / 1000d)),
                                                        finalValue,
                                                        value * orderDetailsBase.getProductQuantity()
                                                )
                                        );
                                    } else {
                                        // Plain number with no grouping and at most two decimals.
                                        // For example, 1234.567 becomes "1234.57", with the
                                        // decimal separator depending on the default locale.
                                        NumberFormat numberFormat = NumberFormat.getInstance();
                                        numberFormat.setGroupingUsed(false);
                                        numberFormat.setMinimumFractionDigits(0);
                                        numberFormat.setMaximumFractionDigits(2);

                                        double value = orderDetailsBase.getProductPriceBilledTaxIncl() / 1000d;
                                        String valueFormatted = numberFormat.format(value);
                                        // Fits name and price into 20 characters. For example, a
                                        // price "12.5" (4 characters) gives the pattern
                                        // "%-16.16s%4s", so the name is padded or cut to 16 and
                                        // the price is right-aligned in the last 4.
                                        String pattern = String.format(Locale.ENGLISH, "%%-%d.%ds%%%ds", 20 - valueFormatted.length(), 20 - valueFormatted.length(), valueFormatted.length());
                                        EventBus.getDefault().post(
                                                new LineDisplayEvent(
                                                        String.format(pattern, orderDetailsBase.getProductName(), valueFormatted),
                                                        finalValue,
                                                        (orderDetailsBase.getProductPriceBilledTaxIncl()) / 1000d
                                                )
                                        );
                                    }

                                } else {
                                    EventBus.getDefault().post(
                                            new LineDisplayEvent(
                                                    "       ",
                                                    totalIncVatText.getText().toString(),
                                                    0
                                            )
                                    );
                                }
                            }
                        }, 50);
                        // Shows the order's creation time in 24-hour hours:minutes form, for
                        // example 14:05.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                        simpleDateFormat.format(ordersModel.getDateCreated());
                        TextView openTimeText = (TextView) getView().findViewById(R.id.textOpenTime);
                        openTimeText.setText(simpleDateFormat.format(ordersModel.getDateCreated()));


                        // An empty order disables all five order buttons. With any items, four are
                        // enabled, and the pay button's state is left to refreshPayButton.
                        if (OrderEngine.getInstance().size() == 0) {
                            saveButton.setEnabled(false);
                            payButton.setEnabled(false);
                            splitButton.setEnabled(false);
                            moveTableButton.setEnabled(false);
                            mergeTableButton.setEnabled(false);
                        } else {
                            saveButton.setEnabled(true);
                            splitButton.setEnabled(true);
                            moveTableButton.setEnabled(true);
                            mergeTableButton.setEnabled(true);
                            refreshPayButton();
                        }

                        // The button shows the engine's customer name, and the balance card
                        // visibility follows whether a customer is set. The balance text itself is
                        // filled by setCustomer.
                        if (OrderEngine.getInstance().getCustomer() != null) {
                            customerButton.setText(OrderEngine.getInstance().getCustomer().getName());

                            balanceCardView.setVisibility(View.VISIBLE);
                        } else {
                            customerButton.setText(R.string.item_sale_customer_not_set);

                            balanceCardView.setVisibility(View.GONE);
                        }
                    }
                }));
    }

    /**
     * The pay button stays disabled in the no-pay client mode even when the order has items.
     */
    public final void refreshPayButton() {
        if (PreferencesUtils.getInstance().isSQLClientModeNoPay()) {
            payButton.setEnabled(false);
        } else {
            payButton.setEnabled(true);
        }

    }

    /**
     * Redraws all nine keys from their current tags. It must run after initFuncKeyTags, or every
     * button keeps its layout text.
     */
    public final void updateFuncKeyButtons() {
        updateFuncKey(funcKeyButton1);
        updateFuncKey(funcKeyButton2);
        updateFuncKey(funcKeyButton3);
        updateFuncKey(funcKeyButton4);
        updateFuncKey(funcKeyButton5);
        updateFuncKey(funcKeyButton6);
        updateFuncKey(funcKeyButton7);
        updateFuncKey(funcKeyButton8);
        updateFuncKey(funcKeyButton9);
    }

    /**
     * For a customer, the account balance is loaded on the io thread, and the card is shown with
     * the formatted balance once it arrives. Null hides the card at once.
     */
    public void setCustomer(CustomersModel customersModel) {
        if (customersModel != null) {
            CustomersModel.getAccountBalanceLocal(customersModel.getId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .forEach(new Action1<Double>() {
                        @Override
                        public void call(Double accBalance) {
                            balanceCardView.setVisibility(View.VISIBLE);
                            accountBalanceText.setText(PreferencesUtils.getInstance().getPriceFormatterInstance().format(accBalance));

                            Timber.d("Got customer balance %f", accBalance);
                        }
                    });

        } else {
            balanceCardView.setVisibility(View.GONE);

        }
    }

    /**
     * A null name shows the "table not set" text in place of an empty label.
     */
    public void updateParkLocationName(String parkLocationName) {
        if (parkLocationName == null) {
            parkLocationText.setText(R.string.item_sale_table_not_set);
        } else {
            parkLocationText.setText(parkLocationName);
        }
    }

}
