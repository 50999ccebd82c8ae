/*
 * Shows Bluetooth reset options in a RecyclerView, one OptionView row per entry, where each entry
 * pairs a BtResetOption with a flag for showing its checkmark. The adapter creates plain
 * OptionView rows, and the ViewHolder looks up their image, name and checkmark children once. bind
 * then fills those children and sets a click handler that hands the option to the Listener.
 */
package com.fenvevo.merchant.reader.troubleshooting;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.troubleshooting.model.BtResetOption;
import com.fenvevo.merchant.reader.ui.views.OptionView;

import java.util.List;

public class BtResetOptionAdapter extends RecyclerView.Adapter<BtResetOptionAdapter.ViewHolder> {

    /**
     * Used as given, not copied. A null list shows no rows, and changes to the list appear only
     * after the usual notify calls.
     */
    private final List<Pair<BtResetOption, Boolean>> mOptions;
    private Listener mListener;

    public BtResetOptionAdapter(List<Pair<BtResetOption, Boolean>> options, Listener listener) {
        mOptions = options;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        OptionView optionView = new OptionView(context);
        return new ViewHolder(optionView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Pair<BtResetOption, Boolean> option = mOptions.get(position);
        // A null entry is skipped, so the recycled row keeps whatever it showed last.
        if (option != null) {
            holder.bind(option, mListener);
        }
    }

    @Override
    public int getItemCount() {
        return mOptions == null ? 0 : mOptions.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mBtResetOptionImage;
        public TextView mBtResetOptionName;
        public ImageView mBtResetOptionCheckmark;

        public ViewHolder(View itemView) {
            super(itemView);
            // These ids must exist inside OptionView's own content; otherwise findViewById leaves
            // the fields null and bind fails.
            mBtResetOptionImage = (ImageView) itemView.findViewById(R.id.iv_option_image);
            mBtResetOptionName = (TextView) itemView.findViewById(R.id.tv_option_name);
            mBtResetOptionCheckmark = (ImageView) itemView.findViewById(R.id.iv_option_checkmark);
        }

        public void bind(final Pair<BtResetOption, Boolean> option, final Listener listener) {
            final BtResetOption btResetOption = option.first;
            mBtResetOptionName.setText(btResetOption.getText());
            mBtResetOptionImage.setImageResource(btResetOption.getIcon());
            // The Boolean is unboxed, so a null flag throws. INVISIBLE keeps the checkmark's
            // space, so rows line up whether checked or not.
            mBtResetOptionCheckmark.setVisibility(option.second ? View.VISIBLE : View.INVISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captured at bind time is called; a null listener throws only
                    // when the row is tapped.
                    listener.onBtResetOptionSelected(btResetOption);
                }
            });
        }
    }

    public interface Listener {

        void onBtResetOptionSelected(BtResetOption btResetOption);
    }
}
