/*
 * Shows the sale summary panel with a single configurable function key, F9. When the func-keys
 * feature is off, the key is hidden. Otherwise its click and long-click are handed to
 * ItemSalePanelFragment's static helpers along with the host ItemSaleActivity, and the key's setup
 * is read from the "fkey_9" preference, stored as the button's tag, and applied through
 * updateFuncKey.
 */
package com.valnedex.android.ui.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.valnedex.android.ui.activities.ItemSaleActivity;
import com.valnedex.android.ui.dialogs.FuncKeyConfigDialog;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.pos.R;

public class ItemSaleSummaryFragment extends Fragment {

    public Button f9Button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_item_sale_summary, container, false);

        f9Button = (Button) root.findViewById(R.id.f9);

        // findViewById returns null when the inflated layout has no f9 view, and then nothing is
        // configured.
        if (f9Button != null) {
            if (!PreferencesUtils.getInstance().isFeatureFuncKeys()) {
                f9Button.setVisibility(View.GONE);
            } else {
                // Wiring goes through a loop over an array, so every key placed in it gets
                // identical click and long-click handlers.
                final Button[] funcKeyButtons = {f9Button};
                for (final View view : funcKeyButtons) {
                    view.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The host must be ItemSaleActivity, otherwise the cast throws
                                    // when the key is clicked.
                                    ItemSalePanelFragment.onFuncClicked(
                                            ((ItemSaleActivity) getActivity()), view);
                                }
                            });
                    view.setOnLongClickListener(
                            new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View view) {
                                    ItemSalePanelFragment.onFuncLongClicked(
                                            (ItemSaleActivity) getActivity(), view);

                                    // Returning true consumes the long press, so on
                                    // release the click handler does not run.
                                    return true;
                                }
                            });
                }

                final SharedPreferences prefs = PreferencesUtils.getInstance().getPrefManager();
                // The tag holds a FuncKey built from the stored "fkey_9" string, falling back to
                // the built-in default when the preference is unset. It is set before
                // updateFuncKey is called on the button.
                f9Button.setTag(new FuncKeyConfigDialog.FuncKey(1, prefs.getString(
                        "fkey_9",
                        "9||F9|0|")));
                ItemSalePanelFragment.updateFuncKey(f9Button);
            }
        }

        return root;
    }
}
