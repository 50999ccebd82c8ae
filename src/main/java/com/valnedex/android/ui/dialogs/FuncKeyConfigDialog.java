/*
 * Lets the user configure one point-of-sale function key: its action type, title, content and
 * colour index. These are held in a FuncKey that can be written to, and parsed from, a
 * pipe-separated preference string. setFuncKey should be called before the view is created,
 * because onCreateView copies the key's title and content into the text fields and checks the
 * radio button matching its type. After that, radio clicks, text edits and colour picks write
 * straight into the same FuncKey object, and each one calls the registered
 * OnFuncKeySettingsChanged listener with it. Which action types can be chosen is decided once, in
 * onCreateView, from preference and edition checks.
 */
package com.valnedex.android.ui.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.ui.views.ColorChooser;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Dialog fragment whose funcKey is edited in place. The listener receives that same object on
 * every change, so it always sees the current state rather than a copy.
 */
public class FuncKeyConfigDialog extends GenericMessageFragmentDialog {
    public OnFuncKeySettingsChanged settingsListener;
    /**
     * Fallback key used when setFuncKey is never called or is given null: title "F0", position 0
     * and an empty type, so no radio button starts checked.
     */
    public FuncKey funcKey = new FuncKey("F0", 0);
    public EditText titleField;
    public EditText contentField;
    public ColorChooser colorChooser;

    /**
     * Builds the dialog with only resource ids in its arguments: the title string and the layout
     * used for the body. That layout must contain every id looked up in onCreateView, since each
     * findViewById result is used without a null check.
     */
    public static FuncKeyConfigDialog newInstance() {
        FuncKeyConfigDialog fragment = new FuncKeyConfigDialog();
        Bundle args = new Bundle();
        args.putInt("resourceTitle", R.string.dialog_func_key_title);
        args.putInt("arg_custom_view_resource", R.layout.fragment_dialog_func_key_config);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reports the current key to the listener, if one is set. With no listener, changes still land
     * in funcKey but nobody is told.
     */
    public final void notifyFuncKeyClicked() {
        if (settingsListener != null) {
            settingsListener.onFuncKeyClicked(funcKey);
        }
    }

    /**
     * Keeps a reference to the caller's object rather than a copy, so edits made in the dialog
     * show up in the caller's FuncKey directly. A null key leaves the previous key in place.
     */
    public void setFuncKey(FuncKey key) {
        if (key != null) {
            this.funcKey = key;
        }
    }

    /**
     * May be set to null, which silences notifications. A listener set after onCreateView misses
     * the notifications fired while the text fields are filled.
     */
    public void setSettingsListener(OnFuncKeySettingsChanged settingsListener) {
        this.settingsListener = settingsListener;
    }

    /**
     * Handles clicks on every direct child of the radio group and on the product search button.
     * Each radio button id maps to one type code that the matching is* method of FuncKey tests
     * for. The code is written into funcKey without touching its title, content or colour.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any id not listed here leaves the type unchanged but still falls through to the
        // notification at the end.
        switch (v.getId()) {
            case R.id.radioButton0:
                funcKey.type = "PLU";
                break;
            case R.id.radioButton1:
                funcKey.type = "DISCBILLPCT";
                break;
            case R.id.radioButton3:
                funcKey.type = "NOTE";
                break;
            case R.id.radioButton4:
                funcKey.type = "NOTEITEM";
                break;
            case R.id.radioButton5:
                funcKey.type = "CLS";
                break;
            case R.id.radioButton6:
                funcKey.type = "PRINTPREVIEW";
                break;
            case R.id.radioButton8:
                funcKey.type = "PSEARCH";
                break;
            case R.id.radioButton9:
                funcKey.type = "DICDEP";
                break;
            case R.id.radioButton10:
                funcKey.type = "CURR";
                break;
            case R.id.radioButton11:
                funcKey.type = "SURCHBILLPCT";
                break;
            case R.id.radioButton12:
                funcKey.type = "NOTENUM";
                break;
            case R.id.radioButton13:
                funcKey.type = "ZIPNOTE";
                break;
            case R.id.radioButton14:
                funcKey.type = "CUSTPICK";
                break;
            case R.id.radioButton15:
                funcKey.type = "COMMITEM";
                break;
            case R.id.radioButton16:
                funcKey.type = "QRCODE";
                break;
            case R.id.radioButton17:
                funcKey.type = "TAKEAWAY";
                break;
            case R.id.radioButton18:
                funcKey.type = "PLUB";
                break;
            case R.id.radioButton19:
                funcKey.type = "DISCITEMTAG";
                break;
            case R.id.radioButton20:
                funcKey.type = "ORDERTAG";
                break;
            case R.id.radioButton21:
                funcKey.type = "VOID";
                break;
            case R.id.radioButton22:
                funcKey.type = "QUEUECALL";
                break;
            case R.id.radioButton23:
                funcKey.type = "LOGOUT";
                break;
            case R.id.radioButton24:
                funcKey.type = "DIVIDER";
                break;
            case R.id.radioButton25:
                funcKey.type = "RECEIPT_COPY";
                break;
            case R.id.radioButton26:
                funcKey.type = "X_REPORT";
                break;
            case R.id.radioButton27:
                funcKey.type = "PRICE_A";
                break;
            case R.id.radioButton28:
                funcKey.type = "PRICE_B";
                break;
            case R.id.radioButton29:
                funcKey.type = "PRICE_C";
                break;
            case R.id.radioButton30:
                funcKey.type = "PRICE_N";
                break;
            case R.id.radioButton31:
                funcKey.type = "PRICE_Q";
                break;
            case R.id.radioButton32:
                funcKey.type = "SYNC";
                break;
            case R.id.radioButton33:
                funcKey.type = "VAT_PR";
                break;
            case R.id.radioButton34:
                funcKey.type = "CASH_IN";
                break;
            case R.id.radioButton35:
                funcKey.type = "CASH_OUT";
                break;
            case R.id.radioButton36:
                funcKey.type = "GRP";
                break;
            case R.id.radioButton37:
                funcKey.type = "ORDER_OPEN";
                break;
            case R.id.radioButton38:
                funcKey.type = "ORDER_SAVE";
                break;
            case R.id.radioButton39:
                funcKey.type = "FIXED_1";
                break;
            case R.id.radioButton40:
                funcKey.type = "FIXED_2";
                break;
            case R.id.radioButton41:
                funcKey.type = "FIXED_3";
                break;
            case R.id.radioButton42:
                funcKey.type = "FIXED_4";
                break;
            case R.id.radioButton43:
                funcKey.type = "WHOLESALE";
                break;
            case R.id.radioButton44:
                funcKey.type = "SWITCH_CO";
                break;
            case R.id.radioButton45:
                funcKey.type = "TIP";
                break;
            case R.id.radioButton46:
                funcKey.type = "SPLIT";
                break;
            case R.id.radioButton47:
                funcKey.type = "HISTORY";
                break;
            case R.id.radioButton48:
                funcKey.type = "ARES";
                break;
            case R.id.radioButton49:
                funcKey.type = "CINTEG";
                break;
            case R.id.radioButton50:
                funcKey.type = "OSTATUS";
                break;
            case R.id.radioButton51:
                funcKey.type = "ORDER_OPEN_ONLINE";
                break;
            // Opens a product picker instead of changing the type. The chosen product is written
            // into the content field, and that setText fires FuncKeyContentWatcher, which is what
            // actually stores it in funcKey.content and notifies the listener.
            case R.id.pluSearchImageButton: {
                SimpleCalcProductListDialog dialog = new SimpleCalcProductListDialog();
                dialog.setShowSearchAuto(true);
                dialog.setOnProductClickListener(new SimpleCalcProductListDialog.OnProductClickListener() {

                    @Override
                    public void onProductSelected(ProductsModel product) {
                        // A non-empty barcode wins; TextUtils.isEmpty treats null and "" alike.
                        // Otherwise the numeric product id is used, so a product with no barcode
                        // and id 42 gives the content "42".
                        if (!TextUtils.isEmpty(product.getBarcode())) {
                            getContentField(FuncKeyConfigDialog.this).setText(product.getBarcode());
                        } else {
                            // Locale.ENGLISH keeps the id in ASCII digits whatever the device
                            // locale.
                            getContentField(FuncKeyConfigDialog.this).setText(String.format(Locale.ENGLISH, "%d", product.getId()));
                        }
                    }
                });
                // Uses the hosting activity's fragment manager, so the click must come while this
                // fragment is attached; getActivity() is used without a null check.
                dialog.show(getActivity().getSupportFragmentManager(), "simple-product-selector");
            }
            break;

        }
        // Runs for every click, including the search button, so the listener gets the key even
        // when only the picker was opened and nothing has changed yet.
        notifyFuncKeyClicked();
    }

    /**
     * Builds the inherited view, fills it from funcKey, wires every control back to this dialog
     * and then decides which action types may be picked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        titleField = (EditText) v.findViewById(R.id.field_title);
        contentField = (EditText) v.findViewById(R.id.field_text);
        RadioGroup group = (RadioGroup) v.findViewById(R.id.radioGroup);
        // The watchers are attached before setText, so filling the fields below already fires
        // afterTextChanged. The key's title and content are written back unchanged, and the
        // listener is notified once per field.
        titleField.addTextChangedListener(new FuncKeyTitleWatcher(this));
        contentField.addTextChangedListener(new FuncKeyContentWatcher(this));
        titleField.setText(funcKey.title);
        contentField.setText(funcKey.content);
        v.findViewById(R.id.pluSearchImageButton).setOnClickListener(this);
        // Only direct children of the group get this listener, and each of their clicks lands in
        // onClick above.
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setOnClickListener(this);
        }
        // At most one branch can match, because each test compares type with a different code. An
        // empty or unknown type matches none and leaves every button unchecked. setChecked does
        // not go through onClick, so the type is not rewritten here.
        if (funcKey.isPLU()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton0);
            radioButton.setChecked(true);
        } else if (funcKey.isDiscountBillPct()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton1);
            radioButton.setChecked(true);
        } else if (funcKey.isNote()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton3);
            radioButton.setChecked(true);
        } else if (funcKey.isNoteItem()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton4);
            radioButton.setChecked(true);
        } else if (funcKey.isCLS()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton5);
            radioButton.setChecked(true);
        } else if (funcKey.isPrintPreview()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton6);
            radioButton.setChecked(true);
        } else if (funcKey.isSearch()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton8);
            radioButton.setChecked(true);
        } else if (funcKey.isDicDeputy()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton9);
            radioButton.setChecked(true);
        } else if (funcKey.isAlternativeCurrency()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton10);
            radioButton.setChecked(true);
        } else if (funcKey.isSurchargeBillPct()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton11);
            radioButton.setChecked(true);
        } else if (funcKey.isNoteNumeric()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton12);
            radioButton.setChecked(true);
        } else if (funcKey.isZipCodeEntry()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton13);
            radioButton.setChecked(true);
        } else if (funcKey.isCustomerPick()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton14);
            radioButton.setChecked(true);
        } else if (funcKey.isCommissionSale()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton15);
            radioButton.setChecked(true);
        } else if (funcKey.isQrcode()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton16);
            radioButton.setChecked(true);
        } else if (funcKey.isTakeAway()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton17);
            radioButton.setChecked(true);
        } else if (funcKey.isPLUByPrice()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton18);
            radioButton.setChecked(true);
        } else if (funcKey.isDicountItemValTag()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton19);
            radioButton.setChecked(true);
        } else if (funcKey.isOrderTag()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton20);
            radioButton.setChecked(true);
        } else if (funcKey.isCancelVoid()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton21);
            radioButton.setChecked(true);
        } else if (funcKey.isQueueCall()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton22);
            radioButton.setChecked(true);
        } else if (funcKey.isLogout()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton23);
            radioButton.setChecked(true);
        } else if (funcKey.isDivider()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton24);
            radioButton.setChecked(true);
        } else if (funcKey.isReceiptCopyPrint()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton25);
            radioButton.setChecked(true);
        } else if (funcKey.isPrintXReport()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton26);
            radioButton.setChecked(true);
        } else if (funcKey.isPriceA()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton27);
            radioButton.setChecked(true);
        } else if (funcKey.isPriceB()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton28);
            radioButton.setChecked(true);
        } else if (funcKey.isPriceC()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton29);
            radioButton.setChecked(true);
        } else if (funcKey.isPriceN()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton30);
            radioButton.setChecked(true);
        } else if (funcKey.isPriceDialog()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton31);
            radioButton.setChecked(true);
        } else if (funcKey.isManualSync()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton32);
            radioButton.setChecked(true);
        } else if (funcKey.isPrenesenaDPH()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton33);
            radioButton.setChecked(true);
        } else if (funcKey.isCashIn()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton34);
            radioButton.setChecked(true);
        } else if (funcKey.isCashOut()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton35);
            radioButton.setChecked(true);
        } else if (funcKey.isSetGroup()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton36);
            radioButton.setChecked(true);
        } else if (funcKey.isOrderOpen()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton37);
            radioButton.setChecked(true);
        } else if (funcKey.isOrderSave()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton38);
            radioButton.setChecked(true);
        } else if (funcKey.isFixedProduct1()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton39);
            radioButton.setChecked(true);
        } else if (funcKey.isFixedProduct2()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton40);
            radioButton.setChecked(true);
        } else if (funcKey.isFixedProduct3()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton41);
            radioButton.setChecked(true);
        } else if (funcKey.isFixedProduct4()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton42);
            radioButton.setChecked(true);
        } else if (funcKey.isWholesaleMode()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton43);
            radioButton.setChecked(true);
        } else if (funcKey.isSwitchCompany()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton44);
            radioButton.setChecked(true);
        } else if (funcKey.isTip()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton45);
            radioButton.setChecked(true);
        } else if (funcKey.isSplitBill()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton46);
            radioButton.setChecked(true);
        } else if (funcKey.isHistory()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton47);
            radioButton.setChecked(true);
        } else if (funcKey.isAresLookup()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton48);
            radioButton.setChecked(true);
        } else if (funcKey.isCustomIntegrationButton()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton49);
            radioButton.setChecked(true);
        } else if (funcKey.isChangeOrderStatus()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton50);
            radioButton.setChecked(true);
        } else if (funcKey.isOrderOpenOnline()) {
            RadioButton radioButton = (RadioButton) group.findViewById(R.id.radioButton51);
            radioButton.setChecked(true);
        }
        // These first three calls set the enabled state straight from preferences, so they can
        // enable as well as disable. Every later statement in this method only disables, so a
        // later false check always overrides an earlier true. For example, radioButton9 stays off
        // in the lite edition even when its preference is on. Disabling does not uncheck a button
        // preselected above.
        group.findViewById(R.id.radioButton9).setEnabled(PreferencesUtils.getInstance().isPoverenyDICRezimEnabled());
        group.findViewById(R.id.radioButton10).setEnabled(PreferencesUtils.getInstance().isAlternativeCurrencyEnabled());

        group.findViewById(R.id.radioButton14).setEnabled(PreferencesUtils.getInstance().isFeatureCustomerManagement());
        // CRM
        if (!FikVersionUtils.getInstance().hasCRM()) {
            // Without the CRM check passing, the TIP button cannot be chosen.
            group.findViewById(R.id.radioButton45).setEnabled(false);
        }
        // VAT modes
        if (!PreferencesUtils.getInstance().isVatTaxPayer()) {
            // A non-VAT payer loses radioButton40 to radioButton43; radioButton39 is not touched
            // in this branch.
            group.findViewById(R.id.radioButton40).setEnabled(false);
            group.findViewById(R.id.radioButton41).setEnabled(false);
            group.findViewById(R.id.radioButton42).setEnabled(false);
            group.findViewById(R.id.radioButton43).setEnabled(false);
        } else {
            // Raw list: each element is cast to ProductsModel.VAT_RATE, so any other element type
            // throws ClassCastException. The first four rates label radioButton39 to radioButton42
            // in order, each label becoming its layout text, a space and the rate's display value.
            // With two rates, for example, radioButton39 and radioButton40 get rates 0 and 1
            // appended, while radioButton41 and radioButton42 are disabled. With no rates, all
            // four are disabled.
            List rates = PreferencesUtils.getInstance().getVatRates();
            if (rates.size() > 0) {
                ((RadioButton) group.findViewById(R.id.radioButton39))
                        .setText(((RadioButton) group.findViewById(R.id.radioButton39)).getText() + " "
                                + ((ProductsModel.VAT_RATE) rates.get(0)).display);
            } else {
                ((RadioButton) group.findViewById(R.id.radioButton39)).setEnabled(false);
            }
            if (rates.size() > 1) {
                ((RadioButton) group.findViewById(R.id.radioButton40))
                        .setText(((RadioButton) group.findViewById(R.id.radioButton40)).getText() + " "
                                + ((ProductsModel.VAT_RATE) rates.get(1)).display);
            } else {
                ((RadioButton) group.findViewById(R.id.radioButton40)).setEnabled(false);
            }
            if (rates.size() > 2) {
                ((RadioButton) group.findViewById(R.id.radioButton41))
                        .setText(((RadioButton) group.findViewById(R.id.radioButton41)).getText() + " "
                                + ((ProductsModel.VAT_RATE) rates.get(2)).display);
            } else {
                ((RadioButton) group.findViewById(R.id.radioButton41)).setEnabled(false);
            }
            // A fifth or later rate has no button and is ignored.
            if (rates.size() > 3) {
                ((RadioButton) group.findViewById(R.id.radioButton42))
                        .setText(((RadioButton) group.findViewById(R.id.radioButton42)).getText() + " "
                                + ((ProductsModel.VAT_RATE) rates.get(3)).display);
            } else {
                ((RadioButton) group.findViewById(R.id.radioButton42)).setEnabled(false);
            }
        }
        // multi-licence
        if (!PreferencesUtils.isMultiLicenceEnabled()) {
            // isMultiLicenceEnabled is called statically, unlike the other preference checks. It
            // disables the CUSTPICK button even when customer management enabled it at the start.
            group.findViewById(R.id.radioButton14).setEnabled(false);
        }
        if (!PreferencesUtils.getInstance().isFeatureCustomerManagement()) {
            group.findViewById(R.id.radioButton14).setEnabled(false);
        }
        if (!FikVersionUtils.getInstance().hasTakeAwayFeature()) {
            group.findViewById(R.id.radioButton17).setEnabled(false);
        }
        // The CINTEG button needs both the edition feature and a non-empty custom button text; a
        // null text counts as empty.
        if (!FikVersionUtils.getInstance().hasCustomButtonFeature() || TextUtils.isEmpty(PreferencesUtils.getInstance().getCustomButtonText())) {
            group.findViewById(R.id.radioButton49).setEnabled(false);
        }

        // Without simple-sale products, the buttons for types PLU, NOTEITEM, PSEARCH, DIVIDER,
        // GRP, PLUB and DISCITEMTAG are disabled.
        if (!FikVersionUtils.getInstance().hasSimpleSaleProducts()) {
            group.findViewById(R.id.radioButton0).setEnabled(false);
            group.findViewById(R.id.radioButton4).setEnabled(false);
            group.findViewById(R.id.radioButton8).setEnabled(false);
            group.findViewById(R.id.radioButton24).setEnabled(false);
            group.findViewById(R.id.radioButton36).setEnabled(false);
            group.findViewById(R.id.radioButton18).setEnabled(false);
            group.findViewById(R.id.radioButton19).setEnabled(false);
        }

        // Without price groups, the PRICE_A, PRICE_B, PRICE_C, PRICE_N and PRICE_Q buttons are
        // disabled.
        if (!PreferencesUtils.getInstance().isFeaturePriceGroups()) {
            group.findViewById(R.id.radioButton27).setEnabled(false);
            group.findViewById(R.id.radioButton28).setEnabled(false);
            group.findViewById(R.id.radioButton29).setEnabled(false);
            group.findViewById(R.id.radioButton30).setEnabled(false);
            group.findViewById(R.id.radioButton31).setEnabled(false);
        }

        // The lite edition disables thirteen buttons. These include radioButton0, radioButton9 and
        // radioButton10, which earlier checks may have left enabled.
        if (FikVersionUtils.getInstance().isLite()) {
            group.findViewById(R.id.radioButton0).setEnabled(false);
            group.findViewById(R.id.radioButton9).setEnabled(false);
            group.findViewById(R.id.radioButton10).setEnabled(false);
            group.findViewById(R.id.radioButton18).setEnabled(false);
            group.findViewById(R.id.radioButton15).setEnabled(false);
            group.findViewById(R.id.radioButton19).setEnabled(false);
            group.findViewById(R.id.radioButton23).setEnabled(false);
            group.findViewById(R.id.radioButton24).setEnabled(false);
            group.findViewById(R.id.radioButton26).setEnabled(false);
            group.findViewById(R.id.radioButton33).setEnabled(false);
            group.findViewById(R.id.radioButton34).setEnabled(false);
            group.findViewById(R.id.radioButton35).setEnabled(false);
            group.findViewById(R.id.radioButton36).setEnabled(false);
        }

        // SPLIT and HISTORY stay selectable only in the demo, plus or premium edition; any other
        // edition disables both.
        if (!(FikVersionUtils.getInstance().isDemo() || FikVersionUtils.getInstance().isPlus()
                || FikVersionUtils.getInstance().isPremium())) {
            group.findViewById(R.id.radioButton46).setEnabled(false);
            group.findViewById(R.id.radioButton47).setEnabled(false);
        }

        // OSTATUS needs its own edition feature.
        if (!FikVersionUtils.getInstance().hasChangeOrderStatusFeature()) {
            group.findViewById(R.id.radioButton50).setEnabled(false);
        }

        // The chooser reports a colour index, which becomes colorix; only that index is kept, not
        // the colour value.
        colorChooser = (ColorChooser) v.findViewById(R.id.colorSpectrum);
        colorChooser.setOnColorChangedListener(new FuncKeyColorListener(this));

        return v;
    }

    /**
     * Static accessor used by the picker callback in onClick. It returns null until onCreateView
     * has run.
     */
    public static EditText getContentField(FuncKeyConfigDialog dialog) {
        return dialog.contentField;
    }

    /**
     * Plain mutable holder for one key. getPreferenceValue and the parsing constructor define its
     * string form, position|type|title|colorix|content| with a trailing pipe.
     */
    public static class FuncKey {
        public int position = 0;
        public String title = "F";
        public String content = "";
        /**
         * Empty by default, which no is* method matches. It is set to one of the codes compared
         * below.
         */
        public String type = "";
        /**
         * Colour index as reported by ColorChooser, not a colour value.
         */
        public int colorix = 0;

        /**
         * Parses a FuncKey from its serialized value.
         * 
         * @param position
         *        position of the FuncKey
         * @param serializedValue
         *        FuncKey value in a specific format
         */
        public FuncKey(int position, String serializedValue) {
            // The constructor argument is only a fallback: a successful parse replaces it with the
            // number stored in the string. A null value throws at the length check below, outside
            // the try.
            this.position = position;
            // Values of three characters or fewer are not parsed and leave the defaults: title
            // "F", empty type and content, and colorix 0.
            if (serializedValue.length() > 3) {
                // split drops trailing empty strings, so the trailing pipe written by
                // getPreferenceValue produces no extra piece. "3|PLU|Cola|5|123|" splits into 3,
                // PLU, Cola, 5 and 123. "3|PLU|Cola|5||" gives only four pieces, so content
                // becomes "". A pipe inside any field shifts every later piece.
                String pieces[] = serializedValue.split("\\|");
                // Fields are assigned in this order, so a failure part-way keeps the ones already
                // set. With "x|PLU|Cola|5|", type and title are set before parsing "x" fails, and
                // position keeps the argument.
                try {
                    type = pieces[1];
                    title = pieces[2];
                    content = pieces.length > 4 ? pieces[4] : "";
                    this.position = Integer.parseInt(pieces[0]);
                    colorix = Integer.parseInt(pieces[3]);
                } catch (Throwable e) {
                    // Here position is the constructor parameter, which shadows the field. The
                    // fallback title therefore uses the passed position even if pieces[0] was
                    // already parsed; position 2 gives "F2". Throwable also covers index errors
                    // from short input such as "abcd", which splits into a single piece.
                    title = String.format(Locale.ENGLISH, "F%d", position);
                    Timber.e(e, "Exception");
                }
            }
        }

        /**
         * Creates a FuncKey with the given title.
         * 
         * @param title
         *        FuncKey button title
         * @param position
         *        position of the FuncKey
         */
        public FuncKey(String title, int position) {
            // Leaves type empty, so a key made this way starts with no action selected.
            this.title = title;
            this.position = position;
        }

        /**
         * Gets the serialized value of the FuncKey
         * 
         * @return serialized FuncKey value as a String
         */
        public String getPreferenceValue() {
            // Locale.ENGLISH keeps the numbers in ASCII digits regardless of the device locale.
            // Position 3, type PLU, title Cola, colour 5 and content 123 give "3|PLU|Cola|5|123|",
            // which the parsing constructor reads back field for field.
            return String.format(Locale.ENGLISH, "%d|%s|%s|%d|%s|",
                    position, type, title, colorix, content);
        }

        /**
         * Each is* test is an exact, case-sensitive comparison of type with one code written by
         * onClick. A null type would throw, though neither constructor leaves it null.
         */
        public boolean isPLU() {
            return type.equals("PLU");
        }

        public boolean isDiscountBillPct() {
            return type.equals("DISCBILLPCT");
        }

        public boolean isNote() {
            return type.equals("NOTE");
        }

        public boolean isNoteItem() {
            return type.equals("NOTEITEM");
        }

        public boolean isCLS() {
            return type.equals("CLS");
        }

        public boolean isPrintPreview() {
            return type.equals("PRINTPREVIEW");
        }

        public boolean isSearch() {
            return type.equals("PSEARCH");
        }

        public boolean isDicDeputy() {
            return type.equals("DICDEP");
        }

        public boolean isAlternativeCurrency() {
            return type.equals("CURR");
        }

        public boolean isSurchargeBillPct() {
            return type.equals("SURCHBILLPCT");
        }

        public boolean isNoteNumeric() {
            return type.equals("NOTENUM");
        }

        public boolean isZipCodeEntry() {
            return type.equals("ZIPNOTE");
        }

        public boolean isCustomerPick() {
            return type.equals("CUSTPICK");
        }

        public boolean isCommissionSale() {
            return type.equals("COMMITEM");
        }

        public boolean isQrcode() {
            return type.equals("QRCODE");
        }

        public boolean isTakeAway() {
            return type.equals("TAKEAWAY");
        }

        public boolean isPLUByPrice() {
            return type.equals("PLUB");
        }

        public boolean isDicountItemValTag() {
            return type.equals("DISCITEMTAG");
        }

        public boolean isOrderTag() {
            return type.equals("ORDERTAG");
        }

        public boolean isCancelVoid() {
            return type.equals("VOID");
        }

        public boolean isQueueCall() {
            return type.equals("QUEUECALL");
        }

        public boolean isLogout() {
            return type.equals("LOGOUT");
        }

        public boolean isDivider() {
            return type.equals("DIVIDER");
        }

        public boolean isReceiptCopyPrint() {
            return type.equals("RECEIPT_COPY");
        }

        public boolean isPrintXReport() {
            return type.equals("X_REPORT");
        }

        public boolean isPriceA() {
            return type.equals("PRICE_A");
        }

        public boolean isPriceB() {
            return type.equals("PRICE_B");
        }

        public boolean isPriceC() {
            return type.equals("PRICE_C");
        }

        public boolean isPriceN() {
            return type.equals("PRICE_N");
        }

        public boolean isPriceDialog() {
            return type.equals("PRICE_Q");
        }

        public boolean isManualSync() {
            return type.equals("SYNC");
        }

        public boolean isPrenesenaDPH() {
            return type.equals("VAT_PR");
        }

        public boolean isCashIn() {
            return type.equals("CASH_IN");
        }

        public boolean isCashOut() {
            return type.equals("CASH_OUT");
        }

        public boolean isSetGroup() {
            return type.equals("GRP");
        }

        public boolean isOrderOpen() {
            return type.equals("ORDER_OPEN");
        }

        public boolean isOrderSave() {
            return type.equals("ORDER_SAVE");
        }

        public boolean isFixedProduct1() {
            return type.equals("FIXED_1");
        }

        public boolean isFixedProduct2() {
            return type.equals("FIXED_2");
        }

        public boolean isFixedProduct3() {
            return type.equals("FIXED_3");
        }

        public boolean isFixedProduct4() {
            return type.equals("FIXED_4");
        }

        public boolean isWholesaleMode() {
            return type.equals("WHOLESALE");
        }

        public boolean isSwitchCompany() {
            return type.equals("SWITCH_CO");
        }

        public boolean isTip() {
            return type.equals("TIP");
        }

        public boolean isSplitBill() {
            return type.equals("SPLIT");
        }

        public boolean isHistory() {
            return type.equals("HISTORY");
        }

        public boolean isAresLookup() {
            return type.equals("ARES");
        }

        public boolean isCustomIntegrationButton() {
            return type.equals("CINTEG");
        }

        public boolean isChangeOrderStatus() {
            return type.equals("OSTATUS");
        }

        /**
         * The last code in the list. A new type needs a code here, a case in onClick and a branch
         * in onCreateView's preselection to round-trip through the dialog.
         */
        public boolean isOrderOpenOnline() {
            return type.equals("ORDER_OPEN_ONLINE");
        }
    }

    /**
     * Called with the live FuncKey after every click, text edit and colour pick. The receiver can
     * call getPreferenceValue to store it.
     */
    public interface OnFuncKeySettingsChanged {
        void onFuncKeyClicked(FuncKey key);
    }

    /**
     * Copies the title field into funcKey after each edit. The other two callbacks are required by
     * TextWatcher and do nothing.
     */
    public class FuncKeyTitleWatcher implements TextWatcher {
        public final FuncKeyConfigDialog dialog;

        public FuncKeyTitleWatcher(FuncKeyConfigDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // do nothing
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Uses the enclosing dialog rather than the dialog field. onCreateView passes this, so
            // both are the same object.
            getFuncKey(FuncKeyConfigDialog.this).title = s.toString();
            notifyChanged(FuncKeyConfigDialog.this);

        }
    }

    /**
     * Mirror of the title watcher for the content field. It also receives the barcode or id that
     * the product picker in onClick writes into the field.
     */
    public class FuncKeyContentWatcher implements TextWatcher {
        public final FuncKeyConfigDialog dialog;

        public FuncKeyContentWatcher(FuncKeyConfigDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // do nothing
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // do nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Unlike the title watcher, this goes through the dialog field, which onCreateView
            // sets to the same instance.
            getFuncKey(dialog).content = s.toString();
            notifyChanged(FuncKeyConfigDialog.this);
        }
    }

    /**
     * Static helper through which all three inner listeners notify; it forwards to
     * notifyFuncKeyClicked.
     */
    public static void notifyChanged(FuncKeyConfigDialog dialog) {
        dialog.notifyFuncKeyClicked();
    }

    /**
     * Returns whichever key is held now. If setFuncKey replaces it later, the listeners write to
     * the new key.
     */
    public static FuncKey getFuncKey(FuncKeyConfigDialog dialog) {
        return dialog.funcKey;
    }

    /**
     * Stores the picked colour in funcKey and notifies the listener, like the two text watchers.
     */
    public class FuncKeyColorListener implements ColorChooser.OnColorChangedListener {
        public final FuncKeyConfigDialog dialog;

        public FuncKeyColorListener(FuncKeyConfigDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onColoChanged(ColorChooser chooser, int colorValue, int colorIndex) {
            // colorValue is dropped; only the index reaches the key and its serialized form.
            getFuncKey(dialog).colorix = colorIndex;
            notifyChanged(FuncKeyConfigDialog.this);
        }
    }
}
