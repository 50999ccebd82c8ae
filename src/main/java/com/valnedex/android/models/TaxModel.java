/*
 * Maps the tax table with sync table id 21 and two tax constants; it defines no DAO or query
 * helpers of its own.
 */
package com.valnedex.android.models;

import com.valnedex.android.modelsbase.TaxBase;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tax")
public class TaxModel extends TaxBase {

    public static final short TABLE_SYNC_ID = 21;

    public static final int TAX_TYPE_PST = 1;
    public static final long TAX_DEFAULT = 1;

    public TaxModel() {
        super(TaxModel.class);
    }

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }


}
