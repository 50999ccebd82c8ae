/*
 * Shows a fixed list of four currencies and reports the tapped item with its position to a
 * listener set through setOnItemClickListener. With no listener set, a tap is only logged. The
 * base class reports this fragment as a screen view.
 */
package com.valnedex.android.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.valnedex.android.adapters.UniversalAdapter;
import com.valnedex.pos.R;

import java.util.Currency;

public class CurrencySelectorFragment extends AbstractTrackableFragment implements AdapterView.OnItemClickListener
{
    public static final String TAG        = CurrencySelectorFragment.class
            .getSimpleName();
    public static final String ARGS_ITEMS = "arg_items";

    public ListView                         listView;
    public CurrencySelectorFragment.OnItemSelectedListener itemSelectedListener;

    public static Fragment newInstance()
    {
        return new CurrencySelectorFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_listview, container, false);
        listView = v.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        Bundle bundle = getArguments();

        // Each record pairs a currency code string with its java.util.Currency instance, and the
        // order of adding fixes positions 0 to 3.
        UniversalAdapter<Currency> adapter = new UniversalAdapter<>(getActivity());
        adapter.addItem(new UniversalAdapter.UniversalAdapterRecord<Currency>("CZK", Currency.getInstance("CZK")));
        adapter.addItem(new UniversalAdapter.UniversalAdapterRecord<Currency>("USD", Currency.getInstance("USD")));
        adapter.addItem(new UniversalAdapter.UniversalAdapterRecord<Currency>("EUR", Currency.getInstance("EUR")));
        adapter.addItem(new UniversalAdapter.UniversalAdapterRecord<Currency>("PLN", Currency.getInstance("PLN")));

        listView.setAdapter(adapter);

        return v;
    }

    /**
     * The callback is generic, but the fragment stores it as a raw type, so the compiler does not
     * check the item type it receives.
     */
    public interface OnItemSelectedListener<T>
    {

        /**
         * @param selected
         *         The selected item
         * @param position
         *         The item's position in adapter.
         */
        void onSelected(T selected, int position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Log.d(TAG, "NewsItem clicked");
        if (itemSelectedListener != null) {
            // The listener gets whatever the adapter returns for the tapped position, together
            // with that position.
            itemSelectedListener.onSelected(parent.getItemAtPosition(position), position);
            Log.d(TAG, "NewsItem selected");
        }
    }

    public void setOnItemClickListener(CurrencySelectorFragment.OnItemSelectedListener listener)
    {

        this.itemSelectedListener = listener;
    }

    /**
     * Returning true makes the base onCreate report this fragment as a screen view.
     */
    @Override public boolean isTrackedAsScreen()
    {
        return true;
    }
}
