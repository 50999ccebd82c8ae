/*
 * Shows a list of StockHistoryModel rows, each with a title and editable price and quantity
 * fields, and writes whatever the user types back into the model at that row's position. Callers
 * fill the list with addItem, read the edited models back with getItems or getItemByItemId, and
 * empty it with reset. Prices are held as integer thousandths and shown with two decimals.
 * Quantities are shown with up to five decimals.
 */
package com.valnedex.android.adapters;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.valnedex.android.models.StockHistoryModel;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class WarehouseEditAdapter extends BaseAdapter {
	public static final String simpleName = WarehouseEditAdapter.class.getSimpleName();
	public final Context context;
	public final String[] units;

	/**
	 * Always shows exactly two fraction digits with grouping, so a stored 12500 displays as
	 * "12.50" (separators follow the default locale).
	 */
	public final NumberFormat priceFormat;
	/**
	 * Drops trailing zeros and keeps up to five decimals, so 2.0 shows as "2" and 1.25 as "1.25".
	 */
	public final NumberFormat quantityFormat;

	/**
	 * getItems returns this same list, so callers can edit it directly; neither addItem nor reset
	 * calls notifyDataSetChanged.
	 */
	public List<StockHistoryModel> itemList = new ArrayList<>();

	public WarehouseEditAdapter(Context context) {
		this.context = context;

		quantityFormat = NumberFormat.getInstance();
		quantityFormat.setMinimumFractionDigits(0);
		quantityFormat.setMaximumFractionDigits(5);

		priceFormat = NumberFormat.getInstance();
		priceFormat.setMinimumFractionDigits(2);
		priceFormat.setMaximumFractionDigits(2);
		priceFormat.setGroupingUsed(true);

		units = context.getResources().getStringArray(R.array.units_short);
	}

	public void addItem(StockHistoryModel item) {
		itemList.add(item);
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public StockHistoryModel getItem(int i) {
		return itemList.get(i);
	}

	/**
	 * Linear scan that returns the first model whose id equals itemId, or null when there is no
	 * match.
	 */
	public StockHistoryModel getItemByItemId(int itemId) {
		for (StockHistoryModel stockHistory : itemList) {
			if (stockHistory.getId().equals(itemId)) {
				return stockHistory;
			}
		}

		return null;
	}

	@Override
	public long getItemId(int i) {
		return itemList.get(i).getId();
	}

	public List<StockHistoryModel> getItems() {
		return itemList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		StockHistoryModel item = getItem(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_warehouse_add_row, null);

			viewHolder = new ViewHolder();
			viewHolder.holderLayout = (ViewGroup) convertView.findViewById(R.id.holderLayout);
			viewHolder.textTitle = (TextView) convertView.findViewById(androidx.media.R.id.title);
			viewHolder.editTextPrice = (EditText) convertView.findViewById(R.id.editText);
			viewHolder.editTextQty = (EditText) convertView.findViewById(R.id.editText2);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A recycled row still carries watchers bound to its previous position. Detaching them
		// before the setText calls below stops the new row's values from being written into the
		// old row's model.
		if (viewHolder.priceWatcher != null) {
			viewHolder.editTextPrice.removeTextChangedListener(viewHolder.priceWatcher);
		}
		if (viewHolder.qtyWatcher != null) {
			viewHolder.editTextQty.removeTextChangedListener(viewHolder.qtyWatcher);
		}

		viewHolder.textTitle.setText(item.__title);

		// For example, a stored 12500 becomes 12.5 and is displayed as "12.50".
		if (item.getProductPurchaseUnitPriceTaxExcl() != null) {
			// price is stored in thousandths
			viewHolder.editTextPrice.setText(priceFormat.format(item.getProductPurchaseUnitPriceTaxExcl().intValue() / 1000.0));
		} else {
			viewHolder.editTextPrice.setText("");
		}

		if (item.getQuantity() != null) {
			viewHolder.editTextQty.setText(quantityFormat.format(item.getQuantity()));
		} else {
			viewHolder.editTextQty.setText("");
		}

		viewHolder.editTextPrice.setSelectAllOnFocus(true);
		viewHolder.editTextQty.setSelectAllOnFocus(true);

		viewHolder.editTextQty.setHint(R.string.warehouse_hint_qty);
		viewHolder.editTextPrice.setHint(R.string.warehouse_hint_prc);

		viewHolder.editTextPrice.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);

		// Writes on every keystroke to the model at the position captured at bind time. Empty text
		// is skipped, so clearing the field keeps the last stored price. 0.0 is passed to the
		// parser as the fallback.
		viewHolder.priceWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					// Converts back to thousandths with Math.round: "3.5" stores 3500, and
					// "1.2345" gives 1234.5, which rounds to 1235.
					getItem(position).setProductPurchaseUnitPriceTaxExcl((int) Math.round(SimpleUtils.parseAsDouble(String.valueOf(s), Double.valueOf(0.0)) * 1000.0));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		viewHolder.editTextPrice.addTextChangedListener(viewHolder.priceWatcher);

		// Same flow as the price watcher, but the parsed double is stored unscaled as the
		// quantity.
		viewHolder.qtyWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					getItem(position).setQuantity(SimpleUtils.parseAsDouble(String.valueOf(s), Double.valueOf(0.0)));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		viewHolder.editTextQty.addTextChangedListener(viewHolder.qtyWatcher);

		return convertView;
	}

	/**
	 * Only clears the backing list; the view is not notified.
	 */
	public void reset() {
		itemList.clear();
	}

	/**
	 * Caches the row's views together with its currently attached watchers, so that getView can
	 * detach those watchers when the row is reused.
	 */
	public static class ViewHolder {
		public ViewGroup holderLayout;
		public TextView textTitle;
		public EditText editTextPrice;
		public EditText editTextQty;
		public TextWatcher priceWatcher;
		public TextWatcher qtyWatcher;
	}
}
