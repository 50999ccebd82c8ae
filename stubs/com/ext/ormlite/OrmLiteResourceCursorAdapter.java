// Stand-in for the com.ext.ormlite list adapter (no artifact served): a ResourceCursorAdapter
// whose rows are mapped to ORMLite 4.48 objects through the prepared query and bound with
// bindView(View, Context, T). Results without an Android cursor (JDBC) come as an iterator and
// are read into a list.
package com.ext.ormlite;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class OrmLiteResourceCursorAdapter<T> extends ResourceCursorAdapter {

    protected PreparedQuery<T> preparedQuery;
    protected List<T> items;

    public OrmLiteResourceCursorAdapter(Context context, int layout) {
        super(context, layout, null, 0);
    }

    public abstract void bindView(View view, Context context, T item);

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        bindView(view, context, cursorToObject(cursor));
    }

    public T cursorToObject(Cursor cursor) {
        try {
            return preparedQuery.mapRow(new AndroidDatabaseResults(cursor, null));
        } catch (SQLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void changeCursor(Cursor cursor, PreparedQuery<T> preparedQuery) {
        this.items = null;
        this.preparedQuery = preparedQuery;
        super.changeCursor(cursor);
    }

    public void changeCursor(CloseableIterator<T> iterator) {
        List<T> list = new ArrayList<>();
        try {
            while (iterator.hasNext()) {
                list.add(iterator.next());
            }
        } finally {
            iterator.closeQuietly();
        }
        super.changeCursor(null);
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return items != null ? position : super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (items == null) {
            return super.getView(position, convertView, parent);
        }
        View view = convertView != null ? convertView : newView(parent.getContext(), null, parent);
        bindView(view, parent.getContext(), items.get(position));
        return view;
    }
}
