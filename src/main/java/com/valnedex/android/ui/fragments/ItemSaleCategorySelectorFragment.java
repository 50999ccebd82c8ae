/*
 * Shows a drill-down list of product categories for the sale screen and reports each choice to the
 * hosting activity through ICategorySelectListener. reloadCategories reads non-deleted categories
 * from the database off the main thread, caches them with their item counts, then calls
 * refreshCategories(0). refreshCategories rebuilds the list adapter with the children of one
 * parent, filtered by the cloud sync tag filter. Item clicks drill into a category and the up
 * header returns to the root. Long presses open the edit dialog and the footer opens the add
 * dialog, and both reload the list when they finish.
 */
package com.valnedex.android.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.valnedex.android.adapters.CategoryListAdapter;
import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.modelsbase.CategoriesBase;
import com.valnedex.android.modelsbase.GenericSyncModel;
import com.valnedex.android.ui.dialogs.CategoryEntryDialog;
import com.valnedex.android.ui.dialogs.GenericMessageFragmentDialog;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.FontCache;
import com.valnedex.android.utils.ICategorySelectListener;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ItemSaleCategorySelectorFragment extends AbstractTrackableFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, View.OnClickListener {

    public static final String TAG = ItemSaleCategorySelectorFragment.class.getSimpleName();
    private ListView listView;
    private List<CategoriesModel> categories;

    /**
     * Filled in reloadCategories: the non-zero parent ids of the loaded categories sit at the
     * front in list order and the remaining slots stay 0, so three categories with parents 0, 5
     * and 5 give {5, 5, 0}.
     */
    private long[] parentIds = new long[] {};
    /**
     * Last id passed to refreshCategories. It is set even when that category had no visible
     * children and the list stayed where it was.
     */
    private long currentCategoryId = 0;
    /**
     * Parent whose children the list is showing. It only changes when refreshCategories finds at
     * least one child, so 0 means the root level is on screen.
     */
    private long currentParentId = 0;

    private ICategorySelectListener listener;

    private AppCompatButton topButton;
    private AppCompatButton favoriteButton;

    public long getCurrentSelectedCategory() {
        return currentCategoryId;
    }

    public boolean isParentRootCategory() {
        return currentParentId == 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host receives every selection and drawer call, so a host that does not implement the
        // interface fails here at attach time rather than later on a click.
        if (!(context instanceof ICategorySelectListener)) {
            throw new RuntimeException(context.toString() + " must implement ICategorySelectListener");
        }

        listener = (ICategorySelectListener) context;
    }

    @Override
    public void onClick(View v) {
        // The TOP and FAVORITES buttons are not database rows, so a throwaway model with the fixed
        // id 2 or 3 is built and passed to the same callback as a real category; for any other
        // view id it goes unused.
        final CategoriesModel virtualCategory = new CategoriesModel();
        if (v.getId() == R.id.categoryTopButton) {
            virtualCategory.setId(2L);
            virtualCategory.setName("TOP");
            listener.onCategorySelected(virtualCategory, v);
        } else if (v.getId() == R.id.categoryFavButton) {
            virtualCategory.setId(3L);
            virtualCategory.setName("FAVORITES");
            listener.onCategorySelected(virtualCategory, v);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_item_sale_category_selector, container, false);
        listView = v.findViewById(R.id.categoryListView);

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Three extra rows are built here: an up row that jumps back to the root level, an add row
        // for new categories, and a bar holding the TOP and FAVORITES buttons.
        final ViewGroup headerView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.row_category_up_header, null);
        ViewGroup addView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.row_category_add, null);
        ViewGroup omniBar = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.row_category_top, null);


        //Handle actions

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCategories(0);
            }
        });

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets the whole loaded list, not just the visible level. A change
                // reloads from the database without hidden categories, which also returns the list
                // to the root level.
                CategoryEntryDialog dialog = CategoryEntryDialog.newInstance(new CategoriesModel(), categories);
                dialog.setOnCategoryChangedListener(new CategoryEntryDialog.OnCategoryChanged() {
                    @Override
                    public void onChange(CategoriesModel category) {
                        reloadCategories(false);
                    }
                });
                dialog.show(getFragmentManager(), "category-add");
            }
        });

        favoriteButton = omniBar.findViewById(R.id.categoryFavButton);
        topButton = omniBar.findViewById(R.id.categoryTopButton);
        favoriteButton.setOnClickListener(this);
        topButton.setOnClickListener(this);
        favoriteButton.setTypeface(FontCache.getNutinoSemiBold(getContext()));
        topButton.setTypeface(FontCache.getNutinoSemiBold(getContext()));


        //Handle view

        listView.addHeaderView(headerView);
        // The headers and footer are added before refreshCategories first sets an adapter, so the
        // ListView wraps each adapter in a HeaderViewListAdapter, which onItemClick casts to. The
        // TOP and FAVORITES bar is added as a second header only for these editions.
        if (FikVersionUtils.getInstance().is2019Edition() || FikVersionUtils.getInstance().isPremium()) {
            listView.addHeaderView(omniBar);
        }
        listView.addFooterView(addView);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the header rows, so the item is read through the wrapping adapter.
        // Header and footer rows carry no data object and give null, which is taken as a request
        // to go back to the root level.
        final CategoriesModel category = (CategoriesModel) ((HeaderViewListAdapter) parent.getAdapter()).getItem(position);

        listView.setItemsCanFocus(true);
        listView.setItemChecked(position, true);

        //Nie je vybrana ziadna kategoria, resetuj nadradenu kategoriu na default (0)
        if (listener != null) {
            if (category == null) {
                refreshCategories(0);
            } else {
                // The clicked category becomes the new parent. If it has visible children the list
                // drills into them; otherwise the list stays as it is and the drawer is hidden.
                // The listener is told about the selection in both cases.
                refreshCategories(category.getId());
                listener.onCategorySelected(category, view);
            }
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
        //Na vsetkych kategoriach pouzi long click
        if (id > 0) {
            // HeaderViewListAdapter reports an id of -1 for header and footer rows, so only
            // category rows reach this block. The permission is resolved asynchronously, and the
            // edit dialog opens only when it is granted.
            EmployeesModel.hasPermission(EmployeesModel.PERM_CHANGE_PRODUCTS).forEach(new Action1<Boolean>() {
                @Override
                public void call(Boolean hasPermission) {
                    if (hasPermission) {
                        GenericMessageFragmentDialog dialog = CategoryEntryDialog.newInstance((CategoriesModel) parent.getAdapter().getItem(position), categories);

                        dialog.setOnCloseListner(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closing the edit dialog reloads from the database, so renamed or
                                // moved categories show, and the list returns to the root level.
                                reloadCategories(false);
                            }
                        });

                        dialog.show(getFragmentManager(), "category-edit");
                    }
                }
            });

            // Both branches consume the long press, so a long press never also fires onItemClick.
            return true;
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reloadCategories(false);
    }

    public synchronized void refreshCategories(final long parentId) {
        // Recorded before the view check, so a call made before the view exists still changes the
        // selected id.
        currentCategoryId = parentId;
        if (getView() == null) {
            Timber.w("View has not been initialized yet");
            return;
        }

        final CategoryListAdapter newAdapter = new CategoryListAdapter(getContext());


        // Counts only the categories actually added. Children dropped by the tag filter do not
        // count, so a parent whose children are all filtered out behaves like a leaf.
        int size = 0;
        String tagFilter = PreferencesUtils.getInstance().getCloudSyncTagFilter();

        //Pridaj do zoznamu len tie ktore maju id parenta z parametru
        for (CategoriesModel category : categories) {
            if (category.getIdCategoryParent() == parentId) {
                // Filtering applies only when both the preference and the category's tags are
                // non-empty. A child with no tags, or whose tag collection contains the filter, is
                // shown; a tagged child without the filter is skipped.
                if (!TextUtils.isEmpty(tagFilter) && !TextUtils.isEmpty(category.getTags())) {
                    //Pridavaj poloziek len vtedy ak sa filter tagov zhoduje
                    if (category.getTagsCollection().contains(tagFilter)) {
                        newAdapter.addItem(category);
                    } else {
                        continue;
                    }
                } else {
                    newAdapter.addItem(category);
                }
                size++;
            }
        }

        //Nenasiel sa ziaden potomok z tejto kategorie, ze by som to nastavil ako adapter, pokracuj v adapteri a ukaz "break"
        if (size > 0 || parentId == 0) {
            // An empty root still replaces the adapter, so the list shows nothing. An empty deeper
            // level keeps the previous adapter on screen, so tapping a leaf category leaves its
            // siblings visible.
            listView.setAdapter(newAdapter);
        }

        //Nenasiel sa ziaden potomok, ze pokracuj tak ako ste skoncili
        if (size == 0) {
            // A leaf returns here without changing currentParentId or the up arrow.
            listener.onHideDrawer();
            return;
        } else {
            currentParentId = parentId;
        }

        if (parentId != 0) {
            // The up arrow is found among the list's rows. It shows below the root level and is
            // hidden at the root, where the drawer is hidden as well.
            listView.findViewById(R.id.imageUp).setVisibility(View.VISIBLE);
        } else {
            listView.findViewById(R.id.imageUp).setVisibility(View.GONE);
            listener.onHideDrawer();
        }
    }

    public void reloadCategories(final boolean includeHidden) {
        // Hidden categories are left out unless includeHidden is set. Rows are ordered by
        // NODE_SORT ascending, then by name, and refreshCategories keeps that order in each
        // adapter it builds.
        QueryBuilder<CategoriesModel, Long> builder = CategoriesModel.getDao().queryBuilder();
        try {
            Where<CategoriesModel, Long> where = builder.where();
            where.eq("_deleted", GenericSyncModel.NOT_DELETED);
            if (!includeHidden) {
                where.and().eq(CategoriesBase._Fields.VISIBLE.getFieldName(), Boolean.TRUE);
            }
            builder.orderByRaw(CategoriesBase._Fields.NODE_SORT.getFieldName() + " ASC, "
                    + CategoriesBase._Fields.NAME.getFieldName());
            // The query runs on the io scheduler and the result arrives on the main thread, where
            // it replaces categories before the list is rebuilt at the root level.
            OrmLiteRx.query(builder)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .forEach(new Action1<List<CategoriesModel>>() {
                        @Override
                        public void call(List<CategoriesModel> categoriesModels) {
                            // The loaded list is put into the cache first; each category's item
                            // count is then read from CacheUtil by its id.
                            CacheUtil.getInstance().put(categoriesModels);
                            //Ak nastane zmena, nacitaj znova kategorie a refreshuj ich
                            categories = categoriesModels;
                            parentIds = new long[categories.size()];
                            int i = 0;
                            for (CategoriesModel category : categories) {
                                if (category.getIdCategoryParent() != 0) {
                                    parentIds[i] = category.getIdCategoryParent();
                                    i++;
                                }
                                category.setCountItems(CacheUtil.getInstance().getCategoryItemCount(category.getId()));
                            }
                            //Zobraz view na hlavny strom (0, 0)
                            refreshCategories(0);
                        }
                    });
        } catch (SQLException e) {
            // A failure while building the query is only logged, and the previously loaded
            // categories and list stay as they were.
            e.printStackTrace();
        }

    }


    @Override
    public boolean isTrackedAsScreen() {
        return false;
    }
}
