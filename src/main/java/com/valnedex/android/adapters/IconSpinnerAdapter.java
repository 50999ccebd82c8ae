/*
 * Spinner adapter that pairs the icon and title at the same index of two parallel arrays into one
 * row. getCount uses the icon array, so titles must be at least as long or getView and getItem
 * throw. Rows are recycled through a ViewHolder stored in the row's tag. BaseAdapter's default
 * getDropDownView calls getView, so the open list uses the same rows.
 */
package com.valnedex.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.valnedex.pos.R;

public class IconSpinnerAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    public int[] iconResources;
    public String[] titles;
    public Context context;

    public IconSpinnerAdapter(Context context, @DrawableRes int[] iconResources, String[] titles) {
        this.context = context;
        this.iconResources = iconResources;
        this.titles = titles;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return iconResources.length;
    }

    public static class ViewHolder {
        public TextView titleView;
        public ImageView iconView;

        private ViewHolder() {}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its views cached in the tag only once; reused rows just read
        // the holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_spinner_row, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(androidx.media.R.id.title);
            holder.iconView = (ImageView) convertView.findViewById(androidx.media.R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.iconView.setImageResource(iconResources[position]);
        holder.titleView.setText(titles[position]);
        return convertView;
    }

    @Override
    public String getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }
}
