/*
 * Editor page that offers a spinner of product attribute groups, a removable list and a button for
 * creating new attribute groups, but writes nothing back to the product. Attribute groups are
 * fetched on an IO thread and handed to the spinner on the main thread, first once the view exists
 * and again each time the new-attribute dialog is dismissed. When the app version lacks
 * supplemental sale, a premium tooltip is shown and the attribute controls are disabled and
 * dimmed; tapping the tooltip opens the subscription screen. `setProduct` should be called before
 * saving, because `requestUpdateBeforeSave` reports false while no product or view is present.
 */
package com.valnedex.android.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.Nullable;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.ProductAttributeGroupsModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.ui.activities.AbstractActivity;
import com.valnedex.android.ui.activities.SubscribeActivity;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.ui.dialogs.ProductNewAttributeDialog;
import com.valnedex.android.ui.views.TooltipCardView;
import com.valnedex.pos.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ProductEditorFeaturesFragment extends AbstractTrackableFragment implements IProductEditableFragment {

    public static final String TAG = ProductEditorFeaturesFragment.class.getSimpleName();
    public static final String ARG_PRODUCT_ID = "arg_product_id";

    /**
     * Backs the list view; its rows are removed one by one on tap, and nothing in this class adds
     * rows to it.
     */
    private UniversalAdapter<ProductsModel> adapter;
    private ListView quickNotesListView;
    private EditText quickNoteName;
    /**
     * Assigned through `setProduct`; while it is null `requestUpdateBeforeSave` returns false.
     */
    private ProductsModel product;
    private FloatingActionButton fab;

    private TooltipCardView premiumTooltip;
    private Spinner newFeatureSpinner;
    /**
     * Created in `onCreateView` with an empty list, so `setSpinnerItems` must not run before the
     * view has been inflated.
     */
    private ArrayAdapter<ProductAttributeGroupsModel> featureSpinnerAdapter;
    private Spinner newFeatureValueSpinner;
    private ImageButton addFeatureButton;

    public ProductEditorFeaturesFragment() {
        // Required empty public constructor
    }

    /**
     * Replaces the spinner entries wholesale; clearing first keeps repeated loads, such as the
     * reload after the dialog closes, from stacking duplicate entries.
     */
    private void setSpinnerItems(List<ProductAttributeGroupsModel> items) {
        featureSpinnerAdapter.clear();
        featureSpinnerAdapter.addAll(items);
        featureSpinnerAdapter.notifyDataSetChanged();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ProductEditorFeaturesFragment.
     */
    public static ProductEditorFeaturesFragment newInstance() {
        return new ProductEditorFeaturesFragment();
    }

    private void loadAttributeGroups() {
        // The query runs on an IO thread and both results and errors arrive on the main thread, so
        // the error dialog and `setSpinnerItems` both touch views safely.
        ProductAttributeGroupsModel.getAll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<ProductAttributeGroupsModel>>>() {
                    @Override
                    public Observable<? extends List<ProductAttributeGroupsModel>> call(Throwable throwable) {
                        // The host activity must be an `AbstractActivity`, otherwise this cast
                        // throws while the error is being reported.
                        GenericMessageFragmentDialog.showSQLError((AbstractActivity) getActivity(), "Fetching Attributes Error", throwable)
                                .show(getFragmentManager(), "attr-error");
                        // Completing empty instead of failing leaves the spinner with whatever
                        // items it already had.
                        return Observable.empty();
                    }
                })
                .forEach(items -> setSpinnerItems(items));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.product_edit_page_features, container, false);

        quickNotesListView = (ListView) view.findViewById(R.id.quick_notes_listView);
        quickNoteName = (EditText) view.findViewById(R.id.field_quick_note_name);

        newFeatureSpinner = (Spinner) view.findViewById(R.id.newFeatureSpinner);
        newFeatureValueSpinner = (Spinner) view.findViewById(R.id.newFeatureValueSpinner);
        addFeatureButton = (ImageButton) view.findViewById(R.id.add_feature_button);

        fab = (FloatingActionButton) view.findViewById(R.id.fab);

        adapter = new UniversalAdapter<>(getContext());
        adapter.setShowIcons(true);
        adapter.setSingleLine(true);

        // Starts empty; `loadAttributeGroups` fills it once the view has been created.
        featureSpinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        newFeatureSpinner.setAdapter(featureSpinnerAdapter);

        premiumTooltip = (TooltipCardView) view.findViewById(R.id.premiumTooltip);
        premiumTooltip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SubscribeActivity.class);
                // The extra tells the subscription screen which upgrade prompt opened it.
                intent.putExtra("arg_tag_source", "upgrade-dialog-product-editor");
                startActivity(intent);
            }
        });

        // With supplemental sale the tooltip is hidden and every control stays usable; otherwise
        // both spinners and the add button are disabled and dimmed to 25% opacity, while the fab
        // is only disabled.
        if (FikVersionUtils.getInstance().hasSupplementalSale()) {
            premiumTooltip.setVisibility(View.GONE);
        } else {
            premiumTooltip.setVisibility(View.VISIBLE);
            newFeatureSpinner.setEnabled(false);
            newFeatureSpinner.setAlpha(0.25f);
            newFeatureValueSpinner.setEnabled(false);
            newFeatureValueSpinner.setAlpha(0.25f);
            fab.setEnabled(false);
            addFeatureButton.setEnabled(false);
            addFeatureButton.setAlpha(0.25f);
        }


        quickNotesListView.setAdapter(adapter);

        quickNotesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped position is removed directly, so a single tap deletes the row without
                // confirmation.
                adapter.removeItem(i);
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductNewAttributeDialog productNewAttributeDialog = new ProductNewAttributeDialog();
                // The dismiss listener fires however the dialog closes, so the group list is
                // reloaded even when nothing new was created.
                productNewAttributeDialog.setOnDismisListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        Timber.d("OnDismiss");
                        loadAttributeGroups();
                    }
                });

                productNewAttributeDialog.show(getFragmentManager(), "new-attribute-editor");
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loaded here rather than in `onCreateView`, after the spinner adapter has been set up.
        loadAttributeGroups();
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean requestUpdateBeforeSave() {
        // No field is copied into the product; the method only reports false when there is no view
        // or product and otherwise defers to `isValid`, which is always true.
        View v = getView();
        if (v == null || product == null) {
            return false;
        }

        return isValid();
    }

    @Override
    public void setProduct(ProductsModel pr) {
        this.product = pr;
    }

    @Override
    public boolean isTrackedAsScreen() {
        return false;
    }
}
