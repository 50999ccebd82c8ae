// Stand-in for the com.ext.ormlite cursor loader (no artifact served): loads the rows of an
// ORMLite 4.48 prepared query (all rows when none is given) as an Android Cursor.
package com.ext.ormlite;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;

import com.j256.ormlite.android.AndroidDatabaseResults;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;

public class OrmLiteCursorLoader<T> extends AsyncTaskLoader<Cursor> {

    protected final Dao<T, Long> dao;
    protected final PreparedQuery<T> preparedQuery;
    protected Cursor cursor;

    public OrmLiteCursorLoader(Context context, Dao<T, Long> dao, PreparedQuery<T> preparedQuery) {
        super(context);
        this.dao = dao;
        this.preparedQuery = preparedQuery;
    }

    public PreparedQuery<T> getQuery() throws SQLException {
        return preparedQuery != null ? preparedQuery : dao.queryBuilder().prepare();
    }

    @Override
    public Cursor loadInBackground() {
        try {
            AndroidDatabaseResults results = (AndroidDatabaseResults) dao.iterator(getQuery()).getRawResults();
            Cursor result = results.getRawCursor();
            result.getCount();
            return result;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void deliverResult(Cursor data) {
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            return;
        }
        Cursor old = cursor;
        cursor = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (old != null && old != data && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
