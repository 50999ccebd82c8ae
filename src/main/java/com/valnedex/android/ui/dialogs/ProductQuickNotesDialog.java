/*
 * Lets the user tick any of a product's comma-separated quick notes and reports the ticked ones as
 * a single comma-separated string when the dialog closes. newInstance copies the product's
 * quick-notes text into the arguments. onCreateView splits that text and shows it as a
 * multiple-choice list. Each click rebuilds selectedNotes from the list's checked positions, and
 * onDismiss hands the result to closeListener.
 */
package com.valnedex.android.ui.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

import timber.log.Timber;

public class ProductQuickNotesDialog extends GenericMessageFragmentDialog {
    public static final String TAG = ProductQuickNotesDialog.class.getSimpleName();

    public OnQuickNoteSelected closeListener;
    /**
     * The quick-notes text split on commas; the entries are not trimmed, so any spaces around them
     * stay in the list rows.
     */
    public String[] notes;
    public PublishSubject<String> selectedSubject = PublishSubject.create();
    /**
     * Currently ticked notes, rebuilt on every item click; because it is a set, identical notes
     * collapse into one entry.
     */
    public HashSet<String> selectedNotes = new HashSet<>();

    public static ArrayAdapter<ProductsModel.VAT_RATE> getVatAdapter(Context context) {
        List<ProductsModel.VAT_RATE> vatRates = PreferencesUtils.getInstance().getVatRates();

        return new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, vatRates);
    }

    /**
     * @return A new instance of fragment
     */
    public static ProductQuickNotesDialog newInstance(ProductsModel product) {
        ProductQuickNotesDialog fragment = new ProductQuickNotesDialog();

        Bundle args = new Bundle();
        args.putInt("resourceTitle", R.string.dialog_title_product_quick_notes);
        args.putInt("arg_custom_view_resource", R.layout.fragment_dialog_product_quick_notes);
        args.putString("arg_product_notes", product.getNotesQuick());
        args.putBoolean("arg_list_view", true);
        fragment.setArguments(args);
        return fragment;
    }

    public ProductQuickNotesDialog() {

    }

    public Observable<String> getOnSelectedObservable(){
        return selectedSubject;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Splitting "no ice,extra lemon" gives two list rows, "no ice" and "extra lemon".
        notes = getArguments().getString("arg_product_notes").split(",");

        View view = super.onCreateView(inflater, container, savedInstanceState);

        final ArrayAdapter arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, notes);
        final ListView listView = ((ListView) view.findViewById(R.id.listView));
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(arrayAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // In multiple-choice mode the ListView tracks the check state itself and has
                // already toggled the clicked row by the time this listener runs.
                SparseBooleanArray checked = listView.getCheckedItemPositions();

                Timber.d("Checked positions %s", checked);

                ArrayAdapter adapter = (ArrayAdapter) adapterView.getAdapter();
                // Cleared and refilled from every position so that unticking a row also removes
                // its note.
                selectedNotes.clear();

                for (int i = 0; i < adapter.getCount(); i++) {
                    if (checked.get(i, false)) {
                        selectedNotes.add((String) adapter.getItem(i));
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Without a listener, the selection is simply dropped.
        if (closeListener == null) return;

        if (selectedNotes.size() > 0) {
            // HashSet.toString gives "[no ice, extra lemon]", and stripping the brackets leaves
            // "no ice, extra lemon"; the order follows the set's iteration, not the list.
            closeListener.onSelected(selectedNotes.toString().replaceAll("\\[|\\]", ""));
        }
        else {
            // When nothing is ticked, the listener receives null rather than an empty string.
            closeListener.onSelected(null);
        }
    }

    public void setOnQuickNoteClosedListener(OnQuickNoteSelected listener) {
        closeListener = listener;
    }

    public interface OnQuickNoteSelected {
        public void onSelected(String notes);
    }
}
