/*
 * Shows a list of products in an editor row layout, each row with name, prices, tax rate, image or
 * type icon, colour stripe and description, and reports row taps to an IProductSelectListener. The
 * list-taking constructor first scans the items and marks any whose PLU or EAN repeats an earlier
 * code, giving them colour index 1 and a warning as short description. onBindViewHolder then
 * renders those markers through the same colour and description paths as any other product.
 * onCreateViewHolder inflates layoutResource, so setLayoutResource only affects rows created after
 * it is called.
 */
package com.valnedex.android.adapters;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.utils.ColorUtils;
import com.valnedex.android.utils.IProductSelectListener;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyProductListEditorRecyclerViewAdapter extends
        RecyclerView.Adapter<MyProductListEditorRecyclerViewAdapter.ViewHolder>
        implements IProductSelectableAdapter {

    /**
     * Backing list, read on each bind and count; setItems swaps it by reference.
     */
    private List<ProductsModel> items;
    /**
     * Layout inflated for every new row; rows from other layouts may lack the description or
     * cloud-sync views, which bind checks for null.
     */
    private int layoutResource = R.layout.row_product_item_editor;

    private boolean showVat = true;
    private boolean showImages = true;
    private IProductSelectListener productSelectListener = null;

    /**
     * Taken once from preferences at construction, so later preference changes do not affect this
     * adapter.
     */
    private final NumberFormat priceFormat;

    public MyProductListEditorRecyclerViewAdapter(List<ProductsModel> items, IProductSelectListener productSelectListener) {
        this.items = items;
        this.priceFormat = PreferencesUtils.getInstance().getPriceFormatterInstance();
        this.productSelectListener = productSelectListener;
        // Only this constructor runs the duplicate scan; the empty-list constructor and setItems
        // leave items as they are.
        markDuplicates();
    }

    public MyProductListEditorRecyclerViewAdapter(IProductSelectListener productSelectListener) {
        this.items = new ArrayList<>();
        this.priceFormat = PreferencesUtils.getInstance().getPriceFormatterInstance();
        this.productSelectListener = productSelectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutResource, parent, false);
        return new ViewHolder(view);
    }

    public ProductsModel getItem(int position) {
        return items.get(position);
    }

    // Flags products whose PLU or EAN repeats a code already seen in the list
    private void markDuplicates() {
        // One set holds both PLU and EAN codes, so an EAN equal to an earlier PLU is also reported
        // as a duplicate.
        Set<String> codesSet = new HashSet<>();
        for (ProductsModel item : items) {
            // Set.add returns false when the code is already present, so the first holder of a
            // code stays unmarked and each later one is flagged; for PLUs A, B, A only the third
            // item is marked.
            if (!TextUtils.isEmpty(item.getBarcode()) && !codesSet.add(item.getBarcode())) {
                item.setColor(1);
                item.setDescriptionShort("* Duplicate PLU `" + item.getBarcode() + "` *");
            }
            // Runs after the PLU check, so an item duplicated on both codes ends with the EAN
            // message in its description.
            if (!TextUtils.isEmpty(item.getEan13()) && !codesSet.add(item.getEan13())) {
                item.setColor(1);
                item.setDescriptionShort("* Duplicate EAN `" + item.getEan13() + "` *");
            }
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = items.get(position);
        holder.textName.setText(holder.mItem.getName());

        // Branch order sets priority: manual-price items show MANUAL before variants or any stored
        // price are considered.
        if (holder.mItem.isAttributesBitmask(ProductsModel.MASK_ATTR_REQ_PRICE_ENTRY)) {
            holder.getPriceWithVatView().setText("MANUAL");
            holder.getPriceWithoutVatView().setText("");
            // Tax rate is held as a multiplier, so 1.2 minus 1 gives 0.2, which the percent
            // formatter shows as 20%.
            holder.getVatView().setText(NumberFormat.getPercentInstance().format(holder.mItem.getTaxPstRate() - 1));
        } else if (holder.mItem.isTypeVariant()) {
            holder.getPriceWithVatView().setText("");
            holder.getPriceWithoutVatView().setText("");
            holder.getVatView().setText("");

        } else if (holder.mItem.__price_without_vat != null) {
            // Gross price is the net price times the tax multiplier, e.g. 10.00 at rate 1.2 shows
            // 12.00.
            holder.getPriceWithVatView().setText(this.priceFormat.format(holder.mItem.__price_without_vat.doubleValue() * holder.mItem.getTaxPstRate() / 1));
            holder.getPriceWithoutVatView().setText(this.priceFormat.format(holder.mItem.__price_without_vat.doubleValue() / 1));
            holder.getVatView().setText(NumberFormat.getPercentInstance().format(holder.mItem.getTaxPstRate() - 1));
        } else if (holder.mItem.__price_matrix_model != null) {
            // Dashes stay when the matrix has none of the three prices; each later check
            // overwrites what an earlier one set.
            holder.getPriceWithVatView().setText("--");
            holder.getPriceWithoutVatView().setText("--");
            if (holder.mItem.__price_matrix_model.getUnitPriceATaxExcl() != null) {
                // The A price is divided by 1000 for display, so 12500 at rate 1.2 becomes 15.
                holder.getPriceWithVatView().setText(this.priceFormat.format(holder.mItem.__price_matrix_model.getUnitPriceATaxExcl().intValue() * holder.mItem.getTaxPstRate() / 1000));
                holder.getPriceWithoutVatView().setText(this.priceFormat.format(holder.mItem.__price_matrix_model.getUnitPriceATaxExcl().intValue() / 1000.0));
            }
            // Base prices, when present, take precedence over the A-price values written just
            // above.
            if (holder.mItem.__price_matrix_model.getUnitPriceBaseTaxExcl() != null) {
                holder.getPriceWithoutVatView().setText(this.priceFormat.format(holder.mItem.__price_matrix_model.getUnitPriceBaseTaxExcl()));
            }
            if (holder.mItem.__price_matrix_model.getUnitPriceBaseTaxIncl() != null) {
                holder.getPriceWithVatView().setText(this.priceFormat.format(holder.mItem.__price_matrix_model.getUnitPriceBaseTaxIncl()));
            }
            holder.getVatView().setText(NumberFormat.getPercentInstance().format(holder.mItem.getTaxPstRate() - 1));
        } else {
            holder.getPriceWithVatView().setText("--");
            holder.getPriceWithoutVatView().setText("--");
            holder.getVatView().setText(NumberFormat.getPercentInstance().format(holder.mItem.getTaxPstRate() - 1));
        }

        if (!this.showImages) {
            holder.getImageView().setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(holder.mItem.getImageUrl())) {
                holder.getImageView().setVisibility(View.VISIBLE);
                final String imageUrl = holder.mItem.getImageUrl();
                // Sampling starts per request and is stopped by whichever callback fires, success
                // or error.
                DeviceBandwidthSampler.getInstance().startSampling();
                // Remembered so a later rebind of this recycled holder to an item without an image
                // can cancel a load still in flight, which would otherwise land in the wrong row.
                holder.imageRequested = true;
                // A fixed suffix is appended to the stored URL to request the image.
                Picasso.get().load(imageUrl + "/w120.jpg").into(holder.getImageView(), new Callback() {
                    @Override
                    public void onSuccess() {
                        DeviceBandwidthSampler.getInstance().stopSampling();
                    }

                    @Override
                    public void onError(Exception e) {
                        DeviceBandwidthSampler.getInstance().stopSampling();
                    }
                });
            } else {
                if (holder.imageRequested) {
                    Picasso.get().cancelRequest(holder.getImageView());
                }
                if (holder.mItem.isTypeIngredience()) {
                    holder.getImageView().setVisibility(View.VISIBLE);
                    holder.getImageView().setImageResource(R.drawable.ic_device_hub_black_24dp);
                } else if (holder.mItem.isTypeShortcut()) {
                    holder.getImageView().setVisibility(View.VISIBLE);
                    holder.getImageView().setImageResource(R.drawable.ic_link_black_24dp);
                } else if (holder.mItem.isTypeMessage()) {
                    holder.getImageView().setVisibility(View.VISIBLE);
                    holder.getImageView().setImageResource(R.drawable.photo_placeholder_message);
                } else {
                    // Plain products get the generic placeholder without a visibility change, so
                    // the view keeps whatever visibility it had before.
                    holder.getImageView().setImageResource(R.drawable.photo_placeholder);
                }
            }
        }

        // Index 0 and out-of-range values mean no colour; duplicates marked with index 1 get a
        // stripe when the palette has more than one entry.
        if (holder.mItem.getColor() > 0 && holder.mItem.getColor() < ColorUtils.colors.length) {
            holder.getColorView().setBackgroundColor(ColorUtils.colors[holder.mItem.getColor()]);
            holder.getColorView().setVisibility(View.VISIBLE);
            holder.getImageView().setBackgroundColor(ColorUtils.colors[holder.mItem.getColor()]);
        } else {
            holder.getColorView().setVisibility(View.INVISIBLE);
            // Fully transparent ARGB clears any colour left on the recycled image view.
            holder.getImageView().setBackgroundColor(Color.parseColor("#00000000"));
        }

        // The listener is replaced on every bind and reads holder.mItem at tap time, so it reports
        // the item currently bound, not the one bound first.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productSelectListener != null) {
                    productSelectListener.onProductSelected(holder.mItem, v);
                }
            }
        });

        // Joins short description and tags, e.g. "Spicy " plus "(hot)" gives "Spicy (hot)";
        // duplicate warnings show here because markDuplicates writes them as the short
        // description.
        String description = "";
        if (!TextUtils.isEmpty(holder.mItem.getDescriptionShort())) {
            description += holder.mItem.getDescriptionShort() + " ";
        }
        if (!TextUtils.isEmpty(holder.mItem.getTags())) {
            description += "(" + holder.mItem.getTags() + ")";
        }

        if (holder.getDescriptionView() != null) {
            if (description.length() > 0) {
                holder.getDescriptionView().setText(description);
                holder.getDescriptionView().setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(holder.mItem.getBarcode())) {
                holder.getDescriptionView().setText(holder.mItem.getBarcode());
                holder.getDescriptionView().setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(holder.mItem.getEan13())) {
                holder.getDescriptionView().setText(holder.mItem.getEan13());
                holder.getDescriptionView().setVisibility(View.VISIBLE);
            } else {
                holder.getDescriptionView().setVisibility(View.GONE);
            }
        }

        // Always hidden in this adapter.
        if (holder.getCloudSyncImageView() != null) {
            holder.getCloudSyncImageView().setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void setItems(List<ProductsModel> items) {
        this.items = items;
    }

    @Override
    public void updateItem(ProductsModel item) {
    }

    /**
     * Must be called before rows are created; existing holders keep their old layout.
     */
    public void setLayoutResource(@LayoutRes int layoutResource) {
        this.layoutResource = layoutResource;
    }

    @Override
    public void setOnProductSelectedListener(IProductSelectListener listener) {
        this.productSelectListener = listener;
    }

    @Override
    public void setOnPlusClickListener(ProductItemRecyclerView.OnPlusButtonClickListener listener) {
    }

    public void setShowImages(boolean showImages) {
        this.showImages = showImages;
    }

    public void setShowVat(boolean showVat) {
        this.showVat = showVat;
    }

    /**
     * Caches the row's child views; mItem and imageRequested carry per-row state across recycling.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView textName;
        public final TextView descriptionView;
        public final TextView priceWithVatView;
        public final TextView priceWithoutVatView;
        public final TextView vatView;
        public final View colorView;
        public final ImageView imageView;
        public final ImageView cloudSyncImageView;
        public ProductsModel mItem;
        public boolean imageRequested;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            textName = (TextView) view.findViewById(R.id.textName);
            descriptionView = (TextView) view.findViewById(R.id.textDescription);
            priceWithVatView = (TextView) view.findViewById(R.id.textPriceWithVat);
            priceWithoutVatView = (TextView) view.findViewById(R.id.textPriceWithoutVat);
            vatView = (TextView) view.findViewById(R.id.textVat);
            colorView = view.findViewById(R.id.colorView);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            cloudSyncImageView = (ImageView) view.findViewById(R.id.cloudSyncImage);
            // Checked once when the holder is built, so a change to the VAT-payer setting only
            // shows on newly created rows.
            if (!PreferencesUtils.getInstance().isVatTaxPayer()) {
                priceWithoutVatView.setVisibility(View.GONE);
            }
        }

        public TextView getPriceWithVatView() {
            return priceWithVatView;
        }

        public TextView getPriceWithoutVatView() {
            return priceWithoutVatView;
        }

        public TextView getVatView() {
            return vatView;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public View getColorView() {
            return colorView;
        }

        public TextView getDescriptionView() {
            return descriptionView;
        }

        public ImageView getCloudSyncImageView() {
            return cloudSyncImageView;
        }
    }
}
