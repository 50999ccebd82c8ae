/*
 * Binds a list of ProductsModel to kiosk product cards in a RecyclerView. onCreateViewHolder
 * inflates the card row, and ViewHolder caches its views. onBindViewHolder sets the product name,
 * makes the image visible and attaches a click listener that reports the product and its position
 * to the registered OnProductItemClicked. addItem and addItemAll add products without calling any
 * notify method.
 */
package com.valnedex.android.adapters;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.models.ProductsModel;
import com.valnedex.pos.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class KioskProductItemAdapter extends RecyclerView.Adapter<KioskProductItemAdapter.ViewHolder>
{
	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		public final CardView cardView;
		public final TextView subTitleView;
		public final TextView titleView;
		public final ImageView imageView;

		public ViewHolder(View itemView)
		{
			super(itemView);
			this.cardView = itemView.findViewById(R.id.card_view);
			this.titleView = itemView.findViewById(R.id.textTitle);
			this.subTitleView = itemView.findViewById(R.id.textSubTitle);
			this.imageView = itemView.findViewById(R.id.imageView);
		}

		/**
		 * These static accessors return the views the holder cached when it was built.
		 */
		public static CardView getCardView(ViewHolder holder)
		{
			return holder.cardView;
		}

		public static TextView getTitleView(ViewHolder holder)
		{
			return holder.titleView;
		}

		public static ImageView getImageView(ViewHolder holder)
		{
			return holder.imageView;
		}
	}

	public interface OnProductItemClicked
	{
		void onCardViewClick(final View view, final ProductsModel _product, final int position);
	}

	/**
	 * With the list constructor, the given list is kept, not copied, so adding items here also
	 * changes the caller's list.
	 */
	public final List<ProductsModel> products;
	public SparseIntArray intByKey = new SparseIntArray();
	public OnProductItemClicked onItemClickListener;
	public int parentColumns = 2;

	public KioskProductItemAdapter()
	{
		this.products = new ArrayList<>();
	}

	public KioskProductItemAdapter(@NotNull final List<ProductsModel> models)
	{
		this.products = models;
	}

	public void addItem(final ProductsModel _product)
	{
		this.products.add(_product);
	}

	public void addItemAll(final List<ProductsModel> _products)
	{
		this.products.addAll(_products);
	}

	@Override
	public int getItemCount()
	{
		return this.products.size();
	}

	public void setOnItemClickListener(OnProductItemClicked onItemClickListener)
	{
		this.onItemClickListener = onItemClickListener;
	}

	public void setParentColumns(int parentColumns)
	{
		this.parentColumns = parentColumns;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position)
	{
		final ProductsModel product = this.products.get(position);

		// A new listener is attached on every bind. It reads onItemClickListener at click time, so
		// a listener registered after binding still receives clicks, and when none is set the
		// click does nothing. The position passed on is the one given at bind time.
		ViewHolder.getCardView(holder).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				if (onItemClickListener != null)
					onItemClickListener.onCardViewClick(view, product, position);
			}
		});
		ViewHolder.getTitleView(holder).setText(product.getName());
		// The image view is made visible on every bind, but no image content is set here.
		ViewHolder.getImageView(holder).setVisibility(View.VISIBLE);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product_kiosk, null);
		// Inflating with a null parent drops the layout params of the XML root, so they are set
		// here.
		v.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		return new ViewHolder(v);
	}
}
