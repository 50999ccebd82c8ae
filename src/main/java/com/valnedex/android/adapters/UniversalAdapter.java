/*
 * Generic list adapter that shows records as plain rows or as section headers, with optional
 * icons, a selected row and two kinds of filtering. Records are added through the `addItem…`
 * helpers, which wrap text and an object in a `UniversalAdapterRecord` and skip duplicates. While
 * `filterText` or `categoryFilter` is set, `getCount`, `getItem`, `getItems` and `getView` read
 * `filteredItems` instead of `items`. `setFilter` and `setCategoryFilter` rebuild that list but do
 * not notify, so the caller has to call `notifyDataSetChanged` afterwards. `getView` reuses one
 * row layout for both row types and switches which part is visible.
 */
package com.valnedex.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.valnedex.android.utils.FontCache;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import java.util.ArrayList;
import java.util.List;

public class UniversalAdapter<T> extends BaseAdapter {
    public static final String TAG = UniversalAdapter.class.getSimpleName();
    /**
     * Marks a record with no icon resource.
     */
    public static final int NOT_SET = -1;
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_SEPARATOR = 1;
    public final int blackColor;
    public LayoutInflater inflater;
    public List<IRecordListable<T>> items = new ArrayList<>();
    public List<IRecordListable<T>> filteredItems = new ArrayList<>();
    /**
     * -1 means no row is selected; it is compared against positions in the displayed list.
     */
    public int selectedPosition = -1;
    public String filterText;
    public boolean showIcons = false;
    public boolean singleLine = false;
    /**
     * Vertical padding applied to item rows only when it is greater than 0; the default -1 leaves
     * the layout padding alone.
     */
    public int extraVerticalPadding = -1;
    /**
     * A category id whose presence makes the filtered list the displayed one.
     */
    public Long categoryFilter;

    public UniversalAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        blackColor = context.getResources().getColor(R.color.black);
    }

    /**
     * Each element is rebuilt as a single-line record from its first line and object only, so
     * second line, icon, search field and item type are not carried over.
     */
    public static <E> UniversalAdapter<IRecordListable> from(Context context, List<? extends IRecordListable> list) {
        UniversalAdapter<IRecordListable> adapter = new UniversalAdapter<IRecordListable>(context);
        for (IRecordListable recordListable : list) {
            adapter.addItemSingleLineItem(recordListable);
        }
        return adapter;
    }

    public UniversalAdapter(Context context, List<IRecordListable<T>> recordListables) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = recordListables;
        blackColor = context.getResources().getColor(R.color.black);
    }

    public void addItem(UniversalAdapterRecord item) {
        // `contains` compares through `UniversalAdapterRecord.equals`, so a record is dropped when
        // an existing record holds an equal non-null object.
        if (!items.contains(item)) {
            this.items.add(item); // dont add duplicates
        }
    }

    public void addItemSingleLineItem(IRecordListable<T> item) {
        this.addItemSingleLineItem(item.getListFirstLine(), item.getObj());
    }

    public void addItemSingleLineItem(String text, T obj) {
        UniversalAdapterRecord item = new UniversalAdapterRecord();
        item.item_type = TYPE_ITEM;
        item.firstLine = text;
        item.obj = obj;

        // The id is filled only for Long or Integer objects; other objects keep id 0.
        if (obj instanceof Long) {
            item.id = (Long) obj;
        }
        if (obj instanceof Integer) {
            item.id = (Integer) obj;
        }

        this.addItem(item);
    }

    public void addItemSingleLineItem(String text, @DrawableRes int resource, T obj) {
        UniversalAdapterRecord item = new UniversalAdapterRecord();
        item.item_type = TYPE_ITEM;
        item.firstLine = text;
        item.resource = resource;
        item.obj = obj;

        this.addItem(item);
    }

    public void addSectionHeaderItem(String text) {
        UniversalAdapterRecord item = new UniversalAdapterRecord();
        item.item_type = TYPE_SEPARATOR;
        item.firstLine = text;

        this.addItem(item);
    }

    public void clearItems() {
        this.items.clear();
        this.filteredItems.clear();
        this.filterText = null;
        this.categoryFilter = null;
    }

    @Override
    public int getCount() {
        // Either filter being set switches every read to the filtered list, even when that list is
        // empty.
        if (filterText == null && categoryFilter == null) {
            return items.size();
        } else {
            return filteredItems.size();
        }
    }

    @Override
    public IRecordListable<T> getItem(int position) {
        if (filterText == null && categoryFilter == null) {
            return items.get(position);
        } else {
            return filteredItems.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        IRecordListable<T> item = getItem(position);
        return item.getListItemType();
    }

    public List<IRecordListable<T>> getItems() {
        if (filterText == null && categoryFilter == null) {
            return items;
        } else {
            return filteredItems;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        int itemViewType = getItemViewType(position);
        IRecordListable<T> item = getItem(position);

        // Section headers are disabled, so they cannot be clicked or selected.
        return item.getListItemType() == TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        View rowView = convertView;
        IRecordListable<T> item;

        int itemViewType = getItemViewType(position);

        ViewHolder holder = null;

        if (rowView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.universal_row, null);

            holder.sectionTitle = rowView.findViewById(R.id.sectionTitle);

            holder.text2 = rowView.findViewById(androidx.media.R.id.text2);
            holder.text1 = rowView.findViewById(R.id.text1);


            holder.linearLayout = rowView.findViewById(R.id.linearLayout);
            holder.sectionLayout = rowView.findViewById(R.id.sectionLayout);

            holder.imageView = rowView.findViewById(R.id.imageView);

            holder.sectionTitle.setTypeface(FontCache.getNutinoSemiBold(viewGroup.getContext()));

            holder.text1.setTypeface(FontCache.getNutinoSemiBold(viewGroup.getContext()));
            holder.text2.setTypeface(FontCache.getNutinoSemiBold(viewGroup.getContext()));

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        if (filterText == null && categoryFilter == null) {
            item = items.get(position);
        } else {
            item = filteredItems.get(position);
        }

        holder.text1.setText(item.getListFirstLine());

        if (itemViewType == TYPE_SEPARATOR) {
            // Header rows have no vertical padding and a translucent grey background.
            rowView.setPadding(rowView.getPaddingLeft(), 0, rowView.getPaddingRight(), 0);
            rowView.setBackgroundColor(Color.parseColor("#80cecece"));

            holder.linearLayout.setVisibility(View.GONE);
            holder.sectionLayout.setVisibility(View.VISIBLE);

            holder.sectionTitle.setText(item.getListFirstLine());

        } else {
            // The selected row is drawn white on blue in bold, and other rows black on
            // transparent, so a recycled row is always reset to one of the two looks.
            if (selectedPosition == position) {
                rowView.setSelected(true);
                rowView.setBackgroundColor(rowView.getContext().getResources().getColor(R.color.button_blue));
                holder.text1.setTypeface(FontCache.getNutinoBold(viewGroup.getContext()));

                holder.text1.setTextColor(Color.WHITE);

                holder.imageView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

            } else {
                rowView.setSelected(false);
                rowView.setBackgroundColor(Color.TRANSPARENT);
                holder.text1.setTypeface(FontCache.getNutinoRegular(viewGroup.getContext()));
                holder.text1.setTextColor(Color.BLACK);
                holder.imageView.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
            }

            if (extraVerticalPadding > 0) {
                rowView.setPadding(rowView.getPaddingLeft(), extraVerticalPadding, rowView.getPaddingRight(), extraVerticalPadding);
            }

            holder.linearLayout.setVisibility(View.VISIBLE);
            holder.sectionLayout.setVisibility(View.GONE);

            holder.text1.setText(item.getListFirstLine());

            // `text2` is shown only when there is a non-empty second line.
            if (!TextUtils.isEmpty(item.getListSecondLine())) {
                holder.text2.setVisibility(View.VISIBLE);
                holder.text2.setText(item.getListSecondLine());
            } else {
                if (holder.text2 != null) {
                    holder.text2.setVisibility(View.GONE);
                }
            }
        }

        if (itemViewType == TYPE_SEPARATOR) {
            holder.imageView.setVisibility(View.GONE);
        } else if (!showIcons) {
            holder.imageView.setVisibility(View.GONE);
        } else if (showIcons && item.getListImageResource() == NOT_SET) {
            // INVISIBLE keeps the icon's space, so text in rows without an icon lines up with rows
            // that have one.
            holder.imageView.setVisibility(View.INVISIBLE);
        } else if (showIcons) {
            holder.imageView.setVisibility(View.VISIBLE);

            if (item.getListImageResource() != NOT_SET) {
                holder.imageView.setImageResource(item.getListImageResource());
                holder.imageView.setColorFilter(selectedPosition == position ? Color.WHITE : blackColor, PorterDuff.Mode.SRC_IN);

                // The icon is drawn at half size in both directions.
                holder.imageView.setScaleX(0.5f);
                holder.imageView.setScaleY(0.5f);
            }
        }

        return rowView;
    }

    public void removeItem(int position) {
        // Removes by position from the unfiltered list and redraws.
        items.remove(position);
        notifyDataSetChanged();
    }

    public void setCategoryFilter(Long categoryId) {

        categoryFilter = categoryId;
        this.filterText = null;

        // A null id leaves the filtered list empty; with `filterText` also cleared, the adapter
        // then shows all items again.
        this.filteredItems.clear();

        if (categoryId != null) {
            for (IRecordListable<T> ogItem : items) {
                if (ogItem.getListFirstLine() == null || ogItem.getSearchField() == null) {
                    continue;
                }

                // Category tags are matched as ",#id," inside the search field, e.g. id 12 matches
                // ",abc,#12,".
                if (ogItem.getSearchField().contains(",#" + categoryId.toString() + ",")) {
                    filteredItems.add(ogItem);
                }
            }
        }
    }

    public void setExtraVerticalPaddingDip(float dip) {
        // The value is truncated, e.g. 12.7 becomes 12, and passed to `setPadding` unchanged.
        this.extraVerticalPadding = (int) dip;
    }

    public void setFilter(String filter) {

        // A null filter drops the text filter and reapplies the current category filter.
        if (filter == null) {
            setCategoryFilter(categoryFilter);
            return;
        }

        // The text filter searches all items, not only those in the current category.
        this.filterText = filter.trim().toLowerCase();

        this.filteredItems.clear();

        // First pass: a prefix match on the lower-cased first line, then on its ASCII form, so a
        // query without accents still matches accented names, and then a term in the search field
        // that starts with the query after a comma.
        for (IRecordListable<T> ogItem : items) {
            if (ogItem.getListFirstLine() == null) {
                continue;
            }

            // string starts with search

            if (ogItem.getListFirstLine().toLowerCase().startsWith(this.filterText)) {
                filteredItems.add(ogItem);
                continue;
            }

            if (SimpleUtils.toAsciiString(ogItem.getListFirstLine().toLowerCase()).startsWith(SimpleUtils.toAsciiString(this.filterText))) {
                filteredItems.add(ogItem);
                continue;

            }


            if (ogItem.getSearchField() != null) {
                if (ogItem.getSearchField().contains("," + this.filterText)) {
                    filteredItems.add(ogItem);
                }
            }
        }

        // When fewer than 6 items match a query of 2 or more characters, a second pass adds
        // substring matches, e.g. "ol" adds "Cola". Items already found are skipped, so nothing is
        // listed twice.
        if (filteredItems.size() < 6 && filterText.length() > 1) {
            for (IRecordListable<T> ogItem : items) {
                if (ogItem.getListFirstLine() == null) {
                    continue;
                }

                // already matched by the first pass
                if (filteredItems.contains(ogItem)) {
                    continue;
                }

                // string contains search

                if (ogItem.getListFirstLine().toLowerCase().contains(this.filterText)) {
                    filteredItems.add(ogItem);
                    continue;
                }

                if (SimpleUtils.toAsciiString(ogItem.getListFirstLine().toLowerCase()).contains(SimpleUtils.toAsciiString(this.filterText))) {
                    filteredItems.add(ogItem);
                    continue;

                }

                if (ogItem.getSearchField() != null) {
                    if (ogItem.getSearchField().contains("," + this.filterText)) {
                        filteredItems.add(ogItem);
                    }
                }
            }

        }

    }

    public void setSelectedItem(int position) {
        // Only stores the position; the highlight appears once the list is redrawn.
        this.selectedPosition = position;
    }

    public void setShowIcons(boolean withIcons) {
        this.showIcons = withIcons;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public static class ViewHolder {
        public TextView text1;
        public TextView text2;
        public TextView sectionTitle;

        public ImageView imageView;
        public ViewGroup linearLayout;
        public ViewGroup sectionLayout;

    }

    public interface IListable {
        public String getListableTitle();
    }

    public interface IRecordListable<T> {
        /**
         * Comma-separated terms, searched by `setFilter`; category tags take the form ",#id,".
         */
        String getSearchField();

        Long getId();

        String getListFirstLine();

        String getListSecondLine();

        T getObj();

        int getListImageResource();

        int getListItemType();

    }

    /**
     * Default record used by the `addItem…` helpers. `item_type` chooses between an item row and a
     * section header.
     */
    public static class UniversalAdapterRecord<T> implements IRecordListable {
        public String searchField;
        public String firstLine;
        public T obj;

        @DrawableRes
        public int resource = NOT_SET;
        public View.OnClickListener callback;
        public long id = 0;
        public String secondLine;
        public int item_type = TYPE_ITEM;
        public boolean resourceInvert = false;

        public UniversalAdapterRecord(String firstLine, T object) {
            this.firstLine = firstLine;
            this.obj = object;
        }

        public UniversalAdapterRecord() {

        }

        /**
         * Records are equal when the other record's object is non-null and equal to this one's, so
         * a record without an object equals only itself.
         */
        @Override
        public boolean equals(Object aThat) {
            if (aThat == null) {
                return false;
            }

            if (aThat == this) {
                return true;
            }

            //First fast test
            if (!(aThat instanceof UniversalAdapterRecord)) {
                return false;
            }

            Object obj = ((UniversalAdapterRecord) aThat).obj;
            if (obj == null) {
                return false;
            }

            return obj.equals(this.obj);
        }

        @Override
        public Long getId() {
            return id;
        }

        @Override
        public String getListFirstLine() {
            return firstLine;
        }

        @Override
        @DrawableRes
        public int getListImageResource() {
            return resource;
        }

        @Override
        public int getListItemType() {
            return item_type;
        }

        @Override
        public String getListSecondLine() {
            return secondLine;
        }

        @Override
        public T getObj() {
            return obj;
        }

        @Override
        public String getSearchField() {
            return searchField;
        }
    }
}
