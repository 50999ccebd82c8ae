/*
 * Lists shifts as rows. The title is the start time, and the subtitle is the end time when the
 * shift has one and the edition offers shift options. onCreateViewHolder chooses the date pattern
 * by edition and attaches the click listeners. onBindViewHolder uses that pattern, so it relies on
 * RecyclerView creating a holder before any bind. The icon and section header are always hidden.
 */
package com.valnedex.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.app.FikVersionUtils;
import com.valnedex.android.models.ShiftsModel;
import com.valnedex.android.utils.FontCache;
import com.valnedex.pos.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ShiftsRecyclerAdapter extends RecyclerView.Adapter<ShiftsRecyclerAdapter.ViewHolder> {

    /**
     * The caller's list, stored as given. It must not be null, because getItemCount calls size()
     * on it.
     */
    private List<ShiftsModel> shifts;
    /**
     * Null until the first holder is created, and then replaced on each creation. SimpleDateFormat
     * without a Locale uses the default locale's day and month names.
     */
    private DateFormat dateFormat;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener clickListener;


    @Override
    public int getItemCount() {
        return shifts.size();
    }

    public ShiftsRecyclerAdapter(List<ShiftsModel> items) {
        shifts = items;
    }

    public ShiftsModel getItem(int position) {
        return shifts.get(position);
    }

    /**
     * The listener is attached only to row views created after this call, and the same instance is
     * shared by every row.
     */
    public void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public void onBindViewHolder(final ShiftsRecyclerAdapter.ViewHolder holder, int position) {
        ShiftsModel item = shifts.get(position);
        holder.txtViewTitle.setText(dateFormat.format(item.getDateStart()));
        holder.imgViewIcon.setVisibility(View.GONE);
        // The end time shows only when it is non-null and the edition has shift options. The else
        // branch also hides a subtitle left visible on a recycled row.
        if (item.getDateEnd() != null && FikVersionUtils.getInstance().hasShiftOptions()) {
            holder.txtViewSubTitle.setText(dateFormat.format(item.getDateEnd()));
            holder.txtViewSubTitle.setVisibility(View.VISIBLE);
        } else {
            holder.txtViewSubTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public ShiftsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.universal_row, parent, false);
        v.setClickable(true);
        if(clickListener != null) {
            v.setOnClickListener(clickListener);
        }

        if(longClickListener != null) {
            v.setOnLongClickListener(longClickListener);
        }

        // Slovak and Czech editions put the day before the month ("dd.MMM"). Others use "MMM/dd".
        if (FikVersionUtils.getInstance().isSlovakEdition() || FikVersionUtils.getInstance().isCzechEdition()) {
            dateFormat = new SimpleDateFormat("EEE dd.MMM HH:mm");
        } else {
            dateFormat = new SimpleDateFormat("EEE MMM/dd HH:mm");
        }


        return new ShiftsRecyclerAdapter.ViewHolder(v);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView imgViewIcon;
        public final TextView txtViewTitle;
        public final TextView txtViewSubTitle;
        private final ViewGroup sectionLayout;



        public ViewHolder(View itemView) {
            super(itemView);
            txtViewTitle = itemView.findViewById(R.id.text1);
            txtViewSubTitle = itemView.findViewById(androidx.media.R.id.text2);
            imgViewIcon = itemView.findViewById(R.id.imageView);
            txtViewTitle.setTypeface(FontCache.getNutinoSemiBold(itemView.getContext()));
            txtViewSubTitle.setTypeface(FontCache.getNutinoRegular(itemView.getContext()));
            sectionLayout = itemView.findViewById(R.id.sectionLayout);
            // The section header is hidden for every row, since this adapter shows no sections.
            sectionLayout.setVisibility(View.GONE);


        }
    }
}
