/*
 * A numeric keypad for the item sale screen that finds products by barcode and runs six
 * configurable function keys. Each digit tap adds to inputBuffer, shows it on displayView and runs
 * an exact-match barcode query whose results replace the RecyclerView's rows. "=", delete and dot
 * then pick, trim or clear that input. The function keys read FuncKey settings from
 * SharedPreferences into button tags, draw them in updateFuncKey, and run them in handleFuncKey
 * against OrderEngine or the host ItemSaleActivity; a long press edits a key and saves it back.
 * onCreateView assigns every view, prefs and the adapter, so it must run before any handler here.
 */
package com.valnedex.android.ui.fragments;

import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.OrderEngine;
import com.valnedex.android.adapters.MyProductListEditorRecyclerViewAdapter;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.modelsbase.ProductsBase;
import com.valnedex.android.ui.activities.CustomerActivity;
import com.valnedex.android.ui.activities.ItemSaleActivity;
import com.valnedex.android.ui.dialogs.FuncKeyConfigDialog;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.dialogs.SimpleCalcProductListDialog;
import com.valnedex.android.utils.ColorUtils;
import com.valnedex.android.utils.FontCache;
import com.valnedex.android.utils.IProductSelectListener;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;
import com.google.android.material.snackbar.Snackbar;
import com.j256.ormlite.stmt.Where;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Acts as the click, long-click and product-select listener for its own views; the product adapter
 * is built with this fragment, so row choices also arrive in onProductSelected.
 */
public class ItemSaleKeypadFragment extends Fragment implements View.OnClickListener,
        IProductSelectListener, View.OnLongClickListener {
    public static final String TAG = ItemSaleKeypadFragment.class.getSimpleName();

    public final int inputLimit = 200;
    /**
     * Digits typed so far, used as the barcode to search; the dot key, the close button and a
     * product selection all empty it.
     */
    public StringBuilder inputBuffer = new StringBuilder();

    /**
     * Receives the chosen product; when null, a selection only resets the keypad.
     */
    public IProductSelectListener productSelectListener;
    /**
     * Only onClose is used, and it is called after the close button has already cleared the input
     * and the list.
     */
    public SearchView.OnCloseListener closeListener;
    /**
     * Shows the buffer, or the "...." placeholder when delete, dot or close empties it.
     */
    public TextView displayView;
    /**
     * Function key buttons, assigned in onCreateView; their tags hold the FuncKey that drives both
     * their look and their action.
     */
    public Button funcKey1Button;
    public Button funcKey2Button;
    public Button funcKey3Button;
    public Button funcKey4Button;
    public Button funcKey5Button;
    public Button funcKey6Button;
    /**
     * Holds the function key settings under "fkey_1" to "fkey_6", which bindFuncKeyTags reads and
     * onLongClick writes.
     */
    public SharedPreferences prefs;


    /**
     * Replaced in onCreateView by the digit0 button's real text size in pixels; each digit tap
     * animates from twice this value back down to it.
     */
    public float digitTextSize = 12f; // fallback
    /**
     * Its adapter must be a MyProductListEditorRecyclerViewAdapter, because the search, clear and
     * "=" code all cast to that type.
     */
    public RecyclerView productRecyclerView;

    /**
     * Builds each button's FuncKey from its stored preference string, using a fixed per-position
     * default when nothing is stored. It must run before refreshFuncKeys, since updateFuncKey
     * skips buttons with no tag.
     */
    public final void bindFuncKeyTags() {
        funcKey1Button.setTag(new FuncKeyConfigDialog.FuncKey(1, prefs.getString("fkey_1", "1||F1|0|")));
        funcKey2Button.setTag(new FuncKeyConfigDialog.FuncKey(2, prefs.getString("fkey_2", "2||F2|0|")));
        funcKey3Button.setTag(new FuncKeyConfigDialog.FuncKey(3, prefs.getString("fkey_3", "3||F3|0|")));
        funcKey4Button.setTag(new FuncKeyConfigDialog.FuncKey(4, prefs.getString("fkey_4", "4||F4|0|")));
        funcKey5Button.setTag(new FuncKeyConfigDialog.FuncKey(5, prefs.getString("fkey_5", "5||F5|0|")));
        funcKey6Button.setTag(new FuncKeyConfigDialog.FuncKey(6, prefs.getString("fkey_6", "6||F6|0|")));
    }

    /**
     * Checks the key's type predicates in a fixed order, and only the first that matches runs. A
     * type that matches none of them falls to the last branch, which opens the configuration
     * dialog.
     */
    public final void handleFuncKey(View view) {

        FuncKeyConfigDialog.FuncKey funcKey = (FuncKeyConfigDialog.FuncKey) view.getTag();

        // Tags are only set when the platform supports function keys, so an untagged button does
        // nothing.
        if (funcKey == null) {
            return;
        }

        // PLU keys pass their content to the activity as a barcode to look up.
        if (funcKey.isPLU()) {
            ((ItemSaleActivity)getActivity()).findByBarcode(funcKey.content);

        } else if (funcKey.isSearch()) {
            // The chosen product goes straight to the activity with a null view, so the keypad's
            // own input and list are not reset on this path.
            final SimpleCalcProductListDialog dialog = new SimpleCalcProductListDialog();
            dialog.setOnProductClickListener(new SimpleCalcProductListDialog.OnProductClickListener() {
                @Override
                public void onProductSelected(ProductsModel newProduct) {
                    ((ItemSaleActivity)getActivity()).onProductSelected(newProduct, null);
                }
            });

            dialog.show(getActivity().getSupportFragmentManager(), "simple-product-selector");

        } else if (funcKey.isNote() || funcKey.isNoteNumeric()) {
            // With no preset text the user is prompted, with the current order note filled in;
            // with preset text the note is set at once and confirmed in a snackbar.
            if (TextUtils.isEmpty(funcKey.content)) {
                final GenericMessageFragmentDialog messageDialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_note);
                messageDialog.setEditText(R.string.product_prompt_receipt_note);
                messageDialog.setEditTextValue(OrderEngine.getInstance().getOrder().getNote());

                // The numeric note variant differs only in its message text and the numeric flag
                // on the dialog's input.
                if (funcKey.isNoteNumeric()) {
                    messageDialog.setMessage(R.string.product_prompt_receipt_note_numeric);
                    messageDialog.setMessageNumeric(true);
                } else {
                    messageDialog.setMessage(R.string.product_prompt_receipt_note);
                }

                messageDialog.setButtonPositive(R.string.ok);
                messageDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the positive button writes the note; dismissing the dialog or any
                        // other button leaves the order unchanged.
                        if (i != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }

                        OrderEngine.getInstance().setNote(messageDialog.getEditTextValue().toString());
                    }
                });
                messageDialog.show(getActivity().getSupportFragmentManager(), "note-edit-simple");

            } else {
                OrderEngine.getInstance().setNote(funcKey.content);
                showMessage(getString(R.string.note_set, funcKey.content), Snackbar.LENGTH_SHORT);
            }

        } else if (funcKey.isZipCodeEntry()) {
            // Follows the same pattern as the note: prompt with the current customer zip when the
            // content is empty, otherwise set it directly.
            if (TextUtils.isEmpty(funcKey.content)) {
                final GenericMessageFragmentDialog messageDialog = GenericMessageFragmentDialog.newInstance(R.string.dialog_title_zip);
                messageDialog.setMessage(R.string.zip_code);
                messageDialog.setMessageNumeric(true);
                messageDialog.setEditText(R.string.product_prompt_receipt_note);
                messageDialog.setEditTextValue(OrderEngine.getInstance().getOrder().getCustomerZip());
                messageDialog.setButtonPositive(R.string.ok);
                messageDialog.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i != DialogInterface.BUTTON_POSITIVE) {
                            return;
                        }

                        OrderEngine.getInstance().setZip(messageDialog.getEditTextValue().toString());
                    }
                });
                messageDialog.show(getActivity().getSupportFragmentManager(), "zip-edit-simple");

            } else {
                OrderEngine.getInstance().setZip(funcKey.content);
                showMessage(getString(R.string.zip_code) + ": " + funcKey.content, Snackbar.LENGTH_SHORT);
            }

        } else if (funcKey.isCLS()) {
            // CLS resets the whole current order through OrderEngine.
            OrderEngine.getInstance().reset();

        } else if (funcKey.isDicDeputy()) {
            OrderEngine.getInstance().setDICDeputy(funcKey.content);
            showMessage(getString(R.string.deputy_dic_set, funcKey.content), Snackbar.LENGTH_SHORT);

        } else if (funcKey.isAlternativeCurrency() && !TextUtils.isEmpty(funcKey.content)) {
            OrderEngine.getInstance().setCurrency(funcKey.content.toUpperCase());
            showMessage(getString(R.string.currency_set, funcKey.content), Snackbar.LENGTH_SHORT);

        } else if (funcKey.isDiscountBillPct()) {
            if (!TextUtils.isEmpty(funcKey.content)) {
                // The content is a percent, so "10" becomes 0.1; 0 is the fallback passed to
                // parseAsDouble for text it cannot read. updateOrderPropagate runs after the rate
                // is set so totals are recomputed with it.
                OrderEngine.getInstance().setDiscountTotalPct(SimpleUtils.parseAsDouble(funcKey.content, 0d) / 100.0);
                showMessage(getString(R.string.discount_set, funcKey.content), Snackbar.LENGTH_SHORT);
                OrderEngine.getInstance().updateOrderPropagate();
            } else {
                ((ItemSaleActivity)getActivity()).showDiscountPctDialog();
            }

        } else if (funcKey.isSurchargeBillPct()) {
            if (!TextUtils.isEmpty(funcKey.content)) {
                // Same conversion as the discount: "5" becomes a surcharge rate of 0.05, then the
                // order is propagated.
                OrderEngine.getInstance().setSurchargeTotalPct(SimpleUtils.parseAsDouble(funcKey.content, 0d) / 100.0);
                showMessage(getString(R.string.surcharge_set, funcKey.content), Snackbar.LENGTH_SHORT);
                OrderEngine.getInstance().updateOrderPropagate();
            } else {
                ((ItemSaleActivity)getActivity()).showSurchargePctDialog();
            }

        } else if (funcKey.isCustomerPick()) {
            // Opens the customer list in selector mode, preselecting the order's current customer
            // if one is set. The result returns to the activity through
            // REQUEST_CODE_CUSTOMER_SELECTOR, not to this fragment.
            Intent customerpick = new Intent(getActivity(), CustomerActivity.class);
            customerpick.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            customerpick.putExtra("arg_view_type", CustomerActivity.VIEW_TYPE_SELECTOR);

            if (OrderEngine.getInstance().getOrder().getIdCustomer() != null) {
                customerpick.putExtra("arg_customer_id", OrderEngine.getInstance().getOrder().getIdCustomer());
            }

            getActivity().startActivityForResult(customerpick, ItemSaleActivity.REQUEST_CODE_CUSTOMER_SELECTOR);

        } else {
            // An unrecognised type is logged, and the configuration dialog opens so the key can be
            // reassigned.
            Log.e(TAG, "Unknown function " + funcKey.type);
            onLongClick(view);
        }
    }

    /**
     * Matches products whose barcode equals the whole input exactly, which are not deleted and are
     * visible. Because the test is equality, typing "12" finds nothing for a product with barcode
     * "123" until the last digit is entered. The query runs on the io scheduler and delivers on
     * the main thread.
     */
    public final void searchByBarcode(String barcode) {
        final Where<ProductsModel, Long> barcodeQuery = ProductsModel.getQueryBuilder().where();

        try {
            barcodeQuery.eq(ProductsBase._Fields.BARCODE.getFieldName(), barcode);
            barcodeQuery.and();
            barcodeQuery.eq("_deleted", GenericSyncModel.NOT_DELETED);
            barcodeQuery.and();
            barcodeQuery.eq(ProductsBase._Fields.VISIBLE.getFieldName(), true);

            OrmLiteRx.query(barcodeQuery)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<ProductsModel>>>() {
                        @Override
                        public Observable<? extends List<ProductsModel>> call(Throwable throwable) {
                            return Observable.empty();
                        }
                    }).forEach(new Action1<List<ProductsModel>>() {
                @Override
                public void call(List<ProductsModel> productsModels) {
                    Log.d(TAG, "Found " + productsModels);

                    // Whatever list arrives, even an empty one, replaces the adapter's rows.
                    final MyProductListEditorRecyclerViewAdapter adapter = (MyProductListEditorRecyclerViewAdapter) productRecyclerView.getAdapter();
                    adapter.setItems(productsModels);
                    adapter.notifyDataSetChanged();
                }
            });


        } catch (SQLException ex) {
            Timber.e(ex, "SQLError");
        }
    }

    /**
     * Formats with Locale.ENGLISH so the buffer holds ASCII digits on every device locale,
     * matching how barcodes are stored for the query.
     */
    public final void appendDigit(int digit) {
        inputBuffer.append(String.format(Locale.ENGLISH, "%d", digit));
        displayView.setText(inputBuffer.toString());

        if (inputBuffer.length() > 0) {
            searchByBarcode(inputBuffer.toString());
        }
    }

    /**
     * Replaces the rows with a new empty list rather than clearing the adapter's current one.
     */
    public final void clearProductList() {
        final MyProductListEditorRecyclerViewAdapter adapter = (MyProductListEditorRecyclerViewAdapter)productRecyclerView.getAdapter();
        adapter.setItems(new ArrayList<ProductsModel>());
        adapter.notifyDataSetChanged();
    }

    /**
     * Messages are dropped silently when the host is not an ItemSaleActivity.
     */
    public final void showMessage(String message, int length) {
        if (getActivity() instanceof ItemSaleActivity) {
            ((ItemSaleActivity)getActivity()).showSnackbar(message, length);
        }
    }

    /**
     * Redraws all six keys from their current tags; onLongClick calls this after replacing one
     * tag.
     */
    public final void refreshFuncKeys() {
        updateFuncKey(funcKey1Button);
        updateFuncKey(funcKey2Button);
        updateFuncKey(funcKey3Button);
        updateFuncKey(funcKey4Button);
        updateFuncKey(funcKey5Button);
        updateFuncKey(funcKey6Button);
    }

    @Override
    public void onClick(View view) {
        // The shrink-from-double-size animation is built on every click but only started for digit
        // keys.
        ValueAnimator textAnimator = ValueAnimator.ofFloat(digitTextSize * 2f, digitTextSize);
        textAnimator.setDuration(200);
        textAnimator.setInterpolator(new FastOutSlowInInterpolator());

        // Function keys are dispatched and the method returns before the switch, so they never
        // touch the input buffer.
        if (view.getId() == R.id.f1 || view.getId() == R.id.f2 ||
            view.getId() == R.id.f3 || view.getId() == R.id.f4 ||
            view.getId() == R.id.f5 || view.getId() == R.id.f6) {
            // function keys are not animated
            handleFuncKey(view);
            return;

        } else if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float value = (float) valueAnimator.getAnimatedValue();
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
                }
            });
        }

        switch (view.getId()) {
            case R.id.equal:
                // if a single item, pick it. else let the user select
                final MyProductListEditorRecyclerViewAdapter adapter = (MyProductListEditorRecyclerViewAdapter)productRecyclerView.getAdapter();
                // "=" only chooses when exactly one product matches; with zero or several it does
                // nothing, and the user must tap a row.
                if (adapter.getItemCount() == 1) {
                    onProductSelected(adapter.getItem(0), null);
                }
                break;

            case R.id.delete:
                // Removes the last digit, guarding against an empty buffer. "12" becomes "1" and
                // searches "1"; "1" becomes empty, which shows the placeholder and clears the list
                // instead of searching an empty barcode.
                if (inputBuffer.length() > 0) {
                    inputBuffer.setLength(inputBuffer.length() - 1);
                }

                if (inputBuffer.length() == 0) {
                    displayView.setText("....");
                    clearProductList();
                } else {
                    displayView.setText(inputBuffer.toString());
                    searchByBarcode(inputBuffer.toString());
                }

                break;

            case R.id.dot:
                // clear all
                inputBuffer.setLength(0);
                displayView.setText("....");
                clearProductList();
                break;

            case R.id.digit0:
                // Each digit key starts its shrink animation and then appends, which echoes the
                // digit and runs a new search.
                textAnimator.start();
                appendDigit(0);
                break;
            case R.id.digit1:
                textAnimator.start();
                appendDigit(1);
                break;
            case R.id.digit2:
                textAnimator.start();
                appendDigit(2);
                break;
            case R.id.digit3:
                textAnimator.start();
                appendDigit(3);
                break;
            case R.id.digit4:
                textAnimator.start();
                appendDigit(4);
                break;
            case R.id.digit5:
                textAnimator.start();
                appendDigit(5);
                break;
            case R.id.digit6:
                textAnimator.start();
                appendDigit(6);
                break;
            case R.id.digit7:
                textAnimator.start();
                appendDigit(7);
                break;
            case R.id.digit8:
                textAnimator.start();
                appendDigit(8);
                break;
            case R.id.digit9:
                textAnimator.start();
                appendDigit(9);
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up the close button, the function keys, the display, the product list and the
        // keypad listeners, in an order the other handlers depend on.
        final View currentView = inflater.inflate(R.layout.fragment_item_sale_keypad, container, false);

        currentView.findViewById(R.id.imageCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close resets the input and list before telling closeListener, so the keypad is
                // empty the next time it is shown.
                inputBuffer.setLength(0);
                displayView.setText("....");
                clearProductList();

                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });

        // prefs must be assigned before bindFuncKeyTags reads from it below.
        prefs = PreferencesUtils.getInstance().getPrefManager();
        funcKey1Button = (Button) currentView.findViewById(R.id.f1);
        funcKey2Button = (Button) currentView.findViewById(R.id.f2);
        funcKey3Button = (Button) currentView.findViewById(R.id.f3);
        funcKey4Button = (Button) currentView.findViewById(R.id.f4);
        funcKey5Button = (Button) currentView.findViewById(R.id.f5);
        funcKey6Button = (Button) currentView.findViewById(R.id.f6);

        // Without function key support both key rows are hidden and the buttons get no listeners
        // or tags.
        if (!FikVersionUtils.getInstance().hasFuncKeys()) {
            // if no function keys are supported on this platform
            currentView.findViewById(R.id.funckey_layout).setVisibility(View.GONE);
            currentView.findViewById(R.id.funckey_layout2).setVisibility(View.GONE);
        } else {
            funcKey1Button.setOnClickListener(this);
            funcKey2Button.setOnClickListener(this);
            funcKey3Button.setOnClickListener(this);
            funcKey4Button.setOnClickListener(this);
            funcKey5Button.setOnClickListener(this);
            funcKey6Button.setOnClickListener(this);

            funcKey1Button.setOnLongClickListener(this);
            funcKey2Button.setOnLongClickListener(this);
            funcKey3Button.setOnLongClickListener(this);
            funcKey4Button.setOnLongClickListener(this);
            funcKey5Button.setOnLongClickListener(this);
            funcKey6Button.setOnLongClickListener(this);

            bindFuncKeyTags();
            refreshFuncKeys();
        }

        displayView = (TextView)currentView.findViewById(R.id.textDisplay);

        productRecyclerView = (RecyclerView)currentView.findViewById(R.id.recyclerView);
        productRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given this fragment as its listener, so a tapped row reaches
        // onProductSelected and resets the keypad.
        final MyProductListEditorRecyclerViewAdapter adapter = new MyProductListEditorRecyclerViewAdapter(this);
        adapter.setLayoutResource(R.layout.row_product_item_sku_search);
        productRecyclerView.setAdapter(adapter);

        // setup all clicks
        final TextView digitHolder = (TextView)currentView.findViewById(R.id.digit0);
        // digit0's size stands in for every digit key's base size in the click animation.
        digitTextSize = digitHolder.getTextSize();

        digitHolder.setOnClickListener(this);
        currentView.findViewById(R.id.digit1).setOnClickListener(this);
        currentView.findViewById(R.id.digit2).setOnClickListener(this);
        currentView.findViewById(R.id.digit3).setOnClickListener(this);
        currentView.findViewById(R.id.digit4).setOnClickListener(this);
        currentView.findViewById(R.id.digit5).setOnClickListener(this);
        currentView.findViewById(R.id.digit6).setOnClickListener(this);
        currentView.findViewById(R.id.digit7).setOnClickListener(this);
        currentView.findViewById(R.id.digit8).setOnClickListener(this);
        currentView.findViewById(R.id.digit9).setOnClickListener(this);
        currentView.findViewById(R.id.dot).setOnClickListener(this);
        currentView.findViewById(R.id.equal).setOnClickListener(this);
        currentView.findViewById(R.id.delete).setOnClickListener(this);

        return currentView;
    }

    @Override
    public boolean onLongClick(final View view) {
        // Opens the editor on the key's current FuncKey. On confirm, the button's tag is replaced,
        // all keys are redrawn and the setting is stored under "fkey_" plus the key's position,
        // e.g. "fkey_3" for position 3, the same name bindFuncKeyTags reads. The write uses apply,
        // which commits in the background. handleFuncKey also calls this for keys of unknown type.
        FuncKeyConfigDialog funcKeyConfigDialog = FuncKeyConfigDialog.newInstance();
        funcKeyConfigDialog.setFuncKey(((FuncKeyConfigDialog.FuncKey)view.getTag()));
        funcKeyConfigDialog.setSettingsListener(new FuncKeyConfigDialog.OnFuncKeySettingsChanged() {
            @Override
            public void onFuncKeyClicked(FuncKeyConfigDialog.FuncKey funcKey) {
                view.setTag(funcKey);

                refreshFuncKeys();

                final String settingsName = String.format(Locale.ENGLISH, "fkey_%d", funcKey.position);
                SharedPreferences.Editor prefManager = prefs.edit();
                prefManager.putString(settingsName, funcKey.getPreferenceValue());
                prefManager.apply();
            }
        });
        funcKeyConfigDialog.show(getFragmentManager(), "funckey-edit");
        // Returning true consumes the long click.
        return true;
    }


    @Override
    public void onProductSelected(ProductsModel product, View view) {
        if (productSelectListener != null) {
            productSelectListener.onProductSelected(product, view);
        }

        clearProductList();
        inputBuffer.setLength(0);
        displayView.setText(inputBuffer.toString());
    }

    /**
     * Stores the listener that the close button notifies.
     */
    public void setOnCloseListener(SearchView.OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Stores the listener that receives chosen products.
     */
    public void setOnProductSelected(IProductSelectListener productSelectListener) {
        this.productSelectListener = productSelectListener;
    }

    /**
     * Draws one button from its FuncKey tag. Titles shorter than 6 characters use 22sp and longer
     * ones 16sp, so "F1" gets 22sp and "Discount" gets 16sp.
     */
    public final void updateFuncKey(View view) {
        final Button funcButton = (Button) view;

        if (funcButton.getTag() == null) {
            return;
        }

        FuncKeyConfigDialog.FuncKey funcKey = (FuncKeyConfigDialog.FuncKey) funcButton.getTag();
        funcButton.setText(funcKey.title);
        funcButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, funcKey.title.length() < 6 ? 22f : 16f);
        funcButton.setTypeface(FontCache.getNutinoRegular(view.getContext()));

        // A colour index below 1 uses the default circular background; any other index takes its
        // fill from ColorUtils.colors.
        if (funcKey.colorix < 1) {
            final Drawable backgroundDrawable = AppCompatResources.getDrawable(getContext(), R.drawable.circle_func_bg);
            funcButton.setBackground(backgroundDrawable);

        } else {
            // The 1px stroke colour comes from manipulateColor applied to the fill colour with
            // factor 0.75.
            final int secondaryColor = ColorUtils.manipulateColor(ColorUtils.colors[funcKey.colorix], 0.75f);
            final GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(ColorUtils.colors[funcKey.colorix]);
            gradientDrawable.setStroke(1, secondaryColor);

            // StateListDrawable uses the first state set that matches, so the pressed and focused
            // entries must come before the empty set, which is the fallback to the coloured fill.
            final StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.GRAY));
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(Color.BLUE));
            stateListDrawable.addState(new int[]{}, gradientDrawable);
            funcButton.setBackground(stateListDrawable);
        }

    }
}
