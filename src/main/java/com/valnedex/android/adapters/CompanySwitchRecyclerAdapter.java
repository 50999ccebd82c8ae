/*
 * Keeps an in-memory list of cash-register entries and binds each one to a card row with a title,
 * a subtitle, a colour circle and a delete button. addItem builds each entry and fixes its
 * subtitle and clamped colour index at that moment, so showEditButton must be called before items
 * are added for its suffix choice to apply. onBindViewHolder reads deleteMode and the listener
 * fields on every bind. It tags the delete button with its entry so one shared listener can serve
 * all rows. None of the mutators call notify methods, so the caller must refresh the list after
 * adding, resetting or toggling delete mode.
 */
package com.valnedex.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.ui.views.Circle;
import com.valnedex.android.utils.ColorUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.valnedex.pos.R;

import java.util.ArrayList;
import java.util.List;

public class CompanySwitchRecyclerAdapter extends RecyclerView.Adapter<CompanySwitchRecyclerAdapter.ViewHolder> {

    /**
     * One listener is shared by every row's delete button; it can recover the row's entry from the
     * clicked view's tag, which onBindViewHolder sets to the CompanySwitchItem.
     */
    public View.OnClickListener deleteClickListener;

    public interface OnCompanyClickListener {
        void onCompanySelected(CompanySwitchItem item);
    }

    public OnCompanyClickListener companyClickListener;

    /**
     * Display order is insertion order; the position in onBindViewHolder indexes straight into
     * this list.
     */
    public final List<CompanySwitchItem> items = new ArrayList<>();
    public boolean editButtonVisible = true;
    public boolean deleteMode = false;
    public final Context context;

    public CompanySwitchRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void addItem(long id_cash_register, String title, long id_device, String sub_title, int color_index) {

        CompanySwitchItem item = new CompanySwitchItem();
        item.title = title;
        item.id_cash_register = id_cash_register;
        item.id_device = id_device;
        // Only the upper end is clamped: with a 10-colour table, index 15 becomes 9, while a
        // negative index is kept and fails when the colour is looked up at bind time.
        item.color_index = Math.min(color_index, ColorUtils.colors.length - 1);

        // Decided once here, not at bind time, so changing editButtonVisible later leaves existing
        // subtitles unchanged; when it is on, a subtitle "Main" becomes "Main (" plus the encoded
        // register id plus ")".
        if (editButtonVisible) {
            item.sub_title = sub_title + " (" + SimpleUtils.baseStringEncoderCharsOnly(id_cash_register) + ")";
        } else {
            item.sub_title = sub_title;
        }

        items.add(item);
    }

    /**
     * Plain data holder for one row; color_index is an index into ColorUtils.colors.
     */
    public static class CompanySwitchItem {
        public long id_cash_register;
        public long id_device;
        public String title;
        public String sub_title;
        public int color_index = 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears without notifying, so the RecyclerView keeps showing stale rows until the caller
     * signals a change.
     */
    public void reset() {
        items.clear();
    }

    public void setOnDeleteClickListener(View.OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public void setOnItemClickListener(OnCompanyClickListener companyClickListener) {
        this.companyClickListener = companyClickListener;
    }

    public void showEditButton(boolean editButtonVisible) {
        this.editButtonVisible = editButtonVisible;
    }

    /**
     * Only flips the flag; rows pick up the new state when they are next bound.
     */
    public void toggleDeleteView() {
        deleteMode = !deleteMode;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CompanySwitchItem item = items.get(position);

        ViewHolder.getEditButton(holder).setVisibility(editButtonVisible ? View.VISIBLE : View.GONE);

        if (companyClickListener != null) {
            // A new listener is built on each bind, so a recycled card reports the entry it now
            // shows, not the one it showed before.
            ViewHolder.getCardView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    companyClickListener.onCompanySelected(item);
                }
            });
        }

        ViewHolder.getTitleView(holder).setText(item.title);
        ViewHolder.getSubTitleView(holder).setText(item.sub_title);
        ViewHolder.getEditButton(holder).setText(R.string.delete);
        // This second visibility call replaces the one made from editButtonVisible, so the button
        // shows only while deleteMode is true.
        ViewHolder.getEditButton(holder).setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        // The tag is how deleteClickListener learns which entry was tapped.
        ViewHolder.getEditButton(holder).setTag(item);

        ViewHolder.getColorCircle(holder).setColor(ColorUtils.colors[item.color_index]);
        // Giving the circle a listener makes it clickable, so taps on it are consumed there and do
        // nothing.
        ViewHolder.getColorCircle(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        if (deleteClickListener != null) {
            ViewHolder.getEditButton(holder).setOnClickListener(deleteClickListener);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_company_switch, null);
        return new ViewHolder(view);
    }

    /**
     * Looks up the row's five views once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final CardView cardView;
        public final TextView titleView;
        public final TextView subTitleView;
        public final Button editButton;
        public final Circle colorCircle;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            titleView = (TextView) itemView.findViewById(R.id.textTitle);
            subTitleView = (TextView) itemView.findViewById(R.id.textSubTitle);
            editButton = (Button) itemView.findViewById(R.id.buttonEdit);
            colorCircle = (Circle) itemView.findViewById(R.id.vwCircleColor);
        }

        public static Button getEditButton(ViewHolder holder) { return holder.editButton; }
        public static CardView getCardView(ViewHolder holder) { return holder.cardView; }
        public static TextView getTitleView(ViewHolder holder) { return holder.titleView; }
        public static TextView getSubTitleView(ViewHolder holder) { return holder.subTitleView; }
        public static Circle getColorCircle(ViewHolder holder) { return holder.colorCircle; }
    }
}
