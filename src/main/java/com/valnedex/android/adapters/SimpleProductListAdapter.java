/*
 * Binds a list of products to rows of an AdapterView, one row per product in `items`. `getView`
 * reuses a row's `ViewHolder` when one is passed in, otherwise it inflates the row and caches its
 * views in a tag. It then sets the icon, price, name, background colour and arrow from the
 * product's fields. `setItems` swaps the backing list without notifying, so the caller has to call
 * `notifyDataSetChanged` to redraw.
 */
package com.valnedex.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.utils.ColorUtils;
import com.valnedex.android.utils.FontCache;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class SimpleProductListAdapter extends BaseAdapter {
    public static final String TAG = SimpleProductListAdapter.class.getSimpleName();
    public final NumberFormat priceFormatter;
    public List<ProductsModel> items = new ArrayList<>();

    public SimpleProductListAdapter(Context context) {
        // The formatter comes from the shared preferences singleton; the `context` argument is not
        // read here.
        priceFormatter = PreferencesUtils.getInstance().getPriceFormatterInstance();
    }

    public static class ViewHolder {

        public ImageView imageCategory;
        public ImageView imageMoreArrow;
        public ViewGroup viewWrapper;
        public TextView textName;
        public ViewGroup imageFrameLayout;
        public TextView itemPrice;
    }

    public void addItem(ProductsModel item) {
        items.add(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ProductsModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the product's own id, so it stays stable when the list order changes.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductsModel item = getItem(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product_item, null);
            holder = new ViewHolder();

            holder.textName = convertView.findViewById(R.id.textName);
            holder.imageCategory = convertView.findViewById(R.id.imageCategory);
            holder.imageMoreArrow = convertView.findViewById(R.id.imageMoreArrow);
            holder.viewWrapper = convertView.findViewById(R.id.viewWrapper);
            holder.imageFrameLayout = convertView.findViewById(R.id.imageFrameLayout);
            holder.itemPrice = convertView.findViewById(R.id.itemPrice);


            // The bold typeface is set only once, when the row is inflated; recycled rows keep it.
            holder.textName.setTypeface(FontCache.getNutinoBold(parent.getContext()));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // The drawable is looked up by name from the icon code, e.g. code 7 resolves to a drawable
        // named "ic_c7" in the app package.
        int identifier = parent.getContext().getResources().getIdentifier("ic_c" + item.getIconCode(), "drawable", parent.getContext().getPackageName());


        // A favourite always shows the star, whatever its icon code; for other products, code 0
        // hides the icon frame completely.
        if (item.isFavoriteItem()) {
            holder.imageFrameLayout.setVisibility(View.VISIBLE);
            holder.imageCategory.setImageResource(R.drawable.ic_star_white_24dp);
        } else {
            if (item.getIconCode() == 0) {
                holder.imageFrameLayout.setVisibility(View.GONE);
            } else {
                holder.imageFrameLayout.setVisibility(View.VISIBLE);

                holder.imageCategory.setImageResource(identifier);
            }
        }

        // A price is shown only when the product has a price matrix and does not require manual
        // price entry. Price level "A" with the product's tax rate is used, and the stored value
        // is in thousandths, e.g. 12500 is shown as 12.5.
        if (item.__price_matrix_model != null && !item.isAttributesBitmask(ProductsModel.MASK_ATTR_REQ_PRICE_ENTRY)) {
            holder.itemPrice.setText(priceFormatter.format(item.__price_matrix_model.getPriceCurrentTaxIncl("A", item.getTaxPstRate()) / 1000.0d));
            holder.itemPrice.setVisibility(View.VISIBLE);
        } else {
            holder.itemPrice.setVisibility(View.GONE);
        }

        holder.textName.setText(item.getName());
        holder.imageMoreArrow.setVisibility(View.GONE);


        // The colour field is an index into the palette; any index outside it falls back to a
        // white background.
        if (item.getColor() >= 0 && item.getColor() < ColorUtils.colors.length) {

            int color = ColorUtils.colors[item.getColor()];

            GradientDrawable menuItemDrawable = new GradientDrawable();
            menuItemDrawable.setColor(color);

            StateListDrawable listDrawable = new StateListDrawable();
            listDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.GRAY));
            listDrawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(Color.BLUE));
            // StateListDrawable uses the first state set that matches, so the empty default set
            // must come last or it would hide the pressed and focused states.
            listDrawable.addState(new int[]{}, menuItemDrawable);

            // `setBackground` exists only from API 16 (Jelly Bean), so older devices use the
            // deprecated setter.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                holder.viewWrapper.setBackgroundDrawable(listDrawable);
            } else {
                holder.viewWrapper.setBackground(listDrawable);
            }
        } else {
            holder.viewWrapper.setBackgroundColor(Color.WHITE);
        }

        // Products that need price entry show the arrow instead of a price.
        if (item.isAttributesBitmask(ProductsModel.MASK_ATTR_REQ_PRICE_ENTRY)) {
            holder.imageMoreArrow.setVisibility(View.VISIBLE);
        } else {
            holder.imageMoreArrow.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setItems(List<ProductsModel> items) {
        this.items = items;
    }
}
