/*
 * Supplies rows for a list of Bluetooth device names, one device_item view per entry, with each
 * row's title text taken from the string at that position.
 */
package eu.belvedor.icardpossdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class BluetoothDevicesAdapter extends ArrayAdapter<String> {

    public Context context;
    public ArrayList<String> items = new ArrayList<>();


    public BluetoothDevicesAdapter(Context context, ArrayList<String> items) {
        super(context, R.layout.device_item, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // Recycled views are reused as they are; a new row is inflated only when none is offered,
        // and its title is always overwritten.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.device_item, null);
        }

        TextView deviceNameTextView = v.findViewById(R.id.device_title_textview);
        deviceNameTextView.setText(items.get(position));

        return v;
    }
}
