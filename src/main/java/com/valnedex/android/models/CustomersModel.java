/*
 * Maps the customers table and adds ways to load a customer, derive a display name, read discount
 * settings and pass the object between Android components as a Parcel. Lookups try an in-memory
 * cache first and then either the server or the local database, storing fetched customers back in
 * the cache. The Parcel writer and the Parcel constructor must handle the same fields in the same
 * order, because the constructor reads them back by position.
 */
package com.valnedex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.CustomersBase;
import com.valnedex.android.rest.RestClient;
import com.valnedex.android.rest.models.ApiAccountBalanceResponse;
import com.valnedex.android.utils.CacheUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

@DatabaseTable(tableName = "customers")
public class CustomersModel extends CustomersBase implements Parcelable {
	public final static short TABLE_SYNC_ID = 3;
	public static final int CUSTOMER_TYPE_PERSON = 0;
	public static final int CUSTOMER_TYPE_COMPANY = 1;

	public static final int ATTR_DISCOUNT_VALUE = 1;

	public static final String PRICE_GROUP_A = "A";
	public static final String PRICE_GROUP_B = "B";
	public static final String PRICE_GROUP_C = "C";
	public static final String PRICE_GROUP_N = "N";

	public static String AUTO_ICO_TAG = "_auto-ico";

	@Override public short getInternalTableId()
	{
		return TABLE_SYNC_ID;
	}

	public CustomersModel()
	{
		super(CustomersModel.class);
	}

	@Override
	public String toString() {
		return "CustomersModel{} " + super.toString();
	}

	public static Dao<CustomersModel, Long> getDao() {
		return DBHelper.getInstance().getDaoCached(CustomersModel.class);
	}

	@SuppressWarnings("UnusedDeclaration")
	public static QueryBuilder<CustomersModel, Long> getQueryBuilder() {
		return getDao().queryBuilder();
	}

	/**
	 * A cache hit is returned as a one-item Observable without any I/O; on a miss this defers to
	 * the server path, which itself falls back to the database.
	 */
	public static Observable<CustomersModel> getByIdFromCacheOrServer(final long id)
	{
		final CustomersModel customer = CacheUtil.getInstance().getById(id, CustomersModel.class);
		if (customer != null)
		{
			return Observable.just(customer);
		}
		return getByIdFromServer(id);
	}

	public static Observable<CustomersModel> getByIdFromServer(final long id)
	{
		// Each non-null response is cached, and any error is logged and replaced by a lookup of
		// the same id in the local database, so a network error turns into a local read instead of
		// an error signal.
		return RestClient.get().getApiService().getCustomerById(id)
				.map(new Func1<CustomersModel, CustomersModel>() {
					@Override
					public CustomersModel call(CustomersModel customersModel) {
						if (customersModel != null) {
							CacheUtil.getInstance().put(customersModel);
						}
						return customersModel;
					}
				})
				.onErrorResumeNext(new Func1<Throwable, Observable<? extends CustomersModel>>() {
					@Override
					public Observable<CustomersModel> call(Throwable throwable) {
						Timber.e(throwable, "Error Fetching CustomersModel from Server #%d", id);
						return OrmLiteRx.queryForId(getDao(), id);
					}
				});
	}

	/**
	 * Loads Customer from Cache or from the local database
	 */
	public static Observable<CustomersModel> getByIdFromCacheOrDB(final long id) {
		final CustomersModel customer = CacheUtil.getInstance().getById(id, CustomersModel.class);
		if (customer != null) {
			return Observable.just(customer);
		}
		
		// The database result is cached on the way out, so the next call for this id is answered
		// from the cache without a query.
		return OrmLiteRx.queryForId(getDao(), id)
				.map(new Func1<CustomersModel, CustomersModel>() {
					@Override
					public CustomersModel call(CustomersModel customers) {
						CacheUtil.getInstance().put(customers);
						return customers;
					}
				});
	}

	/**
	 * Builds the name from lastname, then firstname, using company only when both are null. For
	 * lastname "Novak" and firstname "Jan" the format gives "Novak Jan " and trim leaves "Novak
	 * Jan". An empty result falls back to email, then phone number, then "Customer #" plus the id.
	 */
	public String getName()
	{
		String name = String.format("%s%s%s",
				lastname != null ? lastname + " " : "",
				firstname != null ? firstname + " " : "",
				(lastname == null && firstname == null) ? (company != null ? company : "") : ""
		).trim();

		if (name.length() > 0)
		{
			return name;
		}
		else if (email != null)
		{
			return email;
		}
		else if (phoneNumber != null)
		{
			return phoneNumber;
		}
		return "Customer #" + getId();
	}

	/**
	 * Writes fields in a fixed order that the Parcel constructor reads back by position, so any
	 * field added, removed or reordered here must change there too. Dates are written as epoch
	 * milliseconds with -1 for null, and writeValue carries the Long fields that may be null.
	 */
	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.customerType);
		dest.writeString(this.firstname);
		dest.writeLong(this.dateUpdated != null ? this.dateUpdated.getTime() : -1);
		dest.writeInt(this.color);
		dest.writeValue(this.idDiscountGroup);
		dest.writeString(this.zipCode);
		dest.writeLong(this.dateBirthday != null ? this.dateBirthday.getTime() : -1);
		dest.writeString(this.geohash);
		dest.writeString(this.company);
		dest.writeInt(this.bitmask);
		dest.writeString(this.barcode);
		dest.writeString(this.email);
		dest.writeByte(visible ? (byte) 1 : (byte) 0);
		dest.writeString(this.lastname);
		dest.writeString(this.tags);
		dest.writeString(this.countryCode);
		dest.writeString(this.priceGroup);
		dest.writeString(this.noteExternal);
		dest.writeString(this.noteInternal);
		dest.writeString(this.phoneNumber);
		dest.writeLong(this.dateExpires != null ? this.dateExpires.getTime() : -1);
		dest.writeString(this.internalExtra);
		dest.writeValue(this._id);
		dest.writeInt(this._deleted);
		dest.writeLong(this._version);
		dest.writeString(this.credit_account);
		dest.writeString(this.company_ico);
		dest.writeString(this.company_dic);
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; a -1 timestamp becomes a null
	 * date.
	 */
	public CustomersModel(Parcel in) {
		super(CustomersModel.class);
		this.customerType = in.readInt();
		this.firstname = in.readString();
		long tmpDateUpdated = in.readLong();
		this.dateUpdated = tmpDateUpdated == -1 ? null : new Date(tmpDateUpdated);
		this.color = in.readInt();
		this.idDiscountGroup = (Long) in.readValue(Long.class.getClassLoader());
		this.zipCode = in.readString();
		long tmpDateBirthday = in.readLong();
		this.dateBirthday = tmpDateBirthday == -1 ? null : new Date(tmpDateBirthday);
		this.geohash = in.readString();
		this.company = in.readString();
		this.bitmask = in.readInt();
		this.barcode = in.readString();
		this.email = in.readString();
		this.visible = in.readByte() != 0;
		this.lastname = in.readString();
		this.tags = in.readString();
		this.countryCode = in.readString();
		this.priceGroup = in.readString();
		this.noteExternal = in.readString();
		this.noteInternal = in.readString();
		this.phoneNumber = in.readString();
		long tmpDateExpires = in.readLong();
		this.dateExpires = tmpDateExpires == -1 ? null : new Date(tmpDateExpires);
		this.internalExtra = in.readString();
		this._id = (Long) in.readValue(Long.class.getClassLoader());
		this._deleted = in.readInt();
		this._version = in.readLong();
		this.credit_account = in.readString();
		this.company_ico = in.readString();
		this.company_dic = in.readString();
	}

	public static final Parcelable.Creator<CustomersModel> CREATOR = new Parcelable.Creator<CustomersModel>() {
		@Override
		public CustomersModel createFromParcel(Parcel source) {
			return new CustomersModel(source);
		}

		@Override
		public CustomersModel[] newArray(int size) {
			return new CustomersModel[size];
		}
	};

	/**
	 * Finds the first visible, not deleted customer with the given company ico. If building a
	 * condition throws, the error is only printed and the query runs with the conditions added so
	 * far.
	 */
	public static Observable<CustomersModel> findOneByIco(String ico)
	{
		QueryBuilder<CustomersModel, Long> queryBuilder = CustomersModel.getDao().queryBuilder();
		Where<CustomersModel, Long> where = queryBuilder.where();
		try
		{
			where.eq(_Fields.COMPANY_ICO.getFieldName(), ico);
			where.and().eq(_Fields.VISIBLE.getFieldName(), true);
			where.and().eq("_deleted", NOT_DELETED);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		return OrmLiteRx.queryForFirst(queryBuilder);
	}

	/**
	 * Divides priceDiscount by 1000, so a stored 15000 gives 15.0; a null discount gives 0.
	 */
	public double getPriceDiscountVal()
	{
		if (priceDiscount == null)
		{
			return 0;
		}
		return (double) priceDiscount / 1000;
	}

	public boolean hasPriceDiscount()
	{
		return priceDiscount != null && priceDiscount != 0;
	}

	/**
	 * Returns true when any bit of the argument is set in bitmask; with bitmask 3 and
	 * ATTR_DISCOUNT_VALUE 1, 3 & 1 = 1, so the result is true.
	 */
	public boolean isBitmask(int attrDiscountValue)
	{
		return (bitmask & attrDiscountValue) > 0;
	}

	/**
	 * Returns true whenever the ATTR_DISCOUNT_VALUE bit is clear, including when bitmask is zero.
	 */
	public boolean isBitmaskDiscountPercent()
	{
		return !isBitmask(ATTR_DISCOUNT_VALUE);
	}

	public static Observable<ApiAccountBalanceResponse> getCreditAccounts(long customerId) {
		return RestClient.get().getApiService().getAccountsById(String.valueOf(customerId));
	}

	public static Observable<ApiAccountBalanceResponse> getCreditAccounts(UUID customerGlobalId) {
		return RestClient.get().getApiService().getAccountsById(customerGlobalId.toString().toLowerCase());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean onBeforeDelete()
	{
		setVisible(false);
		return super.onBeforeDelete();
	}

	/**
	 * Sets or clears the given bits, then reports the new value through onItemSet under the
	 * bitmask column; clearing 1 from a bitmask of 5 gives 5 & ~1 = 4.
	 */
	public void setBitmask(int bitmask, boolean enabled)
	{
		if (enabled)
		{
			this.bitmask = this.bitmask | bitmask;
		}
		else
		{
			this.bitmask = this.bitmask & ~(bitmask);
		}
		onItemSet("bitmask", this.bitmask);
	}

	public static Observable<List<CustomersModel>> getAsList()
	{
		// Requests the customer list from the API with argument 0 and subscribes on the IO
		// scheduler, so the network call stays off the caller's thread.
		return RestClient.get().getApiService()
				.getCustomers(0L)
				.subscribeOn(Schedulers.io());

	}

	public static Observable<Double> getAccountBalanceLocal(long customerId)
	{
		// Delegates to the stock history model, so the balance comes from local data rather than
		// from the server.
		return StockHistoryModel.fetchStockStatus(customerId, 6);
	}

}
