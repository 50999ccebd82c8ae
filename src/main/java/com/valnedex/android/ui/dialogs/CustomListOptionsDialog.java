/*
 * Static helpers that build an AlertDialog around a ListView inflated from fragment_listview. The
 * first show method displays a given adapter and recolors the button panel once the dialog is
 * shown. showArray turns a string array resource into an adapter and passes it to that method. The
 * second show method displays a single message row. Both buttons are labeled close and have no
 * listeners, so pressing either one simply dismisses the dialog.
 */
package com.valnedex.android.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.pos.R;

@Deprecated
public class CustomListOptionsDialog {

    /**
     * Returns null without showing anything when there is no activity, so callers must allow for a
     * null result.
     */
    public static AlertDialog show(final Activity activity, @StringRes final int resourceTitle, final UniversalAdapter<?> adapter) {
        if (activity == null) {
            return null;
        }

        // Wrapping the activity in AppTheme makes the inflated list and the builder use that
        // theme.
        final ContextThemeWrapper context = new ContextThemeWrapper(activity, R.style.AppTheme);
        final View contentView = LayoutInflater.from(context).inflate(R.layout.fragment_listview, null);
        final ListView listView = (ListView) contentView.findViewById(R.id.listView);

        listView.setAdapter(adapter);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.myDialogStyle);
        builder.setTitle(resourceTitle);
        builder.setIcon(R.drawable.ic_action_plus_light);
        builder.setPositiveButton(R.string.close, null);
        builder.setNegativeButton(R.string.close, null);
        builder.setView(contentView);

        // The button panel is looked up only after show(), because the dialog's view tree exists
        // only once the dialog has been created.
        final AlertDialog dialog = builder.show();

        // Background
        final View buttonPane = dialog.findViewById(R.id.buttonPanel);
        if (buttonPane != null) {
            buttonPane.setBackgroundColor(Color.parseColor("#330066"));
        }

        return dialog;

    }


    /**
     * Builds a single-line adapter from the string array and hands it to the adapter-based show
     * method, so the dialog looks the same.
     */
    public static AlertDialog showArray(final Activity activity, @StringRes final int resourceTitle, @ArrayRes final int resourceArray) {

        final String[] items = activity.getResources().getStringArray(resourceArray);
        final UniversalAdapter<String> adapter = new UniversalAdapter<>(activity);
        for (String s : items) {
            // Each string is used as both the item's label and its value.
            adapter.addItemSingleLineItem(s, s);
        }

        return CustomListOptionsDialog.show(activity, resourceTitle, adapter);
    }


    /**
     * Zobrazi jednoducuy dialog s oznamenim
     *
     * @param context
     * @param resourceTitle
     * @param resourceMessage
     * @return AlertDialog
     */
    public static AlertDialog show(final Context context, @StringRes final int resourceTitle, @StringRes final int resourceMessage) {
        // A null context gives null, just as a null activity does in the adapter-based show
        // method.
        if (context == null) {
            return null;
        }

        final View contentView = LayoutInflater.from(context).inflate(R.layout.fragment_listview, null);
        final ListView listView = (ListView) contentView.findViewById(R.id.listView);
        final UniversalAdapter<String> adapter = new UniversalAdapter<>(context);
        adapter.setSingleLine(true);
        // The resolved message is the list's only row, so the message appears as list content
        // rather than as the dialog's message text.
        adapter.addItemSingleLineItem(context.getResources().getString(resourceMessage), new String());

        listView.setAdapter(adapter);

        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.myDialogStyle);
        builder.setTitle(resourceTitle);
        builder.setPositiveButton(R.string.close, null);
        builder.setNegativeButton(R.string.close, null);
        builder.setIcon(R.drawable.ic_action_plus_light);
        builder.setView(contentView);

        return builder.show();
    }


}
