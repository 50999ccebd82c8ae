/*
 * Renders categories in a ListView-style list, one row per CategoriesModel, with an optional icon,
 * an item count and a colour-coded background. Categories are appended through addItem, which also
 * notes whether any has an icon code. getView recycles rows through a ViewHolder stored as the
 * view tag and sets every visual property on each call, so a recycled row does not keep another
 * category's state. showViewCount toggles the count badge for later binds.
 */
package com.valnedex.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnedex.android.models.CategoriesModel;
import com.valnedex.android.utils.ColorUtils;
import com.valnedex.android.utils.FontCache;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoryListAdapter extends BaseAdapter {
    public final static String TAG = CategoryListAdapter.class.getSimpleName();
    public static final int LIGHT_GRAY = Color.argb(255, 225, 225, 225);
    public List<CategoriesModel> items = new ArrayList<>();
    public boolean hasIcons = false;
    public boolean showCount = true;

    /**
     * Read once from preferences when the adapter is built; this instance does not pick up later
     * preference changes.
     */
    public final boolean plusExtraView;

    public CategoryListAdapter(Context context) {
        plusExtraView = PreferencesUtils.getInstance().isPlusExtraView();
    }

    public void addItem(CategoriesModel category) {
        items.add(category);

        // Nothing here clears the flag once it is set, so a single category with a code of zero or
        // more is enough to set it.
        if (category.getIconCode() >= 0) {
            hasIcons = true;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CategoriesModel getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int position) {
        // Uses the category's own id rather than its position in the list.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CategoriesModel category = getItem(position);
        final ViewHolder holder;

        // Only fresh rows are inflated and have their views looked up and fonts applied; recycled
        // rows reuse the holder kept in their tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.row_category, null);

            holder = new ViewHolder();
            holder.textName = (TextView) convertView.findViewById(R.id.textName);
            holder.imageCategory = (ImageView) convertView.findViewById(R.id.imageCategory);
            holder.imageMoreArrow = (ImageView) convertView.findViewById(R.id.imageMoreArrow);
            holder.viewWrapper = (ViewGroup) convertView.findViewById(R.id.viewWrapper);
            holder.itemCount = (TextView) convertView.findViewById(R.id.itemCount);
            holder.imageFrameLayout = (ViewGroup) convertView.findViewById(R.id.imageFrameLayout);

            holder.textName.setTypeface(FontCache.getNutinoSemiBold(convertView.getContext()));
            holder.itemCount.setTypeface(FontCache.getNutinoSemiBold(convertView.getContext()));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // set category icon

        int resId = parent.getContext().getResources().getIdentifier(
                "ic_c" + (int) category.getIconCode(),
                "drawable",
                parent.getContext().getPackageName()
        );

        // The drawable name comes from the icon code, e.g. code 12 looks up ic_c12, and
        // getIdentifier returns 0 when no such drawable exists. The order of the checks matters: a
        // hidden category always shows the trash icon, code 0 hides the image frame, and only
        // other codes use the looked-up drawable.
        if (!category.visible) {
            holder.imageFrameLayout.setVisibility(View.VISIBLE);
            holder.imageCategory.setImageResource(R.drawable.ic_big_trash_can);

        } else if (category.getIconCode() == 0) {
            holder.imageFrameLayout.setVisibility(View.GONE);

        } else {
            holder.imageFrameLayout.setVisibility(View.VISIBLE);
            holder.imageCategory.setImageResource(resId);
        }

        holder.textName.setText(category.getName());

        if (showCount) {
            // The count is formatted with Locale.ENGLISH for ASCII digits and shown only when it
            // is above zero, so empty categories show no badge.
            holder.itemCount.setText(String.format(Locale.ENGLISH, "%d", category.getCountItems()));
            holder.itemCount.setVisibility(
                    category.getCountItems() > 0
                            ? View.VISIBLE
                            : View.GONE
            );
        }  else {
            holder.itemCount.setVisibility(View.GONE);
        }

        // The arrow is hidden on every row in this adapter.
        holder.imageMoreArrow.setVisibility(View.GONE);

        // The colour value is an index into ColorUtils.colors; any value outside that array, such
        // as -1, falls back to a plain white background.
        if (category.getColor() >= 0 && category.getColor() < ColorUtils.colors.length) {
            final int normalColor = ColorUtils.colors[category.getColor()];
            // Darkening by 0.06 gives a slightly deeper shade for the top of the gradient, which
            // then runs to the normal colour for the rest of the row.
            final int darkerColor = ColorUtils.darken(normalColor, 0.06f);
            final int lightColor = normalColor;

            int[] colors = new int[]{
                    darkerColor,
                    normalColor,
                    lightColor
            };

            GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    colors
            );

            gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradient.setShape(GradientDrawable.RECTANGLE);
            gradient.setStroke(0, Color.GRAY);

            // Alpha 30 of 255, about 12 percent opacity, gives a faint tint of the category colour
            // while the row is pressed.
            final int halfTransparent = Color.argb(
                    30,
                    Color.red(normalColor),
                    Color.green(normalColor),
                    Color.blue(normalColor)
            );

            // A StateListDrawable uses the first state set that matches, so the empty set carrying
            // the gradient must be added last as the default.
            final StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(halfTransparent));
            stateDrawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(Color.CYAN));
            stateDrawable.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(Color.GREEN));
            stateDrawable.addState(new int[]{}, gradient);
            // Normal

            stateDrawable.setAlpha(200);

            // setBackground exists only from API 16 (Jelly Bean), so older devices use the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                //noinspection deprecation
                holder.viewWrapper.setBackgroundDrawable(stateDrawable);
            } else {
                holder.viewWrapper.setBackground(stateDrawable);
            }
        } else {
            holder.viewWrapper.setBackgroundColor(Color.WHITE);
        }

        // The text size is reset to 18sp on every bind, overriding whatever size the layout
        // declares.
        holder.textName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return convertView;
    }

    public void showViewCount(boolean showViewCount) {
        showCount = showViewCount;
    }

    public static class ViewHolder {
        public TextView textName;
        public ImageView imageCategory;
        public ImageView imageMoreArrow;
        public ViewGroup viewWrapper;
        public TextView itemCount;
        public ViewGroup imageFrameLayout;
    }
}
