/*
 * Maps the fiscal table, whose records are flagged as transactional and so are read through the
 * transactional DBHelper instance instead of the default one. findForOrderId returns the newest
 * record for an order, and isFiscalized reports whether a fiscalization date has been set.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.FiscalBase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;

import rx.Observable;

@DatabaseTable(tableName = "fiscal")
public class FiscalModel extends FiscalBase
{
	public static final short TABLE_SYNC_ID = 5;

	public FiscalModel()
	{
		super(FiscalModel.class);
	}

	@Override
	public boolean isTransactional()
	{
		return true;
	}

	@Override
	public short getInternalTableId()
	{
		return TABLE_SYNC_ID;
	}

	public static Dao<FiscalModel, Long> getDao()
	{
		return DBHelper.getInstanceTransactional().getDaoCached(FiscalModel.class);
	}

	public static QueryBuilder<FiscalModel, Long> getQueryBuilder()
	{
		return getDao().queryBuilder();
	}

	@Override
	public String toString()
	{
		return "FiscalModel{" +
						"bkp='" + bkp + '\'' +
						", idTransaction=" + idTransaction +
						", fik='" + fik + '\'' +
						", modeType=" + modeType +
						", totalTax=" + totalTax +
						", idCashRegister=" + idCashRegister +
						", idOrder=" + idOrder +
						", pkp='" + pkp + '\'' +
						", totalAmount=" + totalAmount +
						", idEmployee=" + idEmployee +
						", idShop=" + idShop +
						", fiscalBitmask=" + fiscalBitmask +
						", errorCode='" + errorCode + '\'' +
						", dateLastAttemt=" + dateLastAttemt +
						", dateFiscalized=" + dateFiscalized +
						"} " + super.toString();
	}

	public static Observable<FiscalModel> findForOrderId(long idOrder)
	{
		try
		{
			QueryBuilder<FiscalModel, Long> queryBuilder = FiscalModel.getQueryBuilder();
			queryBuilder.where().eq(_Fields.ID_ORDER.getFieldName(), idOrder);
			// Sorting by id descending with limit 1 picks the highest id, so if an order has
			// records 7 and 9, record 9 is returned.
			queryBuilder.orderBy(FiscalBase._Fields.ID.getFieldName(), false).limit(1L);
			return OrmLiteRx.queryForFirst(queryBuilder);
		}
		catch (SQLException e)
		{
			// On a query-building error the caller gets null instead of an Observable, so callers
			// must check for null before subscribing.
			return null;
		}
	}

	public boolean isFiscalized()
	{
		return dateFiscalized != null;
	}
}
