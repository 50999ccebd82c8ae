/*
 * Maps the cash_registers table and gives static access to its cached DAO and to a query builder
 * built from it. The sync layer identifies the table by id 1, and deleting a register first marks
 * it hidden before the base delete logic runs.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.CashRegistersBase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "cash_registers")
public class CashRegistersModel extends CashRegistersBase
{

	public static final int CASH_REGISTER_TYPE_TERMINAL = 13;
	public static final int CASH_REGISTER_TYPE_ANDROID = 11;
	public static final int CASH_REGISTER_TYPE_IOS = 14;
	public static final int CASH_REGISTER_TYPE_WEB = 12;
	public final static short TABLE_SYNC_ID = 1;

	@Override
	public short getInternalTableId()
	{
		return TABLE_SYNC_ID;
	}

	public CashRegistersModel()
	{
		super(CashRegistersModel.class);
	}

	@Override
	public boolean onBeforeDelete()
	{
		// The record is hidden before the base method runs, whatever that method decides, and the
		// base method's return value is passed through unchanged.
		setVisible(false);
		return super.onBeforeDelete();
	}

	public static Dao<CashRegistersModel, Long> getDao()
	{
		return DBHelper.getInstance().getDaoCached(CashRegistersModel.class);
	}

	public static QueryBuilder<CashRegistersModel, Long> getQueryBuilder()
	{
		return getDao().queryBuilder();
	}
}
