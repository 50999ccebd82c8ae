/*
 * Maps search_index rows and turns the stored URL string into an Android Uri.
 */
package com.valnedex.android.models;

import android.net.Uri;

import com.valnedex.android.modelsbase.SearchIndexBase;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "search_index")
public class SearchIndexModel extends SearchIndexBase {

    public static final short TABLE_SYNC_ID = 13;

    public SearchIndexModel() {
        super(SearchIndexModel.class);
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

    public Uri getUri() {
        // A null URL gives a null Uri instead of calling parse.
        return getUrl() == null ? null : Uri.parse(getUrl());
    }

}
