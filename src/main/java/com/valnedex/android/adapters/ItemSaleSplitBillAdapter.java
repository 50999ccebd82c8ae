/*
 * Turns the order lines for one side of a split-bill screen into ListView rows, using the left or
 * the right row layout depending on leftSide. getView fills in the name, quantity and note, and it
 * strikes through and dims lines whose quantity is zero. It also plays a single slide animation on
 * a row marked by addItem or setItemAsChanged. Both marks are cleared as soon as either one's row
 * animates, and a mark stays set until a row with its id is drawn. List changes do not notify the
 * ListView by themselves.
 */
package com.valnedex.android.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnedex.android.models.OrderDetailsModel;
import com.valnedex.android.models.ProductsModel;
import com.valnedex.android.utils.UnitNameLookuper;
import com.valnedex.pos.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ItemSaleSplitBillAdapter extends BaseAdapter
{
    public static final String TAG = ItemSaleSplitBillAdapter.class.getSimpleName();
    public static final int BUTTON_ALL = 1;

    /**
     * Quantities show up to five fraction digits, so a split quantity of 0.33333 shows as
     * "0.33333×", and whole numbers show no fraction.
     */
    public final NumberFormat quantityFormat;
    public final Context context;
    public final boolean leftSide;
    public final UnitNameLookuper unitNameLookuper;
	public List<OrderDetailsModel> items = new ArrayList<>();

    /**
     * Set by setItemAsChanged and matched by id in getView. It is cleared together with
     * lastAddedItem when either animation plays.
     */
    public OrderDetailsModel changedItem;
    /**
     * Set by addItem. If a row matches both marks, this match wins and the row slides in rather
     * than out.
     */
    public OrderDetailsModel lastAddedItem;

    public ItemSaleSplitBillAdapter(final Context context, final boolean leftSide)
    {
        this.context = context;
        this.leftSide = leftSide;
        this.unitNameLookuper = new UnitNameLookuper(context);

        this.quantityFormat = NumberFormat.getInstance();
        this.quantityFormat.setMinimumFractionDigits(0);
        this.quantityFormat.setMaximumFractionDigits(5);
    }

    public void addItem(OrderDetailsModel item)
    {
        this.lastAddedItem = item;
    	this.items.add(item);
    }

	@Override
	public int getCount()
	{
		return items.size();
	}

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

		// The layout is chosen only on inflation, because every view this adapter gets back for
		// reuse was inflated by this same instance, whose side is fixed.
		if (convertView == null)
		{
            if (this.leftSide)
            {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_sale_split, null);
            }
            else
            {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_sale_split_right, null);
            }

			holder = new ViewHolder();
            holder.holderLayout = convertView.findViewById(R.id.holderLayout);
            holder.textQuantity = convertView.findViewById(R.id.textQuantity);
			holder.textName = convertView.findViewById(R.id.textName);
			holder.textNote = convertView.findViewById(R.id.textNote);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// A zero quantity dims the whole row and hides the quantity with INVISIBLE, which keeps
		// its space in the layout. The else branch restores both because rows are recycled.
		if(!(model.getProductQuantity() != 0))
		{
			holder.textName.setPaintFlags(holder.textName.getPaintFlags() | (Paint.STRIKE_THRU_TEXT_FLAG));
			convertView.setAlpha(0.4f);
            holder.textQuantity.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.textName.setPaintFlags(holder.textName.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
			convertView.setAlpha(1.0f);
            holder.textQuantity.setVisibility(View.VISIBLE);
		}

        // Product id 121 is the cash item
        if (model.getIdProduct() == ProductsModel.CASH_PRODUCT_ID)
        {
            holder.textName.setText(this.context.getString(R.string.title_transaction_cash_item));
        }
        else
        {
            holder.textName.setText(model.getProductName());
        }
        // "×" is always added here. The unit 15 check below replaces the text with "-", so that
        // check must stay after this line.
        holder.textQuantity.setText(this.quantityFormat.format(model.getProductQuantity()) + "×");

		if(!TextUtils.isEmpty(model.getNote()))
		{
			holder.textNote.setText(model.getNote());
			holder.textNote.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.textNote.setVisibility(View.GONE);
		}

        if(model.getProductUnit().shortValue() == 15)
        {
            holder.textQuantity.setText("-");
        }

        // A newly added row slides in from the left over 250 ms with deceleration, and a changed
        // row slides out upward over 200 ms. Both marks are cleared so that drawing the row again,
        // for example while scrolling, does not replay the animation.
        if (this.lastAddedItem != null && this.lastAddedItem.getId().equals(model.getId()))
        {
            Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.slide_left_to_right);
            convertView.startAnimation(animation);
            animation.setDuration(250);
            animation.setInterpolator(new DecelerateInterpolator());
            this.lastAddedItem = null;
            this.changedItem = null;
        }
        else if (this.changedItem != null && this.changedItem.getId().equals(model.getId()))
        {
            Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.slide_out_up);
            convertView.startAnimation(animation);
            animation.setDuration(200);
            this.lastAddedItem = null;
            this.changedItem = null;
        }

		return convertView;
	}

    public void removeItem(final int position)
    {
        this.items.remove(position);
    }

    public void reset()
    {
        this.items.clear();
    }

    /**
     * Only records the model. The animation starts on the next getView call for a row with the
     * same id, so the caller must refresh the list for it to appear.
     */
    public void setItemAsChanged(final OrderDetailsModel item)
    {
        this.changedItem = item;
    }

    /**
     * Shares the caller's list reference instead of copying it.
     */
    public void setItems(List<OrderDetailsModel> items)
	{
		this.items = items;
	}

	public static class ViewHolder
	{
        public ViewGroup holderLayout;
        public TextView textQuantity;
        public TextView textName;
        public TextView textNote;
    }
}
