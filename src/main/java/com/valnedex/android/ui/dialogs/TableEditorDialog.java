/*
 * Edits one stored park location, such as a table, chair, bar or door, in a dialog built on
 * GenericMessageFragmentDialog. newInstance puts only the record id in the arguments, and
 * onViewCreated reads the record again on a background thread to fill the inputs. onCreateView
 * must run first, because it binds the input fields and gives the type spinner its icons and
 * titles. The caller reads the edited values back through the getters.
 */
package com.valnedex.android.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valnedex.android.adapters.IconSpinnerAdapter;
import com.valnedex.android.models.ParkLocationsModel;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import de.cbruegg.ormliterx.OrmLiteRx;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TableEditorDialog extends GenericMessageFragmentDialog {

    /**
     * Drawables handed to IconSpinnerAdapter together with the title array built in onCreateView.
     */
    public static final int[] ICONS = {
            R.drawable.table4,
            R.drawable.table4_2,
            R.drawable.table4_4,
            R.drawable.table4_6,
            R.drawable.table4_6b,
            R.drawable.table4_8,
            R.drawable.round_2_a,
            R.drawable.round_4_a,
            R.drawable.round_8,
            R.drawable.chair,           //chair

            R.drawable.bar1,
            R.drawable.bar2,
            R.drawable.bar3,
            R.drawable.bar4,

            R.drawable.bordered_4,
            R.drawable.bordered_2,
            R.drawable.bordered_round,

            R.drawable.door,
    };


    public EditText nameInput;
    public Spinner typeSpinner;
    public EditText scaleInput;
    public EditText rotationInput;

    /**
     * Only the id goes into the arguments, so the dialog can be rebuilt from its Bundle; the model
     * is fetched again later, not kept.
     */
    public static TableEditorDialog newInstance(@NonNull ParkLocationsModel editorModel) {
        TableEditorDialog dialog = new TableEditorDialog();
        Bundle args = new Bundle();
        args.putInt("resourceTitle", R.string.dialog_title_table_edit);
        args.putLong("arg_park_location", editorModel.getId());
        args.putInt("arg_custom_view_resource", R.layout.fragment_dialog_table_edit);

        dialog.setArguments(args);
        // The positive button is labelled save and the negative one delete, so the negative action
        // is not a plain cancel.
        dialog.setButtonPositive(R.string.action_save);
        dialog.setButtonNegative(R.string.delete);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The view from the superclass must hold these ids; if one is missing, the field stays
        // null and the later setText calls fail.
        nameInput = view.findViewById(R.id.field_name);
        rotationInput = view.findViewById(R.id.field_rotate_degree);
        scaleInput = view.findViewById(R.id.field_rotate_scale);

        String[] tableTypeTitles = {
                "4",
                "4-2",
                "4-4",
                "2a",
                "4a",

                "",
                "",
                "",
                "",
                "",

                "chair",
                "ba1",
                "bar2",
                "bar3",
                "bar4",

                "bordered_4",
                "bordered_2",
                "bordered_round",

                "door"

        };

        typeSpinner = view.findViewById(R.id.table_type_spinner);
        IconSpinnerAdapter spinnerAdapter = new IconSpinnerAdapter(view.getContext(), ICONS, tableTypeTitles);
        typeSpinner.setAdapter(spinnerAdapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loads on the io scheduler and delivers on the main thread, because the EditText and
        // Spinner may only be touched there.
        OrmLiteRx.queryForId(ParkLocationsModel.getDao(), getArguments().getLong("arg_park_location"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<ParkLocationsModel, Boolean>() {
                    @Override
                    public Boolean call(ParkLocationsModel parkLocationsModel) {
                        // If no row has the stored id, nothing reaches forEach and the inputs stay
                        // blank.
                        return parkLocationsModel != null;
                    }
                })
        .forEach(new Action1<ParkLocationsModel>() {
            @Override
            public void call(ParkLocationsModel parkLocationsModel) {
                nameInput.setText(parkLocationsModel.getName());
                // String.format uses the default locale here, so a scale of 1.5 shows as "1.50",
                // or as "1,50" where the locale writes a decimal comma.
                rotationInput.setText(String.format("%d", parkLocationsModel.getRotation()));
                scaleInput.setText(String.format("%.2f", parkLocationsModel.getScale()));
                // The stored design type is used directly as a spinner position, the same index
                // that getTableType returns.
                typeSpinner.setSelection(parkLocationsModel.getDesignType());
            }
        });
    }

    public String getTableName() {
        return this.nameInput.getText().toString();
    }

    public int getTableRotation() {
        // Reads a double and truncates it to int with intValue, so an input parsed as 45.9 gives
        // 45; 0 is the fallback passed in.
        return SimpleUtils.parseAsDouble(rotationInput,0d).intValue();
    }

    public double getTableScale() {
        // 1 is the fallback value passed to the parser.
        return SimpleUtils.parseAsDouble( scaleInput, 1d);
    }

    public int getTableType() {
        // Returns 0 if this is called before onCreateView has bound the spinner.
        if(this.typeSpinner == null) return 0;
        return this.typeSpinner.getSelectedItemPosition();
    }
}
