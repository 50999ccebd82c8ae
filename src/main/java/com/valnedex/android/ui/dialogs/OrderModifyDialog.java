/*
 * Edits one order line, found by id in OrderEngine's live order list, through price, quantity,
 * discount and note fields. Fields are enabled or disabled by edition, self-service mode and two
 * employee permissions checked on an IO thread, with results applied on the main thread. The
 * positive button or Enter pushes quantity, unit price, discount fraction and note to OrderEngine
 * and posts a ProductOrderDetailChangedEvent. The negative button instead calls the remove
 * listener. noteOnly must be set before the view is created, and minQuantity, filled in when a
 * permission is denied, floors the saved quantity.
 */
package com.valnedex.android.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.events.ProductOrderDetailChangedEvent;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class OrderModifyDialog extends GenericMessageFragmentDialog {
    public static final String LOG_TAG = OrderModifyDialog.class.getSimpleName();

    /**
     * Called from the negative button; when null, removal only logs and no callback runs.
     */
    public OnItemOrderRemove removeListener;
    public EditText priceField;
    public EditText quantityField;
    public EditText discountPercentField;
    public EditText discountValueField;
    public EditText noteField;
    public Button minusOneButton;
    public Button plusOneButton;
    public OrderDetailsModel orderDetail;
    public NumberFormat numberFormat;
    /**
     * Stays null unless PERM_CANCEL_PARKED is denied and the stored row is found; saveChanges then
     * never saves a quantity below it.
     */
    public Double minQuantity;
    /**
     * Read both in onCreateView, to hide the price block, and in saveChanges, to skip price and
     * quantity, so it must be set before the view is built.
     */
    public boolean noteOnly = false;

    /**
     * Starts TRUE and is overwritten asynchronously by the PERM_CANCEL_PARKED callback.
     */
    public Boolean cancelParkedPermission = Boolean.TRUE;

    /**
     * The long passed here is stored under "arg_orderdetail_id" and later matched against
     * order-detail ids in onCreateView and saveChanges.
     */
    public static OrderModifyDialog newInstance(long orderId) {
        final OrderModifyDialog f = new OrderModifyDialog();

        final Bundle args = new Bundle();
        args.putInt("resourceTitle", R.string.dialog_modify_order_item_title);
        args.putInt("arg_custom_view_resource", R.layout.fragment_dialog_order_modify);
        args.putLong("arg_orderdetail_id", orderId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Labels are set before super.onCreateView, which builds the view that holds the
        // negativeButton looked up below.
        setButtonPositive(R.string.ok);
        setButtonNegative(R.string.remove_item);

        final View v = super.onCreateView(inflater, container, savedInstanceState);

        Button negativeButton = (Button) v.findViewById(R.id.negativeButton);

        numberFormat = NumberFormat.getInstance();

        priceField = (EditText) v.findViewById(R.id.field_price);
        priceField.setImeActionLabel("OK", KeyEvent.KEYCODE_ENTER);


        quantityField = (EditText) v.findViewById(R.id.field_quantity);
        quantityField.setImeActionLabel("OK", KeyEvent.KEYCODE_ENTER);

        plusOneButton = (Button) v.findViewById(R.id.buttonPlusOne);
        minusOneButton = (Button) v.findViewById(R.id.buttonMinusOne);

        noteField = (EditText) v.findViewById(R.id.field_note);

        discountValueField = (EditText) v.findViewById(R.id.field_discount_value);
        discountPercentField = (EditText) v.findViewById(R.id.field_discount_pct);
        // The value field is not user-editable; it is filled by the percent stream set up below.
        discountValueField.setEnabled(false);
        discountValueField.setText("0");
        discountPercentField.setText("0");

        // Linear search of OrderEngine's live list, stopping at the first id match; no match
        // leaves orderDetail null and triggers the exception below.
        for (OrderDetailsModel o : OrderEngine.getInstance().getOrdersAsReference()) {
            if (o.getId().equals(getArguments().getLong("arg_orderdetail_id"))) {
                this.orderDetail = o;
                break;
            }
        }
        priceField.setSelectAllOnFocus(true);
        quantityField.setSelectAllOnFocus(true);

        // Free edition outside its trial cannot change notes or prices.
        if (FikVersionUtils.getInstance().isFree() && !FikVersionUtils.getInstance().isFreeTrial()) {
            noteField.setEnabled(false);
            priceField.setEnabled(false);
        }

        // The PERM_CHANGE_PRODUCTS callback below sets priceField and discountPercentField again
        // when it arrives, so its result decides their final state.
        if (PreferencesUtils.getInstance().isSelfServiceView()) {
            priceField.setEnabled(false);
            discountValueField.setEnabled(false);
            discountPercentField.setEnabled(false);
        }


        // Every later step dereferences orderDetail, so setup stops here when the id was not
        // found.
        if (orderDetail == null) {
            Timber.e("OrderDetail is null %d", getArguments().getLong("arg_orderdetail_id"));
            throw new IllegalStateException("OrderDetail is null");
        }

        // Price and percent discount end up enabled only when the employee has the permission and
        // the product carries the allow-price-change attribute.
        EmployeesModel.hasPermission(EmployeesModel.PERM_CHANGE_PRODUCTS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean permissionResult) {
                        priceField.setEnabled(permissionResult.equals(Boolean.TRUE));
                        discountPercentField.setEnabled(permissionResult.equals(Boolean.TRUE));
                        if (!orderDetail.isProductAttributeBitmask(ProductsModel.MASK_ATTR_ALLOW_PRICE_CHANGE)) {
                            // Except product is not Price editable
                            priceField.setEnabled(false);
                            discountPercentField.setEnabled(false);
                        }
                    }
                });
        // When the permission is denied, an item already printed cannot have its quantity changed
        // or be removed. In either printed state the stored row's quantity becomes the minimum for
        // saving. An SQL error is logged and leaves minQuantity null.
        EmployeesModel.hasPermission(EmployeesModel.PERM_CANCEL_PARKED)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .forEach(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean permissionResult) {
                        cancelParkedPermission = permissionResult;
                        Timber.d("PERM_CANCEL_PARKED (%s) on %s", permissionResult, orderDetail.getDateItemPrinted());
                        if (permissionResult.equals(Boolean.FALSE)) {
                            if (orderDetail.getDateItemPrinted() != null) {
                                quantityField.setEnabled(false);
                                negativeButton.setEnabled(false);
                                plusOneButton.setVisibility(View.GONE);
                                minusOneButton.setVisibility(View.GONE);
                            }
                            try {
                                OrderDetailsModel checker = OrderDetailsModel.getDao().queryForId(orderDetail.getId());
                                if (checker != null) {
                                    minQuantity = checker.getProductQuantity();
                                    Timber.d("Min Quantity %f", minQuantity);
                                }
                            } catch (SQLException e) {
                                Timber.e(e, "SQL Error");
                            }
                        }
                    }
                });

        // Prices are stored as integer thousandths, tax excluded. For example, 12500 with rate 1.2
        // shows 12.5 × 1.2 = 15 rounded to two decimals; a non-VAT payer uses factor 1 and shows
        // 12.5.
        double taxPctAsFactor = orderDetail.getTaxPstRate();
        if (!PreferencesUtils.getInstance().isVatTaxPayer()) {
            taxPctAsFactor = 1f;
        }

        // No-VAT mode ignores the tax factor entirely.
        if (PreferencesUtils.getInstance().isNoVatMode()) {
            priceField.setText(numberFormat.format(
                    (SimpleUtils.round((orderDetail.getProductPriceOriginalTaxExcl().intValue()) / 1000d, 2))));
        } else {

            priceField.setText(numberFormat.format(
                    (SimpleUtils.round(((orderDetail.getProductPriceOriginalTaxExcl().intValue()) / 1000d) * taxPctAsFactor, 2))));
        }

        // Quantity gets focus with its text selected, so typing replaces it.
        quantityField.setText(
                NumberFormat.getNumberInstance().format(orderDetail.getProductQuantity()));
        noteField.setText(orderDetail.getNote());

        quantityField.requestFocus();
        quantityField.selectAll();

        // Enter on the price field toggles the soft keyboard, saves and dismisses, the same path
        // as the positive button.
        priceField.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    saveChanges();
                    OrderModifyDialog.this.dismiss();
                    return true;
                }
                return false;
            }
        });

        quantityField.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    saveChanges();
                    OrderModifyDialog.this.dismiss();
                    return true;
                }
                return false;
            }
        });
        // Empty or unparsable text counts as 1, so plus yields 2.
        plusOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double value = SimpleUtils.parseAsDouble(quantityField, 1.0d);
                value += 1d;
                quantityField.setText(NumberFormat.getNumberInstance().format(value));
            }
        });
        // Decrements only when the parsed value is positive; empty text counts as 1 and becomes 0.
        minusOneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double value = SimpleUtils.parseAsDouble(quantityField, 1.0d);
                if (value > 0d) {
                    value -= 1d;
                    quantityField.setText(NumberFormat.getNumberInstance().format(value));
                }
            }
        });

        // Percent input is debounced by 50 ms; empty text maps to 0, and values above 100 reset
        // the text to "100" and clamp to 100. distinctUntilChanged drops the repeat that the reset
        // text would emit.
        RxTextView.textChanges(discountPercentField).subscribeOn(AndroidSchedulers.mainThread())
                .debounce(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(new Func1<CharSequence, Double>() {
                    @Override
                    public Double call(CharSequence charSequence) {
                        if (TextUtils.isEmpty(charSequence)) return 0d;
                        double disc = SimpleUtils.parseAsDouble(charSequence.toString(), 0.0d);
                        if (disc > 100d) {
                            discountPercentField.setText("100");
                            discountPercentField.selectAll();
                        }
                        return Math.min(100d, disc);
                    }
                })
                .distinctUntilChanged()
                .forEach(new Action1<Double>() {
                    @Override
                    public void call(Double discountPercent) {
                        // Discount amount is the tax-inclusive price times percent. For example,
                        // 12500 thousandths, rate 1.2 and 10% give 12.5 × 1.2 × 10 / 100 = 1.5.
                        double value = orderDetail.getProductPriceOriginalTaxExcl().intValue();
                        value = SimpleUtils.round(((value / 1000d) * orderDetail.getTaxPstRate() * discountPercent) / 100d, 2);
                        discountValueField.setText(
                                numberFormat.format(value));
                    }
                });
        // Values from this stream are only logged; nothing is written back to the order.
        RxTextView.textChanges(discountValueField).subscribeOn(AndroidSchedulers.mainThread())
                .debounce(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(new Func1<CharSequence, Double>() {
                    @Override
                    public Double call(CharSequence charSequence) {
                        if (TextUtils.isEmpty(charSequence)) return 0d;
                        double value = SimpleUtils.parseAsDouble(charSequence.toString(), 0.0d);
                        double price = orderDetail.getProductPriceOriginalTaxExcl().intValue();
                        double taxPct = orderDetail.getTaxPstRate();
                        return value;
                    }
                })
                .distinctUntilChanged()
                .forEach(new Action1<Double>() {
                    @Override
                    public void call(Double discountValue) {
                        Timber.d("Discount Value > %f", discountValue);
                    }
                });


        // Positive saves; negative logs the deletion and hands removal to the listener. Both
        // toggle the soft keyboard afterwards.
        setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    saveChanges();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    Timber.i("OrderDetail deleted #%d (%s). User: #%d", orderDetail.getId(),
                            orderDetail.getProductName(),
                            PreferencesUtils.getInstance().getCurrentEmployeeId());
                    if (removeListener != null) {
                        removeListener.onRemove();
                    }
                }
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });
        // Stored reduction is thousandths of a fraction, so 150 gives 150 / 1000 × 100 = 15. It is
        // shown with up to two decimals and no trailing zeros. Because it is set after the percent
        // stream exists, it also fills discountValueField.
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(0);
        discountPercentField.setText(formatter.format(SimpleUtils.round(
                (((double) orderDetail.getReductionPercent()) / 1000d * 100d), 2
        )));
        // Note-only mode hides the price block and moves focus from quantity to the note.
        if (noteOnly) {
            v.findViewById(R.id.priceblock_layout).setVisibility(View.GONE);
            noteField.requestFocus();
        }

        // Display the keyboard for entering text
        InputMethodManager inputMgr = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        return v;
    }

    /**
     * Reads the id from arguments rather than from orderDetail. Unparsable quantity falls back to
     * 1 and unparsable price falls back to 0. The discount percent is divided by 100, so 15 is
     * sent as 0.15. The note is saved and the change event posted in both modes.
     */
    public final void saveChanges() {
        long id = getArguments().getLong("arg_orderdetail_id");


        if (!noteOnly) {
            double quantity = SimpleUtils.parseAsDouble(quantityField, 1.0d);
            // Raises the quantity to the stored minimum when cancel-parked permission is denied.
            // For example, stored 3 and entered 1 saves 3.
            if (minQuantity != null) {
                quantity = Math.max(minQuantity, quantity);
            }
            double price = SimpleUtils.parseAsDouble(priceField, 0.0d);

            if (orderDetail.getProductQuantity() != quantity) {
                // result is not used
                orderDetail.getDateItemPrinted();
            }
            OrderEngine.getInstance().updateOrderDetailQuantity(id, quantity);
            OrderEngine.getInstance().updateOrderDetailUnitPrice(id, price);
            OrderEngine.getInstance().updateOrderDetailDiscountPercent(id,
                    SimpleUtils.parseAsDouble(discountPercentField, 0.0d) / 100d);
            Timber.i("OrderDetail modified #%d (%s). Qty=%f. User: #%d",
                    id,
                    orderDetail.getProductName(),
                    orderDetail.getProductQuantity(),
                    PreferencesUtils.getInstance().getCurrentEmployeeId());
        } else {
            Timber.i("OrderDetail modified note #%d (%s). User: #%d", id,
                    orderDetail.getProductName(),
                    PreferencesUtils.getInstance().getCurrentEmployeeId());
        }



        OrderEngine.getInstance().updateOrderDetailNote(id, noteField.getText().toString());
        EventBus.getDefault().post(new ProductOrderDetailChangedEvent(orderDetail));
    }

    /**
     * Registers the callback run when the negative button is pressed.
     */
    public void setOnItemClickRemoveListener(OnItemOrderRemove listener) {
        this.removeListener = listener;
    }

    /**
     * Callback the host supplies to take the removal of the order line.
     */
    public interface OnItemOrderRemove {
        void onRemove();
    }
}
