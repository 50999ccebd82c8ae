/*
 * Lists online service vendors as rows with a title, an optional subtitle and an icon, all taken
 * from prebuilt UniversalAdapter records. The click listener is attached to each row view in
 * onCreateViewHolder rather than on bind, so it must be set before the RecyclerView creates its
 * rows; rows created earlier never get it. The listener receives only the tapped view, so callers
 * must find the record themselves.
 */
package com.valnedex.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.rest.models.ApiServicesOnlineVendor;
import com.valnedex.pos.R;

import java.util.ArrayList;

@Deprecated
public class OnlineServicesRecyclerAdapter extends RecyclerView.Adapter<OnlineServicesRecyclerAdapter.ViewHolder> {

    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly.
     */
    private ArrayList<UniversalAdapter.UniversalAdapterRecord<ApiServicesOnlineVendor>> records;
    private View.OnClickListener itemClickListener;

    @Override
    public int getItemCount() {
        return records.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtViewTitle;
        public TextView txtViewSubTitle;
        public ImageView imgViewIcon;

        public ViewHolder(View view) {
            super(view);
            txtViewTitle = (TextView) view.findViewById(R.id.text1);
            // The subtitle view is looked up by an id from the androidx.media R class rather than
            // the app's own.
            txtViewSubTitle = (TextView) view.findViewById(androidx.media.R.id.text2);
            imgViewIcon = (ImageView) view.findViewById(R.id.imageView);
        }
    }

    public OnlineServicesRecyclerAdapter(ArrayList<UniversalAdapter.UniversalAdapterRecord<ApiServicesOnlineVendor>> records) {
        this.records = records;
    }

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(OnlineServicesRecyclerAdapter.ViewHolder viewHolder, int i) {
        UniversalAdapter.UniversalAdapterRecord record = records.get(i);
        viewHolder.txtViewTitle.setText(record.firstLine);
        ApiServicesOnlineVendor obj = (ApiServicesOnlineVendor) record.obj;
        // The icon comes from the record's drawable resource, not from the vendor object.
        viewHolder.imgViewIcon.setImageResource(record.resource);

        // A null second line hides the subtitle entirely, while an empty string keeps it visible
        // but blank.
        if (record.secondLine != null) {
            viewHolder.txtViewSubTitle.setText(record.secondLine);
            viewHolder.txtViewSubTitle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.txtViewSubTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public OnlineServicesRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.universal_row, null);
        if (this.itemClickListener != null) {
            view.setOnClickListener(this.itemClickListener);
        }
        return new OnlineServicesRecyclerAdapter.ViewHolder(view);
    }
}
