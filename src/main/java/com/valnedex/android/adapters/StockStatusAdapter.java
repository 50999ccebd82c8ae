/*
 * Shows warehouse stock items in a list and lets the user narrow them with a text filter.
 * `allItems` holds every item, and `filteredItems` holds what the list currently shows.
 * `getCount`, `getItem` and `getView` read only `filteredItems`. `ItemFilter` builds a new list
 * from `allItems` and, in `publishResults`, replaces `filteredItems` with it and notifies the
 * list. Until the first filter result is published, both fields point to the same list object that
 * was passed to the constructor.
 */
package com.valnedex.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnedex.android.ui.activities.WarehouseStatusActivity;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StockStatusAdapter extends BaseAdapter implements Filterable {
    public static final String TAG = StockStatusAdapter.class.getSimpleName();
    public final int highlightColor;
    /**
     * Every item, unfiltered; the filter always searches this list, never the previous result.
     */
    public ArrayList<WarehouseStatusActivity.StockStatusItem> allItems = new ArrayList<>();
    /**
     * The items currently displayed; positions passed to the adapter methods index this list.
     */
    public List<WarehouseStatusActivity.StockStatusItem> filteredItems = new ArrayList<>();
    public ItemFilter itemFilter = new ItemFilter();
    public final NumberFormat quantityFormatter;
    public final NumberFormat priceFormatter;

    public StockStatusAdapter(Context context, ArrayList<WarehouseStatusActivity.StockStatusItem> items) {
        // The caller's list itself is stored, not a copy, and both fields share it, so `clear()`
        // empties the caller's list as well.
        this.allItems = items;
        this.filteredItems = items;
        quantityFormatter = NumberFormat.getInstance(Locale.getDefault());
        priceFormatter = PreferencesUtils.getInstance().getPriceFormatterInstance();
        // Colour used for the name of the row whose id is -1.
        highlightColor = Color.parseColor("#FF276AA5");
    }

    public static class ViewHolder {
        public TextView name;
        public TextView detailView1;
        public TextView detailView2;
        public TextView quantity;
        public TextView price;
        public TextView plu;
        public ImageView cloudWarehouseSyncImage;

        /**
         * These static accessors take the holder explicitly; `getView` uses them for every text
         * view, while the image view is set directly.
         */
        public static TextView getName(ViewHolder instance) {
            return instance.name;
        }

        public static TextView setName(ViewHolder instance, TextView name) {
            instance.name = name;
            return name;
        }

        public static TextView getDetailView1(ViewHolder instance) {
            return instance.detailView1;
        }

        public static TextView setDetailView1(ViewHolder instance, TextView detailView) {
            instance.detailView1 = detailView;
            return detailView;
        }

        public static TextView getDetailView2(ViewHolder instance) {
            return instance.detailView2;
        }

        public static TextView setDetailView2(ViewHolder instance, TextView detailView) {
            instance.detailView2 = detailView;
            return detailView;
        }

        public static TextView getQuantity(ViewHolder instance) {
            return instance.quantity;
        }

        public static TextView setQuantity(ViewHolder instance, TextView quantity) {
            instance.quantity = quantity;
            return quantity;
        }

        public static TextView getPrice(ViewHolder instance) {
            return instance.price;
        }

        public static TextView setPrice(ViewHolder instance, TextView price) {
            instance.price = price;
            return price;
        }

        public static TextView getPlu(ViewHolder instance) {
            return instance.plu;
        }

        public static TextView setPlu(ViewHolder instance, TextView plu) {
            instance.plu = plu;
            return plu;
        }
    }

    public void clear() {
        // Both lists are cleared because, after filtering, they are separate objects; before that,
        // the second call clears an already empty list.
        this.filteredItems.clear();
        this.allItems.clear();
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public WarehouseStatusActivity.StockStatusItem getItem(int position) {
        return filteredItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return filteredItems.get(position).id;
    }

    /**
     * Returns the full list, not the filtered one, so a caller sees every item even while a filter
     * is active.
     */
    public ArrayList<WarehouseStatusActivity.StockStatusItem> getItems() {
        return allItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WarehouseStatusActivity.StockStatusItem item = getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_warehouse_log, null);
            holder = new ViewHolder();

            ViewHolder.setName(holder, convertView.findViewById(R.id.textView1));
            ViewHolder.setDetailView1(holder, convertView.findViewById(R.id.textView2));
            ViewHolder.setDetailView2(holder, convertView.findViewById(R.id.textView3));

            ViewHolder.setQuantity(holder, convertView.findViewById(R.id.textView4));
            holder.cloudWarehouseSyncImage = (ImageView) convertView.findViewById(R.id.cloudWarehouseSyncImage);
            ViewHolder.setPrice(holder, convertView.findViewById(R.id.textViewPrice));
            ViewHolder.setPlu(holder, convertView.findViewById(R.id.textViewSub));
            convertView.setTag(holder);
            // The sync image is hidden once at inflation and is never shown again by this adapter.
            holder.cloudWarehouseSyncImage.setVisibility(View.GONE);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A row with id -1 is drawn in the highlight colour, with an empty quantity and no price.
        if (item.id == -1) {
            ViewHolder.getName(holder).setTextColor(highlightColor);
            ViewHolder.getQuantity(holder).setText("");
            ViewHolder.getPrice(holder).setVisibility(View.GONE);

        } else {
            ViewHolder.getName(holder).setTextColor(Color.parseColor("#121C1F"));
            ViewHolder.getQuantity(holder).setText(quantityFormatter.format(item.qty));
            // The unit price is stored in thousandths, and negative quantities count as zero, e.g.
            // price 2500 with quantity 3 gives 7.5, and quantity -2 gives 0.
            double sum = (item.purchaseItemPrice / 1000.0d) * Math.max(item.qty, 0.0d);
            // A zero unit price hides the price instead of showing a zero total.
            if (item.purchaseItemPrice == 0) {
                ViewHolder.getPrice(holder).setVisibility(View.GONE);
            } else {
                ViewHolder.getPrice(holder).setText(priceFormatter.format(sum));
                ViewHolder.getPrice(holder).setVisibility(View.VISIBLE);

            }

        }

        // `Long.MAX_VALUE` marks an item without a PLU, so the PLU view is hidden. Locale.ENGLISH
        // keeps the number in plain ASCII digits without grouping.
        if (item.plu != Long.MAX_VALUE) {
            ViewHolder.getPlu(holder).setText(String.format(Locale.ENGLISH, "%d", item.plu));
            ViewHolder.getPlu(holder).setVisibility(View.VISIBLE);

        } else {
            ViewHolder.getPlu(holder).setVisibility(View.GONE);
        }

        ViewHolder.getName(holder).setText(item.name);
        // INVISIBLE rather than GONE keeps the space of the two detail views in the row layout.
        ViewHolder.getDetailView1(holder).setVisibility(View.INVISIBLE);
        ViewHolder.getDetailView2(holder).setVisibility(View.INVISIBLE);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return this.itemFilter;
    }

    public class ItemFilter extends Filter {
        private ItemFilter() {
        }

        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            // Matching is a case-insensitive prefix test, tried in order on name, PLU and EAN;
            // `continue` stops at the first match, so each item is added at most once.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            List<WarehouseStatusActivity.StockStatusItem> nList = StockStatusAdapter.this.allItems;
            ArrayList<WarehouseStatusActivity.StockStatusItem> filteredList = new ArrayList<>(nList.size());
            for (int i = 0, c = nList.size(); i < c; i++) {
                WarehouseStatusActivity.StockStatusItem stockItem = nList.get(i);
                // An empty filter string is a prefix of every non-null name, so it brings back all
                // named items.
                if (stockItem.name != null && stockItem.name.toLowerCase().startsWith(filterString)) {
                    filteredList.add(stockItem);
                    continue;
                }

                // The PLU and EAN tests are skipped for an empty filter. The PLU is tested as a
                // decimal string, e.g. filter "40" matches PLU 4012.
                if (filterString.length() > 0 && stockItem.plu != Long.MAX_VALUE)
                    if (Long.toString(stockItem.plu).toString().startsWith(filterString)) {
                        filteredList.add(stockItem);
                        continue;
                    }

                if (filterString.length() > 0 && stockItem.ean != null)
                    if (stockItem.ean.toLowerCase().startsWith(filterString)) {
                        filteredList.add(stockItem);
                    }


            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // `publishResults` runs on the UI thread per the Filter contract; it replaces the
            // displayed list, while `allItems` stays unchanged.
            StockStatusAdapter.this.filteredItems = (ArrayList<WarehouseStatusActivity.StockStatusItem>) results.values;
            StockStatusAdapter.this.notifyDataSetChanged();
        }
    }
}
