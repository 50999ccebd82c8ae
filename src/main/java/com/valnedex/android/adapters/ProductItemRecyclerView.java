/*
 * Shows products as tiles in a grid and can add one "add new product" tile after them. The item
 * count is items.size() + 1 while plusEnabled is true. Binding a tile sets its name text, then
 * puts a price over it when a price source exists, and sets the image or the name overlay and a
 * palette background. Taps on a tile go to selectListener, taps on the plus tile go to
 * plusClickListener, and choices in the popup menu go to itemMenuListener. Callers share the items
 * list with the adapter. addItem, addItems, clearItems and setItems don't notify RecyclerView, so
 * callers must do that.
 */
package com.valnedex.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.utils.ColorUtils;
import com.valnedex.android.utils.FontCache;
import com.valnedex.android.utils.IProductSelectListener;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the product tile grid. When plusEnabled is true, one extra "add new product" tile
 * follows the last product, so the item count is items.size() + 1.
 */
public class ProductItemRecyclerView extends RecyclerView.Adapter<ProductItemRecyclerView.ViewHolder> implements IProductSelectableAdapter {

    /**
     * Used to load the fade-in animation and to build each popup menu.
     */
    Context context;
    private OnPlusButtonClickListener plusClickListener;
    private boolean plusEnabled = true;
    /**
     * Starts empty for the context-only constructor. The list-taking constructor and setItems
     * store the caller's list itself, so later changes the caller makes to that list appear here.
     */
    private List<ProductsModel> items = new ArrayList<>();
    private IProductSelectListener selectListener;

    private OnProductItemMenuClickListener itemMenuListener;
    private boolean allowEdit = true;
    /**
     * Read once at construction, so a later change to the preference needs a new adapter before
     * binds see it.
     */
    private final boolean noVatMode;

    public ProductItemRecyclerView(Context context, List<ProductsModel> items) {
        this.items = items;
        this.context = context;
        noVatMode  = PreferencesUtils.getInstance().isNoVatMode();
        // The plus tile is hidden in self-service view. setPlusEnabled can change this later, and
        // the more button's visibility also follows plusEnabled.
        plusEnabled = !PreferencesUtils.getInstance().isSelfServiceView();

    }
    public ProductItemRecyclerView(Context context) {
        this.context = context;
        noVatMode  = PreferencesUtils.getInstance().isNoVatMode();
        plusEnabled = !PreferencesUtils.getInstance().isSelfServiceView();
    }

    /**
     * Doesn't notify the adapter, so the caller must call a notify method before the new tile
     * appears.
     */
    public void addItem(ProductsModel product){
        this.items.add(product);
    }

    public void addItems(List<ProductsModel> items){
        this.items.addAll(items);
    }

    public void clearItems (){
        this.items.clear();
    }

    /**
     * A value within 0.01 of a whole number uses the locale's default format, so 5.0 gives "5".
     * Other values always get two decimals, so 5.5 differs from 6 by 0.5 and gives "5.50".
     */
    private String formatPrice(double value) {
        NumberFormat format;
        if (Math.abs(Math.round(value)-value) < 0.01) {
            format = NumberFormat.getInstance();
        } else {
            format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(2);
            format.setMinimumFractionDigits(2);
        }

        return format.format(value);
    }

    /**
     * The highest position that has faded in so far. setItems resets it to 0.
     */
    private int lastAnimatedPosition = 0;

    /**
     * Fades in items placed beyond the last animated position.
     */
    private void animateItem(View viewToAnimate, int position) {
        // The comparison is strict, so position 0 never animates. Scrolling back to earlier
        // positions doesn't replay the fade.
        if (position > lastAnimatedPosition) {
            final Animation myAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            AccelerateInterpolator interpolator= new AccelerateInterpolator ();
            myAnim.setInterpolator(interpolator);
            viewToAnimate.startAnimation(myAnim);
            lastAnimatedPosition = position;

        }
    }


    @Override
    public int getItemCount() {
        return items.size() + (plusEnabled ? 1 : 0);
    }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    public interface OnProductItemMenuClickListener {
        void onItemMenuClicked(ProductsModel product, int menuItemId, View view);
    }

    /**
     * Replaces the list reference and restarts the fade tracking. The caller still has to notify
     * the adapter.
     */
    @Override
    public void setItems(List<ProductsModel> items) {
        this.items = items;
        lastAnimatedPosition = 0;
    }

    @Override
    public void setOnPlusClickListener(OnPlusButtonClickListener plusClickListener) {
        this.plusClickListener = plusClickListener;
    }

    public void setOnPopUpMenuClickListener(OnProductItemMenuClickListener onMenuClickListener) {
        this.itemMenuListener = onMenuClickListener;
    }

    @Override
    public void setOnProductSelectedListener(IProductSelectListener clickListener) {
        this.selectListener = clickListener;
    }

    public void setPlusEnabled(boolean enabled) {
        this.plusEnabled = enabled;
    }

    /**
     * Finds each element with the same id and copies name, color and price matrix into that
     * existing object. It notifies that element's position, and i counts every element. Duplicate
     * ids are each updated. getId() must not return null for any stored product, or equals throws.
     */
    @Override
    public void updateItem(ProductsModel product) {
        int i = 0;
        for (ProductsModel p : items) {
            if (p.getId().equals(product.getId())) {
                p.setName(product.getName());
                p.setColor(product.getColor());
                p.__price_matrix_model = product.__price_matrix_model;

                notifyItemChanged(i);
            }
            i++;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the layout's root element aren't applied,
        // and RecyclerView gives the view its own default layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item_box, null);


        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Any position at or past the end of items is the plus tile. With plusEnabled there is
        // exactly one, at index items.size().
        if (position >= items.size()) {
            holder.imageMore.setVisibility(View.GONE);
            ViewHolder.getNameOver(holder).setVisibility(View.GONE);
            holder.imageAdd.setVisibility(View.VISIBLE);
            ViewHolder.getProductName(holder).setText(R.string.item_sale_add_new_product);
            ViewHolder.getBottomName(holder).setVisibility(View.GONE);
            // INVISIBLE keeps the image's space in the layout, so the tile keeps its size.
            holder.image.setVisibility(View.INVISIBLE);

            // Listeners are set again on every bind because holders are recycled between the plus
            // tile and product tiles.
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (plusClickListener != null) {
                        plusClickListener.onPlusClicked(view);
                    }
                }
            });
            return;
        }

        // Undoes the plus-tile visibilities in case this holder was last bound as the plus tile.
        holder.imageAdd.setVisibility(View.GONE);
        holder.imageMore.setVisibility(View.VISIBLE);
        ViewHolder.getNameOver(holder).setVisibility(View.VISIBLE);



        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at this bind, so the listener reads whatever item is
                // at that index when the tile is tapped.
                ProductsModel item = items.get (position);
                if ( selectListener != null ){
                    selectListener.onProductSelected(item, view);
                }
            }
        });

        final ProductsModel product = items.get(position);
        if (!plusEnabled) {
            holder.imageMore.setVisibility(View.GONE);
        }
        // The popup reads the position back from this tag to find which product a menu choice
        // applies to.
        holder.imageMore.setTag(position);
        holder.imageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int taggedPosition = (int) view.getTag();

                PopupMenu popup = new PopupMenu(context, holder.imageMore);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_menu_product_item, popup.getMenu());

                Menu menu = popup.getMenu();

                // Only one of the two favorite actions stays in the menu, chosen by the product's
                // favorite flag as it was at bind time.
                if (product.isFavoriteItem()) {
                    menu.removeItem(R.id.action_favorite);
                } else {
                    menu.removeItem(R.id.action_favorite_remove);
                }

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (itemMenuListener != null) {
                            final ProductsModel product = items.get(taggedPosition);
                            // Every action reaches the listener, and every click is reported as
                            // handled.
                            itemMenuListener.onItemMenuClicked(product, item.getItemId(), view);
                        }
                        return true;
                    }
                });

                popup.show();
            }
        });


        // productName takes at most 18 characters, from the alternative name if one exists and
        // otherwise from the name. nameOver always gets at most 32 characters of the name. For
        // example, a 25-character name fills nameOver completely but shows only its first 18
        // characters in productName.
        if ( !TextUtils.isEmpty(product.getNameAlternative()) ){
            ViewHolder.getProductName(holder).setText(product.getNameAlternative().substring(0, Math.min(product.getNameAlternative().length(), 18)));
            ViewHolder.getNameOver(holder).setText(product.getName().substring(0, Math.min(product.getName().length(), 32)));
        } else {
            ViewHolder.getProductName(holder).setText(product.getName().substring(0, Math.min(product.getName().length(), 18)));
            ViewHolder.getNameOver(holder).setText(product.getName().substring(0, Math.min(product.getName().length(), 32)));
        }
        // Overlay texts under 20 characters get 20sp and longer ones get 16sp. The first two
        // branches both use 20sp.
        if ( ViewHolder.getNameOver(holder).getText().length() < 12) {
            ViewHolder.getNameOver(holder).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else if ( ViewHolder.getNameOver(holder).getText().length() < 20) {
            ViewHolder.getNameOver(holder).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        } else {
            ViewHolder.getNameOver(holder).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        // When a price source exists, its price replaces the name text in productName. With a
        // price matrix: a product that requires price entry shows "M". Otherwise the first match
        // wins: a non-zero tax-included price (skipped in noVatMode), then a non-zero tax-excluded
        // price, then the regular price, then "-p-". For the regular price, the integer part is
        // times the tax rate and divided by 1000. For example, 1000 with a rate of 1.2 gives 1.2,
        // shown as "1.20". In noVatMode the multiplier is 1.0, so the result is 1, shown as "1".
        if (product.__price_matrix_model != null) {
            if (product.isAttributesBitmask(ProductsModel.MASK_ATTR_REQ_PRICE_ENTRY)) {
                ViewHolder.getProductName(holder).setText("M");
            } else {
                if (product.__price_matrix_model.getUnitPriceBaseTaxIncl() != null && !noVatMode && !product.__price_matrix_model.getUnitPriceBaseTaxIncl().equals(0.0)) {
                    ( ViewHolder.getProductName(holder)).setText(formatPrice (product.__price_matrix_model.getUnitPriceBaseTaxIncl() ));
                } else {
                    if (product.__price_matrix_model.getUnitPriceBaseTaxExcl() != null && !product.__price_matrix_model.getUnitPriceBaseTaxExcl().equals(0.0)) {
                        ( ViewHolder.getProductName(holder)).setText(formatPrice (product.__price_matrix_model.getUnitPriceBaseTaxExcl()  ));
                    } else if (product.__price_matrix_model.getUnitPriceRegularTaxExcl() != null) {

                        ( ViewHolder.getProductName(holder)).setText(formatPrice(product.__price_matrix_model.getUnitPriceRegularTaxExcl().intValue()
                                * (!noVatMode ?  product.getTaxPstRate() : 1.0 ) / 1000.0));
                    } else {
                        ( ViewHolder.getProductName(holder)).setText("-p-");

                    }

                }
            }
        } else if (product.__price_without_vat != null) {

            // A product that requires price entry shows an empty string. Otherwise the price is
            // multiplied by the tax rate unless noVatMode is on: 10 × 1.2 = 12 gives "12". Without
            // either price source, productName keeps the name text set above.
            if (product.isAttributesBitmask(ProductsModel.MASK_ATTR_REQ_PRICE_ENTRY)) {
                ( ViewHolder.getProductName(holder)).setText("");
            } else {
                ( ViewHolder.getProductName(holder)).setText(formatPrice( (product.__price_without_vat.doubleValue() * (noVatMode ? 1.0 : product.getTaxPstRate())) / (1)));

            }
        }


        // With an image URL, the image and the full name at the bottom are shown and the overlay
        // name is hidden. Picasso loads the URL with "/w120.jpg" appended. Without a URL, the
        // overlay shows instead.
        if (!TextUtils.isEmpty(product.getImageUrl())) {
            holder.image.setVisibility(View.VISIBLE);
            ViewHolder.getNameOver(holder).setVisibility(View.GONE);
            ViewHolder.getBottomName(holder).setText(product.getName());
            ViewHolder.getBottomName(holder).setVisibility(View.VISIBLE);
            ViewHolder.getProductName(holder).setVisibility(View.VISIBLE);


            Picasso.get()
                    .load(product.getImageUrl() + "/w120.jpg")
                    .into(holder.image);
        } else {
            holder.image.setVisibility(View.INVISIBLE);
            ViewHolder.getNameOver(holder).setVisibility(View.VISIBLE);
            ViewHolder.getBottomName(holder).setVisibility(View.GONE);
        }
        // The color is an index into ColorUtils.colors. Out-of-range values fall back to opaque
        // white. An alpha of 158 out of 255 is about 62% opacity.
        if ((product.getColor() >= 0) && (product.getColor() < ColorUtils.colors.length)) {
            ViewHolder.getCardView(holder).setCardBackgroundColor(ColorUtils.colors[product.getColor()]);
            ViewHolder.getCardView(holder).getBackground().setAlpha(158);
        } else {
            ViewHolder.getCardView(holder).setCardBackgroundColor(Color.WHITE);
        }
        // Runs after every other visibility rule for the more button, so editing turned off always
        // hides it. INVISIBLE keeps its space.
        if ( !allowEdit ){
            holder.imageMore.setVisibility(View.INVISIBLE);
        }

        // Runs last, so the fade starts after the card is fully bound.
        animateItem(ViewHolder.getCardView(holder), position);
    }

    public interface OnPlusButtonClickListener {
        void onPlusClicked(View view);
    }

    /**
     * Looks up each tile's views once when the holder is created. The static getters expose the
     * private views to the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        private final CardView cardView;
        private final TextView productName;
        public ImageButton imageMore;
        public ImageView imageAdd;
        private final TextView nameOver;
        private final TextView nameBottom;
        private final float textSize;

        public static TextView getNameOver(ViewHolder holder) {
            return holder.nameOver;
        }

        public static TextView getProductName(ViewHolder holder) {
            return holder.productName;
        }
        public static TextView getBottomName(ViewHolder holder) {
            return holder.nameBottom;
        }

        public static CardView getCardView(ViewHolder holder) {
            return holder.cardView;
        }

        public ViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.productImageView);
            cardView = v.findViewById(R.id.cardView);

            productName = v.findViewById(R.id.textProductName);
            imageMore = v.findViewById(R.id.imageButtonMore);
            imageAdd = v.findViewById(R.id.imageAdd);
            nameOver = v.findViewById(R.id.textProductNameOver);
            nameBottom = v.findViewById(R.id.textProductNameBottom);
            textSize = nameOver.getTextSize();
            // Fonts are set once per holder, not on each bind.
            productName.setTypeface(FontCache.getNutinoBold(v.getContext()));
            nameOver.setTypeface(FontCache.getNutinoRegular(v.getContext()));


        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.itemView.setOnClickListener(onClickListener);
        }
    }

}
