/*
 * Lists recommendation rows, each with a title, a description and a more button shown only for
 * items marked as detailed. Click listeners are attached when a row view is created, and the same
 * listener instance is shared by every row. The listener gets only the row view, so it has to work
 * out the item from that view. addItem and removeAll don't notify RecyclerView, so the caller must
 * refresh after calling them.
 */
package com.valnedex.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.pos.R;

import java.util.ArrayList;
import java.util.List;

public class ProductRecommendationRecyclerAdapter extends RecyclerView.Adapter<ProductRecommendationRecyclerAdapter.ViewHolder> {
    private List<RecommendationItem> items = new ArrayList<>();
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;

    /**
     * Appends without notifying, so the caller must call a notify method.
     */
    public void addItem(RecommendationItem item) {
        this.items.add(item);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
     */
    public RecommendationItem getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void removeAll() {
        this.items.clear();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(ProductRecommendationRecyclerAdapter.ViewHolder holder, int position) {
        RecommendationItem item = items.get(position);

        holder.textTitle.setText(item.title);
        holder.textSubtext.setText(item.desc);
        // Set on every bind because recycled rows may have shown the button for a different item.
        ViewHolder.getMoreButton(holder).setVisibility(item.detail ? View.VISIBLE : View.GONE);
    }

    @Override
    public ProductRecommendationRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached only here, so rows created before setOnItemClickListener is
        // called get no click listener.
        View v = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_recommendation_row, parent, false);
        v.setClickable(true);
        if (this.clickListener != null) {
            v.setOnClickListener(this.clickListener);
        }

        if (this.longClickListener != null) {
            v.setOnLongClickListener(this.longClickListener);
        }

        return new ProductRecommendationRecyclerAdapter.ViewHolder(v);
    }

    /**
     * A plain holder for one row's texts. detail decides whether the more button is visible.
     */
    public static class RecommendationItem {
        public String title;
        public String desc;
        public boolean detail;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textTitle;
        public final TextView textSubtext;
        private final Button moreButton;

        public static Button getMoreButton(ViewHolder holder) {
            return holder.moreButton;
        }

        public ViewHolder(View v) {
            super(v);
            textTitle = v.findViewById(R.id.textTitle);
            textSubtext = v.findViewById(R.id.textSubtext);
            moreButton = v.findViewById(R.id.moreButton);
        }
    }
}
