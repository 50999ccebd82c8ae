/*
 * An edit dialog for one category, covering its name, parent, tags, color, sort order and icon.
 * The parent spinner is built as an indented tree of all categories other than the one being
 * edited, with a TOP entry for the root. Icons are loaded from drawables found by name, and
 * clicking one stores its code on the category. save copies every field back into the category,
 * persists it off the main thread and notifies the change listener. The negative button acts as
 * Delete: it flags the category as hidden and deleted, then saves.
 */
package com.valnedex.android.ui.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.valnedex.android.app.EETApp;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.ui.views.ColorChooser;
import com.valnedex.android.utils.ColorUtils;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.originqiu.library.EditTag;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class CategoryEntryDialog extends GenericMessageFragmentDialog {
    public static final String TAG2 = CategoryEntryDialog.class.getSimpleName();

    /**
     * The category is read from the arguments in onCreateView and changed in place by the icon
     * clicks and by save.
     */
    public CategoriesModel category;

    public EditText nameField;
    public EditText orderField;
    public Spinner parentSpinner;
    public EditTag tagField;
    public ColorChooser colorChooser;

    /**
     * The categories offered as parents. They are passed in through newInstance as a serialized
     * array.
     */
    public CategoriesModel[] allCategories;

    // region onChangeListener
    public OnCategoryChanged changeListener;

    public interface OnCategoryChanged {
        void onChange(CategoriesModel category);
    }

    public void setOnCategoryChangedListener(final OnCategoryChanged listener) {
        changeListener = listener;
    }

    public CategoryEntryDialog() {
    }

    /**
     * Packs the category, the candidate parents as an array and the custom layout resource into
     * the arguments, which the superclass and onCreateView read back.
     */
    public static CategoryEntryDialog newInstance(CategoriesModel category, List<CategoriesModel> childCategory) {
        CategoryEntryDialog fragment = new CategoryEntryDialog();

        Bundle args = new Bundle();
        args.putInt("resourceTitle", R.string.dialog_title_category_edit);
        args.putSerializable("arg_category", category);
        args.putSerializable("arg_all_categories", childCategory.toArray(new CategoriesModel[childCategory.size()]));
        args.putInt("arg_custom_view_resource", R.layout.fragment_dialog_category_entry);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Walks the tree depth-first: each child of pId is followed at once by its own descendants one
     * level deeper. The edited category is skipped, and the walk never descends into it, so its
     * subtree is not offered as a parent. For example, level 0 gives the prefix ">>" and level 1
     * gives ">>>".
     */
    public final List<CategorySpinnerItem> buildIndentedItems(long pId, int level) {
        List<CategorySpinnerItem> cList = new ArrayList<>();
        // The char array starts as level+2 NUL characters, and replacing each one yields that many
        // '>' characters.
        String indent = new String(new char[level + 2]).replace("\0", ">");

        for (CategoriesModel s : allCategories) {

            long currentId = s.getId();
            int order = currentId < 2 ? -1 : currentId == 2 ? 0 : 1;


            // Only direct children of pId are matched here. Deeper descendants come from the
            // recursive call below.
            if (s.getIdCategoryParent() == pId && !s.getId().equals(category.getId())) {
                final CategorySpinnerItem item = new CategorySpinnerItem();
                item.label = " " + indent + " " + s.getName();
                item.categoryId = s.getId();
                cList.add(item);
                cList.addAll(buildIndentedItems(s.getId(), level + 1));
            }
        }

        return cList;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        category = (CategoriesModel) getArguments().getSerializable("arg_category");

        setButtonPositive(R.string.ok);
        setButtonNegative(R.string.delete);

        final View rootView = super.onCreateView(inflater, container, savedInstanceState);
        parentSpinner = (Spinner) rootView.findViewById(R.id.parentCategorySpinner);
        orderField = (EditText) rootView.findViewById(R.id.field_order);
        tagField = (EditTag) rootView.findViewById(R.id.categoryTag);

        nameField = (EditText) rootView.findViewById(R.id.field_name);
        nameField.setText(category.getName());

        nameField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) ||
                        (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:

                            // SAVE
                            save();

                            return true;
                    }
                }
                return false;
            }
        });

        nameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                Log.d("ee", "inCre 11 " + actionId);
                return false;
            }
        });

        allCategories = (CategoriesModel[]) getArguments().getSerializable("arg_all_categories");
        final ArrayAdapter<CategorySpinnerItem> adapter = new ArrayAdapter<CategorySpinnerItem>(getActivity(), android.R.layout.simple_spinner_dropdown_item);

        int selection = 0;
        int cntr = 0;

        // The TOP item has id 0, the same parent id that marks a root category below. Choosing it
        // makes the category a root.
        final CategorySpinnerItem item = new CategorySpinnerItem();
        item.label = "TOP";
        item.categoryId = 0L;
        adapter.add(item);


        // Only root categories are added here, each followed by its subtree from
        // buildIndentedItems at level 0. Other categories are reached only through that subtree.
        for (CategoriesModel s : allCategories) {

            if (!s.getId().equals(category.getId())) {
                final CategorySpinnerItem rootItem = new CategorySpinnerItem();
                rootItem.label = " > " + s.getName();
                rootItem.categoryId = s.getId();

                if (s.getIdCategoryParent() == 0) {
                    adapter.add(rootItem);
                    adapter.addAll(buildIndentedItems(s.getId(), 0));
                }

                // The counter follows the order of the array rather than adapter positions. The
                // loop below overwrites the selection whenever it finds an adapter item with the
                // parent's id.
                cntr++;

                if (s.getId().equals(category.getIdCategoryParent())) {
                    selection = cntr;
                }

            }

        }

        // recalculate selected item by ID
        for (int i = 0, c = adapter.getCount(); i < c; i++) {
            // If the parent id is 0, the TOP item at position 0 is selected. If no item matches,
            // the value from the loop above is kept.
            if (category.getIdCategoryParent() == adapter.getItem(i).categoryId) selection = i;
        }

        parentSpinner.setAdapter(adapter);
        parentSpinner.setSelection(selection);

        // set tags
        tagField.setTagList(new ArrayList<String>(category.getTagsCollection()));
        colorChooser = (ColorChooser) rootView.findViewById(R.id.colorSpectrum);
        // The color is stored as an index into ColorUtils.colors. save writes the chosen index
        // back with getSelectedColorIndex.
        colorChooser.setSelectedColor(ColorUtils.colors[category.getColor()]);

        // order
        orderField.setText(String.format(Locale.ENGLISH, "%d", category.getNodeSort()));


        int iconDip = 36;
        int innerIconDip = 6;
        // Converts dp to pixels for the current screen. At a density of 2.0, 36dp becomes 72px and
        // 6dp becomes 12px.
        int iconSizePx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, iconDip, getResources().getDisplayMetrics());

        int iconInnerPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, innerIconDip, getResources().getDisplayMetrics());

        final LinearLayout iconSelector = (LinearLayout) rootView.findViewById(R.id.icon_selector);
        final LinearLayout iconSelector2 = (LinearLayout) rootView.findViewById(R.id.icon_selector2);
        final LinearLayout iconSelector3 = (LinearLayout) rootView.findViewById(R.id.icon_selector3);



        LinearLayout.LayoutParams layoutParams = null;

        // Looks for drawables named ic_c0 through ic_c123. Any name without a resource returns id
        // 0 and is skipped, so gaps in the numbering are allowed.
        for (short i = 0; i <= 123; i++) {

            // setting the ImageView's size
            layoutParams = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
            layoutParams.setMargins(iconInnerPx, 0, iconInnerPx, 0);

            // creating the image view
            final ImageView iconView = new ImageView(getContext());
            final int resId = getContext().getResources().getIdentifier("ic_c" + i, "drawable", getContext().getPackageName());

            if (resId != 0) {

                iconView.setImageDrawable(AppCompatResources.getDrawable(getContext(), resId));
                iconView.setLayoutParams(layoutParams);
                iconView.setPadding(iconInnerPx, 0, iconInnerPx, 0);

                // Copies the loop variable into a local that the anonymous listener may capture.
                // The loop variable itself changes on each pass, so Java would not allow the
                // listener to use it.
                int iconCode = i;

                // Gives the current icon a grey background when the dialog opens.
                if (i == category.getIconCode()) {
                    iconView.setBackgroundColor(Color.parseColor("#c0c0c0"));
                }

                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {

                        final int total1 = iconSelector.getChildCount();
                        final int total2 = iconSelector2.getChildCount();
                        final int total3 = iconSelector3.getChildCount();

                        for (int j = 0; j < total1; j++) {
                            // Every icon in all three rows is reset to white, so only the clicked
                            // one stays highlighted.
                            iconSelector.getChildAt(j).setBackgroundColor(Color.WHITE);
                        }

                        for (int j = 0; j < total2; j++) {
                            iconSelector2.getChildAt(j).setBackgroundColor(Color.WHITE);
                        }

                        for (int j = 0; j < total3; j++) {
                            iconSelector3.getChildAt(j).setBackgroundColor(Color.WHITE);
                        }

                        view.setBackgroundColor(Color.parseColor("#c0c0c0"));

                        // Only the in-memory category changes here. The new icon is stored when
                        // save runs.
                        category.setIconCode((short) iconCode);

                    }
                });


                // Rows are split by icon code, not by count: codes 0–42 go in the first row, 43–83
                // in the second and 84–123 in the third.
                if (i < 43) {
                    iconSelector.addView(iconView);
                } else if (i < 84) {
                    iconSelector2.addView(iconView);
                } else {
                    iconSelector3.addView(iconView);
                }
            }
        }


        // save and delete
        setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    save();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    category.setVisible(false);
                    category.setDeleted(true);
                    save();
                }
            }
        });


        return rootView;
    }

    /**
     * Copies the name (trimmed), color index, tags, parent and sort order into the category, then
     * persists it. It is called from the Enter key handler and from both dialog buttons.
     */
    public final void save() {
        category.setName(nameField.getText().toString().trim());
        category.setColor(colorChooser.getSelectedColorIndex());

        // sync tags
        category.setTags(TextUtils.join(",", tagField.getTagList().toArray(new String[0])));

        // parentId by spinner
        final CategorySpinnerItem spinnerItem = (CategorySpinnerItem) parentSpinner.getSelectedItem();
        // The selected spinner item's categoryId becomes the parent, and 0 means TOP.
        category.setIdCategoryParent(spinnerItem.categoryId);

        // order by
        final String order = orderField.getText().toString();

        // If the text is not a valid number, the error is logged and the previous sort value is
        // kept. The save still goes ahead.
        try {
            category.setNodeSort(Long.parseLong(order));
        } catch (Exception e) {
            Timber.e(e, "Error");
        }

        // The category is saved on the io scheduler. A save error is logged and swallowed, so the
        // log line, the analytics event and the listener all run only on success.
        category.save().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Dao.CreateOrUpdateStatus>>() {
                    @Override
                    public Observable<? extends Dao.CreateOrUpdateStatus> call(final Throwable throwable) {
                        Timber.e(throwable);
                        return Observable.empty();
                    }
                })
                .forEach(new Action1<Dao.CreateOrUpdateStatus>() {
                    @Override
                    public void call(final Dao.CreateOrUpdateStatus status) {
                        Timber.i("Category #%d (%s) changed. User: #%d",
                                category.getId(),
                                category.getName(),
                                PreferencesUtils.getInstance().getCurrentEmployeeId());

                        EETApp.getInstance().trackFirebaseEvent("category_saved");
                        if (changeListener != null) {
                            changeListener.onChange(category);
                        }
                    }
                });
    }

    /**
     * ArrayAdapter displays each item through toString, so the label is what the spinner shows.
     * categoryId is what save reads back.
     */
    public class CategorySpinnerItem {

        public long categoryId;
        public String label;

        private CategorySpinnerItem() {
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
