/*
 * Shows the home screen as a list of buttons, each with a top icon and a label, and overlays a
 * count badge on two of them. addItem stores a record whose obj becomes the button's tag, so a
 * single shared click listener can tell buttons apart by that tag. onCreateViewHolder adds the
 * badge view at runtime to the button's RelativeLayout parent. onBindViewHolder then decides per
 * row whether the badge shows eetCount, newsCount or nothing. On Lollipop and later a touch
 * listener tints the icon while the button is pressed; setEETCount and setNewsCount refresh every
 * row, while addItem and clear do not notify.
 */
package com.valnedex.android.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.models.EmployeesModel;
import com.valnedex.android.utils.FontCache;
import com.valnedex.pos.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HomeScreenRecyclerAdapter extends RecyclerView.Adapter<HomeScreenRecyclerAdapter.ViewHolder> {

    public interface OnEmployeeItemClickListener {
        void onEmployeeClick(EmployeesModel employeesModel);
        void onEmployeeEditClick(EmployeesModel employeesModel);
    }

    public interface OnHomeScreenButtonListener {
        void onButtonClick(EmployeesModel model);
    }

    public OnHomeScreenButtonListener homeScreenButtonListener;
    public View.OnClickListener buttonClickListener;
    public final Context context;

    /**
     * Display order is insertion order; the position in onBindViewHolder indexes into this list.
     */
    public List<UniversalAdapter.UniversalAdapterRecord> items = new ArrayList<>();

    public int eetCount = 0;
    public int newsCount = 0;
    public int spareCount = 0;
    public boolean spareFlag = false;

    public int columnCount = 2;

    public HomeScreenRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void addItem(@DrawableRes int resourceIcon, @StringRes int textId) {
        UniversalAdapter.UniversalAdapterRecord r = new UniversalAdapter.UniversalAdapterRecord();
        r.resource = resourceIcon;
        r.firstLine = context.getString(textId);
        // The tag is the string resource id, so the click listener can compare it with R.string
        // constants.
        r.obj = textId;
        items.add(r);
    }

    public void addItem(@DrawableRes int resourceIcon, String text) {
        UniversalAdapter.UniversalAdapterRecord r = new UniversalAdapter.UniversalAdapterRecord();
        r.resource = resourceIcon;
        r.firstLine = text;
        // For plain-text labels the tag is the drawable id instead, so listeners must compare such
        // buttons against R.drawable constants.
        r.obj = resourceIcon;
        items.add(r);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setColumnCount(int newColumnCount) {
        this.columnCount = newColumnCount;
    }

    public void setEETCount(int eetCount) {
        this.eetCount = eetCount;
        // Rebinds every row because the badge text is only set in onBindViewHolder.
        notifyDataSetChanged();
    }

    public void setNewsCount(int newsCount) {
        this.newsCount = newsCount;
        notifyDataSetChanged();
    }

    public void setOnButtonClickListener(View.OnClickListener clickListener) {
        this.buttonClickListener = clickListener;
    }

    public void setOnItemClickListener(OnHomeScreenButtonListener navigateListener) {
        this.homeScreenButtonListener = navigateListener;
    }

    /**
     * Tints the compound drawables with the app colour while the finger is down and resets them to
     * white on release or cancel. It returns false, so the touch still reaches the button's own
     * handling and clicks fire as usual. Drawable.setTint needs API 21, which is why the listener
     * is only attached on Lollipop and later.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The cast relies on the listener being attached only to Buttons, as
                    // onBindViewHolder does.
                    for (Drawable drawable : ((Button)v).getCompoundDrawables()) {
                        if (drawable != null)
                            drawable.setTint(context.getResources().getColor(R.color.primary_app));
                    }
                    v.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Button button = (Button)v;
                    for (Drawable drawable : button.getCompoundDrawables()) {
                        if (drawable != null)
                            drawable.setTint(Color.WHITE);
                    }
                    button.invalidate();
                    break;
            }

            return false;
        }
    };

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UniversalAdapter.UniversalAdapterRecord item = items.get(position);

        ViewHolder.getButton(holder).setText(item.firstLine);
        ViewHolder.getButton(holder).setCompoundDrawablesWithIntrinsicBounds(0, item.resource, 0, 0);
        // Every button shares buttonClickListener, which reads this tag to know which item was
        // pressed.
        ViewHolder.getButton(holder).setTag(item.obj);

        if (buttonClickListener != null) {
            ViewHolder.getButton(holder).setOnClickListener(buttonClickListener);
        }

        // Font and size are set in code on Lollipop and older; on Lollipop itself both this block
        // and the touch listener below apply.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            ViewHolder.getButton(holder).setTypeface(FontCache.getNutinoBold(context));
            ViewHolder.getButton(holder).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewHolder.getButton(holder).setOnTouchListener(touchListener);
        }

        // The badge is chosen by the row's icon: history rows show eetCount, news rows show
        // newsCount, and any other row, or a count of zero or less, hides it. Every branch sets
        // visibility because holders are recycled between rows.
        if (item.getListImageResource() == R.drawable.ic_history_black_24dp) {
            if (eetCount > 0) {
                // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
                holder.numberview.setText(String.format(Locale.ENGLISH, "%d", eetCount));
                holder.numberview.setVisibility(View.VISIBLE);
            } else {
                holder.numberview.setVisibility(View.GONE);
            }
        } else if (item.getListImageResource() == R.drawable.ic_news_48dp) {
            if (newsCount > 0) {
                holder.numberview.setText(String.format(Locale.ENGLISH, "%d", newsCount));
                holder.numberview.setVisibility(View.VISIBLE);
            } else {
                holder.numberview.setVisibility(View.GONE);
            }
        } else {
            holder.numberview.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_buttons, null);
        ViewHolder holder = new ViewHolder(view);

        // Converts 6dp to pixels with rounding: at density 2.0, 6 * 2.0 + 0.5 = 12.5, which
        // truncates to 12 px.
        int padding = (int) (ViewHolder.getButton(holder).getContext().getResources().getDisplayMetrics().density * 6.0f + 0.5f);

        TextView numberview = new TextView(ViewHolder.getButton(holder).getContext());
        // Placeholder only; onBindViewHolder sets the real count and visibility.
        numberview.setText(String.format(Locale.ENGLISH, "%d", eetCount));
        numberview.setId(R.id.textQuantity);
        numberview.setPadding(padding, padding, padding, padding);
        numberview.setTextColor(Color.RED);
        numberview.setTypeface(null, Typeface.BOLD_ITALIC);
        numberview.setBackgroundResource(R.drawable.notificaton_bubble);

        // Requires the button's parent in row_home_buttons to be a RelativeLayout, or this cast
        // throws.
        RelativeLayout parentLayout = (RelativeLayout) ViewHolder.getButton(holder).getParent();
        RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lay.setMargins(padding, padding, padding*2, padding);
        // Pinned to the right edge, with a right margin of twice the padding; at density 2.0 that
        // is 24 px.
        lay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Starts hidden; onBindViewHolder shows it only for rows with a positive count.
        numberview.setVisibility(View.GONE);
        parentLayout.addView(numberview, lay);
        holder.numberview = numberview;

        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // A single constant view type means every holder has the same layout and any holder can be
        // reused for any row.
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Not final because onCreateViewHolder creates and assigns the badge after the holder is
         * constructed.
         */
        public TextView numberview;
        public final Button button;

        public ViewHolder(View itemView) {
            super(itemView);
            button = (Button) itemView.findViewById(R.id.button);
        }

        public static Button getButton(ViewHolder holder) { return holder.button; }
    }
}
