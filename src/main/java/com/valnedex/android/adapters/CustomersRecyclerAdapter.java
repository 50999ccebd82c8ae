/*
 * Binds customer records from a database cursor to card rows with a title, a one-line summary and
 * an edit button. The cursor-based superclass hands each row's CustomersModel to onBindViewHolder,
 * and getPrimaryKeyColumnName names the column holding the row key. A card tap and an edit-button
 * tap go to the two methods of one OnCustomerItemClickListener, each receiving the model captured
 * for that bind. editButtonVisible and the listener are read on every bind, so changes show once
 * rows are rebound.
 */
package com.valnedex.android.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.models.CustomersModel;
import com.valnedex.pos.R;

public class CustomersRecyclerAdapter extends AbstractCursorRecyclerViewAdapter<CustomersRecyclerAdapter.ViewHolder, CustomersModel> {
    public boolean editButtonVisible = true;

    public interface OnCustomerItemClickListener {
        void onCustomerClick(CustomersModel customersModel);
        void onCustomerEditClick(CustomersModel customersModel);
    }

    public OnCustomerItemClickListener customerClickListener;

    public CustomersRecyclerAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    public void setOnItemClickListener(OnCustomerItemClickListener customerClickListener) {
        this.customerClickListener = customerClickListener;
    }

    public void showEditButton(boolean editButtonVisible) {
        this.editButtonVisible = editButtonVisible;
    }

    @Override
    public String getPrimaryKeyColumnName() {
        return "_id";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final CustomersModel model) {

        // Uses GONE rather than INVISIBLE, so a hidden button gives up its space in the row.
        ViewHolder.getEditButton(holder).setVisibility(editButtonVisible ? View.VISIBLE : View.GONE);

        // Both listeners are attached only when a listener is set; each closes over this bind's
        // model, so a recycled row reports the customer it now displays.
        if (customerClickListener != null) {
            ViewHolder.getCardView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customerClickListener.onCustomerClick(model);
                }
            });

            ViewHolder.getEditButton(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customerClickListener.onCustomerEditClick(model);
                }
            });
        }

        // The title falls back from name to company to email. If all three are empty, the title is
        // cleared.
        if (!TextUtils.isEmpty(model.getName()))
            ViewHolder.getTitleView(holder).setText(model.getName());
        else if (!TextUtils.isEmpty(model.getCompany()))
            ViewHolder.getTitleView(holder).setText(model.getCompany());
        else if (!TextUtils.isEmpty(model.getEmail()))
            ViewHolder.getTitleView(holder).setText(model.getEmail());
        else
            ViewHolder.getTitleView(holder).setText("");

        // Cleared first because the parts below are appended, and a recycled holder still holds
        // the previous customer's text.
        ViewHolder.getSubTitleView(holder).setText("");
        // Becomes true once any part has been written, and decides both the separating space and
        // whether the subtitle is shown.
        boolean append_space = false;

        if (!TextUtils.isEmpty(model.getBarcode())) {
            ViewHolder.getSubTitleView(holder).append("#" + model.getBarcode());
            append_space = true;
        }

        if (!TextUtils.isEmpty(model.getEmail())) {
            if (append_space)
                ViewHolder.getSubTitleView(holder).append(" " + model.getEmail());
            else
                ViewHolder.getSubTitleView(holder).append(model.getEmail());
            append_space = true;
        }

        if (!TextUtils.isEmpty(model.getZipCode())) {
            if (append_space)
                ViewHolder.getSubTitleView(holder).append(" " + model.getZipCode());
            else
                ViewHolder.getSubTitleView(holder).append(model.getZipCode());
            append_space = true;
        }

        // The company is wrapped in parentheses only when it follows another part: barcode "12",
        // no email, zip "11000" and company "Acme" give "#12 11000 (Acme)", while company alone
        // gives "Acme".
        if (!TextUtils.isEmpty(model.getCompany())) {
            if (append_space)
                ViewHolder.getSubTitleView(holder).append(" (" + model.getCompany() + ")");
            else
                ViewHolder.getSubTitleView(holder).append(model.getCompany());
            append_space = true;
        }

        // INVISIBLE keeps the subtitle's space in the row layout even when there is no summary,
        // unlike GONE.
        if (append_space)
            ViewHolder.getSubTitleView(holder).setVisibility(View.VISIBLE);
        else
            ViewHolder.getSubTitleView(holder).setVisibility(View.INVISIBLE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_customer, null);
        return new ViewHolder(view);
    }

    /**
     * Holds the card, both text views and the edit button, looked up once when the row is
     * inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final CardView cardView;
        public final TextView titleView;
        public final TextView subTitleView;
        public final Button editButton;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
            titleView = (TextView) itemView.findViewById(R.id.textTitle);
            subTitleView = (TextView) itemView.findViewById(R.id.textSubTitle);
            editButton = (Button) itemView.findViewById(R.id.buttonEdit);
        }

        public static Button getEditButton(ViewHolder holder) { return holder.editButton; }
        public static CardView getCardView(ViewHolder holder) { return holder.cardView; }
        public static TextView getTitleView(ViewHolder holder) { return holder.titleView; }
        public static TextView getSubTitleView(ViewHolder holder) { return holder.subTitleView; }
    }
}
