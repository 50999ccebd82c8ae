/*
 * Maps the orders table through ORMLite and adds order-level logic on top of the base fields.
 * Static helpers cancel an unpaid order, load an order together with its detail lines,
 * transactions and fiscal record, and build the query for open saved orders. Most instance totals
 * walk the transient __details list, which getOrderDetails fills, so they need that load first:
 * the sums throw on a null list, while the has… checks return false. Amounts are summed as
 * integers, and most getters divide by 1000 and round to two places. Tags live in one comma-joined
 * string, and the Parcelable code writes and reads fields in one fixed order, which clone reuses.
 */
package com.valnedex.android.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.events.SQLDataEvents;
import com.valnedex.android.modelsbase.OrdersBase;
import com.valnedex.android.utils.SimpleUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import de.cbruegg.ormliterx.OrmLiteRx;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

@DatabaseTable(tableName = "orders")
public class OrdersModel extends OrdersBase implements Parcelable {
	/**
	 * Returned by getInternalTableId as this model's internal table id.
	 */
	public static final short TABLE_SYNC_ID = 7;

	/**
	 * Values kept in the comma-joined tags string; removePriceGroupTags strips the _pg- ones by
	 * pattern, and isReverseCharge looks for the last one.
	 */
	public static final String TAG_SALE_GROUP_N = "_pg-n";
	public static final String TAG_SALE_GROUP_C = "_pg-c";
	public static final String TAG_SALE_GROUP_B = "_pg-b";
	public static final String TAG_REVERSE_VAT = "_rev-vat";

	/**
	 * Joins entries inside the single tags string; addTag appends with it, and both removal
	 * methods expect it after each tag.
	 */
	private static final String TAG_SEPARATOR = ",";

	/**
	 * Not written by writeToParcel, so parcel copies and clones have it null, and every total
	 * below iterates it.
	 */
	public transient @Nullable
	List<OrderDetailsModel> __details;

	/**
	 * Set by getOrderDetails alongside __details; likewise not carried through a parcel.
	 */
	public transient @Nullable List<TransactionsModel> __transaction;

	public transient @Nullable FiscalModel __fiscal;

	private Double nepodlehaDph;

	/**
	 * Passes its own class to the base, as the Parcel constructor does; ORMLite needs a
	 * no-argument constructor to build rows.
	 */
	public OrdersModel() {
		super(OrdersModel.class);
	}

	/**
	 * Marks the row unsynced, stamps a new version from the clock and sets the cancel date in one
	 * UPDATE, then emits whether a row matched. An SQLException from update() reaches the
	 * subscriber as onError.
	 */
	public static Observable<Boolean> cancelOrderById(long id) {
		return Observable.fromCallable(() -> {
			final UpdateBuilder<OrdersModel, Long> builder = getDao().updateBuilder();

			builder.updateColumnValue("_s", NOT_SYNCED);
			builder.updateColumnValue("_version", System.currentTimeMillis());
			builder.updateColumnValue(_Fields.DATE_CANCELED.getFieldName(), new Date());

			// Only orders that have not been paid yet can be canceled
			builder.where()
					.eq(_Fields.ID.getFieldName(), id)
					.and()
					.isNull(_Fields.DATE_PAID.getFieldName());

			// update() returns the number of changed rows, so false means no order has this id or
			// it is already paid.
			final boolean updated = builder.update() > 0;

			// The event is posted inside the callable after update() changed a row, and only once
			// something subscribes, because fromCallable defers the whole block.
			if (updated) {
				EventBus.getDefault().post(new SQLDataEvents.DataSavedEvent(id, OrdersModel.class));
			}

			return updated;
		});
	}

	/**
	 * Fetched from the transactional DBHelper instance on each call; isTransactional also returns
	 * true for this model.
	 */
	public static Dao<OrdersModel, Long> getDao() {
		return DBHelper.getInstanceTransactional().getDaoCached(OrdersModel.class);
	}

	/**
	 * zip waits until each of the four id queries has emitted, then hands their first items to the
	 * combiner, which attaches details, transactions and fiscal record to the loaded order. If any
	 * source completes without emitting, nothing is emitted, and an error in any one of them fails
	 * the whole result.
	 */
	public static Observable<OrdersModel> getOrderDetails(final long id) {
		return Observable.zip(OrmLiteRx.queryForId(OrdersModel.getDao(), id), OrderDetailsModel.findItemsforOrderId(id), TransactionsModel.findForOrderId(id), FiscalModel.findForOrderId(id), (ordersModel, detailsModels, transactionsModels, fiscalModel) -> {
			ordersModel.__details = detailsModels;
			ordersModel.__transaction = transactionsModels;
			ordersModel.__fiscal = fiscalModel;

			return ordersModel;
		});
	}

	public static QueryBuilder<OrdersModel, Long> getQueryBuilder() {
		return getDao().queryBuilder();
	}

	/**
	 * Selects orders still open: not closed, not canceled, not paid and not flagged deleted. An
	 * idParkLocation of 0 or less leaves the location filter off, so orders at every location
	 * match. The caller runs the returned builder.
	 */
	public static QueryBuilder<OrdersModel, Long> getSavedOrdersQueryBuilder(long idParkLocation) {
		final QueryBuilder<OrdersModel, Long> qb = getQueryBuilder();
		final Where<OrdersModel, Long> where = qb.where();

		try {
			where
					.isNull(OrdersBase._Fields.DATE_CLOSED.getFieldName())
					.and()
					.isNull(OrdersBase._Fields.DATE_CANCELED.getFieldName())
					.and()
					.isNull(OrdersBase._Fields.DATE_PAID.getFieldName())
					.and()
					.ne("_deleted", DELETED);

			if (idParkLocation > 0) {
				where.and()
						.eq(_Fields.ID_PARK_LOCATION.getFieldName(), idParkLocation);
			}
		} catch (SQLException e) {
			// On SQLException the builder is still returned, carrying whichever conditions were
			// added before the failure.
			e.printStackTrace();
		}

		// orderBy with false sorts descending, so rows group by park location first, then note,
		// then customer.
		qb.orderBy(_Fields.ID_PARK_LOCATION.getFieldName(), false);
		qb.orderBy(_Fields.NOTE.getFieldName(), false);
		qb.orderBy(_Fields.ID_CUSTOMER.getFieldName(), false);

		return qb;
	}

	/**
	 * Sets the tag when tags is null or empty, otherwise appends it after a comma, and returns
	 * true. It returns false without change when the string already contains the tag. The check is
	 * a substring match, so a tag that is part of a stored one counts as present. Example: "_pg-n"
	 * plus "_rev-vat" gives "_pg-n,_rev-vat".
	 */
	public boolean addTag(String tag) {
		if (TextUtils.isEmpty(tags)) {
			tags = tag;

			return true;
		} else if (!tags.contains(tag)) {
			tags += TAG_SEPARATOR + tag;

			return true;
		}

		return false;
	}

	/**
	 * Sums billed price including tax times quantity over cashback lines and returns the unscaled
	 * int. Canceled lines that are unpaid are skipped, as in every total below, but canceled lines
	 * that were paid still count.
	 */
	public int getCashbackTotal() {
		int cashbackTotal = 0;

		for (OrderDetailsModel detail : __details) {
			if (detail.isCanceled() && !detail.isPaid()) {
				continue;
			}

			if (detail.isCashback()) {
				cashbackTotal += detail.getProductPriceBilledTaxIncl() * detail.getProductQuantity();
			}
		}

		return cashbackTotal;
	}

	/**
	 * For lines whose rate is approximately dph, excluding voucher and used-item lines, adds (incl
	 * − excl) × quantity as an int, then divides by 1000 and rounds to two places. Example: incl
	 * 121000, excl 100000, quantity 2 gives 42000, returned as 42.0.
	 */
	public double getDan(final double dph) {
		int dan = 0;

		for (OrderDetailsModel detail : __details) {
			if (detail.isCanceled() && !detail.isPaid()) {
				continue;
			}

			if (SimpleUtils.isEqualApprox(detail.getTaxPstRate(), dph) && !detail.isVoucherItem() && !detail.isUsedItem()) {
				dan += (detail.getProductPriceBilledTaxIncl() - detail.getProductPriceBilledTaxExcl()) * detail.getProductQuantity();
			}
		}

		return SimpleUtils.round((double) dan / 1000, 2);
	}

	/**
	 * Adds the including-tax totals of voucher or fund-deposit lines, then scales by 1000 to two
	 * places; hasNabitiKreditu tests the same line condition.
	 */
	public double getNabitiKredituTaxIncl() {
		int nabitiKredituTaxIncl = 0;

		for (OrderDetailsModel detail : __details) {
			if (detail.isCanceled() && !detail.isPaid()) {
				continue;
			}

			if (detail.isVoucherItem() || detail.isFundDepositItem()) {
				nabitiKredituTaxIncl += detail.getProductPriceBilledTaxIncl() * detail.getProductQuantity();
			}
		}

		return SimpleUtils.round((double) nabitiKredituTaxIncl / 1000, 2);
	}

	/**
	 * Adds the excluding-tax totals of VAT-exempt lines in a local int and scales them by 1000;
	 * the nepodlehaDph field is not read here.
	 */
	public double getNepodlehaDph() {
		int nepodlehaDph = 0;

		for (OrderDetailsModel detail : __details) {
			if (detail.isCanceled() && !detail.isPaid()) {
				continue;
			}

			if (detail.isVATExempt()) {
				nepodlehaDph += detail.getProductPriceBilledTaxExcl() * detail.getProductQuantity();
			}
		}

		return SimpleUtils.round((double) nepodlehaDph / 1000, 2);
	}

	/**
	 * Adds the including-tax totals of used-item lines at a rate approximately equal to dph; these
	 * are the lines that getDan and getZaklDan leave out.
	 */
	public double getPouziteZboziCelkem(double dph) {
		int pouziteZboziCelkem = 0;

		for (OrderDetailsModel detail : __details) {
			if (detail.isCanceled() && !detail.isPaid()) {
				continue;
			}

			if (SimpleUtils.isEqualApprox(detail.getTaxPstRate(), dph) && detail.isUsedItem()) {
				pouziteZboziCelkem += detail.getProductPriceBilledTaxIncl() * detail.getProductQuantity();
			}
		}

		return SimpleUtils.round((double) pouziteZboziCelkem / 1000, 2);
	}

	/**
	 * Adds (billed excl − unit purchase excl) × quantity, skipping voucher lines and lines without
	 * a purchase price, then divides by 1000 and rounds. Example: 150000 billed, 100000 purchase,
	 * quantity 3 gives 150000, returned as 150.0.
	 */
	public double getProfitWithoutVat() {
		int totalProfitWithoutVAT = 0;

		for (OrderDetailsModel detail : __details) {
			if (detail.isCanceled() && !detail.isPaid()) {
				continue;
			}

			if (detail.isVoucherItem()) {
				continue;
			}

			if (detail.getProductPurchasePriceUnitTaxExcl() != null) {
				totalProfitWithoutVAT += (detail.getProductPriceBilledTaxExcl() - detail.getProductPurchasePriceUnitTaxExcl()) * detail.getProductQuantity();
			}
		}

		return SimpleUtils.round((double) totalProfitWithoutVAT / 1000, 2);
	}

	public String getTags() {
		return tags;
	}

	/**
	 * Compares the rate with exact ==, counts every line, including canceled unpaid ones, and
	 * returns the raw int without scaling. It returns null when details are not loaded.
	 */
	public @Nullable
	Integer getTaxAmountForVat(double dph) {
		if (__details == null) {
			return null;
		}

		int vatAmount = 0;

		for (OrderDetailsModel orderDetail : __details) {
			if (orderDetail.getTaxPstRate() == dph) {
				vatAmount += (orderDetail.getProductPriceBilledTaxIncl() - orderDetail.getProductPriceBilledTaxExcl()) * orderDetail.getProductQuantity();
			}
		}

		return vatAmount;
	}

	/**
	 * Matches lines the same way as getTaxAmountForVat but adds only the excluding-tax part.
	 */
	public @Nullable
	Integer getTaxBaseForVat(double dph) {
		if (__details == null) {
			return null;
		}

		int vatBase = 0;

		for (OrderDetailsModel orderDetail : __details) {
			if (orderDetail.getTaxPstRate() == dph) {
				vatBase += orderDetail.getProductPriceBilledTaxExcl() * orderDetail.getProductQuantity();
			}
		}

		return vatBase;
	}

	/**
	 * Adds getTotalWeight × quantity over counted lines and skips lines without a weight; the
	 * double result is neither scaled nor rounded.
	 */
	public double getTotalAlcoholPrice() {
		double totalPriceInMilliliters = 0;

		for (OrderDetailsModel detail : __details) {
			if (detail.isCanceled() && !detail.isPaid()) {
				continue;
			}

			if (detail.getTotalWeight() == null) {
				continue;
			}

			totalPriceInMilliliters += detail.getTotalWeight() * detail.getProductQuantity();
		}

		return totalPriceInMilliliters;
	}

	/**
	 * Unscaled including-tax total of fund-deposit lines; the same lines also feed
	 * getNabitiKredituTaxIncl.
	 */
	public int getTotalFundCredits() {
		int fundCredits = 0;

		for (OrderDetailsModel detail : __details) {
			if (detail.isCanceled() && !detail.isPaid()) {
				continue;
			}

			if (detail.isFundDepositItem()) {
				fundCredits += detail.getProductPriceBilledTaxIncl() * detail.getProductQuantity();
			}
		}

		return fundCredits;
	}

	/**
	 * Excluding-tax counterpart of getDan with the same line filter, so before rounding
	 * getZaklDan(d) plus getDan(d) equals the including-tax total of those lines.
	 */
	public double getZaklDan(double dph) {
		int zaklDan = 0;

		for (OrderDetailsModel detail : __details) {
			if (detail.isCanceled() && !detail.isPaid()) {
				continue;
			}

			if (SimpleUtils.isEqualApprox(detail.getTaxPstRate(), dph) && !detail.isVoucherItem() && !detail.isUsedItem()) {
				zaklDan += detail.getProductPriceBilledTaxExcl() * detail.getProductQuantity();
			}
		}

		return SimpleUtils.round((double) zaklDan / 1000, 2);
	}

	/**
	 * Returns true at the first counted line with a rate approximately equal to dph that is not a
	 * used item; voucher lines count here even though getDan leaves them out.
	 */
	public boolean hasDan(double dph) {
		if (__details == null) {
			return false;
		}

		for (OrderDetailsModel detail : __details) {
			if (detail.isCanceled() && !detail.isPaid()) {
				continue;
			}

			if (SimpleUtils.isEqualApprox(detail.getTaxPstRate(), dph) && !detail.isUsedItem()) {
				return true;
			}
		}

		return false;
	}

	public boolean hasGeohash() {
		return geohash != null && !TextUtils.isEmpty(geohash);
	}

	public boolean hasNabitiKreditu() {
		if (__details == null) {
			return false;
		}

		for (OrderDetailsModel detail : __details) {
			if (detail.isCanceled() && !detail.isPaid()) {
				continue;
			}

			if (detail.isVoucherItem() || detail.isFundDepositItem()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * A VAT-exempt line whose excluding-tax price is zero does not count, so this can be false
	 * while getNepodlehaDph returns 0.0.
	 */
	public boolean hasNepodlehaDph() {
		if (__details == null) {
			return false;
		}

		for (OrderDetailsModel detail : __details) {
			if (detail.isCanceled() && !detail.isPaid()) {
				continue;
			}

			if (detail.isVATExempt() && detail.getProductPriceBilledTaxExcl() != 0) {
				return true;
			}
		}

		return false;
	}

	public boolean hasNote() {
		return note != null && !TextUtils.isEmpty(note);
	}

	/**
	 * Checks the rates 1.21, 1.15 and 1.1 in that order and stops at the first rate with a
	 * used-item line.
	 */
	public boolean hasPouzite() {
		return hasPouzite(1.21) || hasPouzite(1.15) || hasPouzite(1.1);
	}

	/**
	 * Lowercases only the argument, then searches the stored string by substring; a null or empty
	 * value on either side gives false.
	 */
	public boolean hasTag(String tag) {
		return !TextUtils.isEmpty(tags) && !TextUtils.isEmpty(tag) && tags.contains(tag.toLowerCase());
	}

	/**
	 * True whenever idCanceledOrder is set; this is separate from isCanceled, which checks only
	 * dateCanceled.
	 */
	public boolean isCancelationRecord() {
		return idCanceledOrder != null;
	}

	public boolean isCanceled() {
		return dateCanceled != null;
	}

	public boolean isReverseCharge() {
		return hasTag(TAG_REVERSE_VAT);
	}

	public boolean isTakeAway() {
		return !dineIn;
	}

	public void removePriceGroupTags() {
		if (TextUtils.isEmpty(tags)) {
			return;
		}

		// Removes any _pg-a, _pg-b, _pg-c or _pg-n together with its trailing comma, and a comma
		// left at the end. For example, "_pg-n,_rev-vat" and "_rev-vat,_pg-n" become "_rev-vat".
		tags = tags.replaceAll("_pg-[abcn],?", "").replaceAll(",$", "");
	}

	/**
	 * The tag is used as a regular expression, followed by an optional comma, and every match is
	 * removed. Example: "_rev-vat,_pg-n" with "_rev-vat" becomes "_pg-n".
	 */
	public void removeTag(String tag) {
		if (TextUtils.isEmpty(tags)) {
			return;
		}

		tags = tags.replaceAll(tag + ",?", "");
	}

	/**
	 * Short summary of ids, dates, paid totals and sync fields, whereas toString delegates to the
	 * base.
	 */
	public String toNiceString() {
		final StringBuffer sb = new StringBuffer("OrdersModel{");
		sb.append("id=").append(_id);
		sb.append(", dateCanceled=").append(dateCanceled);
		sb.append(", dateClosed=").append(dateClosed);
		sb.append(", dateFiscalized=").append(dateFiscalized);
		sb.append(", datePaid=").append(datePaid);
		sb.append(", idShift=").append(idShift);
		sb.append(", idShop=").append(idShop);
		sb.append(", idPayment=").append(idPayment);
		sb.append(", totalPaidTaxExcl=").append(totalPaidTaxExcl);
		sb.append(", totalPaidTaxIncl=").append(totalPaidTaxIncl);
		sb.append(", _version=").append(_version);
		sb.append(", _s=").append(_s);
		sb.append('}');
		return sb.toString();
	}

	@Override
	public String toString() {
		return "OrdersModel{} " + super.toString();
	}

	/**
	 * Must stay in exactly the order the Parcel constructor reads; adding, removing or reordering
	 * one field shifts every later read. A nullable date is written as its time in milliseconds,
	 * or −1 for null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.nepodlehaDph);
		dest.writeValue(this.idAddressInvoice);
		dest.writeValue(this.idCanceledOrder);
		dest.writeValue(this.idCustomer);
		dest.writeValue(this.totalPoints);
		dest.writeValue(this.totalCredits);
		dest.writeValue(this.totalProfitTaxIncl);
		dest.writeValue(this.totalTaxGst);
		// dineIn is written as a single byte, 1 or 0, and read back as true when the byte is
		// nonzero.
		dest.writeByte(this.dineIn ? (byte) 1 : (byte) 0);
		dest.writeValue(this.idTaxReport);
		dest.writeString(this.shortCode);
		dest.writeLong(this.dateClosed != null ? this.dateClosed.getTime() : -1);
		dest.writeLong(this.datePaid != null ? this.datePaid.getTime() : -1);
		dest.writeValue(this.totalShippingTaxIncl);
		dest.writeString(this.geohash);
		dest.writeValue(this.idShop);
		dest.writeValue(this.totalProfitTaxExcl);
		dest.writeValue(this.totalTaxService);
		dest.writeValue(this.invoiceNumber);
		dest.writeValue(this.totalDiscountsTaxIncl);
		dest.writeValue(this.orderSerialNumber);
		dest.writeValue(this.idAddressDelivery);
		dest.writeValue(this.totalShippingTaxExcl);
		dest.writeInt(this.totalTaxPst);
		dest.writeValue(this.totalTaxLuxury);
		dest.writeLong(this.dateCanceled != null ? this.dateCanceled.getTime() : -1);
		dest.writeValue(this.idCashRegister);
		dest.writeValue(this.totalPaidReal);
		dest.writeValue(this.idShift);
		dest.writeValue(this.totalPaidTaxIncl);
		dest.writeValue(this.totalPeopleSeated);
		dest.writeValue(this.totalTip);
		dest.writeValue(this.totalDiscountsTaxExcl);
		dest.writeLong(this.dateFiscalized != null ? this.dateFiscalized.getTime() : -1);
		dest.writeString(this.note);
		dest.writeValue(this.totalPaidTaxExcl);
		dest.writeValue(this.totalWrappingTaxIncl);
		dest.writeValue(this.idShipping);
		dest.writeValue(this.idSuperseded);
		dest.writeValue(this.totalWrappingTaxExcl);
		dest.writeValue(this.idEmployee);
		dest.writeString(this.currency);
		dest.writeDouble(this.conversionRate);
		dest.writeString(this.couponCode);
		dest.writeValue(this.idPayment);
		dest.writeLong(this.dateTaxReported != null ? this.dateTaxReported.getTime() : -1);
		dest.writeValue(this.totalTaxEco);
		dest.writeString(this.shippingNumber);
		dest.writeString(this.customerZip);
		dest.writeLong(this.dateLocAcq != null ? this.dateLocAcq.getTime() : -1);
		dest.writeValue(this.idEmployeeServed);
		dest.writeDouble(this.totalProducts);
		dest.writeLong(this.idParkLocation);
		dest.writeLong(this.dateCollected != null ? this.dateCollected.getTime() : -1);
		dest.writeValue(this._id);
		dest.writeInt(this._deleted);
		dest.writeLong(this._version);
		dest.writeString(this.tags);
	}

    /**
     * Copies through a parcel round trip: write, rewind, then read with the Parcel constructor,
     * and finally recycle the Parcel. Fields that writeToParcel skips, including __details,
     * __transaction and __fiscal, are null in the copy.
     */
    @Override
    public OrdersModel clone() {
        Parcel parcel = Parcel.obtain();
        writeToParcel(parcel, 0);
        // Without the rewind, the constructor would start reading at the end of the written data.
        parcel.setDataPosition(0);
        OrdersModel clone = new OrdersModel(parcel);
        parcel.recycle();
        return clone;
    }

    /**
     * Reads in writeToParcel's order; boxed fields come back through readValue with their class
     * loader, and −1 turns back into a null Date.
     */
    public OrdersModel(Parcel in) {
		super(OrdersModel.class);
		this.nepodlehaDph = (Double) in.readValue(Double.class.getClassLoader());
		this.idAddressInvoice = (Long) in.readValue(Long.class.getClassLoader());
		this.idCanceledOrder = (Long) in.readValue(Long.class.getClassLoader());
		this.idCustomer = (Long) in.readValue(Long.class.getClassLoader());
		this.totalPoints = (Integer) in.readValue(Integer.class.getClassLoader());
		this.totalCredits = (Integer) in.readValue(Integer.class.getClassLoader());
		this.totalProfitTaxIncl = (Integer) in.readValue(Integer.class.getClassLoader());
		this.totalTaxGst = (Integer) in.readValue(Integer.class.getClassLoader());
		this.dineIn = in.readByte() != 0;
		this.idTaxReport = (Long) in.readValue(Long.class.getClassLoader());
		this.shortCode = in.readString();
		long tmpDateClosed = in.readLong();
		this.dateClosed = tmpDateClosed == -1 ? null : new Date(tmpDateClosed);
		long tmpDatePaid = in.readLong();
		this.datePaid = tmpDatePaid == -1 ? null : new Date(tmpDatePaid);
		this.totalShippingTaxIncl = (Integer) in.readValue(Integer.class.getClassLoader());
		this.geohash = in.readString();
		this.idShop = (Long) in.readValue(Long.class.getClassLoader());
		this.totalProfitTaxExcl = (Integer) in.readValue(Integer.class.getClassLoader());
		this.totalTaxService = (Integer) in.readValue(Integer.class.getClassLoader());
		this.invoiceNumber = (Integer) in.readValue(Integer.class.getClassLoader());
		this.totalDiscountsTaxIncl = (Integer) in.readValue(Integer.class.getClassLoader());
		this.orderSerialNumber = (Integer) in.readValue(Integer.class.getClassLoader());
		this.idAddressDelivery = (Long) in.readValue(Long.class.getClassLoader());
		this.totalShippingTaxExcl = (Integer) in.readValue(Integer.class.getClassLoader());
		this.totalTaxPst = in.readInt();
		this.totalTaxLuxury = (Integer) in.readValue(Integer.class.getClassLoader());
		long tmpDateCanceled = in.readLong();
		this.dateCanceled = tmpDateCanceled == -1 ? null : new Date(tmpDateCanceled);
		this.idCashRegister = (Long) in.readValue(Long.class.getClassLoader());
		this.totalPaidReal = (Integer) in.readValue(Integer.class.getClassLoader());
		this.idShift = (Long) in.readValue(Long.class.getClassLoader());
		this.totalPaidTaxIncl = (Integer) in.readValue(Integer.class.getClassLoader());
		this.totalPeopleSeated = (Short) in.readValue(Short.class.getClassLoader());
		this.totalTip = (Integer) in.readValue(Integer.class.getClassLoader());
		this.totalDiscountsTaxExcl = (Integer) in.readValue(Integer.class.getClassLoader());
		long tmpDateFiscalized = in.readLong();
		this.dateFiscalized = tmpDateFiscalized == -1 ? null : new Date(tmpDateFiscalized);
		this.note = in.readString();
		this.totalPaidTaxExcl = (Integer) in.readValue(Integer.class.getClassLoader());
		this.totalWrappingTaxIncl = (Integer) in.readValue(Integer.class.getClassLoader());
		this.idShipping = (Long) in.readValue(Long.class.getClassLoader());
		this.idSuperseded = (Long) in.readValue(Long.class.getClassLoader());
		this.totalWrappingTaxExcl = (Integer) in.readValue(Integer.class.getClassLoader());
		this.idEmployee = (Long) in.readValue(Long.class.getClassLoader());
		this.currency = in.readString();
		this.conversionRate = in.readDouble();
		this.couponCode = in.readString();
		this.idPayment = (Long) in.readValue(Long.class.getClassLoader());
		long tmpDateTaxReported = in.readLong();
		this.dateTaxReported = tmpDateTaxReported == -1 ? null : new Date(tmpDateTaxReported);
		this.totalTaxEco = (Integer) in.readValue(Integer.class.getClassLoader());
		this.shippingNumber = in.readString();
		this.customerZip = in.readString();
		long tmpDateLocAcq = in.readLong();
		this.dateLocAcq = tmpDateLocAcq == -1 ? null : new Date(tmpDateLocAcq);
		this.idEmployeeServed = (Long) in.readValue(Long.class.getClassLoader());
		this.totalProducts = in.readDouble();
		this.idParkLocation = in.readLong();
		long tmpDateCollected = in.readLong();
		this.dateCollected = tmpDateCollected == -1 ? null : new Date(tmpDateCollected);
		this._id = (Long) in.readValue(Long.class.getClassLoader());
		this._deleted = in.readInt();
		this._version = in.readLong();
		this.tags = in.readString();
	}

	/**
	 * Skips canceled unpaid lines like the totals, and returns true at the first used-item line
	 * whose rate is approximately dph.
	 */
	public boolean hasPouzite(double dph) {
		if (__details == null) {
			return false;
		}

		for (OrderDetailsModel detail : __details) {
			if (detail.isCanceled() && !detail.isPaid()) {
				continue;
			}

			if (SimpleUtils.isEqualApprox(detail.getTaxPstRate(), dph) && detail.isUsedItem()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Lets Android rebuild an OrdersModel, or an array of them, from a parcel through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<OrdersModel> CREATOR = new Parcelable.Creator<OrdersModel>() {
		@Override
		public OrdersModel createFromParcel(Parcel source) {
			return new OrdersModel(source);
		}

		@Override
		public OrdersModel[] newArray(int size) {
			return new OrdersModel[size];
		}
	};

	@Override
	public short getInternalTableId() {
		return TABLE_SYNC_ID;
	}

	/**
	 * Marks the model as transactional, which matches getDao's use of the transactional DBHelper
	 * instance.
	 */
	@Override
	public boolean isTransactional() {
		return true;
	}
}
