/*
 * Creates a new product attribute group together with its list of values. The user types a name,
 * picks a type from the spinner and adds values one by one to a list; tapping a row removes it.
 * Save stores the group, and after that save emits, each listed value is given the new group's ID
 * and its save() is called. Both kinds of record use product ID 0. When the chain completes, the
 * dismiss listener, if set, is called with the dialog.
 */
package com.valnedex.android.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.models.ProductAttributeGroupsModel;
import com.valnedex.android.models.ProductAttributesModel;
import com.valnedex.pos.R;
import com.j256.ormlite.dao.Dao;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProductNewAttributeDialog extends DialogFragment implements View.OnClickListener {

    public Spinner typeSpinner;
    public EditText nameField;
    public EditText valueField;
    public ListView listView;
    public ImageButton addButton;

    public UniversalAdapter<ProductAttributesModel> adapter;

    /**
     * A fresh group is created in every onCreateDialog call, so a recreated dialog starts from an
     * empty group.
     */
    public ProductAttributeGroupsModel attributeGroup;

    /**
     * This listener is handed to the builder in onCreateDialog, so it must be set through
     * setOnDismisListener before the dialog is created if it should be attached there. It is also
     * called directly when save() completes.
     */
    public DialogInterface.OnDismissListener dismissListener;

    public ProductNewAttributeDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        attributeGroup = new ProductAttributeGroupsModel();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_new_attribute)
                .setPositiveButton(R.string.action_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // save() only starts an asynchronous chain on the io scheduler and returns
                        // before anything is stored.
                        save();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_new_attribute, null);

        nameField = (EditText) view.findViewById(R.id.field_attribute_name);
        valueField = (EditText) view.findViewById(R.id.field_attribute_value);
        typeSpinner = (Spinner) view.findViewById(R.id.attributeTypeSpinner);
        addButton = (ImageButton) view.findViewById(R.id.add_attribute_button);
        listView = (ListView) view.findViewById(R.id.listView);

        adapter = new UniversalAdapter<>(getContext());
        adapter.setShowIcons(true);
        adapter.setSingleLine(true);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removing a row also drops its attribute model from what save() will store,
                // because save() only iterates the items the adapter still holds.
                adapter.removeItem(position);
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed value becomes both the row text and the string value of a new
                // attribute model kept in the record, which is where save() reads it back from. An
                // empty field still adds a row with an empty value, and the field is cleared
                // afterwards for the next entry.
                String value = valueField.getText().toString().trim();
                ProductAttributesModel attributesModel = new ProductAttributesModel();
                attributesModel.setAttrStrVal(value);
                UniversalAdapter.UniversalAdapterRecord<ProductAttributesModel> record = new UniversalAdapter.UniversalAdapterRecord<>();
                record.firstLine = value;
                record.resource = R.drawable.ic_close_circle_white;
                record.resourceInvert = true;
                record.obj = attributesModel;
                adapter.addItem(record);
                adapter.notifyDataSetChanged();
                valueField.setText(null);
            }
        });

        alertDialogBuilder.setOnDismissListener(dismissListener);
        alertDialogBuilder.setView(view);

        // Create the AlertDialog object and return it
        return alertDialogBuilder.create();
    }

    public final void save() {
        attributeGroup.setIdProduct(0L);
        // The type is stored as the spinner's position index, so the order of the spinner items
        // defines the stored codes: the first item gives 0 and the second gives 1.
        attributeGroup.setAttrType(typeSpinner.getSelectedItemPosition());
        attributeGroup.setName(nameField.getText().toString().trim());
        // The group is saved first so that attributeGroup.getId() is read only after the group
        // save has emitted. flatMap turns that single result into one emission for each value in
        // the adapter.
        attributeGroup.save()
                .flatMap(new Func1<Dao.CreateOrUpdateStatus, Observable<UniversalAdapter.IRecordListable<ProductAttributesModel>>>() {
                    @Override
                    public Observable<UniversalAdapter.IRecordListable<ProductAttributesModel>> call(Dao.CreateOrUpdateStatus createOrUpdateStatus) {
                        return Observable.from(adapter.getItems());
                    }
                })
                .map(new Func1<UniversalAdapter.IRecordListable<ProductAttributesModel>, Observable<Dao.CreateOrUpdateStatus>>() {
                    @Override
                    public Observable<Dao.CreateOrUpdateStatus> call(UniversalAdapter.IRecordListable<ProductAttributesModel> item) {
                        ProductAttributesModel attributesModel = item.getObj();
                        // Every value is linked to the group's ID and to product ID 0, and map
                        // passes on the Observable returned by save() as the item.
                        attributesModel.setIdAttributeGroup(attributeGroup.getId());
                        attributesModel.setIdProduct(0L);
                        return attributesModel.save();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(getDialog());
                        }
                    }
                })
                .forEach(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        ProductNewAttributeDialog.this.dismiss();
                    }
                });
    }

    public void setOnDismisListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onClick(View v) {

    }
}
