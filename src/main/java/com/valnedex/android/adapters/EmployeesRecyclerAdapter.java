/*
 * Binds employee records from a database cursor to card rows showing the name, an optional
 * "#"-prefixed barcode and an edit button. The cursor-based superclass supplies each row's
 * EmployeesModel to onBindViewHolder, keyed by the "_id" column. Rows reuse the customer row
 * layout and its view ids. Card and edit-button taps go to the one OnEmployeeItemClickListener
 * with the model captured for that bind.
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

import com.valnedex.android.models.EmployeesModel;
import com.valnedex.pos.R;

public class EmployeesRecyclerAdapter extends AbstractCursorRecyclerViewAdapter<EmployeesRecyclerAdapter.ViewHolder, EmployeesModel> {

    public interface OnEmployeeItemClickListener {
        void onEmployeeClick(EmployeesModel employeesModel);
        void onEmployeeEditClick(EmployeesModel employeesModel);
    }

    public OnEmployeeItemClickListener employeeClickListener;
    public boolean editButtonVisible = true;

    public EmployeesRecyclerAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    public void setOnItemClickListener(OnEmployeeItemClickListener employeeClickListener) {
        this.employeeClickListener = employeeClickListener;
    }

    public void showEditButton(boolean editButtonVisible) {
        this.editButtonVisible = editButtonVisible;
    }

    @Override
    public String getPrimaryKeyColumnName() {
        return "_id";
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final EmployeesModel model) {
        // GONE removes the button's space when editing is switched off; the flag is read on every
        // bind.
        ViewHolder.getEditButton(holder).setVisibility(editButtonVisible ? View.VISIBLE : View.GONE);

        // Listeners are attached only when one is set, and they are replaced on each bind so a
        // recycled card reports its current employee.
        if (employeeClickListener != null) {
            ViewHolder.getCardView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    employeeClickListener.onEmployeeClick(model);
                }
            });
            ViewHolder.getEditButton(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    employeeClickListener.onEmployeeEditClick(model);
                }
            });
        }

        ViewHolder.getTitleView(holder).setText(model.getName());

        // With barcode "42" the subtitle reads "#42".
        if (!TextUtils.isEmpty(model.getBarcode())) {
            ViewHolder.getSubTitleView(holder).setText("#" + model.barcode);
            ViewHolder.getSubTitleView(holder).setVisibility(View.VISIBLE);
        } else {
            // Hidden rather than cleared: the old text stays in the view but is not shown, and
            // INVISIBLE keeps its space in the row.
            ViewHolder.getSubTitleView(holder).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares row_customer with the customer list, so the ViewHolder below looks up the same
        // view ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_customer, null);
        return new ViewHolder(view);
    }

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
