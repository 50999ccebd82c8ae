/*
 * Turns a list of order lines into ListView rows for a sale. The constructor reads the currency,
 * VAT mode and self-service preferences once and builds the number formats. getView then inflates
 * a row or reuses one, keeps its views in a ViewHolder, and fills the row from one
 * OrderDetailsModel: name, quantity, total, note, discount or surcharge, unit price and a tag for
 * a foreign currency. addItem, removeItem, reset and setItems change the list, but none of them
 * calls notifyDataSetChanged, so the caller must call it to redraw.
 */
package com.valnedex.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.utils.FontCache;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.android.utils.UnitNameLookuper;
import com.valnedex.pos.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ItemSaleItemsAdapter extends BaseAdapter
{
    public static final String TAG = ItemSaleItemsAdapter.class.getSimpleName();

	/**
	 * Quantities show at most three fraction digits and none when whole, so 2 shows as "2" and
	 * 1.25 as "1.25", using the default locale's separators.
	 */
	public final NumberFormat quantityFormat;
	public final NumberFormat moneyFormat;
	public final NumberFormat percentFormat;
	public final boolean selfServiceView;
	public final Context context;
	public final UnitNameLookuper unitNameLookuper;
	/**
	 * This is copied from preferences when the adapter is built, so a later change to the
	 * preference only affects adapters created after it.
	 */
	public final boolean noVatMode;
	public List<OrderDetailsModel> items = new ArrayList<>();
	/**
	 * This is read only when a row is first inflated, so changing it later leaves rows that
	 * already exist in their old colour.
	 */
	public boolean whiteText = false;

	public ItemSaleItemsAdapter(final Context context, final boolean whiteText)
	{
		this.context = context;

		this.quantityFormat = NumberFormat.getInstance();
		this.quantityFormat.setMinimumFractionDigits(0);
		this.quantityFormat.setMaximumFractionDigits(3);

		this.moneyFormat = NumberFormat.getInstance();
		this.moneyFormat.setMinimumFractionDigits(2);
		this.moneyFormat.setMaximumFractionDigits(2);
		this.moneyFormat.setGroupingUsed(true);

		// With currency code IDR the money format keeps no fraction digits, so 1234.56 shows as
		// "1,235" rather than "1,234.56" in a US-style locale.
		if (PreferencesUtils.getInstance().getCurrencyCode().equals("IDR"))
		{
            this.moneyFormat.setMinimumFractionDigits(0);
            this.moneyFormat.setMaximumFractionDigits(0);
        }

		// A percent format multiplies by 100, so 0.125 shows as "12.5%".
		this.percentFormat = NumberFormat.getPercentInstance();
		this.percentFormat.setMinimumFractionDigits(0);
		this.percentFormat.setMaximumFractionDigits(2);
		this.noVatMode = PreferencesUtils.getInstance().isNoVatMode();
		this.unitNameLookuper = new UnitNameLookuper(context);

		this.whiteText = whiteText;
		this.selfServiceView = PreferencesUtils.getInstance().isSelfServiceView();
	}

    // Product ids 121, 122 and 125 are the cash, discount and rounding items
    public static String getItemName(Context context, OrderDetailsModel orderDetailsModel)
    {
        // Only the product id is compared, so a cash, discount or rounding line shows its
        // localized title whatever name it has stored.
        if (orderDetailsModel.getIdProduct() == ProductsModel.CASH_PRODUCT_ID)
            return context.getString(R.string.title_transaction_cash_item);
        else if (orderDetailsModel.getIdProduct() == ProductsModel.DISCOUNT_PRODUCT_ID)
            return context.getString(R.string.title_transaction_discount_item);
        else if (orderDetailsModel.getIdProduct() == ProductsModel.ROUDING_PRODUCT_ID)
            return context.getString(R.string.title_transaction_rounding_item);
        else
            return orderDetailsModel.getProductName();
    }

	public void addItem(OrderDetailsModel item)
	{
		this.items.add(item);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	/**
	 * Scans the items in order and returns the first model whose getId() equals the argument, or
	 * null if none does.
	 */
	public OrderDetailsModel getItemById(final long id)
	{
		for(final OrderDetailsModel model : this.items)
		{
			if(model.getId().equals(id))
				return model;
		}

		return null;
	}

	@Override
	public OrderDetailsModel getItem(final int i)
	{
		return items.get(i);
	}

	/**
	 * Does the same linear scan as getItemById but takes an int, and also returns null when
	 * nothing matches.
	 */
	public OrderDetailsModel getItemByItemId(final int itemId)
	{
		for(final OrderDetailsModel model : this.items)
		{
			if(model.getId().equals(itemId))
				return model;
		}
		return null;
	}

	@Override
	public long getItemId(final int i)
	{
		return items.get(i).getId();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		ViewHolder holder;

		final OrderDetailsModel model = getItem(position);

		// A row is inflated only when the ListView offers no recycled view. Its views, fonts and
		// optional white colour are set up once and stored in the tag, so reused rows skip
		// findViewById.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_sale, null);

			holder = new ViewHolder();
			holder.holderLayout = convertView.findViewById(R.id.holderLayout);
			holder.textTotal = convertView.findViewById(R.id.textTotal);
			holder.textQuantity = convertView.findViewById(R.id.textQuantity);
			holder.textName = convertView.findViewById(R.id.textName);
			holder.textNote = convertView.findViewById(R.id.textNote);
			holder.textDiscount = convertView.findViewById(R.id.textDiscount);
			holder.textTotalUnitPrice = convertView.findViewById(R.id.textTotalUnitPrice);
			holder.textsubInfo = convertView.findViewById(R.id.textsubInfo);
			holder.discountLayout = convertView.findViewById(R.id.discount_layout);
			holder.textDiscountPrompt = convertView.findViewById(R.id.textDiscountPrompt);

			holder.textName.setTypeface(FontCache.getNutinoSemiBold(parent.getContext()));
			holder.textNote.setTypeface(FontCache.getNutinoItalic(parent.getContext()));
			holder.textQuantity.setTypeface(FontCache.getNutinoRegular(parent.getContext()));
			holder.textTotal.setTypeface(FontCache.getNutinoRegular(parent.getContext()));
            holder.textTotal.setTypeface(FontCache.getNutinoRegular(parent.getContext()));
			holder.textTotalUnitPrice.setTypeface(FontCache.getNutinoRegular(parent.getContext()));
			holder.textsubInfo.setTypeface(FontCache.getNutinoRegular(parent.getContext()));

			if (this.whiteText)
			{
				holder.textTotal.setTextColor(Color.WHITE);
				holder.textQuantity.setTextColor(Color.WHITE);
				holder.textName.setTextColor(Color.WHITE);
				holder.textNote.setTextColor(Color.WHITE);
				holder.textDiscount.setTextColor(Color.WHITE);
				holder.textTotalUnitPrice.setTextColor(Color.WHITE);
				holder.textsubInfo.setTextColor(Color.WHITE);
			}

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// A row whose quantity is zero, that has a cancel date, or that is flagged deleted is
		// struck through and shown at half opacity. Both branches set the flags and the alpha
		// because a recycled row may still carry the other state.
		if(model.getProductQuantity() != 0 && model.getDateCanceled() == null && !model.isDeleted())
		{
			holder.textName.setPaintFlags(holder.textName.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
			holder.textTotal.setPaintFlags(holder.textName.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
			holder.textName.setAlpha(1.0f);
			holder.textTotal.setAlpha(1.0f);
		}
		else
		{
			holder.textName.setPaintFlags(holder.textName.getPaintFlags() | (Paint.STRIKE_THRU_TEXT_FLAG));
			holder.textTotal.setPaintFlags(holder.textName.getPaintFlags() | (Paint.STRIKE_THRU_TEXT_FLAG));
			holder.textName.setAlpha(0.5f);
			holder.textTotal.setAlpha(0.5f);
		}

		holder.textName.setText(getItemName(this.context, model));

		// Products with attribute bit 1 show the quantity without the "×" sign
		if (model.__product != null && model.__product.isAttributesBitmask(ProductsModel.MASK_ATTR_WEIGHTED))
			holder.textQuantity.setText(this.quantityFormat.format(model.getProductQuantity()));
		else
			holder.textQuantity.setText(String.format("%s×", this.quantityFormat.format(model.getProductQuantity())));

		// The total is the tax-exclusive billed total in no-VAT mode and the tax-inclusive one
		// otherwise, rounded to 2 places before formatting.
		if(this.noVatMode)
		{
			holder.textTotal.setText(this.moneyFormat.format(SimpleUtils.round(model.getProductPriceBilledTotalTaxExcl(), 2)));
		}
		else
		{
			holder.textTotal.setText(this.moneyFormat.format(SimpleUtils.round(model.getProductPriceBilledTotalTaxIncl(), 2)));
		}

		if(!TextUtils.isEmpty(model.getNote()))
		{
			holder.textNote.setText(model.getNote());
			holder.textNote.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.textNote.setVisibility(View.GONE);
		}

		// A discount is checked before a surcharge. The percentage is getReductionPercent divided
		// by 1000, shown as an absolute value: 150 becomes 0.15 and shows as "15%", and -150 also
		// shows as "15%". Only the discount branch rounds to two places first.
		if (model.hasDiscount())
		{
			holder.discountLayout.setVisibility(View.VISIBLE);
			holder.textDiscount.setText(this.percentFormat.format(Math.abs(SimpleUtils.round(model.getReductionPercent() / 1000.0d, 2))));
			holder.textDiscountPrompt.setText(R.string.item_sale_discount);
		}
        else if (model.hasSurcharge())
        {
            holder.discountLayout.setVisibility(View.VISIBLE);
            holder.textDiscount.setText(this.percentFormat.format(Math.abs(model.getReductionPercent() / 1000.0d)));
            holder.textDiscountPrompt.setText(R.string.item_sale_surcharge);
        }
		else
		{
			holder.discountLayout.setVisibility(View.GONE);
		}

		// The unit price shows only when the quantity is neither 1 nor 0. It is the integer part
		// of the original tax-exclusive price, multiplied by the tax rate (or by 1 in no-VAT
		// mode), divided by 1000. For example, 12000 in no-VAT mode gives 12 and shows "12.00/"
		// followed by the unit name.
		if (model.getProductQuantity() != 1d && model.getProductQuantity() != 0d)
		{
			holder.textTotalUnitPrice.setVisibility(View.VISIBLE);
			holder.textTotalUnitPrice.setText(String.format("%s/%s", this.moneyFormat.format(model.getProductPriceOriginalTaxExcl().intValue() * (this.noVatMode ? 1d : model.getTaxPstRate()) / 1000d), this.unitNameLookuper.getNameForUnit(model.getProductUnit())));
		}
		else
		{
			holder.textTotalUnitPrice.setVisibility(View.GONE);
		}

		// The currency tag appears only when the line's currency differs from the preferred code.
		// getCurrency() must not return null here.
		if (!model.getCurrency().equals(PreferencesUtils.getInstance().getCurrencyCode()))
		{
			holder.textsubInfo.setText(model.getCurrency());
			holder.textsubInfo.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.textsubInfo.setVisibility(View.GONE);
		}

		// Unit 15 shows neither quantity nor total
		if(model.getProductUnit().shortValue() == 15)
		{
			holder.textQuantity.setText("");
            holder.textTotal.setText("");
		}
		else if (model.getIdProduct() == ProductsModel.ROUDING_PRODUCT_ID)
        {
			holder.textQuantity.setText("");
		}
        else if(model.isDiscountItem())
        {
            holder.textQuantity.setText("");
        }

		return convertView;
	}

	/**
	 * Removes by list position, not by id.
	 */
	public void removeItem(final int position)
	{
		this.items.remove(position);
	}

	public void reset()
	{
		this.items.clear();
	}

	/**
	 * Keeps the caller's list reference instead of copying it, so the adapter and the caller share
	 * one list.
	 */
	public void setItems(List<OrderDetailsModel> items)
	{
		this.items = items;
	}

	/**
	 * Row views cached in each row's tag, so getView reads them back instead of searching the
	 * layout again.
	 */
	public static class ViewHolder
	{
		public ViewGroup holderLayout;
		public ViewGroup discountLayout;
        public TextView textDiscountPrompt;
		public TextView textName;
		public TextView textNote;
		public TextView textQuantity;
        public TextView textTotal;
		public TextView textTotalUnitPrice;
		public TextView textDiscount;
		public TextView textsubInfo;
	}
}
