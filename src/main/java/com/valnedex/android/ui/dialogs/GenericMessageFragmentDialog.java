/*
 * Builds and shows a one-off dialog with a header, an optional message, up to three buttons, and
 * either a list, an edit field or a custom layout. Static helpers fill it with network, generic
 * and SQL error details. Most setters write into the arguments Bundle, so newInstance (or
 * setArguments) must run before them; the adapter, listeners and edit-text settings live only in
 * fields. onCreateView reads the Bundle, inflates the layout and picks which content shows, then
 * onViewCreated labels or hides each button. Clicks arrive in onClick or onItemClick, which
 * forward them to the listeners, hide the soft keyboard and dismiss.
 */
package com.valnedex.android.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.EETApp;
import com.valnedex.android.rest.models.ApiStatusResponse;
import com.valnedex.android.ui.activities.AbstractActivity;
import com.valnedex.android.utils.FontCache;
import com.valnedex.android.utils.PdfEmailUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;

import retrofit2.Response;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Generic fragment containing a title, a message, up to three buttons, a list and an optional edit text view
 */
public class GenericMessageFragmentDialog extends DialogFragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener {

    public static final String TAG = GenericMessageFragmentDialog.class.getSimpleName();

    /**
     * Argument keys; when both are present, a message resource stored under ARG_MESSAGE_RES wins
     * over text stored under ARG_MESSAGE_CONTENT.
     */
    public final static String ARG_MESSAGE_CONTENT = "arg_message_content";
    public final static String ARG_MESSAGE_RES = "arg_message_resource";
    public final static String ARG_TITLE_RESOURCE = "resourceTitle";
    /**
     * Set to true only by setAdapter; onViewCreated hides the list whenever this flag is absent or
     * false.
     */
    public final static String ARG_LISTVIEW_TYPE = "arg_list_view";
    /**
     * Layout resource inflated into the content area; when this key is present the list is hidden.
     */
    public final static String ARG_CUSTOM_VIEW_RES = "arg_custom_view_resource";


    /**
     * Receives every button press as BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL before any
     * dismissal, and also for positive presses that leave the dialog open.
     */
    public DialogInterface.OnClickListener onClickListener;
    /**
     * Called only when a button press also closes the dialog, always after onClickListener.
     */
    public DialogInterface.OnClickListener onCloseListener;
    /**
     * Takes effect only if set before onCreateView, because that is where this fragment registers
     * itself as the list's item listener.
     */
    public AdapterView.OnItemClickListener onItemClickListener;

    /**
     * Attached to the list once in onCreateView, so it must be set before the view is created.
     */
    public UniversalAdapter<?> adapter;

    /**
     * View references assigned in onCreateView and null until then.
     */
    public EditText contentEditText;
    public TextView contentText;
    /**
     * Initial text copied into the edit field once in onCreateView; the text the user types is
     * read through getEditTextValue instead.
     */
    public String editTextValue;

    public Button positiveButton;
    public Button neutralButton;
    public Button negativeButton;
    public ListView listView;

    //Je false, pokud se nesmí zavřít při kliknutí na positive button!
    public boolean closeOnPositiveButton = false;

    /**
     * -1 means the button is hidden; onCreateView reloads these values from the arguments, so the
     * Bundle entries decide what shows, not direct field writes.
     */
    @StringRes
    public int buttonPositiveRes = -1;
    @StringRes
    public int buttonNeutralRes = -1;
    @StringRes
    public int buttonNegativeRes = -1;

    /**
     * Hint string resource; any non-zero value switches the dialog to edit mode, which hides the
     * list and the message text.
     */
    public int editTextRes = 0;

    /**
     * Only the title goes into the new Bundle here; the setters called afterwards add their
     * entries to the same Bundle.
     */
    public static GenericMessageFragmentDialog newInstance(@StringRes int title) {
        GenericMessageFragmentDialog fragmentDialog = new GenericMessageFragmentDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE_RESOURCE, title);
        fragmentDialog.setArguments(args);

        return fragmentDialog;
    }

    /**
     * Show network error with the current thread's stack trace attached
     *
     * @param abstractActivity
     * @param errorMessage
     */
    public static void showNetworkErrorDialog(@NonNull final AbstractActivity abstractActivity, @NonNull String errorMessage) {
        EETApp.getInstance().trackEvent("errors", "network", errorMessage);
        // The current thread's frames become the message of a new Throwable, so the dialog's last
        // line shows where this call was made from.
        String stackTrace = Arrays.toString(Thread.currentThread().getStackTrace());
        showNetworkError(abstractActivity, errorMessage, new Throwable(stackTrace));
    }

    /**
     * Analytics and the dialog both get describeResponse output; for example, code 404 on path
     * /api/orders gives "(#404) /api/orders".
     */
    public static void showNetworkErrorDialog(final AbstractActivity abstractActivity, @NonNull Response<?> response) {
        EETApp.getInstance().trackEvent("errors", "network", describeResponse(response, false));
        showNetworkError(abstractActivity, describeResponse(response, true),
                new Throwable(Arrays.toString(Thread.currentThread().getStackTrace())));
    }

    public static void showNetworkErrorDialog(final AbstractActivity abstractActivity,
                                              @NonNull Response<?> response, String message) {
        EETApp.getInstance().trackEvent("errors", "network", describeResponse(response, false));
        // Same as the two-argument overload, with the caller's message appended after " & ".
        showNetworkError(abstractActivity, describeResponse(response, true) + " & " + message,
                new Throwable(Arrays.toString(Thread.currentThread().getStackTrace())));
    }

    public static void showNetworkErrorDialog(final AbstractActivity context, Throwable throwable) {
        // The throwable's message and its toString fill the second and third lines; a null message
        // is printed as "null" by String.format.
        showNetworkError(context, throwable.getMessage(), throwable);
    }

    public static void showNetworkError(final AbstractActivity context, String msg, final Throwable throwable) {
        // The message has three lines: a generic connection error string, msg, and
        // throwable.toString(). The tag passed to show is also the value the show override sends
        // to analytics.
        GenericMessageFragmentDialog genericMessageFragmentDialog = newInstance(R.string.dialog_generic_network_error);
        genericMessageFragmentDialog.setMessage(
                String.format("%s\n%s\n%s",
                        context.getString(R.string.network_connection_error_generic),
                        msg,
                        throwable.toString()));
        genericMessageFragmentDialog.show(context.getSupportFragmentManager(), "login-network-error");
    }

    /**
     * tip is divided by 1000 before it is shown. For example, 1500000 becomes 1500, and because
     * grouping is off under an English locale it is written as "1500" rather than "1,500", with a
     * dot for any decimals.
     */
    public static GenericMessageFragmentDialog newTipDialogInstance(int tip) {
        GenericMessageFragmentDialog messageFragmentDialog = newInstance(R.string.dialog_title_tip);
        // The title string doubles as the edit field's hint, and a non-zero hint is what puts the
        // dialog into edit mode.
        messageFragmentDialog.setEditText(R.string.dialog_title_tip);
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
        numberFormat.setGroupingUsed(false);
        messageFragmentDialog.setEditTextValue(numberFormat.format(SimpleUtils.round(tip / 1000D, 2)));
        // The numeric input type accepts signed decimals; setButtonPositive also makes OK close
        // the dialog.
        messageFragmentDialog.setMessageNumeric(true);
        messageFragmentDialog.setButtonPositive(R.string.ok);
        return messageFragmentDialog;
    }

    public static void showErrorDialog(final AbstractActivity context, final Throwable th) {
        // This HTML text is built only for the error report sent by the negative button. The
        // dialog itself shows just the throwable's message, or its toString when that message is
        // null or empty.
        final StringBuilder connectionStatus = new StringBuilder();
        connectionStatus.append(context.getString(R.string.dialog_generic_network_error));
        connectionStatus.append("<p><i>~ ").append("Generic Error").append("</i></p>");
        connectionStatus.append("<p><b>Throwable Message:</b></p>").append(th.getMessage());
        connectionStatus.append("<p><b>Throwable:</b></p>").append(th.toString());
        connectionStatus.append("<p><b>Stacktrace:</b></p>").append(Arrays.toString(th.getStackTrace()));
        connectionStatus.append("<p><b>Current Thread Stacktrace:</b></p>").append(Arrays.toString(Thread.currentThread().getStackTrace()));
        GenericMessageFragmentDialog genericMessageFragmentDialog = newInstance(R.string.dialog_generic_error);
        if (!TextUtils.isEmpty(th.getMessage())) {
            genericMessageFragmentDialog.setMessage(th.getMessage());
        } else {
            genericMessageFragmentDialog.setMessage(th.toString());
        }
        genericMessageFragmentDialog.setRemoveNeutralButton(true);
        genericMessageFragmentDialog.setButtonPositive(R.string.close);
        // The negative button doubles as "report error", while the positive button only closes the
        // dialog.
        genericMessageFragmentDialog.setButtonNegative(R.string.action_report_error);
        genericMessageFragmentDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // Reporting runs only for the negative button; forEach subscribes to the
                    // report and shows a toast for each response it emits.
                    PdfEmailUtils.reportLastError(th, context.getClass(), connectionStatus.toString())
                            .forEach(new Action1<ApiStatusResponse>() {
                                @Override
                                public void call(ApiStatusResponse apiStatusResponse) {
                                    Toast.makeText(context, "Report sent", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
        genericMessageFragmentDialog.show(context.getSupportFragmentManager(), "exception-dialog");
    }

    /**
     * Returns null without showing anything when the activity is null, destroyed or finishing, so
     * callers must handle a null result.
     */
    public static GenericMessageFragmentDialog showSQLError(final AbstractActivity context, final @Nullable String sqlStatement, final Throwable throwable) {
        if (context == null) {
            Timber.e("Context is null at " + GenericMessageFragmentDialog.class.getSimpleName());
            return null;
        }
        if (context.isDestroyed() || context.isFinishing()) {
            Timber.d("Activity has been destroyed");
            return null;
        }

        GenericMessageFragmentDialog genericMessageFragmentDialog = newInstance(R.string.dialog_title_error);
        StringBuilder messageBuilder = new StringBuilder();

        // The text is built as HTML and then passed through Html.fromHtml(...).toString(), which
        // drops the tags. The dialog therefore shows plain text with the statement, both stack
        // traces and the throwable's message.
        messageBuilder.append(context.getString(R.string.dialog_generic_network_error));

        if (sqlStatement != null) {
            messageBuilder.append("<p><i>~ ").append(sqlStatement).append("</i></p>");
        }

        messageBuilder.append(Arrays.toString(throwable.getStackTrace()));
        messageBuilder.append("<p><b>Current Thread Stacktrace</b></p>");
        messageBuilder.append(Arrays.toString(Thread.currentThread().getStackTrace()));
        messageBuilder.append(throwable.getMessage());

        genericMessageFragmentDialog.setMessage(Html.fromHtml(messageBuilder.toString()).toString());
        genericMessageFragmentDialog.setButtonNegative(R.string.action_report_error);
        genericMessageFragmentDialog.setButtonPositive(R.string.close);
        genericMessageFragmentDialog.setRemoveNeutralButton(true);
        genericMessageFragmentDialog.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // The report carries the raw SQL statement, which may be null, not the text
                    // shown in the dialog.
                    PdfEmailUtils.reportLastError(throwable, context.getClass(), sqlStatement)
                            .forEach(new Action1<ApiStatusResponse>() {
                                @Override
                                public void call(ApiStatusResponse apiStatusResponse) {
                                    Toast.makeText(context, "Report sent", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });

        genericMessageFragmentDialog.show(context.getSupportFragmentManager(), "sql-query-error");

        return genericMessageFragmentDialog;
    }

    /**
     * Throws if no arguments were set. The result reflects only whether setAdapter was called, not
     * whether an adapter is non-null.
     */
    public final boolean isListView() {
        return getArguments().getBoolean(ARG_LISTVIEW_TYPE, false);
    }

    /**
     * Reads the live edit field, so it works only after onCreateView has assigned contentEditText.
     */
    public String getEditTextValue() {
        return contentEditText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // The positive button closes only when closeOnPositiveButton is true; negative and neutral
        // always close; any other view only hides the keyboard.
        switch (v.getId()) {
            case R.id.positiveButton:
                if (onClickListener != null) {
                    // closeOnPositiveButton is read after this listener returns, so the listener
                    // can call setCloseOnPositiveButton(false) to keep the dialog open, for
                    // example after rejecting the typed value.
                    onClickListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
                if (closeOnPositiveButton) {
                    if (onCloseListener != null) {
                        onCloseListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                    }
                    if (getDialog() != null) {
                        // The keyboard is hidden through the activity's focused view before
                        // dismissal; the activity and its focus can both be null, hence the
                        // checks.
                        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                            InputMethodManager imm = (InputMethodManager) getDialog().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                        getDialog().dismiss();
                    }
                }
                break;
            case R.id.negativeButton:
                if (onClickListener != null) {
                    onClickListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
                if (onCloseListener != null) {
                    onCloseListener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
                if (getDialog() != null) {
                    if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getDialog().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    getDialog().dismiss();
                }
                break;
            case R.id.neutralButton:
                if (onClickListener != null) {
                    onClickListener.onClick(getDialog(), DialogInterface.BUTTON_NEUTRAL);
                }
                if (onCloseListener != null) {
                    onCloseListener.onClick(getDialog(), DialogInterface.BUTTON_NEUTRAL);
                }
                if (getDialog() != null) {
                    if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getDialog().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    getDialog().dismiss();
                }
                break;
            default:
                if (getDialog() != null && getActivity() != null && getActivity().getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getDialog().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated directly into container, and every ID looked up below must exist
        // in it.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_dialog_generic, container);

        positiveButton = rootView.findViewById(R.id.positiveButton);
        neutralButton = rootView.findViewById(R.id.neutralButton);
        negativeButton = rootView.findViewById(R.id.negativeButton);
        contentText = rootView.findViewById(R.id.contentText);
        contentEditText = rootView.findViewById(R.id.contentEditText);
        TextView headerText = rootView.findViewById(R.id.headerText);
        listView = rootView.findViewById(R.id.listView);
        ViewGroup noteLayout = rootView.findViewById(R.id.note_layout);

        headerText.setTypeface(FontCache.getNutinoBold(getActivity()));

        // The button labels come from the arguments and overwrite any field values, so only the
        // setters' Bundle entries count.
        buttonPositiveRes = getArguments().getInt("arg_button_positive_res", -1);
        buttonNeutralRes = getArguments().getInt("arg_button_neutral_res", -1);
        buttonNegativeRes = getArguments().getInt("arg_button_negative_res", -1);

        listView.setDivider(getContext().getResources().getDrawable(R.drawable.divider));

        // A custom content layout is inflated into contentLinearLayout and takes the list's place.
        if (getArguments().containsKey(ARG_CUSTOM_VIEW_RES)) {
            ViewGroup contentLayout = rootView.findViewById(R.id.contentLinearLayout);
            inflater.inflate(getArguments().getInt(ARG_CUSTOM_VIEW_RES), contentLayout);
            listView.setVisibility(View.GONE);
        }

        // Item clicks go through onItemClick so the dialog can dismiss itself after forwarding the
        // click.
        if (adapter != null) {
            if (onItemClickListener != null) {
                listView.setOnItemClickListener(this);
            }
            listView.setAdapter(adapter);
        }

        // Edit mode hides the list and the message text; the message block further down makes
        // contentText visible again if a message was set.
        if (editTextRes != 0) {
            listView.setVisibility(View.GONE);
            contentText.setVisibility(View.GONE);

            contentEditText.setHint(editTextRes);
            contentEditText.setVisibility(View.VISIBLE);
            contentEditText.setText(editTextValue);
            noteLayout.setVisibility(View.VISIBLE);

            contentEditText.setFocusable(true);

            // Numeric input wins over upper case when both flags are set; with neither flag, the
            // layout's own input type stays.
            if (getArguments().getBoolean("arg_message_numeric_bool", false)) {
                contentEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            } else if (getArguments().getBoolean("arg_message_uppercase_bool", false)) {
                contentEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            }

            // Posted with a 20 ms delay so that focus, select-all and the soft keyboard request
            // happen after this method returns and the view is in place. Selecting all lets typing
            // replace the prefilled value.
            contentEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentEditText.requestFocus();
                    contentEditText.selectAll();
                    InputMethodManager imm = (InputMethodManager) contentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(contentEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 20);

        } else {
            contentEditText.setVisibility(View.GONE);
        }

        // When no button resource is set, the whole bar is hidden; otherwise onViewCreated hides
        // the unused buttons one by one.
        if (buttonPositiveRes == -1 && buttonNeutralRes == -1 && buttonNegativeRes == -1) {
            View buttonBar = rootView.findViewById(R.id.buttonBar);
            buttonBar.setVisibility(View.GONE);
        }

        positiveButton.setOnClickListener(this);
        neutralButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        // A resource message takes priority over a text message; with neither, the text view is
        // hidden.
        if (getArguments().containsKey(ARG_MESSAGE_RES)) {
            contentText.setText(getContext().getString(getArguments().getInt(ARG_MESSAGE_RES)));
            contentText.setVisibility(View.VISIBLE);
        } else if (getArguments().containsKey(ARG_MESSAGE_CONTENT)) {
            contentText.setText(getArguments().getString(ARG_MESSAGE_CONTENT));
            contentText.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.GONE);
        }

        headerText.setText(getContext().getString(getArguments().getInt(ARG_TITLE_RESOURCE)));

        // Removes the window's own title bar so that headerText is the only title.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(listView, view, position, id);
        }

        if (getDialog() != null && getActivity() != null && getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getDialog().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        dismiss();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so a list left visible there is hidden here unless setAdapter
        // was called.
        if (!isListView()) {
            listView.setVisibility(View.GONE);
        }

        // Each button shows its resource string, or is hidden when its value is -1.
        if (buttonPositiveRes != -1) {
            positiveButton.setText(getContext().getString(buttonPositiveRes));
        } else {
            positiveButton.setVisibility(View.GONE);
        }
        if (buttonNeutralRes != -1) {
            neutralButton.setText(getContext().getString(buttonNeutralRes));
        } else {
            neutralButton.setVisibility(View.GONE);
        }
        if (buttonNegativeRes != -1) {
            negativeButton.setText(getContext().getString(buttonNegativeRes));
        } else {
            negativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Call after setArguments, because it writes the list flag into the Bundle, and before the
     * view is created so the adapter gets attached.
     */
    public void setAdapter(UniversalAdapter<?> adapter) {
        getArguments().putBoolean(ARG_LISTVIEW_TYPE, true);
        this.adapter = adapter;
    }

    public void setButtonNegative(@StringRes int buttonNegativeRes) {
        this.buttonNegativeRes = buttonNegativeRes;
        getArguments().putInt("arg_button_negative_res", buttonNegativeRes);
    }

    public void setButtonNeutral(@StringRes int buttonNeutralRes) {
        this.buttonNeutralRes = buttonNeutralRes;
        getArguments().putInt("arg_button_neutral_res", buttonNeutralRes);
    }

    /**
     * Also turns on closeOnPositiveButton; to keep the dialog open on a positive press, call
     * setCloseOnPositiveButton(false) after this.
     */
    public void setButtonPositive(@StringRes int buttonPositiveRes) {
        this.buttonPositiveRes = buttonPositiveRes;
        getArguments().putInt("arg_button_positive_res", buttonPositiveRes);
        setCloseOnPositiveButton(true);
    }

    //Je false, pokud se nesmí zavřít při kliknutí na positive button!
    public void setCloseOnPositiveButton(boolean closeOnPositiveButton) {
        this.closeOnPositiveButton = closeOnPositiveButton;
    }

    /**
     * Kept only in a field; a non-zero value enables edit mode in onCreateView.
     */
    public void setEditText(@StringRes int editText) {
        editTextRes = editText;
    }

    public void setEditTextValue(String value) {
        this.editTextValue = value;
    }

    /**
     * In onCreateView, this resource variant takes priority over the String variant.
     */
    public void setMessage(@StringRes int content) {
        getArguments().putInt(ARG_MESSAGE_RES, content);
    }

    public void setMessage(String content) {
        getArguments().putString(ARG_MESSAGE_CONTENT, content);
    }

    /**
     * This flag and the upper-case flag take effect only in edit mode.
     */
    public void setMessageNumeric(boolean numeric) {
        getArguments().putBoolean("arg_message_numeric_bool", numeric);
    }

    public void setMessageUpperCase(boolean upperCase) {
        getArguments().putBoolean("arg_message_uppercase_bool", upperCase);
    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Sets the listener for the closing step of a button press, which runs after onClickListener.
     */
    public void setOnCloseListner(DialogInterface.OnClickListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setRemoveNeutralButton(boolean removeNeutralBoolean) {
        getArguments().putBoolean("arg_remove_neutral", removeNeutralBoolean);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The tag is sent to analytics after showing, so each call site's tag identifies the
        // dialog in tracking.
        super.show(manager, tag);
        EETApp.getInstance().trackEvent("dialog", "show", tag);
    }

    @NonNull
    public static String describeResponse(Response<?> response, boolean verbose) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("(#" + response.code() + ") ");
        stringBuffer.append(response.raw().request().url().url().getPath());
        return stringBuffer.toString();
    }
}
