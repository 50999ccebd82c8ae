package com.valnedex.android.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valnedex.android.modelsbase.GenericSyncModel;
import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.jdbc.JdbcDatabaseResults;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;
import java.util.Arrays;

import timber.log.Timber;

/**
 * Binds RecyclerView rows from a Cursor and maps each row to T through the prepared query. Row ids
 * come from the primary key column named by the subclass.
 */
public abstract class AbstractCursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {
    public Context context;
    public boolean dataValid;
    public Cursor cursor;
    public int primaryKeyIndex;
    public DataSetObserver dataSetObserver;
    public View emptyView;
    public PreparedQuery<T> preparedQuery;

    public abstract String getPrimaryKeyColumnName();
    public abstract void onBindViewHolder(VH holder, T object);

    public AbstractCursorRecyclerViewAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        this.dataValid = cursor != null;
        // getColumnIndex gives -1 for a missing column here, while swapCursor uses
        // getColumnIndexOrThrow. With no cursor the index stays -1 and getItemCount reports 0.
        this.primaryKeyIndex = dataValid ? cursor.getColumnIndex(getPrimaryKeyColumnName()) : -1;
        // The observer is created even without a cursor, so a later swapCursor can register it.
        this.dataSetObserver = new NotifyingDataSetObserver();

        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(this.dataSetObserver);
        }
    }

    /**
     * Sets the query used for mapping rows and swaps in the new cursor,
     * closing the previous one
     *
     * @param preparedQuery PreparedQuery
     * @param cursor        Cursor
     */
    public void changeCursor(PreparedQuery<T> preparedQuery, Cursor cursor) {
        this.preparedQuery = preparedQuery;
        // swapCursor returns null when the same cursor is passed again, so the cursor in use is
        // never closed here.
        Cursor oldCursor = swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    /**
     * Returns a new object built from the given cursor
     *
     * @param cursor Cursor
     * @return T
     */
    public T cursorToObject(Cursor cursor) {
        try {
            // mapRow reads the current row, so the cursor must already be positioned, as
            // onBindViewHolder does. The query must have been set, normally through changeCursor,
            // before any row is bound.
            return getPreparedQuery().mapRow(new AndroidDatabaseResults(cursor, null));
        } catch (SQLException e) {
            Timber.e(e, "Unable to map");
            // A mapping failure becomes unchecked so bind callers need not handle SQLException.
            // The column list helps spot a query and cursor that do not match.
            throw new IllegalArgumentException("Unable to map to Model: " + Arrays.toString(cursor.getColumnNames()));
        }
    }

    /**
     * Returns the cursor
     *
     * @return Cursor
     */
    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // A missing cursor or an unreachable position gives id 0.
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(primaryKeyIndex);
        }
        return 0;
    }

    /**
     * Returns the query used to map cursor rows to objects
     *
     * @return PreparedQuery
     */
    public PreparedQuery<T> getPreparedQuery() {
        return preparedQuery;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        // Moving the cursor also changes the position that getItemId and other readers see.
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        onBindViewHolder(holder, cursorToObject(cursor));
    }

    /**
     * Always enables stable ids, whatever the argument
     *
     * @param hasStableIds boolean
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Stable ids come from the primary key through getItemId, so that key must be unique
        // across rows.
        super.setHasStableIds(true);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void showEmptyView(boolean show) {
        if (emptyView != null) {
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Swap in a new Cursor, returning the old Cursor.  Unlike
     * {@link #changeCursor(PreparedQuery, Cursor)}, the returned old Cursor is <em>not</em>
     * closed.
     *
     * @param newCursor The new cursor to be used.
     * @return Returns the previously set Cursor, or null if there was not one.
     * If the given new Cursor is the same instance is the previously set
     * Cursor, null is also returned.
     */
    public Cursor swapCursor(Cursor newCursor) {
        // Passing the same instance changes nothing: no notify and no empty view update.
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        if (oldCursor != null && dataSetObserver != null) {
            // Unregister first so changes on the old cursor stop triggering notifications here.
            oldCursor.unregisterDataSetObserver(dataSetObserver);
        }
        cursor = newCursor;
        if (cursor != null) {
            if (dataSetObserver != null) {
                cursor.registerDataSetObserver(dataSetObserver);
            }
            // Throws if the new cursor has no primary key column.
            primaryKeyIndex = cursor.getColumnIndexOrThrow(getPrimaryKeyColumnName());
            dataValid = true;
            notifyDataSetChanged();
        } else {
            primaryKeyIndex = -1;
            dataValid = false;
            notifyDataSetChanged();
        }
        // The empty view shows for a null or zero-row cursor. It is updated only on a swap, not on
        // observer callbacks.
        showEmptyView(cursor == null || cursor.getCount() == 0);
        return oldCursor;
    }

    /**
     * Each constructor sets exactly one source and leaves the other fields null.
     */
    public static class CursorHolder<M extends GenericSyncModel> {
        public final PreparedQuery<M> prepare;
        public final Cursor cursor;
        public final CloseableIterator<M> iterator;
        public final JdbcDatabaseResults jdbRes;

        public CursorHolder(PreparedQuery<M> prepare, Cursor cursor) {
            this.prepare = prepare;
            this.cursor = cursor;
            this.iterator = null;
            this.jdbRes = null;
        }

        public CursorHolder(CloseableIterator<M> iterator) {
            this.prepare = null;
            this.cursor = null;
            this.iterator = iterator;
            this.jdbRes = null;
        }

        public CursorHolder(JdbcDatabaseResults jdbRes) {
            this.prepare = null;
            this.cursor = null;
            this.iterator = null;
            this.jdbRes = jdbRes;
        }
    }

    /**
     * Keeps dataValid in step with the cursor. After onInvalidated, getItemCount returns 0 and
     * binding throws.
     */
    public class NotifyingDataSetObserver extends DataSetObserver {
        private NotifyingDataSetObserver() {}

        @Override
        public void onChanged() {
            super.onChanged();
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            notifyDataSetChanged();
        }
    }
}
