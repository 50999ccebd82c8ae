/*
 * Maps the categories table, including a children list filled only from JSON and a transient item
 * count that is not stored. findCategories builds a query for root categories that are neither
 * deleted nor hidden and returns it as an Observable, ordered by sort position and then by name.
 * getTagsCollection turns the comma-separated tags column into a lowercase set.
 */
package com.valnedex.android.models;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.CategoriesBase;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

@DatabaseTable(tableName = "categories")
public class CategoriesModel extends CategoriesBase implements Serializable {
	 public static final long CATEGORY_ID_NOTSET = 0;
	public static final long CATEGORY_ID_TOP = 2;
	public static final long CATEGORY_ID_FAVORIES = 3;
	
	public final static short TABLE_SYNC_ID = 2;
	
	/**
	 * Filled only when JSON is read; Gson skips this field when writing.
	 */
	@SerializedName("children")
	@Expose(serialize = false, deserialize = true)
	public List<CategoriesModel> children;
	
	@SuppressWarnings("UnusedDeclaration")
	@Expose(serialize = false, deserialize = false)
	private transient int countItems = -1;
	
	@Override public short getInternalTableId()
	{
		return TABLE_SYNC_ID;
	}

	public CategoriesModel()
	{
		super(CategoriesModel.class);
	}

	@Override
	public boolean onBeforeDelete() {
		setVisible(false);
		return super.onBeforeDelete();
	}

	public static Dao<CategoriesModel, Long> getDao() {
		return DBHelper.getInstance().getDaoCached(CategoriesModel.class);
	}

	public int getCountItems() {
		return countItems;
	}

	/**
	 * gets all rootCategories, not deleted, not hidden
	 */
	@SuppressWarnings("UnusedDeclaration")
	public static Observable<List<CategoriesModel>> findCategories()
	{
		QueryBuilder<CategoriesModel, Long> queryBuilder = CategoriesModel.getDao().queryBuilder();
		Where<CategoriesModel, Long> where = queryBuilder.where();
		
		// If building a condition throws, the error is only printed and the query still runs with
		// whatever conditions were added before the failure.
		try
		{
			where.eq("_deleted", NOT_DELETED);
			where.and().eq(_Fields.VISIBLE.getFieldName(), true);
			where.and().eq(_Fields.ID_CATEGORY_PARENT.getFieldName(), 0);
			
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		// Sorts by node position first, with name breaking ties.
		queryBuilder.orderBy(_Fields.NODE_SORT.getFieldName(), true);
		queryBuilder.orderBy(_Fields.NAME.getFieldName(), true);
		return OrmLiteRx.query(queryBuilder);
	}
	
	@Override
	public String toString() {
		return "CategoriesModel{} " + super.toString();
	}

	public void setCountItems(int countItems) {
		this.countItems = countItems;
	}

	@NotNull public Set<String> getTagsCollection()
	{
		if (tags == null)
		{
			return Collections.emptySet();
		}
		// For tags "Hot,Sale" this yields {"hot", "sale"}; entries are not trimmed, so "Hot, Sale"
		// keeps the leading space in " sale".
		return new HashSet<>(Arrays.asList(tags.toLowerCase().split(",")));
	}
}
