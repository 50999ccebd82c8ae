/*
 * Maps the customer_points table, reports sync table id 27, and exposes the cached DAO and a fresh
 * query builder built from it. There is no delete hook here, so deletion follows the base class
 * alone.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.CustomerPointsBase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "customer_points")
public class CustomerPointsModel extends CustomerPointsBase
{
	public final static short TABLE_SYNC_ID = 27;
	
	public CustomerPointsModel()
	{
		super(CustomerPointsModel.class);
	}

	@Override
	public short getInternalTableId()
	{
		return TABLE_SYNC_ID;
	}

	public static Dao<CustomerPointsModel, Long> getDao()
	{
		return DBHelper.getInstance().getDaoCached(CustomerPointsModel.class);
	}

	public static QueryBuilder<CustomerPointsModel, Long> getQueryBuilder()
	{
		return getDao().queryBuilder();
	}
}
