/*
 * Deprecated adapter that shows reservations as cards. Each card shows the start and end times and
 * whether the reservation is accepted. A card's minimum height is (position + 1) × 15 minutes × a
 * 2dp pixel factor × a zoom factor. setZoomToggle steps the zoom through a cycle and rebinds every
 * card. dpScale is set in onCreateViewHolder, so binds after the first holder is created use the
 * real display scale.
 */
package com.valnedex.android.adapters;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.models.ReservationsModel;
import com.valnedex.pos.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@Deprecated
public class ReservationsRecyclerAdapter extends RecyclerView.Adapter<ReservationsRecyclerAdapter.ReservationsViewHolder>{

    /**
     * A null list gives a count of 0. The adapter keeps the caller's list itself.
     */
    private final List<ReservationsModel> reservations;
    private IReservationClickListener selectListener;
    private DateFormat dayFormat;
    private final DateFormat dateTimeFormat;
    private final DateFormat timeFormat;

    /**
     * Multiplies each card's height. setZoomToggle cycles it.
     */
    private float zoomFactor = 0.1F;
    @Override public int getItemCount() {
        return reservations == null ? 0 : reservations.size();
    }


    public ReservationsRecyclerAdapter(List<ReservationsModel> list) {
        reservations = list;
        dayFormat = new SimpleDateFormat("EE d.MMM", Locale.getDefault());
        dateTimeFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        timeFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
    }

    public interface IReservationClickListener {
        void onReservationClicked(ReservationsModel reservation, View view);
    }

    public void setOnReservationSelectedListener(IReservationClickListener clickListener) {
        this.selectListener = clickListener;
    }


    /**
     * The number of pixels in 2dp. It is 0 until a holder has been created.
     */
    float dpScale;
    public void setZoomToggle() {
        // Adds 0.2 while the zoom is below 2, so it goes 0.1, 0.3 … about 1.9, about 2.1, then
        // back to 0.1. Float rounding can move the steps slightly. notifyDataSetChanged rebinds
        // every card with the new height.
        zoomFactor =    zoomFactor < 2 ?  zoomFactor + (0.20F) : 0.1F;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ReservationsViewHolder holder, int position) {

        final ReservationsModel reservation = reservations.get(position);
        holder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( selectListener != null ){
                    selectListener.onReservationClicked(reservation, view);
                }
            }
        });
        // Both texts use the short date-time format of the default locale. vEmail shows the
        // accepted flag as "true" or "false".
        holder.vName.setText(dateTimeFormat.format(reservation.getDateStart()));
        holder.vSurname.setText(dateTimeFormat.format(reservation.getDateEnd()));
        holder.vEmail.setText(String.valueOf(reservation.isAccepted()));
        holder.vTitle.setText(reservation.getNoteExternal());

        holder.vTime.setText(timeFormat.format(reservation.getDateStart()));

        // INVISIBLE keeps the time's space, so accepted and unaccepted cards line up.
        holder.vTime.setVisibility(reservation.isAccepted() ? View.VISIBLE : View.INVISIBLE);

        // Each position adds 15 minutes: position 0 gives 15 and position 3 gives 60.
        int mins = (position + 1)* 15;
        holder.vTitle.setText("mins: " +  mins);
        holder.barColor.setBackgroundColor(Color.GRAY);
        // The result is cut to whole pixels. For example, if 2dp is 4px, position 3 at zoom 0.1
        // gives 60 × 4 × 0.1 = 24. That is under 60, so the details are hidden. At zoom 0.3 it
        // gives 72, so they show.
        int calc =  (int) ((mins * dpScale) * zoomFactor);
        holder.cardView.setMinimumHeight( calc );
        if ( calc < 60 ){
            holder.reservationDetailsView.setVisibility(View.GONE);
        } else {
            holder.reservationDetailsView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public ReservationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reservation, parent, false);
        // Recomputed for each holder created. The value is the same on a given display.
        dpScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, parent.getContext().getResources().getDisplayMetrics());
        return new ReservationsViewHolder(v);
    }

    /**
     * Looks up each reservation card's views once. setOnClickListener attaches the tap listener to
     * the whole card.
     */
    public static class ReservationsViewHolder extends RecyclerView.ViewHolder {
        public final TextView vName;
        public final TextView vSurname;
        public final TextView vEmail;
        public final TextView vTitle;
        public final TextView vTime;
        public final View barColor;
        public final ImageView confirmIcon;
        public final CardView cardView;
        public final ViewGroup reservationDetailsView;

        public ReservationsViewHolder(View itemView) {
            super(itemView);
            vName = itemView.findViewById(R.id.txtName);
            vSurname = itemView.findViewById(R.id.txtSurname);
            vEmail = itemView.findViewById(R.id.txtEmail);
            vTitle = itemView.findViewById(R.id.txtTitle);
            vTime = itemView.findViewById(R.id.txtHour);
            barColor = itemView.findViewById(R.id.viewBottomLine);
            confirmIcon = itemView.findViewById(R.id.confirmIcon);
            cardView = itemView.findViewById(R.id.card_view);
            reservationDetailsView = itemView.findViewById(R.id.reservationDetailsView);

        }
        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.itemView.setOnClickListener(onClickListener);
        }
    }
}
