/*
 * Shows navigation cards in a RecyclerView, each built from a UniversalAdapter record holding a
 * title, an optional subtitle, an image resource and an integer payload. Records are appended
 * through addItem or addNumberItem, or passed in as a list that the adapter then uses directly.
 * Binding wires each card's tap to the record's own callback first, and otherwise to the
 * adapter-wide listener set through setOnItemClickListener.
 */
package com.valnedex.android.adapters;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.pos.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class CardViewNavigationAdapter extends RecyclerView.Adapter<CardViewNavigationAdapter.ViewHolder> {

    /**
     * Adapter-wide click contract; it receives the tapped view, its record and the position the
     * card was bound at.
     */
    public interface onCardViewClicked {
        void onCardViewClick(View v, UniversalAdapter.UniversalAdapterRecord<Integer> rec, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final CardView cardView;
        public final ImageView imageView;
        public final TextView titleView;
        public final TextView subtitleView;

        public ViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.card_view);
            titleView = view.findViewById(R.id.textTitle);
            subtitleView = view.findViewById(R.id.textSubTitle);
            imageView = view.findViewById(R.id.imageView);
        }
    }

    public final List<UniversalAdapter.UniversalAdapterRecord<Integer>> records;
    public onCardViewClicked clickListener;
    public SparseIntArray positions = new SparseIntArray();

    public CardViewNavigationAdapter() {
        super();
        records = new ArrayList<>();
    }

    /**
     * Keeps the given list reference itself, so later addItem calls also append to the caller's
     * list.
     */
    public CardViewNavigationAdapter(@NotNull List<UniversalAdapter.UniversalAdapterRecord<Integer>> data) {
        records = data;
    }


    /**
     * Stores id both as the record id and as its payload. No callback is set, so a tap on this
     * card goes to clickListener.
     */
    public void addItem(@NotNull String line, @Nullable String textSubTitle, @DrawableRes int image, int id) {
        UniversalAdapter.UniversalAdapterRecord<Integer> rec = new UniversalAdapter.UniversalAdapterRecord<>();
        rec.id = id;
        rec.firstLine = line;
        rec.secondLine = textSubTitle;
        rec.resource = image;
        rec.obj = id;
        records.add(rec);
    }

    /**
     * Prefixes the title with the number, e.g. 3 and "Sales" give "3 - Sales"; Locale.ENGLISH
     * keeps the digits ASCII whatever the device locale. The given callback takes over this card's
     * tap.
     */
    public void addNumberItem(@NotNull String line, @Nullable String textSubTitle, int number,  View.OnClickListener callback) {
        UniversalAdapter.UniversalAdapterRecord<Integer> rec = new UniversalAdapter.UniversalAdapterRecord<>();
        rec.id = number;
        rec.firstLine = String.format(Locale.ENGLISH, "%d - %s", number, line);
        rec.secondLine = textSubTitle;
        rec.obj = number;
        rec.callback = callback;
        records.add(rec);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }


    public void setOnItemClickListener(onCardViewClicked listener) {
        clickListener = listener;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        final UniversalAdapter.UniversalAdapterRecord rec = records.get(i);

        // A new listener is set on every bind, so a recycled card never keeps an older record; the
        // captured i is the position at bind time.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (rec.callback != null) {
                    rec.callback.onClick(v);
                } else if (clickListener != null) {
                    clickListener.onCardViewClick(v, rec, i);
                }
            }
        });
        viewHolder.titleView.setText(rec.firstLine);
        viewHolder.subtitleView.setText(rec.secondLine);
        viewHolder.subtitleView.setVisibility(rec.secondLine != null ? View.VISIBLE : View.GONE);


        // NOT_SET means no image.
        if (rec.resource == UniversalAdapter.NOT_SET) {
            viewHolder.imageView.setVisibility(View.GONE);
        } else if (rec.resource == R.drawable.upgrade) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            viewHolder.imageView.setImageResource(rec.resource);
        } else {
            viewHolder.imageView.setVisibility(View.VISIBLE);

            // mutate() gives this drawable its own state, so the tint does not spread to other
            // users of the same resource.
            Drawable drawable = ResourcesCompat.getDrawable(
                    viewHolder.itemView.getContext().getResources(),
                    rec.getListImageResource(),
                    null
            ).mutate();

            // SRC_IN keeps the image's shape (its alpha) and paints it entirely in the alert blue.
            drawable.setColorFilter(
                    viewHolder.itemView.getContext()
                            .getResources()
                            .getColor(R.color.button_alert_blue),
                    PorterDuff.Mode.SRC_IN);
            viewHolder.imageView.setImageDrawable(drawable);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int ViewType) {
        // Inflated without a parent, so no layout params come from the XML root; they are set
        // explicitly to full width and content height.
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_navigation, null);
        itemView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        );
        return new ViewHolder(itemView);
    }
}
