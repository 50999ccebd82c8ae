/*
 * Turns a calculator-style keypad into order lines on the shared OrderEngine. Keypad keys edit
 * three text buffers; commitEntry turns them into one item and clears them, and update recomputes
 * the typed-value text and the order total and posts them on EventBus, where this fragment itself
 * picks up CalcSummaryUpdate to draw the total. Seven function keys carry FuncKey tags loaded from
 * SharedPreferences, with shift swapping between two sets; a tap runs handleFuncKey and a long
 * press edits and stores the key. The equal key commits and, outside multiply mode, saves and
 * opens payment. onCreateView must run first, as it sets orderEngine, priceFormat and the button
 * fields.
 */
package com.valnedex.android.ui.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.asynctasks.ManualDataSync;
import com.valnedex.android.events.AudioPlayEvent;
import com.valnedex.android.events.CalcSummaryUpdate;
import com.valnedex.android.events.CurrencyChangedEvent;
import com.valnedex.android.events.DeleteButtonPressedEvent;
import com.valnedex.android.events.LineDisplayEvent;
import com.valnedex.android.events.ProductOrderDetailChangedEvent;
import com.valnedex.android.events.TextSummaryPressedEvent;
import com.valnedex.android.models.CustomersModel;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.OrdersModel;
import com.valnedex.android.models.ProductPriceMatrixModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.OrderDetailsBase;
import com.valnedex.android.ui.activities.AbstractActivity;
import com.valnedex.android.ui.activities.CashRegisterActivity;
import com.valnedex.android.ui.activities.CompanySwitchActivity;
import com.valnedex.android.ui.activities.CustomIntegrationActivity;
import com.valnedex.android.ui.activities.CustomerActivity;
import com.valnedex.android.ui.activities.PaymentDetailActivity;
import com.valnedex.android.ui.activities.PaymentListActivity;
import com.valnedex.android.ui.activities.ProductEditorActivity;
import com.valnedex.android.ui.activities.ReportDetailActivity;
import com.valnedex.android.ui.activities.SavedOrdersActivity;
import com.valnedex.android.ui.activities.SimpleCalcActivity;
import com.valnedex.android.ui.dialogs.AresLookupDialogFragment;
import com.valnedex.android.ui.dialogs.FuncKeyConfigDialog;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.dialogs.PermissionsNoticeDialog;
import com.valnedex.android.ui.dialogs.QueueCallDialog;
import com.valnedex.android.ui.dialogs.SimpleCalcProductListDialog;
import com.valnedex.android.ui.dialogs.UpgradeNoticeDialog;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.ColorUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.integration.android.IntentIntegrator;
import com.fenvevo.merchant.reader.api.SumUpAPI;

import cz.jalrato.helpers.PPEKKLauncherHelpers;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Acts as both click and long-click listener for its own keys. Every keypad view goes through
 * onClick and is told apart by view id; only the function keys use the long-click path. The
 * subscriber methods are all named onEventMainThread and differ only by parameter type, so
 * EventBus dispatches them by event class.
 */
public class SimpleCalcFragment extends AbstractTrackableFragment implements View.OnClickListener, View.OnLongClickListener {
    public final static String TAG = SimpleCalcFragment.class.getSimpleName();
    public ViewGroup equalLayout;
    /**
     * Typed amount as text, parsed with Double.valueOf in update and commitEntry. It starts as "0"
     * and is reset to "0" rather than emptied, so parsing normally sees a number. appendChar
     * overwrites that lone "0" while digits append to it, so letter keys can leave PLU text such
     * as "A12" here.
     */
    public StringBuffer entry = new StringBuffer("0");
    /**
     * Multiplier text; empty means a multiple of 1 wherever it is parsed. In multiply mode digits
     * and the dot go here instead of entry, and findProductByPlu reads it as the PLU code.
     */
    public StringBuffer multipleBuffer = new StringBuffer();
    /**
     * Percent text, kept at "0" when unused; appendDigit caps it at "100" and commitEntry casts
     * the parsed value to int before passing it to the order engine.
     */
    public StringBuffer percentBuffer = new StringBuffer("0");
    /**
     * Order total including tax as returned by OrderEngine, in thousandths of the currency unit:
     * update divides it by 1000, so 12500 displays as 12.5.
     */
    public double totalValue = 0.0f;
    /**
     * Tax multiplier applied to committed items, in the form 1 plus the rate: the VAT keys show
     * rate minus 1 as a percent, so 1.21 is labelled 21%. It is set by the last VAT key pressed
     * and stays for later commits; the default 1.0 means no tax.
     */
    public double vatRate = 1.0f;
    /**
     * Pixel text size read from digit0 in onCreateView; the key press animation starts each label
     * at twice this size and shrinks it back.
     */
    public float textSize = 12f;
    public boolean vatTaxPayer = false;
    public NumberFormat priceFormat;
    public NumberFormat quantityFormat;
    public Button pluButton;
    public boolean percentMode = false;
    public boolean negative = false;
    public boolean multipleMode = false;
    /**
     * Recomputed by update for VAT payers only; while false the equal key flashes the VAT row
     * instead of committing. For non-payers it keeps its initial true.
     */
    public boolean vatSelectionOk = true;
    public Button hexButtonA;
    public Button hexButtonB;
    public Button hexButtonC;
    public Button hexButtonD;
    public Button hexButtonE;
    public Button hexButtonF;
    public Button hexButtonG;
    public Button hexButtonH;
    public Button funcKeyButton1;
    public Button funcKeyButton2;
    public Button funcKeyButton3;
    public Button funcKeyButton4;
    public Button funcKeyButton5;
    public Button funcKeyButton6;
    public Button funcKeyButton7;
    /**
     * Chooses which of the two function key sets assignFuncKeyTags loads onto the seven buttons.
     */
    public boolean shifted = false;
    public Button shiftButton;
    public SharedPreferences preferences;
    /**
     * Mirrors the selected state of the commission function key; while true commitEntry adds a
     * commission product named from commissionText instead of a plain value line.
     */
    public boolean commissionSelected = false;
    public String commissionText;
    /**
     * Starts true and is replaced by the employee settings permission once that check emits;
     * onLongClick refuses to open the key editor while it is false.
     */
    public boolean funcKeyEditAllowed = true;
    public OrderEngine orderEngine;
    /**
     * Upper limit for one sale in whole currency units; save compares the engine total divided by
     * 1000 against it.
     */
    public double maxCharged;

    @Override
    public boolean isTrackedAsScreen() {
        return false;
    }

    public static Fragment newInstance() {
        return new SimpleCalcFragment();
    }

    /**
     * Resets the entry, multiple and percent buffers and ends multiply and percent mode, but keeps
     * the sign flag and the order itself. It does not redraw, so callers follow it with update.
     */
    public void clear() {
        clearMultiple();
        clearPercent();
        clearEntry();
    }

    /**
     * Restores the multiply key's look and leaves multiply mode without touching multipleBuffer;
     * onClick calls it after an equal press made in multiply mode, once commitEntry has already
     * emptied the buffer. Needs the fragment view to exist.
     */
    public final void resetMultiplyButton() {
        Button b = (Button) getView().findViewById(R.id.mul);
        b.setBackgroundColor(Color.TRANSPARENT);
        multipleMode = false;
        b.setText("x");
    }

    /**
     * Resolves a PLU code and adds the matching product through the hosting SimpleCalcActivity. An
     * explicit code comes from a function key; with null the code is taken from the keypad
     * buffers. With recalculate true each chosen product gets the "_recalc" tag. The lookup is
     * asynchronous, so the product arrives after this method has returned.
     */
    public final void findProductByPlu(String probablePlu, boolean recalculate) {

        // Editions without function keys get an upgrade notice and no lookup, both for the PLU key
        // and for PLU function keys.
        if (!FikVersionUtils.getInstance().hasFuncKeys()) {
            UpgradeNoticeDialog.showDialog((AppCompatActivity) getActivity(), "find-plu");
            return;
        }

        // For an explicit code only the multiplier is checked: a multipleBuffer that does not
        // parse as a number ends the call silently, before any lookup.
        if (probablePlu != null) {
            try {
                // Validate the multiple value
                if (multipleMode) {
                    Double.valueOf(multipleBuffer.length() != 0 ? multipleBuffer.toString() : "1");
                }
            } catch (NumberFormatException e) {
                return;
            }
        } else if (multipleMode) {

            // In multiply mode the multiplier buffer holds the code: "007" becomes "7" through
            // Long.valueOf, an empty buffer gives "1", and anything with a non-digit, such as
            // "1.5", gives "0". The entry is then parsed as a number, empty read as 1, but the
            // result is not kept.
            probablePlu = (TextUtils.isDigitsOnly(multipleBuffer.toString())) ? String.valueOf(Long.valueOf((multipleBuffer.length() == 0) ? "1" : multipleBuffer.toString())) : "0";
            Double.valueOf((entry.length() != 0) ? entry.toString() : "1");
        } else if (TextUtils.isDigitsOnly(entry.toString())) {
            // A digits-only entry loses its leading zeros, so "0042" is looked up as "42".
            probablePlu = String.valueOf(Long.valueOf(entry.toString()));
        } else if (entry.length() > 0) {
            // Entries containing letters, such as "A12", are looked up exactly as typed.
            probablePlu = entry.toString();
        } else {
            probablePlu = "0";
        }

        final String pluValue = probablePlu;
        // Loads the product cache first, then queries it by PLU; toList gathers every match into
        // one list delivered on the main thread, so the count below decides what happens.
        CacheUtil.getInstance().initProductCache().flatMap(new Func1<Boolean, Observable<ProductsModel>>() {
            @Override
            public Observable<ProductsModel> call(Boolean aBoolean) {
                return CacheUtil.getInstance().getProductsByPLUByReference(pluValue);
            }
        }).observeOn(AndroidSchedulers.mainThread()).toList().forEach(new Action1<List<ProductsModel>>() {
            @Override
            public void call(List<ProductsModel> productsModels) {
                final int size = productsModels.size();

                if (size > 1) {
                    // Show multiple list dialog because of multiple products
                    final SimpleCalcProductListDialog simpleCalcProductListDialog = new SimpleCalcProductListDialog();
                    // The selector is filtered by the same code, and a pick is cloned and tagged
                    // just like a single match below.
                    simpleCalcProductListDialog.setPluFilter(pluValue);
                    simpleCalcProductListDialog.setOnProductClickListener(new SimpleCalcProductListDialog.OnProductClickListener() {
                        @Override
                        public void onProductSelected(ProductsModel productsModel) {
                            ProductsModel clone = productsModel.clone();
                            if (recalculate) {
                                clone.addTag("_recalc");
                            }
                            ((SimpleCalcActivity) getActivity()).onProductSelected(clone, true);
                        }
                    });
                    simpleCalcProductListDialog.show(getActivity().getSupportFragmentManager(), "simple-product-selector");
                } else if (size == 1) {
                    // Single product found - add it to order
                    ProductsModel clone = productsModels.get(0).clone();
                    if (recalculate) {
                        clone.addTag("_recalc");
                    }
                    ((SimpleCalcActivity) getActivity()).onProductSelected(clone, true);

                } else {
                    // No match: posts an AudioPlayEvent and shows the code in a snackbar; the
                    // keypad buffers are left as they were so the code can be corrected.
                    EventBus.getDefault().post(new AudioPlayEvent(2));
                    showSnackbar(getString(R.string.plu_not_found, String.valueOf(pluValue)), Snackbar.LENGTH_SHORT);
                }

            }
        });

    }

    /**
     * Parses multipleBuffer with an empty buffer counted as 1, so "2.5" gives 2.5 and "" gives
     * 1.0.
     */
    public double getCurrentMultiple() {
        return Double.parseDouble((multipleBuffer.length() == 0) ? "1" : multipleBuffer.toString());
    }

    /**
     * Returns the typed amount with the sign flag applied: "12" with negative set gives -12.0, an
     * empty entry gives 1.0 or -1.0, and an entry made only of letters gives 1.0 without the sign.
     */
    public double getCurrentValue() {
        if (entry.toString().matches("[A-Za-z]+")) {
            return 1.0f;
        }
        double currentValue = (entry.length() == 0) ? 1.0f : Double.parseDouble(entry.toString());
        currentValue *= (negative) ? -1 : 1;

        return currentValue;
    }

    /**
     * Flashes the VAT row between two theme colours to show that a VAT key must be pressed first.
     * Four 400 ms passes run forward, back, forward, back, about 1.6 s in all, so the row ends on
     * the starting dark colour.
     */
    public final void animateVatLayout() {


        final int colorFrom = getResources().getColor(R.color.primary_app_dark);
        final int colorTo = getResources().getColor(R.color.primary_app_light);
        final ViewGroup vatLayout = (ViewGroup) getView().findViewById(R.id.vat_layout);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(400); // milliseconds
        colorAnimation.setInterpolator(new LinearInterpolator());
        colorAnimation.setRepeatCount(3);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                vatLayout.setBackgroundColor((Integer) animator.getAnimatedValue());
            }

        });
        colorAnimation.start();
    }

    /**
     * Builds a FuncKey from the stored preference string for each of the seven buttons and keeps
     * it as the button tag, which handleFuncKey, onLongClick and updateFuncKey all read. Unshifted
     * the buttons read fkey_1 to fkey_7, shifted fkey_8 to fkey_14, while the slot number passed
     * stays 1 to 7. The fallback strings apply only when a preference is missing and are parsed by
     * FuncKey. Call refreshFuncKeyButtons afterwards to redraw.
     */
    public final void assignFuncKeyTags() {
        if (!shifted) {
            funcKeyButton1.setTag(new FuncKeyConfigDialog.FuncKey(1, preferences.getString("fkey_1", "1||F1|0|")));
            funcKeyButton2.setTag(new FuncKeyConfigDialog.FuncKey(2, preferences.getString("fkey_2", "2|VOID|void|1|")));
            funcKeyButton3.setTag(new FuncKeyConfigDialog.FuncKey(3, preferences.getString("fkey_3", "3|CLS|cls|2|")));
            funcKeyButton4.setTag(new FuncKeyConfigDialog.FuncKey(4, preferences.getString("fkey_4", "4|NOTE|MSG|3|")));
            funcKeyButton5.setTag(new FuncKeyConfigDialog.FuncKey(5, preferences.getString("fkey_5", "5|DISCBILLPCT|-35%|0|35|")));
            funcKeyButton6.setTag(new FuncKeyConfigDialog.FuncKey(6, preferences.getString("fkey_6", "6|PSEARCH|SEARCH|5|")));
            funcKeyButton7.setTag(new FuncKeyConfigDialog.FuncKey(7, preferences.getString("fkey_7", "7|CUSTPICK|CUSTOMER|0|")));
        } else {
            funcKeyButton1.setTag(new FuncKeyConfigDialog.FuncKey(1, preferences.getString("fkey_8", "8|DISCBILLPCT|-20%|0|20|")));
            funcKeyButton2.setTag(new FuncKeyConfigDialog.FuncKey(2, preferences.getString("fkey_9", "9|ZIPNOTE|ps\u010d|0||")));
            funcKeyButton3.setTag(new FuncKeyConfigDialog.FuncKey(3, preferences.getString("fkey_10", "10|TAKEAWAY|take away|0||")));
            funcKeyButton4.setTag(new FuncKeyConfigDialog.FuncKey(4, preferences.getString("fkey_11", "11||F11|0|")));
            funcKeyButton5.setTag(new FuncKeyConfigDialog.FuncKey(5, preferences.getString("fkey_12", "12||F12|0|")));
            funcKeyButton6.setTag(new FuncKeyConfigDialog.FuncKey(6, preferences.getString("fkey_13", "13||F13|0|")));
            funcKeyButton7.setTag(new FuncKeyConfigDialog.FuncKey(7, preferences.getString("fkey_14", "14||F14|0|")));
        }

    }

    public boolean isCommissionSelected() {
        return commissionSelected;
    }

    public boolean isMultiple() {
        return multipleMode;
    }

    /**
     * Runs the action of a tapped function key, chosen from the type of the FuncKey in the view
     * tag; the first matching test wins, and fk.content supplies the key's parameter, such as a
     * PLU, note, percent or URL. A view without a tag does nothing. Several branches start
     * asynchronous work or dialogs and return at once, calling update themselves when the state
     * changes.
     */
    public final void handleFuncKey(View v) {

        if (!FikVersionUtils.getInstance().hasFuncKeys()) {
            UpgradeNoticeDialog.showDialog((SimpleCalcActivity) getActivity(), "func-key");
            return;
        }

        FuncKeyConfigDialog.FuncKey fk = (FuncKeyConfigDialog.FuncKey) v.getTag();
        if (fk != null) {
            if (fk.isPLU()) {
                // A PLU key passes its stored code straight to findProductByPlu, so the keypad
                // buffers only feed the multiplier check there; the PLU-by-price variant below
                // differs only by asking for the "_recalc" tag.
                findProductByPlu(fk.content, false);

            } else if (fk.isPLUByPrice()) {
                findProductByPlu(fk.content, true);

            } else if (fk.isSearch()) {
                // Product search opens the selector without a PLU filter, and the pick goes to the
                // activity through its one-argument onProductSelected, with no clone or tag.
                SimpleCalcProductListDialog simpleCalcProductListDialog = new SimpleCalcProductListDialog();
                simpleCalcProductListDialog.setOnProductClickListener(new SimpleCalcProductListDialog.OnProductClickListener() {
                    @Override
                    public void onProductSelected(ProductsModel productsModel) {
                        ((SimpleCalcActivity) getActivity()).onProductSelected(productsModel);
                    }
                });
                simpleCalcProductListDialog.show(getFragmentManager(), "simple-product-selector");

            } else if (fk.isNote() || fk.isNoteNumeric()) {
                // Empty content asks for the note in a dialog prefilled with the order's current
                // note, numeric-only for the numeric variant; only the positive button stores it.
                // Non-empty content is a fixed note stored at once and confirmed in a snackbar.
                if (TextUtils.isEmpty(fk.content)) {
                    final GenericMessageFragmentDialog noteDialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_note);

                    noteDialog.setEditText(R.string.product_prompt_receipt_note);
                    noteDialog.setEditTextValue(orderEngine.getOrder().getNote());
                    if (fk.isNoteNumeric()) {
                        noteDialog.setMessage(R.string.product_prompt_receipt_note_numeric);
                        noteDialog.setMessageNumeric(true);
                    } else {
                        noteDialog.setMessage(R.string.product_prompt_receipt_note);
                    }

                    noteDialog.setButtonPositive(R.string.ok);
                    noteDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                orderEngine.setNote(noteDialog.getEditTextValue());
                            }
                        }
                    });
                    noteDialog.show(getFragmentManager(), "note-edit-simple");
                } else {
                    orderEngine.setNote(fk.content);
                    showSnackbar(getString(R.string.note_set, fk.content), Snackbar.LENGTH_SHORT);
                    update();
                }
            } else if (fk.isZipCodeEntry()) {
                // Zip entry follows the note pattern: empty content prompts with a numeric dialog
                // prefilled with the order's customer zip, otherwise the content is stored
                // directly.
                if (TextUtils.isEmpty(fk.content)) {
                    final GenericMessageFragmentDialog zipDialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_zip);

                    zipDialog.setMessage(R.string.zip_code);
                    zipDialog.setMessageNumeric(true);
                    zipDialog.setEditText(R.string.product_prompt_receipt_note);
                    zipDialog.setEditTextValue(orderEngine.getOrder().getCustomerZip());

                    zipDialog.setButtonPositive(R.string.ok);
                    zipDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                orderEngine.setZip(zipDialog.getEditTextValue());
                            }
                        }
                    });
                    zipDialog.show(getFragmentManager(), "zip-edit-simple");
                    // The entry is cleared as soon as the dialog opens, without a redraw, whatever
                    // the user then answers.
                    clearEntry();

                } else {
                    orderEngine.setZip(fk.content);
                    showSnackbar(getString(R.string.zip_code) + ": " + fk.content, Snackbar.LENGTH_SHORT);
                    update();
                }
            } else if (fk.isCLS()) {
                // Same buffer reset as clear(), followed by a redraw; the sign flag and the order
                // lines are kept.
                clearEntry();
                clearMultiple();
                clearPercent();
                update();
            } else if (fk.isDicDeputy()) {
                orderEngine.setDICDeputy(fk.content);
                showSnackbar(getString(R.string.deputy_dic_set, fk.content), Snackbar.LENGTH_SHORT);

            } else if (fk.isAlternativeCurrency() && !TextUtils.isEmpty(fk.content)) {
                // Only non-empty content switches the currency, and it is upper-cased first.
                orderEngine.setCurrency(fk.content.toUpperCase());
                // Without the price groups feature the currency also chooses a sale group: content
                // equal to the alternative currency selects "B", anything else "A". For example
                // with "EUR" as alternative currency, a key holding "eur" upper-cases to "EUR" and
                // picks B. The regroup runs on the IO scheduler, and the snackbar and redraw
                // follow on the main thread.
                if (!PreferencesUtils.getInstance().isFeaturePriceGroups()) {
                    // Set only group A/B based on selected original currency
                    String selectedSaleGroup = "B";
                    if (!fk.content.toUpperCase().equals(PreferencesUtils.getInstance().getAlternativeCurrency())) {
                        selectedSaleGroup = "A";
                    }

                    OrderEngine.getInstance().setAndRecalculateSaleGroup(selectedSaleGroup)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .forEach(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean aBoolean) {
                                    showSnackbar(getString(R.string.currency_set, fk.content), Snackbar.LENGTH_SHORT);
                                    update();
                                }
                            });
                } else {
                    // Just set the currency
                    showSnackbar(getString(R.string.currency_set, fk.content), Snackbar.LENGTH_SHORT);
                    update();
                }

            } else if (fk.isDiscountBillPct()) {
                // Show dialog if content is not available as pct
                EmployeesModel.hasPermission(EmployeesModel.PERM_ALLOW_DISCOUNTS).forEach(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean mayEdit) {
                        // The discount applies only when the employee holds the discount
                        // permission. Content is a percent number: "35" becomes 0.35, and text
                        // that does not parse becomes 0. Empty content opens the activity's
                        // percent dialog instead; a denied check only shows a snackbar.
                        if (mayEdit) {
                            if (!TextUtils.isEmpty(fk.content)) {
                                double d_pct = SimpleUtils.parseAsDouble(fk.content, 0D) / 100;

                                orderEngine.setDiscountTotalPct(d_pct);
                                showSnackbar(getString(R.string.discount_set, fk.content), Snackbar.LENGTH_SHORT);

                                orderEngine.updateOrderPropagate();
                            } else {
                                ((SimpleCalcActivity) getActivity()).showDiscountPctDialog(getContext());
                            }
                            update();
                        } else {
                            showSnackbar(getString(R.string.dialog_title_access_denied), Snackbar.LENGTH_SHORT);
                        }
                    }
                });


            } else if (fk.isSurchargeBillPct()) {
                // Show dialog if content is not available as pct
                if (!TextUtils.isEmpty(fk.content)) {
                    // Surcharge mirrors the discount branch without a permission check: "10"
                    // becomes 0.10, and unparsable text becomes 0.
                    double d_pct = SimpleUtils.parseAsDouble(fk.content, 0D) / 100;

                    orderEngine.setSurchargeTotalPct(d_pct);
                    showSnackbar(getString(R.string.surcharge_set, fk.content), Snackbar.LENGTH_SHORT);
                    orderEngine.updateOrderPropagate();
                } else {
                    ((SimpleCalcActivity) getActivity()).showSurchargePctDialog(getContext());
                }
                update();

            } else if (fk.isCustomerPick()) {
                // Opens the customer list in selector mode, preselecting the order's current
                // customer when there is one. The result goes to the activity under its selector
                // request code, not to this fragment.
                Intent i = new Intent(getActivity(), CustomerActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.putExtra("arg_view_type", CustomerActivity.VIEW_TYPE_SELECTOR);
                if (orderEngine.getOrder().getIdCustomer() != null) {
                    i.putExtra("arg_customer_id", orderEngine.getOrder().getIdCustomer());
                }
                getActivity().startActivityForResult(i, SimpleCalcActivity.REQUEST_CODE_CUSTOMER_SELECTOR);

            } else if (fk.isCommissionSale()) {
                // Toggle key: the button's own selected state is flipped and copied into
                // commissionSelected, and the key's content becomes the commission name used by
                // commitEntry.
                v.setSelected(!v.isSelected());
                commissionSelected = v.isSelected();
                commissionText = fk.content;
            } else if (fk.isQrcode()) {
                // Starts a barcode scan through the ZXing IntentIntegrator; the scan result is
                // delivered to the activity's onActivityResult.
                new IntentIntegrator(getActivity()).initiateScan();

            } else if (fk.isTakeAway()) {
                // Take-away, reverse VAT and wholesale keys all work this way: the button's
                // selected state is the toggle and is pushed to the order engine.
                v.setSelected(!v.isSelected());
                orderEngine.setTakeAway(v.isSelected());
            } else if (fk.isOrderTag()) {
                orderEngine.addOrderTag(fk.content);
                showSnackbar(getString(R.string.tag_set, fk.content), Snackbar.LENGTH_SHORT);
            } else if (fk.isManualSync()) {
                // Shows a progress dialog capped at 100 and runs a manual sync on the IO
                // scheduler; each emitted sync model advances the bar by one, and the dialog
                // closes on completion or on error, with errors only logged.
                final ProgressDialog progressDialog = new ProgressDialog(getContext());
                progressDialog.setMax(100);
                progressDialog.show();

                ManualDataSync.sync(false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                progressDialog.dismiss();
                            }
                        })
                        .forEach(new Action1<GenericSyncModel>() {
                            @Override
                            public void call(GenericSyncModel genericSyncModel) {
                                progressDialog.incrementProgressBy(1);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Timber.e(throwable, "Manual sync error");
                                progressDialog.dismiss();
                            }
                        });

            } else if (fk.isPrintXReport()) {
                // Opens the report for the current shift with automatic printing on and e-mail
                // off.
                Intent i = new Intent(getActivity(), ReportDetailActivity.class);
                i.putExtra("item_id", PreferencesUtils.getInstance().getCurrentShiftId());
                i.putExtra("arg_auto_print", true);
                i.putExtra("arg_auto_email", false);
                getContext().startActivity(i);
            } else if (fk.isPrenesenaDPH()) {
                v.setSelected(!v.isSelected());
                orderEngine.setReverseVAT(v.isSelected());
            } else if (fk.isTip()) {

                // Tip dialog prefilled with the order's tip. The entered value is parsed and
                // scaled by 1000 to the engine's integer unit, so "12.5" is stored as 12500 and
                // unparsable text as 0.
                final GenericMessageFragmentDialog g = GenericMessageFragmentDialog.newTipDialogInstance(OrderEngine.getInstance().getOrder().getTotalTip());
                g.setOnClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        double value = SimpleUtils.parseAsDouble(g.getEditTextValue(), 0d);
                        OrderEngine.getInstance().setTotalTip((int) (value * 1000));
                    }
                });
                g.show(getFragmentManager(), "tip-dialog");
            } else if (fk.isCancelVoid()) {
                // Cancelling needs the cancel permission: without it the filter shows the
                // permissions notice and drops the value, so nothing else happens. With it a
                // confirmation dialog appears, and only OK cancels the order on the IO scheduler,
                // then clears the keypad and redraws.
                EmployeesModel.hasPermission(EmployeesModel.PERM_CANCEL_ORDERS).filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean aBoolean) {

                        if (!aBoolean) {
                            PermissionsNoticeDialog.showDialog((AbstractActivity) getActivity());
                            return false;
                        }

                        return true;
                    }
                }).forEach(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Confirm order cancel / void first
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());

                        alertDialog.setTitle(R.string.title_activity_receipt_cancel);

                        alertDialog.setNegativeButton(R.string.close, null);

                        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                orderEngine.cancel().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).forEach(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        clear();
                                        update();
                                    }
                                });
                            }
                        });

                        alertDialog.show();
                    }
                });


            } else if (fk.isQueueCall()) {
                QueueCallDialog.newInstance().show(getFragmentManager(), "queue-call");
            } else if (fk.isDicountItemValTag()) {
                // Item discount by tag reads content as value:tag with an optional third part; for
                // example "10:drinks:r" gives value 10, tag "drinks" and a reversed sign because
                // the third part contains r. Fewer than two parts, or a first part that does not
                // parse, only logs a warning.
                String[] val = fk.content.split(":");
                if (val.length > 1) {
                    boolean reverseSign = false;
                    if (val.length > 2 && val[2].contains("r")) {
                        reverseSign = true;
                    }
                    Double fixedDiscountVal = SimpleUtils.parseAsDouble(val[0], null);
                    if (fixedDiscountVal != null) {
                        orderEngine.setDiscountValueForTag(fixedDiscountVal, val[1], reverseSign);
                        update();
                    } else {
                        Timber.w("Invalid disc value");
                    }
                } else {
                    Timber.w("Invalid disc content %s", fk.content);
                }
            } else if (fk.isLogout()) {
                // Logout key has no action here
            } else if (fk.isDivider()) {
                // A divider is added as a synthetic product with a fixed id, item type 3 and no
                // category, named by the key content or a dashed line, with quantity 1 and an
                // empty price matrix.
                ProductsModel productDivider = new ProductsModel();
                productDivider.setId(126L);
                productDivider.setItemType(3);
                productDivider.setIdCategory(0L);

                if (TextUtils.isEmpty(fk.content)) {
                    productDivider.setName("----------");
                } else {
                    productDivider.setName(fk.content);
                }
                orderEngine.addProduct(productDivider, new ProductPriceMatrixModel(), 1.0);

            } else if (fk.isReceiptCopyPrint()) {

                // Receipt copy printing runs only in the Slovak edition, through the PPEKK
                // launcher intent for the configured cash register; in other editions the key does
                // nothing.
                if (FikVersionUtils.getInstance().isSlovakEdition()) {
                    startActivity(PPEKKLauncherHelpers.getPrintCopyIntent(PreferencesUtils.getInstance().getCashRegisterId()));
                }
            } else if (fk.isPriceA()) {
                // The four price group keys go through setPriceGroup, which regroups the order
                // asynchronously and neither redraws nor confirms afterwards.
                setPriceGroup("A");
            } else if (fk.isPriceB()) {
                setPriceGroup("B");
            } else if (fk.isPriceC()) {
                setPriceGroup("C");
            } else if (fk.isPriceN()) {
                setPriceGroup("N");
            } else if (fk.isPriceDialog()) {
                SimpleCalcActivity.showAssignPriceGroupDialog(getActivity());
            } else if (fk.isCashIn()) {
                // Cash in and cash out open the same cash register screen, told apart only by the
                // arg_navi_view extra.
                Intent i = new Intent(getContext(), CashRegisterActivity.class);
                i.putExtra("arg_navi_view", 1);
                getActivity().startActivity(i);

            } else if (fk.isCashOut()) {
                Intent i = new Intent(getContext(), CashRegisterActivity.class);
                i.putExtra("arg_navi_view", 2);
                getActivity().startActivity(i);
            } else if (fk.isSetGroup()) {
                // Empty content does nothing; otherwise the content becomes the product group and
                // is confirmed in a snackbar.
                if (!TextUtils.isEmpty(fk.content)) {
                    orderEngine.setProductGroup(fk.content);
                    showSnackbar(getString(R.string.snackbar_pricename_set, fk.content), Snackbar.LENGTH_SHORT);
                }
            } else if (fk.isOrderOpen()) {
                // Open order from list of saved orders
                Intent intent = new Intent(getContext(), SavedOrdersActivity.class);
                // Saved orders are chosen in a separate screen whose result returns to the
                // activity under its saved orders request code.
                getActivity().startActivityForResult(intent, SimpleCalcActivity.REQUEST_CODE_SAVED_ORDERS);

            } else if (fk.isSwitchCompany()) {
                CompanySwitchActivity.startActivity(getActivity(), 1);

            } else if (fk.isOrderSave()) {
                // Return if no data was added
                if (orderEngine.size() == 0) {
                    return;
                }
                /*
                 * Saving of current order
                 */
                orderEngine.save()
                        /** save on IO thread */
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .onErrorResumeNext(new Func1<Throwable, Observable<? extends OrdersModel>>() {
                            // Save errors are tracked, logged and shown in a dialog, then turned
                            // into an empty stream, so the success branch below never runs for a
                            // failed save and the order stays as it was.
                            @Override
                            public Observable<? extends OrdersModel> call(Throwable throwable) {
                                EETApp.getInstance().trackException(throwable);
                                Timber.e(throwable, "Saving order error");
                                GenericMessageFragmentDialog g = GenericMessageFragmentDialog.newInstance(R.string.error_saving);
                                g.setMessage(throwable.getMessage());
                                g.show(getFragmentManager(), "saving-error-exception");
                                return Observable.empty();
                            }
                        }).forEach(new Action1<OrdersModel>() {
                    @Override
                    public void call(OrdersModel ordersModel) {
                        // After a successful save the order is reset and the keypad cleared,
                        // without going to payment as the equal key does.
                        orderEngine.reset();
                        clear();
                        update();
                        showSnackbar(getString(R.string.item_sale_saved), Snackbar.LENGTH_SHORT);
                    }
                });
            } else if (fk.isFixedProduct1() || fk.isFixedProduct2() || fk.isFixedProduct3() || fk.isFixedProduct4()) {

                final double value;

                // Fixed product keys use the typed entry as a tax-inclusive unit price, 0 when
                // empty; the sign flag and multiplier are not applied, and the buffers are cleared
                // after adding.
                if (entry.length() > 0) {
                    value = Double.valueOf(entry.toString());
                } else {
                    value = 0;
                }

                ProductsModel productFromKey = new ProductsModel();
                productFromKey.setAttributesBitmask(16, true);
                productFromKey.setId(127L);
                productFromKey.setName(fk.content); // Set name if given
                productFromKey.setItemType(0);
                productFromKey.setIdCategory(0L);
                productFromKey.setUnit((short) 0);
                productFromKey.setTaxPstRate(1.0);

                // Keys one to four take the VAT rate at the same index of the configured rates and
                // ids 127 to 130. When that index does not exist the product keeps id 127 and a
                // rate of 1.0, so the whole price counts as tax free.
                List<ProductsModel.VAT_RATE> rates = PreferencesUtils.getInstance().getVatRates();
                if (fk.isFixedProduct1() && rates.size() > 0) {
                    productFromKey.setId(127L);
                    productFromKey.setTaxPstRate(rates.get(0).rate);
                } else if (fk.isFixedProduct2() && rates.size() > 1) {
                    productFromKey.setId(128L);
                    productFromKey.setTaxPstRate(rates.get(1).rate);
                } else if (fk.isFixedProduct3() && rates.size() > 2) {
                    productFromKey.setId(129L);
                    productFromKey.setTaxPstRate(rates.get(2).rate);
                } else if (fk.isFixedProduct4() && rates.size() > 3) {
                    productFromKey.setId(130L);
                    productFromKey.setTaxPstRate(rates.get(3).rate);
                }
                productFromKey.__price_matrix_model = new ProductPriceMatrixModel();
                // The tax-exclusive price is derived from the inclusive one: 121 with a rate of
                // 1.21 gives 100.
                productFromKey.__price_matrix_model.setUnitPriceBaseTaxExcl(value / productFromKey.getTaxPstRate());
                productFromKey.__price_matrix_model.setUnitPriceBaseTaxIncl(value);

                OrderEngine.getInstance().addProduct(productFromKey, productFromKey.__price_matrix_model, 1D);

                clear();
                update();

            } else if (fk.isWholesaleMode()) {

                v.setSelected(!v.isSelected());
                orderEngine.setNoVatMode(v.isSelected());
            } else if (fk.isAresLookup()) {
                // A customer found by the lookup dialog is handed to the activity through
                // selectCustomer.
                final AresLookupDialogFragment aresLookupDialogFragment = AresLookupDialogFragment.newInstance();
                aresLookupDialogFragment.setOnCustomerFoundListener(this::selectCustomer);
                aresLookupDialogFragment.show(getFragmentManager(), "ares-lookup-sale");
            } else if (fk.isCustomIntegrationButton()) {
                Intent i = new Intent((SimpleCalcActivity) getActivity(), CustomIntegrationActivity.class);
                // Content beginning with "http" is used as the page address; any other content
                // falls back to the custom button address from preferences. The result returns to
                // the activity.
                if (fk.content.startsWith("http")) {
                    i.putExtra("arg_url", fk.content);
                } else {
                    i.putExtra("arg_url", PreferencesUtils.getInstance().getCustomButtonUrl());
                }
                ((SimpleCalcActivity) getActivity()).startActivityForResult(i, SimpleCalcActivity.RESULT_CUSTOM_INTEGRATION);
            } else {
                // Types that none of the tests above match are only logged.
                Timber.e("Unknown FuncKey %s", fk.type);
            }

        }
    }

    /**
     * Forwards a looked-up customer to the hosting activity; the cast requires that host to be a
     * SimpleCalcActivity.
     */
    private void selectCustomer(CustomersModel customersModel) {
        ((SimpleCalcActivity) getActivity()).setCustomer(customersModel);
    }

    /**
     * Appends a letter key to entry in every mode, even during multiply or percent mode. A lone
     * "0" is replaced, so "0" then A gives "A", while "12" then A gives "12A".
     */
    public final void appendChar(char character) {
        if (entry.length() == 1 && entry.charAt(0) == '0') {
            entry.setCharAt(0, character);
        } else {
            entry.append(character);
        }

        update();
    }

    /**
     * Routes a digit to the percent buffer in percent mode, else to the multiplier in multiply
     * mode, else to entry, then redraws. Entry digits are appended even after the initial "0", so
     * typing 5 gives "05", which parses and displays as 5.
     */
    public final void appendDigit(int value) {
        if (percentMode) {
            if ("0".equals(multipleBuffer.toString())) {
                percentBuffer = new StringBuffer(String.format(Locale.ENGLISH, "%d", value));
            } else {
                percentBuffer.append(String.format(Locale.ENGLISH, "%d", value));
            }
            // Percent values above 99 are capped at "100": typing 1, 5, 0 gives "15" and then
            // "150", which becomes "100".
            if (Double.valueOf(percentBuffer.toString()) > 99) {
                percentBuffer.setLength(0);
                percentBuffer.append("100");
            }
        } else if (multipleMode) {
            // An empty multiplier buffer is replaced and a non-empty one appended to; either way
            // typing 2 then 5 yields "25".
            if ("".equals(multipleBuffer.toString())) {
                Timber.d("Option A %s", multipleBuffer.toString());

                multipleBuffer = new StringBuffer(String.format(Locale.ENGLISH, "%d", value));
            } else {
                Timber.d("Option B %s", multipleBuffer.toString());
                multipleBuffer.append(String.format(Locale.ENGLISH, "%d", value));
            }
        } else {
            entry.append(String.format(Locale.ENGLISH, "%d", value));
        }

        update();
    }

    @Deprecated
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is handled here: every screen this fragment starts for a result is started
        // through the activity, so those results arrive there.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Central key handler. The equal key is handled first and returns early; every other view is
     * treated as a TextView, gets the click sound unless it is the PLU key, and is dispatched by
     * id. Keys that commit or toggle modes ignore rapid repeat presses through
     * isDoubleClickIntercepted, while digit and letter keys do not.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.equalLayout) {

            if (isDoubleClickIntercepted(v))
                return;

            // VAT payers must first commit the typed value with a VAT key: while update reports
            // otherwise, the equal key only flashes the VAT row and shows a hint.
            if (!vatSelectionOk) {
                animateVatLayout();
                Snackbar.make(v, R.string.vat_button_click_needed, Snackbar.LENGTH_SHORT).show();
                return;
            }
            EventBus.getDefault().post(new AudioPlayEvent(1));

            // Read before commitEntry because commitEntry calls clearMultiple, which sets
            // multipleMode false; checking afterwards would always choose save. In multiply mode
            // the equal key therefore only commits the line and restores the multiply key.
            boolean wasMultipleMode = multipleMode;
            commitEntry();

            if (!wasMultipleMode) {
                save();
            } else {
                resetMultiplyButton();
            }

            update();

            return;
        }
        final TextView addTextView = (TextView) v;

        float sourceFontSIze = textSize;
        // Key press feedback: the label shrinks from twice the base pixel size back to it over 200
        // ms; only digit and letter keys start it.
        ValueAnimator animation = ValueAnimator.ofFloat(sourceFontSIze * 2, sourceFontSIze);
        animation.setDuration(200);
        animation.setInterpolator(new FastOutSlowInInterpolator());
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float v = (float) valueAnimator.getAnimatedValue();
                addTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, v);
            }
        });

        /* Play click sound for every key except PLU */
        if (i != R.id.buttonPlu) {
            EventBus.getDefault().post(new AudioPlayEvent(1));
        }

        switch (i) {
            case R.id.buttonPlu:
                findProductByPlu(null, false);
                break;

            case R.id.digit0:
                animation.start();
                appendDigit(0);
                break;

            case R.id.digit1:
                animation.start();
                appendDigit(1);
                break;

            case R.id.digit2:
                animation.start();
                appendDigit(2);
                break;

            case R.id.digit3:
                animation.start();
                appendDigit(3);
                break;

            case R.id.digit4:
                animation.start();
                appendDigit(4);
                break;

            case R.id.digit5:
                animation.start();
                appendDigit(5);
                break;

            case R.id.digit6:
                animation.start();
                appendDigit(6);
                break;

            case R.id.digit7:
                animation.start();
                appendDigit(7);
                break;

            case R.id.digit8:
                animation.start();
                appendDigit(8);
                break;

            case R.id.digit9:
                animation.start();
                appendDigit(9);
                break;

            case R.id.digitA:
                animation.start();
                appendChar('A');
                break;

            case R.id.digitB:
                animation.start();
                appendChar('B');
                break;

            case R.id.digitC:
                animation.start();
                appendChar('C');
                break;

            case R.id.digitD:
                animation.start();
                appendChar('D');
                break;

            case R.id.digitE:
                animation.start();
                appendChar('E');
                break;

            case R.id.digitF:
                animation.start();
                appendChar('F');
                break;
            case R.id.digitG:
                animation.start();
                appendChar('G');
                break;
            case R.id.digitH:
                animation.start();
                appendChar('H');
                break;

            // Adds at most one dot per buffer: to entry outside multiply mode, to the multiplier
            // inside it, and to entry in percent mode too. There is no redraw here, so the dot
            // appears with the next key press.
            case R.id.dot:
                if (isDoubleClickIntercepted(v))
                    return;

                if (!entry.toString().contains(".") && !multipleMode) {
                    entry.append(".");
                } else if (!multipleBuffer.toString().contains(".") && multipleMode) {
                    multipleBuffer.append(".");
                }

                break;

            // Toggles the sign used on commit; commitEntry sets it back to positive afterwards.
            case R.id.minus:
                negative = !negative;
                update();
                break;

            // Leaving percent mode clears the multiplier and percent buffers and also ends
            // multiply mode, since clearMultiple resets that flag.
            case R.id.percent:
                percentMode = !percentMode;
                if (!percentMode) {
                    clearMultiple();
                    clearPercent();
                }
                update();
                break;

            // Toggling multiply off discards the typed multiplier and percent. The key's own look
            // is not changed here; resetMultiplyButton restores it after an equal press.
            case R.id.mul:

                if (isDoubleClickIntercepted(v))
                    return;

                multipleMode = !multipleMode;
                if (!multipleMode) {
                    clearMultiple();
                    clearPercent();
                }
                update();
                break;

            // Plus commits the typed value as a line with the current vatRate but does not save,
            // so several lines can be added before equal. For VAT payers this key is hidden and
            // the VAT keys take its role.
            case R.id.tvPlus:
                if (isDoubleClickIntercepted(v))
                    return;

                commitEntry();
                break;

            case R.id.vat_a:
            case R.id.vat_b:
            case R.id.vat_c:
            case R.id.vat_d:
                if (isDoubleClickIntercepted(v))
                    return;

                // The rate comes from the VAT_RATE tag set in onCreateView and stays in vatRate
                // for later plus and equal commits.
                ProductsModel.VAT_RATE pair = (ProductsModel.VAT_RATE) v.getTag();
                vatRate = pair.rate;
                commitEntry();
                break;

            case R.id.f1:
            case R.id.f2:
            case R.id.f3:
            case R.id.f4:
            case R.id.f5:
            case R.id.f6:
            case R.id.f7:
                handleFuncKey(v);
                break;
            // Shift swaps the seven buttons to the other key set: tags are rebuilt from
            // preferences, then the buttons are redrawn.
            case R.id.shift:
                shifted = !shifted;
                assignFuncKeyTags();
                refreshFuncKeyButtons();
                break;
        }
    }

    /**
     * Inflates the keypad, stores the button fields, registers this fragment as listener and sets
     * visibility by edition, preferences and screen size; it also sets orderEngine, priceFormat
     * and quantityFormat, which update and commitEntry need. The view is not attached yet, so
     * lookups go through view.findViewById rather than getView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entry, container, false);
        TextView digit0 = (TextView) view.findViewById(R.id.digit0);

        textSize = digit0.getTextSize();
        digit0.setOnClickListener(this);

        equalLayout = (ViewGroup) view.findViewById(R.id.equalLayout);
        pluButton = (Button) view.findViewById(R.id.buttonPlu);
        hexButtonA = (Button) view.findViewById(R.id.digitA);
        hexButtonB = (Button) view.findViewById(R.id.digitB);
        hexButtonC = (Button) view.findViewById(R.id.digitC);
        hexButtonD = (Button) view.findViewById(R.id.digitD);
        hexButtonE = (Button) view.findViewById(R.id.digitE);
        hexButtonF = (Button) view.findViewById(R.id.digitF);
        hexButtonG = (Button) view.findViewById(R.id.digitG);
        hexButtonH = (Button) view.findViewById(R.id.digitH);

        // Set on click listener
        view.findViewById(R.id.digit1).setOnClickListener(this);
        view.findViewById(R.id.digit2).setOnClickListener(this);
        view.findViewById(R.id.digit3).setOnClickListener(this);
        view.findViewById(R.id.digit4).setOnClickListener(this);
        view.findViewById(R.id.digit5).setOnClickListener(this);
        view.findViewById(R.id.digit6).setOnClickListener(this);
        view.findViewById(R.id.digit7).setOnClickListener(this);
        view.findViewById(R.id.digit8).setOnClickListener(this);
        view.findViewById(R.id.digit9).setOnClickListener(this);
        view.findViewById(R.id.dot).setOnClickListener(this);
        view.findViewById(R.id.mul).setOnClickListener(this);
        view.findViewById(R.id.minus).setOnClickListener(this);
        view.findViewById(R.id.tvPlus).setOnClickListener(this);
        view.findViewById(R.id.vat_a).setOnClickListener(this);
        view.findViewById(R.id.vat_b).setOnClickListener(this);
        view.findViewById(R.id.vat_c).setOnClickListener(this);
        view.findViewById(R.id.vat_d).setOnClickListener(this);
        view.findViewById(R.id.percent).setOnClickListener(this);
        equalLayout.setOnClickListener(this);
        pluButton.setOnClickListener(this);
        hexButtonA.setOnClickListener(this);
        hexButtonB.setOnClickListener(this);
        hexButtonC.setOnClickListener(this);
        hexButtonD.setOnClickListener(this);
        hexButtonE.setOnClickListener(this);
        hexButtonF.setOnClickListener(this);
        hexButtonG.setOnClickListener(this);
        hexButtonH.setOnClickListener(this);

        // System click sounds are turned off on these keys because onClick posts its own
        // AudioPlayEvent; keys left out here, such as multiply, minus, plus, equal and PLU, keep
        // the system sound.
        view.findViewById(R.id.percent).setSoundEffectsEnabled(false);
        view.findViewById(R.id.dot).setSoundEffectsEnabled(false);
        view.findViewById(R.id.vat_a).setSoundEffectsEnabled(false);
        view.findViewById(R.id.vat_b).setSoundEffectsEnabled(false);
        view.findViewById(R.id.vat_c).setSoundEffectsEnabled(false);
        view.findViewById(R.id.vat_d).setSoundEffectsEnabled(false);
        view.findViewById(R.id.digit0).setSoundEffectsEnabled(false);
        view.findViewById(R.id.digit1).setSoundEffectsEnabled(false);
        view.findViewById(R.id.digit2).setSoundEffectsEnabled(false);
        view.findViewById(R.id.digit3).setSoundEffectsEnabled(false);
        view.findViewById(R.id.digit4).setSoundEffectsEnabled(false);
        view.findViewById(R.id.digit5).setSoundEffectsEnabled(false);
        view.findViewById(R.id.digit6).setSoundEffectsEnabled(false);
        view.findViewById(R.id.digit7).setSoundEffectsEnabled(false);
        view.findViewById(R.id.digit8).setSoundEffectsEnabled(false);
        view.findViewById(R.id.digit9).setSoundEffectsEnabled(false);

        // Set func button reference
        funcKeyButton1 = (Button) view.findViewById(R.id.f1);
        funcKeyButton2 = (Button) view.findViewById(R.id.f2);
        funcKeyButton3 = (Button) view.findViewById(R.id.f3);
        funcKeyButton4 = (Button) view.findViewById(R.id.f4);
        funcKeyButton5 = (Button) view.findViewById(R.id.f5);
        funcKeyButton6 = (Button) view.findViewById(R.id.f6);
        funcKeyButton7 = (Button) view.findViewById(R.id.f7);
        shiftButton = (Button) view.findViewById(R.id.shift);

        // Preferences must be loaded before assignFuncKeyTags below, which reads the stored key
        // definitions from them.
        preferences = PreferencesUtils.getInstance().getPrefManager();

        // Set disable sound for button
        funcKeyButton1.setSoundEffectsEnabled(false);
        funcKeyButton2.setSoundEffectsEnabled(false);
        funcKeyButton3.setSoundEffectsEnabled(false);
        funcKeyButton4.setSoundEffectsEnabled(false);
        funcKeyButton5.setSoundEffectsEnabled(false);
        funcKeyButton6.setSoundEffectsEnabled(false);
        funcKeyButton7.setSoundEffectsEnabled(false);
        hexButtonA.setSoundEffectsEnabled(false);
        hexButtonB.setSoundEffectsEnabled(false);
        hexButtonC.setSoundEffectsEnabled(false);
        hexButtonD.setSoundEffectsEnabled(false);
        hexButtonE.setSoundEffectsEnabled(false);
        hexButtonF.setSoundEffectsEnabled(false);
        hexButtonG.setSoundEffectsEnabled(false);
        hexButtonH.setSoundEffectsEnabled(false);
        shiftButton.setSoundEffectsEnabled(false);

        // Letter keys are shown only when extended PLU entry is enabled.
        if (!PreferencesUtils.getInstance().isPLUExtended()) {
            hexButtonA.setVisibility(View.GONE);
            hexButtonB.setVisibility(View.GONE);
            hexButtonC.setVisibility(View.GONE);
            hexButtonD.setVisibility(View.GONE);
            hexButtonE.setVisibility(View.GONE);
            hexButtonF.setVisibility(View.GONE);
            hexButtonG.setVisibility(View.GONE);
            hexButtonH.setVisibility(View.GONE);
        }

        // Without the function key feature all seven keys and shift are hidden and get neither
        // listeners nor tags, so handleFuncKey and onLongClick are reached only when the feature
        // is on.
        if (!PreferencesUtils.getInstance().isFeatureFuncKeys()) {
            // Remove all - no func key feature available
            funcKeyButton1.setVisibility(View.GONE);
            funcKeyButton2.setVisibility(View.GONE);
            funcKeyButton3.setVisibility(View.GONE);
            funcKeyButton4.setVisibility(View.GONE);
            funcKeyButton5.setVisibility(View.GONE);
            funcKeyButton6.setVisibility(View.GONE);
            funcKeyButton7.setVisibility(View.GONE);
            shiftButton.setVisibility(View.GONE);
        } else {
            funcKeyButton1.setOnClickListener(this);
            funcKeyButton2.setOnClickListener(this);
            funcKeyButton3.setOnClickListener(this);
            funcKeyButton4.setOnClickListener(this);
            funcKeyButton5.setOnClickListener(this);
            funcKeyButton6.setOnClickListener(this);
            funcKeyButton7.setOnClickListener(this);

            funcKeyButton1.setOnLongClickListener(this);
            funcKeyButton2.setOnLongClickListener(this);
            funcKeyButton3.setOnLongClickListener(this);
            funcKeyButton4.setOnLongClickListener(this);
            funcKeyButton5.setOnLongClickListener(this);
            funcKeyButton6.setOnLongClickListener(this);
            funcKeyButton7.setOnLongClickListener(this);
            shiftButton.setOnClickListener(this);

            assignFuncKeyTags();
            refreshFuncKeyButtons();
        }
        // Small and normal screens hide keys four to seven whatever the feature setting; they keep
        // their tags and listeners but cannot be tapped.
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;

        if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL || screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            funcKeyButton4.setVisibility(View.GONE);
            funcKeyButton5.setVisibility(View.GONE);
            funcKeyButton6.setVisibility(View.GONE);
            funcKeyButton7.setVisibility(View.GONE);
        }

        vatTaxPayer = PreferencesUtils.getInstance().isVatTaxPayer();

        // Check for permission to edit func keys
        if (FikVersionUtils.getInstance().hasUserManagement() && PreferencesUtils.getInstance().isFeatureEmployeeManagement()) {
            // Edit permission is checked only with user management and the employee feature; the
            // answer arrives asynchronously, and until it does long presses stay allowed.
            EmployeesModel.hasPermission(EmployeesModel.PERM_CHANGE_SETTINGS).forEach(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    funcKeyEditAllowed = aBoolean;
                }
            });
        }

        // VAT payers get one key per configured rate, filled from right to left: rate 0 goes to
        // vat_d, rate 1 to vat_c, rate 2 to vat_b and rate 3 to vat_a. Keys without a rate stay
        // hidden and disabled, and rates past the fourth are ignored.
        if (vatTaxPayer) {
            Iterator<ProductsModel.VAT_RATE> it = PreferencesUtils.getInstance().getVatRates().iterator();

            int i = 0;

            NumberFormat nf = NumberFormat.getPercentInstance();

            Button vat_a = (Button) view.findViewById(R.id.vat_a);
            Button vat_b = (Button) view.findViewById(R.id.vat_b);
            Button vat_c = (Button) view.findViewById(R.id.vat_c);
            Button vat_d = (Button) view.findViewById(R.id.vat_d);

            vat_a.setEnabled(false);
            vat_b.setEnabled(false);
            vat_c.setEnabled(false);
            vat_d.setEnabled(false);

            vat_a.setVisibility(View.GONE);
            vat_b.setVisibility(View.GONE);
            vat_c.setVisibility(View.GONE);
            vat_d.setVisibility(View.GONE);

            while (it.hasNext()) {
                ProductsModel.VAT_RATE pair = it.next();

                if (i == 3) {
                    // The label shows the rate minus 1 as a percent in the default locale, so 1.21
                    // is formatted from 0.21 as 21%.
                    vat_a.setText(String.format(Locale.US, "%s", nf.format(pair.rate - 1 + 0)));
                    vat_a.setEnabled(true);
                    vat_a.setVisibility(View.VISIBLE);
                    vat_a.setTag(pair);
                } else if (i == 2) {
                    vat_b.setText(String.format(Locale.US, "%s", nf.format(pair.rate - 1 + 0)));
                    vat_b.setEnabled(true);
                    vat_b.setVisibility(View.VISIBLE);
                    vat_b.setTag(pair);
                } else if (i == 1) {
                    vat_c.setText(String.format(Locale.US, "%s", nf.format(pair.rate - 1 + 0)));
                    vat_c.setEnabled(true);
                    vat_c.setVisibility(View.VISIBLE);
                    vat_c.setTag(pair);

                } else if (i == 0) {
                    vat_d.setText(String.format(Locale.US, "%s", nf.format(pair.rate - 1 + 0)));
                    vat_d.setEnabled(true);
                    vat_d.setVisibility(View.VISIBLE);
                    vat_d.setTag(pair);

                }
                i++;
            }
        }

        // Non-payers commit with the plus key and have no VAT row or percent key; payers commit
        // through the VAT keys, so plus is hidden for them.
        if (!vatTaxPayer) {
            view.findViewById(R.id.vat_layout).setVisibility(View.GONE);
            view.findViewById(R.id.tvPlus).setVisibility(View.VISIBLE);
            view.findViewById(R.id.percent).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.tvPlus).setVisibility(View.GONE);
        }

        maxCharged = PreferencesUtils.getInstance().getMaxCharged();

        // Quantities show up to six decimals and none when whole: 2 shows as 2, 2.5 as 2.5.
        quantityFormat = NumberFormat.getNumberInstance();
        quantityFormat.setMaximumFractionDigits(6);
        quantityFormat.setMinimumFractionDigits(0);

        // priceFormat is shared with update, which sets its currency from the order and its
        // minimum decimals from the total on each call.
        priceFormat = PreferencesUtils.getInstance().getPriceFormatterInstance();
        priceFormat.setMaximumFractionDigits(6);
        priceFormat.setMinimumFractionDigits(0);

        // OrderEngine is the shared instance; the null checks in update, commitEntry and save
        // guard calls made before this assignment.
        orderEngine = OrderEngine.getInstance();


        return view;
    }

    /**
     * Applies a currency chosen elsewhere to both the order and the display formatter, then
     * redraws; received only while the fragment is resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CurrencyChangedEvent event) {
        orderEngine.setCurrency(event.currency.getCurrencyCode());
        priceFormat.setCurrency(event.currency);
        update();
    }

    /**
     * Opens the key editor for a function key and consumes the long press. When the edited key is
     * confirmed it replaces the button tag, all keys are redrawn, and the key's preference string
     * is written under fkey_ plus its position, the names assignFuncKeyTags reads. Without edit
     * permission it only logs and returns false.
     */
    @Override
    public boolean onLongClick(View view) {

        if (!funcKeyEditAllowed) {
            Timber.w("Employee has no right to change FuncKey");
            return false;
        }

        final FuncKeyConfigDialog f = FuncKeyConfigDialog.newInstance();
        f.setFuncKey((FuncKeyConfigDialog.FuncKey) view.getTag());
        f.setSettingsListener(new FuncKeyConfigDialog.OnFuncKeySettingsChanged() {
            @Override
            public void onFuncKeyClicked(FuncKeyConfigDialog.FuncKey key) {
                view.setTag(key);

                refreshFuncKeyButtons();

                String keyName = String.format(Locale.ENGLISH, "fkey_%d", key.position);

                SharedPreferences.Editor preferencesEditor = preferences.edit();
                preferencesEditor.putString(keyName, key.getPreferenceValue());
                // apply writes in the background; the tag already holds the new key, so the button
                // acts on it before the write completes.
                preferencesEditor.apply();

            }
        });
        f.show(getFragmentManager(), "funckey-edit");

        return true;
    }

    /**
     * Unregistering here pairs with registration in onResume, so no delete, summary or currency
     * events reach the fragment while it is paused.
     */
    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * Empties the multiplier, which later parsing reads as 1, and leaves multiply mode; the
     * multiply key's look is reset separately.
     */
    public final void clearMultiple() {
        multipleBuffer.setLength(0);
        multipleMode = false;
    }

    /**
     * Sets the percent back to "0" rather than empty because update and commitEntry parse it
     * without an empty check.
     */
    public final void clearPercent() {
        percentBuffer.setLength(0);
        percentBuffer.append("0");
        percentMode = false;
    }

    /**
     * Sets entry back to "0" so the next letter replaces it and parsing always finds a number.
     */
    public final void clearEntry() {
        entry.setLength(0);
        entry.append("0");
    }

    /**
     * Starts a fresh sale: clears sign, entry, multiplier and percent, restores the default
     * currency on the formatter and resets the order engine. Unlike clear it swaps in new entry
     * and percent buffers instead of editing the old ones.
     */
    public void reset() {
        multipleMode = false;
        negative = false;
        entry = new StringBuffer("0");
        multipleBuffer.setLength(0);
        percentBuffer = new StringBuffer("0");
        priceFormat.setCurrency(PreferencesUtils.getInstance().getCurrency());
        orderEngine.reset();
        ((TextView) equalLayout.findViewById(R.id.equalText)).setText("=");
        // The "=" set just before is replaced at once by the total that update posts, whenever the
        // fragment is registered for events.
        update();
    }

    /**
     * Regroups the order's prices on the IO scheduler; the empty callback exists only to
     * subscribe, and nothing is redrawn afterwards.
     */
    public final void setPriceGroup(String priceGroup) {


        orderEngine.setAndRecalculateSaleGroup(priceGroup).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).forEach(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
            }
        });
    }

    /**
     * Saves the current order and hands it to payment. It refuses totals over maxCharged, shows a
     * progress dialog while the save runs on the IO scheduler, and for the saved order starts
     * either the payment detail screen directly, when quick pay is on, or the payment list, both
     * for a result through the activity.
     */
    public final void save() {

        Timber.d("Save order");


        if (orderEngine == null) {
            Timber.w("OrderEngine reference is null, getting new instance");
            orderEngine = OrderEngine.getInstance();
        }

        // The engine total is in thousandths: 150000 becomes 150.0, which with a limit of 100
        // shows a toast and saves nothing.
        if (orderEngine.getTotalValueTaxIncl(true) / 1000.0 > maxCharged) {
            Toast.makeText(getActivity(), R.string.max_limit_exceeded, Toast.LENGTH_SHORT).show();
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.saving_data));
        progressDialog.setTitle(R.string.saving_data_title);

        // The progress dialog is shown, and later dismissed, only while the fragment is visible.
        if (isVisible()) {
            progressDialog.show();
        }

        // A failed save is tracked, logged and shown in a dialog, then replaced by an empty
        // stream, so completion still dismisses the progress dialog and no payment screen opens.
        orderEngine.save().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(new Func1<Throwable, Observable<? extends OrdersModel>>() {
            @Override
            public Observable<? extends OrdersModel> call(Throwable e) {
                EETApp.getInstance().trackException(e);
                Timber.e(e, "Saving order error");
                GenericMessageFragmentDialog g = GenericMessageFragmentDialog.newInstance(R.string.error_saving);
                g.setMessage(e.getMessage());
                g.show(getFragmentManager(), "saving-error-exception");
                return Observable.empty();
            }
        }).doOnCompleted(new Action0() {
            @Override
            public void call() {
                if (isVisible()) {
                    progressDialog.dismiss();
                }
            }
        }).forEach(new Action1<OrdersModel>() {
            @Override
            public void call(OrdersModel ordersModel) {
                /*
                 * Prepare for checkout with SumUp in background while showing payment list activity
                 */
                if (PreferencesUtils.getInstance().getBoolean("payment_option_sumup", false)
                        && FikVersionUtils.getInstance().hasSumupTurboMode()) {
                    // With SumUp enabled as a payment option and its turbo mode available, the
                    // reader is prepared in the background before the payment screen opens.
                    SumUpAPI.prepareForCheckout();
                }

                // Quick pay opens the payment detail directly instead of the payment list
                if (PreferencesUtils.getInstance().isQuickPay()) {

                    // Quick pay preselects a payment option by a fixed id and skips the list; both
                    // paths pass the saved order id and mark the simple calculator as the source.
                    PaymentListActivity.PaymentOption paymentOption = new PaymentListActivity.PaymentOption();
                    paymentOption.id = 221;

                    Intent i = new Intent(getActivity(), PaymentDetailActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("order_id", ordersModel.getId());
                    i.putExtra("payment_parc", paymentOption);
                    i.putExtra("arg_activity_source", PaymentListActivity.ACTIVITY_SOURCE_SIMPLE);
                    getActivity().startActivityForResult(i, 205);
                } else {
                    Intent i = new Intent(getActivity(), PaymentListActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    i.putExtra("order_id", ordersModel.getId());
                    i.putExtra("arg_activity_source", PaymentListActivity.ACTIVITY_SOURCE_SIMPLE);
                    getActivity().startActivityForResult(i, 205);
                }
            }
        });

    }

    /**
     * Sets entry from an amount in hundredths: 1234 becomes "12.34". Locale.ENGLISH keeps the dot
     * as separator so the later Double.valueOf parsing works; the sign flag and the other buffers
     * are left alone.
     */
    public void setAmount(int value) {
        double valueToSet;

        // Convert number value to double
        valueToSet = value / 100.0;

        String formatted = String.format(Locale.ENGLISH, "%.2f", valueToSet);
        entry = new StringBuffer(formatted);

        update();
    }

    /**
     * Feeds external key presses into the same paths as taps, so digits and multiply get the same
     * sound, animation and mode handling. '-' forces the sign negative instead of toggling, 'D'
     * deletes, '=' only commits without saving, unlike the equal key, and other characters are
     * ignored.
     */
    public void setKeyPress(char keyPress) {
        switch (keyPress) {
            case '0':
                onClick(getView().findViewById(R.id.digit0));
                break;

            case '1':
                onClick(getView().findViewById(R.id.digit1));
                break;

            case '2':
                onClick(getView().findViewById(R.id.digit2));
                break;

            case '3':
                onClick(getView().findViewById(R.id.digit3));
                break;

            case '4':
                onClick(getView().findViewById(R.id.digit4));
                break;

            case '5':
                onClick(getView().findViewById(R.id.digit5));
                break;

            case '6':
                onClick(getView().findViewById(R.id.digit6));
                break;

            case '7':
                onClick(getView().findViewById(R.id.digit7));
                break;

            case '8':
                onClick(getView().findViewById(R.id.digit8));
                break;

            case '9':
                onClick(getView().findViewById(R.id.digit9));
                break;

            case '-':
                negative = true;
                update();
                break;

            case '*':
                onClick(getView().findViewById(R.id.mul));
                break;

            case 'D':
                onEventMainThread(new DeleteButtonPressedEvent());
                break;

            case '=':
                commitEntry();
                break;
        }
    }

    /**
     * Snackbars are shown through the host only when it is a SimpleCalcActivity; in any other host
     * the message is dropped.
     */
    public final void showSnackbar(String message, int duration) {
        if (getActivity() instanceof SimpleCalcActivity) {
            ((SimpleCalcActivity) getActivity()).showSnackbar(message, duration);
        }
    }


    /**
     * Turns the keypad buffers into one order line and resets them. The amount is scaled to
     * thousandths with the sign applied and passed with the multiplier, vatRate and the percent as
     * an int: entry "12.5", multiplier "3", negative and vatRate 1.21 give
     * addItemSimpleValue(-12500, 3.0, 1.21, 0). A zero value or multiplier adds nothing but still
     * clears the buffers.
     */
    public final void commitEntry() {

        if (orderEngine == null) {
            return;
        }

        // An empty entry is treated as "0" so the parse below does not fail on it.
        if (entry.length() == 0) {
            entry = new StringBuffer("0");
        }

        // An entry made only of letters is a PLU code, not an amount: the call returns with the
        // buffers untouched so the PLU key can still use them.
        if (entry.toString().matches("[A-Za-z]+")) {
            Timber.d("Current val contains letters");
            return;
        }

        double value = Double.valueOf(entry.toString());
        double multiple = Double.valueOf((multipleBuffer.length() == 0) ? "1" : multipleBuffer.toString());
        double percents = Double.valueOf(percentBuffer.toString());

        // Multipliers beyond 100000 in either direction are ignored and the buffers kept, so the
        // user can delete digits and retry.
        if (Math.abs(multiple) > 100000) {
            return;
        }
        int mul = 1;
        mul *= (negative) ? -1 : 1;

        if (value != 0 && multiple != 0) {

            // With the commission key selected a commission product is built instead: fixed id,
            // item type 2, no attributes, the "-commissioned" tag, the current vatRate and a name
            // from commissionText or a default string, handed to the activity.
            if (isCommissionSelected()) {
                ProductsModel pm = new ProductsModel();
                pm.setId(124L);
                if (!TextUtils.isEmpty(commissionText)) {
                    pm.setName(commissionText);
                } else {
                    pm.setName(getString(R.string.commissioned_item_title));
                }
                pm.setItemType(2);
                pm.setAttributesBitmask(0);  //clear all attributes
                pm.addTag("-commissioned");
                pm.setIdCategory(0L);

                pm.setTaxPstRate(vatRate);
                pm.__price_matrix_model = ProductEditorActivity.getEmptyPriceMatrix(pm.getId());

                ((SimpleCalcActivity) getActivity()).onProductSelected(pm, false);
            } else {
                // Rounding before the int cast matters because a product such as 1000 times 1.005
                // can land just below the whole number in double arithmetic; rounding keeps it at
                // 1005 where truncation would give 1004.
                orderEngine.addItemSimpleValue((int) Math.round(1000 * value * mul), multiple, vatRate, (int) percents);
            }


        }
        // The sign flag is cleared together with the buffers, so each committed line starts
        // positive.
        clearEntry();
        clearMultiple();
        clearPercent();
        negative = false;

        update();
    }

    /**
     * Recomputes the display from the order total and keypad buffers: CalcSummaryUpdate carries
     * the typed-value text and formatted total, and LineDisplayEvent a blank first line with the
     * same total. For VAT payers it also decides whether the equal key may be used.
     */
    public void update() {
        if (orderEngine == null) {
            return;
        }


        totalValue = orderEngine.getTotalValueTaxIncl(false);
        priceFormat.setCurrency(Currency.getInstance(orderEngine.getOrder().getCurrency()));

        // An uppercase letter in entry means PLU input: the raw text is shown with a zero total,
        // and the method stops before the VAT state and line display are updated.
        Matcher m = Pattern.compile("([A-Z])").matcher(entry.toString());
        if (m.find()) {
            EventBus.getDefault().post(new CalcSummaryUpdate(entry.toString(), priceFormat.format(0L)));
            return;
        }

        double value = (entry.length() > 0) ? Double.valueOf(entry.toString()) : 0;
        double multiple = Double.valueOf((multipleBuffer.length() == 0) ? "1" : multipleBuffer.toString());
        double percents = Double.valueOf(percentBuffer.toString());
        // The sign shows as a "- " prefix, so value 12 and multiplier 3 read as "- ", the
        // formatted 12, " x ", then 3. In percent mode the text is rebuilt as the formatted amount
        // followed by " -" and the percent, without the sign prefix.
        String text = (negative) ? "- " : "";

        if (percentMode) {
            text = String.format("%s -%s%%", priceFormat.format(value), quantityFormat.format(percents));
        } else if (multipleMode) {
            text = String.format("%s%s x %s", text, priceFormat.format(value), quantityFormat.format(multiple));
        } else {
            text = String.format("%s%s", text, priceFormat.format(value));
        }

        if (vatTaxPayer) {
            // The equal key turns gray and is blocked while an amount is still typed or the order
            // has no lines; it turns green once the typed value has been committed through a VAT
            // key and lines exist.
            if (value != 0 || orderEngine.getOrdersAsReference().size() == 0) {
                equalLayout.setBackgroundColor(getResources().getColor(R.color.button_alert_gray));
                vatSelectionOk = false;
            } else {
                equalLayout.setBackgroundColor(getResources().getColor(R.color.button_alert_green));
                vatSelectionOk = true;
            }
        }

        // The total is rounded to two decimals and decides the minimum decimals shown: 12500
        // thousandths gives 12.5 and at least two decimals, 12000 gives 12.0 and none.
        double correctTotalValue = SimpleUtils.round((totalValue / 1000), 2);

        // Show decimals only when the total has a fractional part
        if (Math.floor(correctTotalValue) != correctTotalValue) {
            priceFormat.setMinimumFractionDigits(2);
        } else {
            priceFormat.setMinimumFractionDigits(0);
        }

        EventBus.getDefault().post(new CalcSummaryUpdate(text, priceFormat.format(correctTotalValue)));
        EventBus.getDefault().post(new LineDisplayEvent("       ", priceFormat.format(correctTotalValue), totalValue / 1000));
    }

    /**
     * Draws one function key from its tag: the title, at 20 sp for titles under six characters and
     * 14 sp otherwise, so "VOID" gets 20 and "CUSTOMER" 14. A negative colour index uses the
     * default round background; otherwise a state list is built. Keys without a tag are left as
     * they are.
     */
    public final void updateFuncKey(View v) {

        Button b = (Button) v;
        if (b.getTag() != null) {
            FuncKeyConfigDialog.FuncKey fk = (FuncKeyConfigDialog.FuncKey) b.getTag();

            b.setText(fk.title);
            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, (fk.title.length() < 6) ? 20f : 14f);

            if (fk.colorix < 0) {
                b.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.circle_func_bg));
                return;
            }

            // colorix indexes ColorUtils.colors; the stroke colour is that colour passed through
            // manipulateColor with factor 0.75.
            int col = ColorUtils.colors[fk.colorix];


            int bright = ColorUtils.manipulateColor(col, 0.75f);
            // StateListDrawable uses the first state that matches, so a selected toggle key still
            // shows gray while pressed, the primary colour when selected, blue when focused, and
            // the normal background otherwise.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.GRAY));
            drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(getResources().getColor(R.color.primary_app)));
            drawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(Color.BLUE));

            // Index 0 keeps the default round background as its normal state; any other index gets
            // a flat fill of that colour with a 1 px stroke.
            if (fk.colorix == 0) {
                Drawable d = AppCompatResources.getDrawable(getContext(), R.drawable.circle_func_bg);
                drawable.addState(new int[]{}, d);
            } else {
                GradientDrawable gr = new GradientDrawable();
                gr.setColor(ColorUtils.colors[fk.colorix]);
                gr.setStroke(1, bright);
                drawable.addState(new int[]{}, gr);
            }
            b.setBackground(drawable);

        }
    }

    /**
     * Redraws all seven keys from their current tags; call it after any tag change.
     */
    public final void refreshFuncKeyButtons() {
        updateFuncKey(funcKeyButton1);
        updateFuncKey(funcKeyButton2);
        updateFuncKey(funcKeyButton3);
        updateFuncKey(funcKeyButton4);
        updateFuncKey(funcKeyButton5);
        updateFuncKey(funcKeyButton6);
        updateFuncKey(funcKeyButton7);
    }

    /**
     * Deletes the last character of the active buffer and redraws; setKeyPress 'D' also lands
     * here. Percent mode is checked first, then multiply mode, then entry, so "125" becomes "12".
     * Deleting the last character of the percent or multiplier buffer also leaves that mode; a
     * one-character entry returns to "0".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteButtonPressedEvent event) {
        if (percentMode) {
            if (percentBuffer.length() > 1) {
                percentBuffer.setLength(percentBuffer.length() - 1);
            } else {
                percentBuffer = new StringBuffer("0");
                percentMode = false;
            }
        } else if (multipleMode) {
            if (multipleBuffer.length() > 1) {
                multipleBuffer.setLength(multipleBuffer.length() - 1);
            } else {
                multipleBuffer.setLength(0);
                multipleMode = false;
            }
        } else {
            if (entry.length() > 1) {
                entry.setLength(entry.length() - 1);
            } else if (entry.length() == 1) {
                entry.setLength(0);
                entry.append("0");
            }
        }

        update();
    }

    /**
     * Lists the order's lines in a dialog and lets a tap cancel a line. Each row shows the product
     * name, unless the product id is 121, and the billed price; quantities other than 1 show as
     * quantity x price. VAT payers also see the time and the rate as a percent, 1.21 as 21%.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextSummaryPressedEvent event) {

        // A local formatter with exactly two decimals, kept apart from the shared priceFormat
        // whose minimum decimals update keeps changing.
        NumberFormat priceFormat = PreferencesUtils.getInstance().getPriceFormatterInstance();
        priceFormat.setMaximumFractionDigits(2);
        priceFormat.setMinimumFractionDigits(2);

        SimpleDateFormat itemTimeFormat = new SimpleDateFormat("HH:mm:ss");

        UniversalAdapter a = new UniversalAdapter<>(getContext());

        for (OrderDetailsBase bundleElement : orderEngine.getOrdersAsReference()) {

            UniversalAdapter.UniversalAdapterRecord record = new UniversalAdapter.UniversalAdapterRecord<>();
            String productName = (bundleElement.getIdProduct() != 121L ? bundleElement.getProductName() + ": " : "");
            // Prices are held in thousandths, so 10000 shows as 10.00; for lines with other
            // quantities the price is rounded to a whole thousandth before dividing.
            if (bundleElement.getProductQuantity() != 1) {
                record.firstLine = String.format(Locale.getDefault(), "%s%sx %s", productName, quantityFormat.format(bundleElement.getProductQuantity()), priceFormat.format(Math.round(bundleElement.getProductPriceBilledTaxIncl()) / 1000.0));
            } else {
                record.firstLine = productName + priceFormat.format(bundleElement.getProductPriceBilledTaxIncl() / 1000.0);
            }

            if (vatTaxPayer) {
                record.secondLine = String.format(Locale.getDefault(), "%s (%.0f%% %s)", itemTimeFormat.format(bundleElement.getDateUpdated()), (bundleElement.getTaxPstRate() * 100) - 100, getString(R.string.vat));
            } else {
                record.secondLine = String.format("%s", itemTimeFormat.format(bundleElement.getDateUpdated()));
            }

            record.obj = bundleElement;
            a.addItem(record);
        }

        // Show dialog now
        GenericMessageFragmentDialog g = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_items_on_receipt);
        // Tapping a row cancels that line in place: it gets a cancel date, loses its printed date
        // and its quantity drops to zero, then the total is redrawn. The cast expects the engine's
        // lines to be OrderDetailsModel instances.
        g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Get record
                OrderDetailsModel recordToDelete = (OrderDetailsModel) ((UniversalAdapter.UniversalAdapterRecord) parent.getAdapter().getItem(position)).obj;

                // Set all quantity to 0
                recordToDelete.setDateCanceled(new Date());
                recordToDelete.setDateItemPrinted(null);
                recordToDelete.setProductQuantity(0D);
                update();
            }
        });
        g.setAdapter(a);
        g.show(getFragmentManager(), "items-list");
    }

    /**
     * Draws the posted total on the equal key, shrinking the text to 70% when it is longer than
     * eight characters, such as "12,345.00", and back to full size otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CalcSummaryUpdate event) {

        TextView equalAmount = (TextView) equalLayout.findViewById(R.id.equalText);

        if (event.total.length() > 8) {
            equalAmount.setScaleX(0.7f);
            equalAmount.setScaleY(0.7f);
        } else {
            equalAmount.setScaleX(1f);
            equalAmount.setScaleY(1f);
        }

        equalAmount.setText(event.total);
    }

    /**
     * The summary's plus/minus button toggles the sign exactly like the minus key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SimpleCalcSummaryFragment.PlusMinusButtonPressedEvent event) {
        negative = !negative;
        update();
    }

    // Posted when an order detail item was changed

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProductOrderDetailChangedEvent event) {
        // Any change to an order line redraws the total and, for VAT payers, the equal key state.
        update();
    }


}
