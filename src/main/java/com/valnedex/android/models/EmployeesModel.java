/*
 * Maps the employees table and decides what the logged-in employee may do. Permissions are single
 * bits in permBitmask: isPermissionBitmask checks one employee, while hasPermission works from
 * preferences and loads the current employee through the cache and database only when cheaper
 * checks cannot decide. The superuser id passes every check, and so does everyone while employee
 * management is turned off.
 */
package com.valnedex.android.models;

import android.content.Context;
import android.widget.Toast;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.EmployeesBase;
import com.valnedex.android.utils.CacheUtil;
import com.valnedex.android.utils.PreferencesUtils;
import com.valnedex.android.utils.SimpleUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@DatabaseTable(tableName = "employees")
public class EmployeesModel extends EmployeesBase
{
	public final static long SUPERUSER_ID = 1;

	public final static short TABLE_SYNC_ID = 4;
	/**
	 * Current employee id meaning nobody is logged in; getCurrentUser and hasPermission compare
	 * against 0 directly.
	 */
	public final static long NO_USER_ID = 0;

	public static final int PERM_CHANGE_SETTINGS = 0x01;
	public static final int PERM_CHANGE_PRODUCTS = 0x02;
	public static final int PERM_VIEW_SALES = 0x04;
	public static final int PERM_CANCEL_PARKED = 0x08;
	public static final int PERM_CANCEL_ORDERS = 0x10;
	public static final int PERM_ERECEPT_ICP_HISTORY_OWN_ONLY = 0x10;
	public static final int PERM_MANAGE_USERS = 0x20;
	public static final int PERM_VIEW_CURRENT_CASH = 0x40;
	public static final int PERM_TEST_USER = 0x80;
	public static final int PERM_STOCK_UP = 0x100;
	public static final int PERM_VIEW_RECEIPTS = 0x200;
	public static final int PERM_ALLOW_DISCOUNTS = 0x400;
	public static final int PERM_ALLOW_RECEIPT_CLOSE = 0x800;
	public static final int PERM_ALLOW_CHANGE_ORDER_STATUS = 0x1000;
	public static final int PERM_ALLOW_BO_ACCESS = 0x2000;

	@Override public short getInternalTableId()
	{
		return TABLE_SYNC_ID;
	}

	public EmployeesModel()
	{
		super(EmployeesModel.class);
	}

	public static Dao<EmployeesModel, Long> getDao()
	{
		return DBHelper.getInstance().getDaoCached(EmployeesModel.class);
	}

	public static QueryBuilder<EmployeesModel, Long> getQueryBuilder()
	{
		return getDao().queryBuilder();
	}

	/**
	 * A cache hit returns at once; otherwise the row is loaded from the database and put into the
	 * cache for later calls.
	 */
	public static Observable<EmployeesModel> getByIdFromCacheOrDB(final long id)
	{
		final EmployeesModel employees = CacheUtil.getInstance().getEmployeeById(id);
		if (employees != null)
		{
			return Observable.just(employees);
		}
		else
		{
			return OrmLiteRx.queryForId(getDao(), id)
					.map(new Func1<EmployeesModel, EmployeesModel>()
					{
						@Override
						public EmployeesModel call(EmployeesModel employees)
						{
							CacheUtil.getInstance().put(employees);
							return employees;
						}
					});

		}
	}

	public static Observable<EmployeesModel> getCurrentUser()
	{
		final long currentUserId = PreferencesUtils.getInstance().getCurrentEmployeeId();
		//if user not set, return NULL user
		if (currentUserId == 0)
		{
			// Emits null rather than an error, so subscribers must handle a null employee.
			return Observable.just(null);
		}
		return getByIdFromCacheOrDB(currentUserId);
	}

	@Override
	public boolean onBeforeDelete()
	{
		setVisible(false);
		return super.onBeforeDelete();
	}

	/**
	 * For permBitmask 0x06 and PERM_VIEW_SALES 0x04, 0x06 & 0x04 = 0x04, which is above 0, so
	 * access is granted; when several bits are passed, holding any one of them grants access.
	 */
	public boolean isPermissionBitmask(int bitmask)
	{
		//super user can do everything
		if (_id.equals(SUPERUSER_ID))
		{
			return true;
		}
		return (permBitmask & bitmask) > 0;
	}

	/**
	 * Sets or clears the given bits, then reports the new mask through onItemSet under the column
	 * name perm_inventory_bitmask.
	 */
	public void setPermissionBitmask(int bitmask, boolean allow)
	{
		if (allow)
		{
			permBitmask |= bitmask;
		}
		else
		{
			permBitmask &= ~bitmask;
		}
		onItemSet("perm_inventory_bitmask", permBitmask);
	}

	/**
	 * Returns the first visible employee with this barcode; deleted state is not part of the
	 * filter, and a failed condition is only printed.
	 */
	static public Observable<EmployeesModel> findByBarcode(String barcode)
	{
		QueryBuilder<EmployeesModel, Long> queryBuilder = EmployeesModel.getDao().queryBuilder();
		Where<EmployeesModel, Long> where = queryBuilder.where();

		try
		{
			where.eq(EmployeesBase._Fields.VISIBLE.getFieldName(), true);
			where.and().eq(EmployeesBase._Fields.BARCODE.getFieldName(), barcode);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		queryBuilder.limit(1L);
        return OrmLiteRx.queryForFirst(queryBuilder);
	}

	public void setPinUnhashed(String pinUnhashed)
	{
		// The PIN itself is not kept; only the result of calculateHMAC256 over it and the global
		// customer id string is passed to setPinHash.
		setPinHash(SimpleUtils.calculateHMAC256(PreferencesUtils.getInstance().getGlobalCustomerIdAsString(), pinUnhashed));
	}

	/**
	 * Checks run in order: superuser, then the feature switch, then login state, and only then a
	 * lookup. For a logged-in non-superuser with management on, the employee is loaded on the IO
	 * scheduler and the answer is delivered on the main thread.
	 */
	public static Observable<Boolean> hasPermission(final int permission)
	{
		//super user can do everything
		if (PreferencesUtils.getInstance().getCurrentEmployeeId() == SUPERUSER_ID)
		{
			return Observable.just(true);
		}
		//otherwise decide if we have the functionality turned on
		if (!PreferencesUtils.getInstance().isFeatureEmployeeManagement())
		{
			return Observable.just(true);
		}

		//if the feature is turned on and no user is logged in we are denying access to everything
		if (PreferencesUtils.getInstance().getCurrentEmployeeId() == 0L)
		{
			return Observable.just(false);
		}

		//it seems we have logged in user and the feature is turned ON, we need to gather permissions for the employee
		return getCurrentUser().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(new Func1<EmployeesModel, Observable<Boolean>>()
				{
					@Override
					public Observable<Boolean> call(EmployeesModel employee)
					{
						//this should not happen
						if (employee == null)
						{
							// A missing employee record denies access instead of failing the
							// stream.
							return Observable.just(false);
						}
						else
						{
							return Observable.just(employee.isPermissionBitmask(permission));
						}
					}
				});
	}

	public static void displayPermissionsIssue(final Context context)
	{
		Toast.makeText(context, "You don't have permission to do this", Toast.LENGTH_SHORT).show();
	}
}
