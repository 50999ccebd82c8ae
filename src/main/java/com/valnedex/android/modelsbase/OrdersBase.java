/*
 * Defines the shared persistent shape of an order. Each public field is bound to a JSON key
 * through Gson's SerializedName and to a table column through ORMLite's DatabaseField, and Date
 * fields are stored as long values. The nested _Fields enum pairs each column name with a short
 * code and builds a map from column name to constant when the class loads. Getters read the fields
 * directly. Every setter except setSummary writes its field and then passes the column name and
 * the new value to onItemSet, which comes from GenericSyncModel.
 */
package com.valnedex.android.modelsbase;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * The class is abstract, so only a concrete subclass can be instantiated. GenericSyncModel is
 * parameterised with OrdersBase itself rather than with that subclass.
 */
public abstract class OrdersBase extends GenericSyncModel<OrdersBase> {
	public static final String TAG = "OrdersBase";
	private static final long serialVersionUID = 1L;

	/**
	 * Passes the given class straight up to GenericSyncModel and does no setup of its own. The
	 * starting values therefore come only from the field initialisers below.
	 */
	public OrdersBase(Class type) {
		super(type);
	}

	/**
	 * Builds one line by plain concatenation. String fields are wrapped in single quotes, while
	 * numbers, booleans and dates appear through their own string form. A null value prints as
	 * null. The parent's toString is appended last, inside the closing brace.
	 */
	public String toString() {
		return "OrdersBase{" +
			"tags='" + this.tags + '\'' +
			", summary='" + this.summary + '\'' +
			", dateDuePay=" + this.dateDuePay +
			", dateEmailed=" + this.dateEmailed +
			", idAddressInvoice=" + this.idAddressInvoice +
			", idCanceledOrder=" + this.idCanceledOrder +
			", idCustomer=" + this.idCustomer +
			", totalPoints=" + this.totalPoints +
			", totalCredits=" + this.totalCredits +
			", totalProfitTaxIncl=" + this.totalProfitTaxIncl +
			", totalTaxGst=" + this.totalTaxGst +
			", dineIn=" + this.dineIn +
			", idTaxReport=" + this.idTaxReport +
			", shortCode='" + this.shortCode + '\'' +
			", dateClosed=" + this.dateClosed +
			", datePaid=" + this.datePaid +
			", totalShippingTaxIncl=" + this.totalShippingTaxIncl +
			", geohash='" + this.geohash + '\'' +
			", idShop=" + this.idShop +
			", totalProfitTaxExcl=" + this.totalProfitTaxExcl +
			", totalTaxService=" + this.totalTaxService +
			", invoiceNumber=" + this.invoiceNumber +
			", totalDiscountsTaxIncl=" + this.totalDiscountsTaxIncl +
			", orderSerialNumber=" + this.orderSerialNumber +
			", idAddressDelivery=" + this.idAddressDelivery +
			", totalShippingTaxExcl=" + this.totalShippingTaxExcl +
			", totalTaxPst=" + this.totalTaxPst +
			", totalTaxLuxury=" + this.totalTaxLuxury +
			", dateCanceled=" + this.dateCanceled +
			", idCashRegister=" + this.idCashRegister +
			", totalPaidReal=" + this.totalPaidReal +
			", idShift=" + this.idShift +
			", totalPaidTaxIncl=" + this.totalPaidTaxIncl +
			", totalPeopleSeated=" + this.totalPeopleSeated +
			", totalTip=" + this.totalTip +
			", totalDiscountsTaxExcl=" + this.totalDiscountsTaxExcl +
			", dateFiscalized=" + this.dateFiscalized +
			", note='" + this.note + '\'' +
			", totalPaidTaxExcl=" + this.totalPaidTaxExcl +
			", totalWrappingTaxIncl=" + this.totalWrappingTaxIncl +
			", idShipping=" + this.idShipping +
			", idSuperseded=" + this.idSuperseded +
			", totalWrappingTaxExcl=" + this.totalWrappingTaxExcl +
			", idEmployee=" + this.idEmployee +
			", currency='" + this.currency + '\'' +
			", conversionRate=" + this.conversionRate +
			", couponCode='" + this.couponCode + '\'' +
			", idPayment=" + this.idPayment +
			", dateTaxReported=" + this.dateTaxReported +
			", totalTaxEco=" + this.totalTaxEco +
			", shippingNumber='" + this.shippingNumber + '\'' +
			", customerZip='" + this.customerZip + '\'' +
			", dateLocAcq=" + this.dateLocAcq +
			", idEmployeeServed=" + this.idEmployeeServed +
			", totalProducts=" + this.totalProducts +
			", idParkLocation=" + this.idParkLocation +
			", dateCollected=" + this.dateCollected +
			", super=" + super.toString() +
			'}';
	}

	/**
	 * Fields of the orders.
	 */
	public enum _Fields implements IFieldIdEnum {
		/**
		 * Each constant pairs a short code (the first argument) with a column name (the second).
		 * The column name matches the columnName of the field that stores it. ID names the _id
		 * column, which no field in this class declares.
		 */
		ID("gsj", "_id"),
		ID_ADDRESS_INVOICE("bnum", "id_address_invoice"),
		ID_CANCELED_ORDER("beeb", "id_canceled_order"),
		ID_CUSTOMER("cky", "id_customer"),
		TOTAL_POINTS("eui", "total_points"),
		TOTAL_CREDITS("bidp", "total_credits"),
		TOTAL_PROFIT_TAX_INCL("gpt", "total_profit_tax_incl"),
		TOTAL_TAX_GST("fjn", "total_tax_gst"),
		DINE_IN("fph", "dine_in"),
		ID_TAX_REPORT("btvb", "id_tax_report"),
		/**
		 * coupon_source is the column that the shortCode field maps to and that setShortCode
		 * reports, although shortCode's JSON key is short_code.
		 */
		COUPON_SOURCE("djr", "coupon_source"),
		DATE_CLOSED("thp", "date_closed"),
		DATE_PAID("bjjz", "date_paid"),
		TOTAL_SHIPPING_TAX_INCL("bhij", "total_shipping_tax_incl"),
		GEOHASH("sji", "geohash"),
		ID_SHOP("lvh", "id_shop"),
		TOTAL_PROFIT_TAX_EXCL("bgfj", "total_profit_tax_excl"),
		TOTAL_TAX_SERVICE("bijn", "total_tax_service"),
		INVOICE_NUMBER("bjiy", "invoice_number"),
		TOTAL_DISCOUNTS_TAX_INCL("cnk", "total_discounts_tax_incl"),
		ORDER_SERIAL_NUMBER("dcc", "order_serial_number"),
		ID_ADDRESS_DELIVERY("ksn", "id_address_delivery"),
		TOTAL_SHIPPING_TAX_EXCL("biqs", "total_shipping_tax_excl"),
		TOTAL_TAX_PST("bsgy", "total_tax_pst"),
		TOTAL_TAX_LUXURY("hwv", "total_tax_luxury"),
		DATE_CANCELED("dce", "date_canceled"),
		ID_CASH_REGISTER("bndy", "id_cash_register"),
		TOTAL_PAID_REAL("bqdr", "total_paid_real"),
		ID_SHIFT("grb", "id_shift"),
		TOTAL_PAID_TAX_INCL("bewx", "total_paid_tax_incl"),
		TOTAL_PEOPLE_SEATED("wrw", "total_people_seated"),
		TOTAL_TIP("wkc", "total_tip"),
		TOTAL_DISCOUNTS_TAX_EXCL("bctf", "total_discounts_tax_excl"),
		DATE_FISCALIZED("bgoo", "date_fiscalized"),
		NOTE("jrv", "note"),
		TOTAL_PAID_TAX_EXCL("hyq", "total_paid_tax_excl"),
		TOTAL_WRAPPING_TAX_INCL("wkq", "total_wrapping_tax_incl"),
		ID_SHIPPING("bteg", "id_shipping"),
		ID_SUPERSEDED("bale", "id_superseded"),
		TOTAL_WRAPPING_TAX_EXCL("bteu", "total_wrapping_tax_excl"),
		ID_EMPLOYEE("tpl", "id_employee"),
		CURRENCY("bilh", "currency"),
		CONVERSION_RATE("npr", "conversion_rate"),
		COUPON_CODE("bilm", "coupon_code"),
		ID_PAYMENT("hxy", "id_payment"),
		DATE_TAX_REPORTED("bqfi", "date_tax_reported"),
		TOTAL_TAX_ECO("kif", "total_tax_eco"),
		SHIPPING_NUMBER("bglv", "shipping_number"),
		CUSTOMER_ZIP("bnfp", "customer_zip"),
		DATE_LOC_ACQ("ma", "date_loc_acq"),
		ID_EMPLOYEE_SERVED("bahk", "id_employee_served"),
		TOTAL_PRODUCTS("bqzd", "total_products"),
		ID_PARK_LOCATION("bccu", "id_park_location"),
		DATE_COLLECTED("jzg", "date_collected");

		/**
		 * Maps each column name to its constant. It is keyed by the long name only, so a short
		 * code cannot be looked up through it. It is filled once in the static block below and is
		 * not written anywhere else in this class.
		 */
		private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

		static {
			// The constants are always created before this block runs, because enum constants are
			// initialised ahead of later static initialisers. Each column name in the list is
			// distinct, so no entry overwrites another.
			for (_Fields field : EnumSet.allOf(_Fields.class))
				byName.put(field.getFieldName(), field);
		}

		private final String _fieldShortName;
		private final String _fieldName;

		_Fields(String _fieldShortName, String _fieldName) {
			this._fieldShortName = _fieldShortName;
			this._fieldName = _fieldName;
		}

		public String getFieldName() {
			return this._fieldName;
		}

		public String getFieldShortName() {
			return this._fieldShortName;
		}
	}

	/**
	 * tags and summary are free text with no default. They stay null until JSON parsing, a
	 * database load or a setter fills them.
	 */
	@SerializedName("tags")
	@DatabaseField(columnName = "tags")
	public String tags;

	@SerializedName("summary")
	@DatabaseField(columnName = "summary")
	public String summary;

	/**
	 * DATE_LONG makes ORMLite store the Date as its epoch milliseconds in a numeric column instead
	 * of a formatted string. Every Date field in this class uses the same setting.
	 */
	@SerializedName("date_due_pay")
	@DatabaseField(columnName = "date_due_pay", dataType = DataType.DATE_LONG)
	public Date dateDuePay;

	@SerializedName("date_emailed")
	@DatabaseField(columnName = "date_emailed", dataType = DataType.DATE_LONG)
	public Date dateEmailed;

	/**
	 * Boxed Long ids start as null, and their columns accept null. Their getters and setters pass
	 * them through unchanged.
	 */
	@SerializedName("id_address_invoice")
	@DatabaseField(columnName = "id_address_invoice")
	public Long idAddressInvoice = null;

	@SerializedName("id_canceled_order")
	@DatabaseField(columnName = "id_canceled_order")
	public Long idCanceledOrder = null;

	@SerializedName("id_customer")
	@DatabaseField(columnName = "id_customer")
	public Long idCustomer = null;

	/**
	 * A primitive int can never be null in memory, and the column is also declared non-null. 0 is
	 * the starting value for a new order.
	 */
	@SerializedName("total_points")
	@DatabaseField(columnName = "total_points", canBeNull = false)
	@NonNull
	public int totalPoints = 0;

	@SerializedName("total_credits")
	@DatabaseField(columnName = "total_credits", canBeNull = false)
	@NonNull
	public int totalCredits = 0;

	@SerializedName("total_profit_tax_incl")
	@DatabaseField(columnName = "total_profit_tax_incl", canBeNull = false)
	@NonNull
	public int totalProfitTaxIncl = 0;

	@SerializedName("total_tax_gst")
	@DatabaseField(columnName = "total_tax_gst", canBeNull = false)
	@NonNull
	public int totalTaxGst = 0;

	/**
	 * dineIn starts as true, so an order counts as dine-in until setDineIn(false) is called or a
	 * stored value replaces it.
	 */
	@SerializedName("dine_in")
	@DatabaseField(columnName = "dine_in", canBeNull = false)
	@NonNull
	public boolean dineIn = true;

	@SerializedName("id_tax_report")
	@DatabaseField(columnName = "id_tax_report")
	public Long idTaxReport = null;

	/**
	 * The JSON key and the column name differ here. The value is read from short_code when JSON is
	 * parsed, but it is stored in and reported as coupon_source.
	 */
	@SerializedName("short_code")
	@DatabaseField(columnName = "coupon_source")
	public String shortCode;

	@SerializedName("date_closed")
	@DatabaseField(columnName = "date_closed", dataType = DataType.DATE_LONG)
	public Date dateClosed;

	/**
	 * Indexed under the name orders_date_paid. id_shop, id_shift and id_park_location each get
	 * their own named index further down.
	 */
	@SerializedName("date_paid")
	@DatabaseField(columnName = "date_paid", dataType = DataType.DATE_LONG, index = true, indexName = "orders_date_paid")
	public Date datePaid;

	/**
	 * This total is a boxed Integer, unlike most of the int totals, and starts at 0. Its getter
	 * and setter neither box nor unbox it, so a null passed in is kept as null.
	 */
	@SerializedName("total_shipping_tax_incl")
	@DatabaseField(columnName = "total_shipping_tax_incl", canBeNull = false)
	@NonNull
	public Integer totalShippingTaxIncl = 0;

	@SerializedName("geohash")
	@DatabaseField(columnName = "geohash")
	public String geohash;

	/**
	 * A primitive long with a starting value of 0, indexed as orders_id_shop.
	 */
	@SerializedName("id_shop")
	@DatabaseField(columnName = "id_shop", canBeNull = false, index = true, indexName = "orders_id_shop")
	@NonNull
	public long idShop = 0;

	@SerializedName("total_profit_tax_excl")
	@DatabaseField(columnName = "total_profit_tax_excl", canBeNull = false)
	@NonNull
	public int totalProfitTaxExcl = 0;

	@SerializedName("total_tax_service")
	@DatabaseField(columnName = "total_tax_service", canBeNull = false)
	@NonNull
	public int totalTaxService = 0;

	/**
	 * invoiceNumber and orderSerialNumber are nullable Integers with no starting number. They
	 * remain null until assigned.
	 */
	@SerializedName("invoice_number")
	@DatabaseField(columnName = "invoice_number")
	public Integer invoiceNumber = null;

	@SerializedName("total_discounts_tax_incl")
	@DatabaseField(columnName = "total_discounts_tax_incl", canBeNull = false)
	@NonNull
	public int totalDiscountsTaxIncl = 0;

	@SerializedName("order_serial_number")
	@DatabaseField(columnName = "order_serial_number")
	public Integer orderSerialNumber = null;

	@SerializedName("id_address_delivery")
	@DatabaseField(columnName = "id_address_delivery")
	public Long idAddressDelivery = null;

	@SerializedName("total_shipping_tax_excl")
	@DatabaseField(columnName = "total_shipping_tax_excl", canBeNull = false)
	@NonNull
	public Integer totalShippingTaxExcl = 0;

	@SerializedName("total_tax_pst")
	@DatabaseField(columnName = "total_tax_pst", canBeNull = false)
	@NonNull
	public int totalTaxPst = 0;

	@SerializedName("total_tax_luxury")
	@DatabaseField(columnName = "total_tax_luxury", canBeNull = false)
	@NonNull
	public Integer totalTaxLuxury = 0;

	@SerializedName("date_canceled")
	@DatabaseField(columnName = "date_canceled", dataType = DataType.DATE_LONG)
	public Date dateCanceled;

	/**
	 * Declared as a boxed Long that starts as null, and its getter returns it as stored.
	 */
	@SerializedName("id_cash_register")
	@DatabaseField(columnName = "id_cash_register", canBeNull = false)
	@NonNull
	public Long idCashRegister = null;

	@SerializedName("total_paid_real")
	@DatabaseField(columnName = "total_paid_real", canBeNull = false)
	@NonNull
	public int totalPaidReal = 0;

	@SerializedName("id_shift")
	@DatabaseField(columnName = "id_shift", canBeNull = false, index = true, indexName = "orders_id_shift")
	@NonNull
	public Long idShift = null;

	@SerializedName("total_paid_tax_incl")
	@DatabaseField(columnName = "total_paid_tax_incl", canBeNull = false)
	@NonNull
	public int totalPaidTaxIncl = 0;

	/**
	 * A nullable Short, so its range is -32768 to 32767. The column accepts null.
	 */
	@SerializedName("total_people_seated")
	@DatabaseField(columnName = "total_people_seated")
	public Short totalPeopleSeated = null;

	@SerializedName("total_tip")
	@DatabaseField(columnName = "total_tip", canBeNull = false)
	@NonNull
	public int totalTip = 0;

	@SerializedName("total_discounts_tax_excl")
	@DatabaseField(columnName = "total_discounts_tax_excl", canBeNull = false)
	@NonNull
	public int totalDiscountsTaxExcl = 0;

	@SerializedName("date_fiscalized")
	@DatabaseField(columnName = "date_fiscalized", dataType = DataType.DATE_LONG)
	public Date dateFiscalized;

	@SerializedName("note")
	@DatabaseField(columnName = "note")
	public String note;

	@SerializedName("total_paid_tax_excl")
	@DatabaseField(columnName = "total_paid_tax_excl", canBeNull = false)
	@NonNull
	public int totalPaidTaxExcl = 0;

	@SerializedName("total_wrapping_tax_incl")
	@DatabaseField(columnName = "total_wrapping_tax_incl", canBeNull = false)
	@NonNull
	public int totalWrappingTaxIncl = 0;

	@SerializedName("id_shipping")
	@DatabaseField(columnName = "id_shipping")
	public Long idShipping = null;

	@SerializedName("id_superseded")
	@DatabaseField(columnName = "id_superseded")
	public Long idSuperseded = null;

	@SerializedName("total_wrapping_tax_excl")
	@DatabaseField(columnName = "total_wrapping_tax_excl", canBeNull = false)
	@NonNull
	public Integer totalWrappingTaxExcl = 0;

	@SerializedName("id_employee")
	@DatabaseField(columnName = "id_employee", canBeNull = false)
	@NonNull
	public Long idEmployee = 0L;

	/**
	 * Has no initialiser, so it is null until it is set or loaded.
	 */
	@SerializedName("currency")
	@DatabaseField(columnName = "currency", canBeNull = false)
	@NonNull
	public String currency;

	/**
	 * Starts at 1 rather than 0.
	 */
	@SerializedName("conversion_rate")
	@DatabaseField(columnName = "conversion_rate", canBeNull = false)
	@NonNull
	public double conversionRate = 1;

	@SerializedName("coupon_code")
	@DatabaseField(columnName = "coupon_code")
	public String couponCode;

	@SerializedName("id_payment")
	@DatabaseField(columnName = "id_payment")
	public Long idPayment = null;

	@SerializedName("date_tax_reported")
	@DatabaseField(columnName = "date_tax_reported", dataType = DataType.DATE_LONG)
	public Date dateTaxReported;

	@SerializedName("total_tax_eco")
	@DatabaseField(columnName = "total_tax_eco", canBeNull = false)
	@NonNull
	public int totalTaxEco = 0;

	@SerializedName("shipping_number")
	@DatabaseField(columnName = "shipping_number")
	public String shippingNumber;

	@SerializedName("customer_zip")
	@DatabaseField(columnName = "customer_zip")
	public String customerZip;

	@SerializedName("date_loc_acq")
	@DatabaseField(columnName = "date_loc_acq", dataType = DataType.DATE_LONG)
	public Date dateLocAcq;

	@SerializedName("id_employee_served")
	@DatabaseField(columnName = "id_employee_served", canBeNull = false)
	@NonNull
	public long idEmployeeServed = 0;

	/**
	 * Stored as a double, unlike the other totals, which are int or Integer.
	 */
	@SerializedName("total_products")
	@DatabaseField(columnName = "total_products", canBeNull = false)
	@NonNull
	public double totalProducts = 0;

	/**
	 * A primitive long that starts at 0, indexed as orders_id_park_location.
	 */
	@SerializedName("id_park_location")
	@DatabaseField(columnName = "id_park_location", canBeNull = false, index = true, indexName = "orders_id_park_location")
	@NonNull
	public long idParkLocation = 0;

	@SerializedName("date_collected")
	@DatabaseField(columnName = "date_collected", dataType = DataType.DATE_LONG)
	public Date dateCollected;

	public double getConversionRate() {
		return this.conversionRate;
	}

	public String getCouponCode() {
		return this.couponCode;
	}

	public String getCurrency() {
		return this.currency;
	}

	public String getCustomerZip() {
		return this.customerZip;
	}

	public Date getDateCanceled() {
		return this.dateCanceled;
	}

	public Date getDateClosed() {
		return this.dateClosed;
	}

	public Date getDateCollected() {
		return this.dateCollected;
	}

	public Date getDateFiscalized() {
		return this.dateFiscalized;
	}

	public Date getDateLocAcq() {
		return this.dateLocAcq;
	}

	public Date getDatePaid() {
		return this.datePaid;
	}

	public Date getDateTaxReported() {
		return this.dateTaxReported;
	}

	/**
	 * Returns shippingNumber. This class has no getter named after that field.
	 */
	public String getDicPovereni() {
		return this.shippingNumber;
	}

	public String getGeohash() {
		return this.geohash;
	}

	public Long getIdAddressDelivery() {
		return this.idAddressDelivery;
	}

	public Long getIdAddressInvoice() {
		return this.idAddressInvoice;
	}

	public Long getIdCanceledOrder() {
		return this.idCanceledOrder;
	}

	public Long getIdCashRegister() {
		return this.idCashRegister;
	}

	public Long getIdCustomer() {
		return this.idCustomer;
	}

	public Long getIdEmployee() {
		return this.idEmployee;
	}

	/**
	 * Boxes the primitive long field, so the result is never null. An order whose value was never
	 * set returns 0.
	 */
	public Long getIdEmployeeServed() {
		return this.idEmployeeServed;
	}

	/**
	 * getIdParkLocation and getIdShop return the primitive long directly, with no boxing.
	 */
	public long getIdParkLocation() {
		return this.idParkLocation;
	}

	public Long getIdPayment() {
		return this.idPayment;
	}

	public Long getIdShift() {
		return this.idShift;
	}

	public Long getIdShipping() {
		return this.idShipping;
	}

	public long getIdShop() {
		return this.idShop;
	}

	public Long getIdSuperseded() {
		return this.idSuperseded;
	}

	public Long getIdTaxReport() {
		return this.idTaxReport;
	}

	public Integer getInvoiceNumber() {
		return this.invoiceNumber;
	}

	public String getNote() {
		return this.note;
	}

	public Integer getOrderSerialNumber() {
		return this.orderSerialNumber;
	}

	public String getShortCode() {
		return this.shortCode;
	}

	public String getSummary() {
		return this.summary;
	}

	/**
	 * Returns defaultValue when summary is null or empty. Returns summary unchanged when it fits
	 * within length. Otherwise it returns the first length characters followed by an ellipsis
	 * character. Example: summary "Table five order" (16 characters) with length 5 becomes
	 * "Table…", and with length 20 it is returned whole. With length 0 and a non-empty summary,
	 * the result is just "…". A negative length with a non-empty summary reaches substring with a
	 * negative end and throws StringIndexOutOfBoundsException.
	 */
	public String getSummaryTrimmed(int length, String defaultValue) {
		if (TextUtils.isEmpty(this.summary)) {
			return defaultValue;
		} else if (this.summary.length() <= length) {
			return this.summary;
		} else {
			// This branch runs only when summary is longer than length, so Math.min always yields
			// length here.
			return this.summary.substring(0, Math.min(this.summary.length(), length)) + '…';
		}
	}

	/**
	 * This getter, like the other Integer getters backed by int fields, boxes a primitive value.
	 * It therefore never returns null.
	 */
	public Integer getTotalCredits() {
		return this.totalCredits;
	}

	public Integer getTotalDiscountsTaxExcl() {
		return this.totalDiscountsTaxExcl;
	}

	public Integer getTotalDiscountsTaxIncl() {
		return this.totalDiscountsTaxIncl;
	}

	public int getTotalPaidReal() {
		return this.totalPaidReal;
	}

	public Integer getTotalPaidTaxExcl() {
		return this.totalPaidTaxExcl;
	}

	public int getTotalPaidTaxIncl() {
		return this.totalPaidTaxIncl;
	}

	/**
	 * Returns the Short as stored, so the result is null when no seat count has been set.
	 */
	public Short getTotalPeopleSeated() {
		return this.totalPeopleSeated;
	}

	public Integer getTotalPoints() {
		return this.totalPoints;
	}

	public double getTotalProducts() {
		return this.totalProducts;
	}

	public Integer getTotalProfitTaxExcl() {
		return this.totalProfitTaxExcl;
	}

	public Integer getTotalProfitTaxIncl() {
		return this.totalProfitTaxIncl;
	}

	/**
	 * Backed by a boxed Integer field, so the result can be null if null was passed to
	 * setTotalShippingTaxExcl.
	 */
	public Integer getTotalShippingTaxExcl() {
		return this.totalShippingTaxExcl;
	}

	public Integer getTotalShippingTaxIncl() {
		return this.totalShippingTaxIncl;
	}

	public Integer getTotalTaxEco() {
		return this.totalTaxEco;
	}

	public Integer getTotalTaxGst() {
		return this.totalTaxGst;
	}

	public Integer getTotalTaxLuxury() {
		return this.totalTaxLuxury;
	}

	public int getTotalTaxPst() {
		return this.totalTaxPst;
	}

	public Integer getTotalTaxService() {
		return this.totalTaxService;
	}

	public int getTotalTip() {
		return this.totalTip;
	}

	public Integer getTotalWrappingTaxExcl() {
		return this.totalWrappingTaxExcl;
	}

	public Integer getTotalWrappingTaxIncl() {
		return this.totalWrappingTaxIncl;
	}

	public boolean isDineIn() {
		return this.dineIn;
	}

	/**
	 * Each setter assigns its field first and then calls onItemSet with the field's column name
	 * and the new value. The string used is the columnName from the field's DatabaseField
	 * annotation.
	 */
	public void setConversionRate(double conversionRate) {
		this.conversionRate = conversionRate;
		this.onItemSet("conversion_rate", conversionRate);
	}

	public void setCouponCode(String couponCode) {
		this.couponCode = couponCode;
		this.onItemSet("coupon_code", couponCode);
	}

	public void setCurrency(String currency) {
		this.currency = currency;
		this.onItemSet("currency", currency);
	}

	public void setCustomerZip(String customerZip) {
		this.customerZip = customerZip;
		this.onItemSet("customer_zip", customerZip);
	}

	public void setDateCanceled(Date dateCanceled) {
		this.dateCanceled = dateCanceled;
		this.onItemSet("date_canceled", dateCanceled);
	}

	public void setDateClosed(Date dateClosed) {
		this.dateClosed = dateClosed;
		this.onItemSet("date_closed", dateClosed);
	}

	public void setDateCollected(Date dateCollected) {
		this.dateCollected = dateCollected;
		this.onItemSet("date_collected", dateCollected);
	}

	public void setDateFiscalized(Date dateFiscalized) {
		this.dateFiscalized = dateFiscalized;
		this.onItemSet("date_fiscalized", dateFiscalized);
	}

	public void setDateLocAcq(Date dateLocAcq) {
		this.dateLocAcq = dateLocAcq;
		this.onItemSet("date_loc_acq", dateLocAcq);
	}

	public void setDatePaid(Date datePaid) {
		this.datePaid = datePaid;
		this.onItemSet("date_paid", datePaid);
	}

	public void setDateTaxReported(Date dateTaxReported) {
		this.dateTaxReported = dateTaxReported;
		this.onItemSet("date_tax_reported", dateTaxReported);
	}

	/**
	 * A primitive parameter, so the value passed to onItemSet is a boxed Boolean and never null.
	 */
	public void setDineIn(boolean dineIn) {
		this.dineIn = dineIn;
		this.onItemSet("dine_in", dineIn);
	}

	public void setGeohash(String geohash) {
		this.geohash = geohash;
		this.onItemSet("geohash", geohash);
	}

	public void setIdAddressDelivery(Long idAddressDelivery) {
		this.idAddressDelivery = idAddressDelivery;
		this.onItemSet("id_address_delivery", idAddressDelivery);
	}

	public void setIdAddressInvoice(Long idAddressInvoice) {
		this.idAddressInvoice = idAddressInvoice;
		this.onItemSet("id_address_invoice", idAddressInvoice);
	}

	public void setIdCanceledOrder(Long idCanceledOrder) {
		this.idCanceledOrder = idCanceledOrder;
		this.onItemSet("id_canceled_order", idCanceledOrder);
	}

	public void setIdCashRegister(Long idCashRegister) {
		this.idCashRegister = idCashRegister;
		this.onItemSet("id_cash_register", idCashRegister);
	}

	public void setIdCustomer(Long idCustomer) {
		this.idCustomer = idCustomer;
		this.onItemSet("id_customer", idCustomer);
	}

	/**
	 * idEmployee is a boxed Long field, so a null argument is stored as null and passed on to
	 * onItemSet.
	 */
	public void setIdEmployee(Long idEmployee) {
		this.idEmployee = idEmployee;
		this.onItemSet("id_employee", idEmployee);
	}

	/**
	 * The Long argument is unboxed into a primitive long field. A null argument throws
	 * NullPointerException at the assignment, before onItemSet runs, so the field keeps its old
	 * value.
	 */
	public void setIdEmployeeServed(Long idEmployeeServed) {
		this.idEmployeeServed = idEmployeeServed;
		this.onItemSet("id_employee_served", idEmployeeServed);
	}

	/**
	 * setIdParkLocation and setIdShop take primitive longs, so they cannot receive null.
	 */
	public void setIdParkLocation(long idParkLocation) {
		this.idParkLocation = idParkLocation;
		this.onItemSet("id_park_location", idParkLocation);
	}

	public void setIdPayment(Long idPayment) {
		this.idPayment = idPayment;
		this.onItemSet("id_payment", idPayment);
	}

	/**
	 * idShift is a boxed Long, so null is accepted here and passed on to onItemSet.
	 */
	public void setIdShift(Long idShift) {
		this.idShift = idShift;
		this.onItemSet("id_shift", idShift);
	}

	public void setIdShipping(Long idShipping) {
		this.idShipping = idShipping;
		this.onItemSet("id_shipping", idShipping);
	}

	public void setIdShop(long idShop) {
		this.idShop = idShop;
		this.onItemSet("id_shop", idShop);
	}

	public void setIdSuperseded(Long idSuperseded) {
		this.idSuperseded = idSuperseded;
		this.onItemSet("id_superseded", idSuperseded);
	}

	public void setIdTaxReport(Long idTaxReport) {
		this.idTaxReport = idTaxReport;
		this.onItemSet("id_tax_report", idTaxReport);
	}

	/**
	 * invoiceNumber is a boxed Integer, so null clears it and is reported as null.
	 */
	public void setInvoiceNumber(Integer invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
		this.onItemSet("invoice_number", invoiceNumber);
	}

	public void setNote(String note) {
		this.note = note;
		this.onItemSet("note", note);
	}

	public void setOrderSerialNumber(Integer orderSerialNumber) {
		this.orderSerialNumber = orderSerialNumber;
		this.onItemSet("order_serial_number", orderSerialNumber);
	}

	public void setShippingNumber(String shippingNumber) {
		this.shippingNumber = shippingNumber;
		this.onItemSet("shipping_number", shippingNumber);
	}

	/**
	 * The change is reported under coupon_source, the column name, and not under the JSON key
	 * short_code.
	 */
	public void setShortCode(String shortCode) {
		this.shortCode = shortCode;
		this.onItemSet("coupon_source", shortCode);
	}

	/**
	 * Only assigns the field. onItemSet is not called, unlike in every other setter in this class.
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * The Integer argument is unboxed into an int field. A null argument throws
	 * NullPointerException at the assignment, and onItemSet is not reached. The same holds for
	 * every Integer setter whose field is a primitive int.
	 */
	public void setTotalCredits(Integer totalCredits) {
		this.totalCredits = totalCredits;
		this.onItemSet("total_credits", totalCredits);
	}

	public void setTotalDiscountsTaxExcl(Integer totalDiscountsTaxExcl) {
		this.totalDiscountsTaxExcl = totalDiscountsTaxExcl;
		this.onItemSet("total_discounts_tax_excl", totalDiscountsTaxExcl);
	}

	public void setTotalDiscountsTaxIncl(Integer totalDiscountsTaxIncl) {
		this.totalDiscountsTaxIncl = totalDiscountsTaxIncl;
		this.onItemSet("total_discounts_tax_incl", totalDiscountsTaxIncl);
	}

	public void setTotalPaidReal(int totalPaidReal) {
		this.totalPaidReal = totalPaidReal;
		this.onItemSet("total_paid_real", totalPaidReal);
	}

	public void setTotalPaidTaxExcl(Integer totalPaidTaxExcl) {
		this.totalPaidTaxExcl = totalPaidTaxExcl;
		this.onItemSet("total_paid_tax_excl", totalPaidTaxExcl);
	}

	public void setTotalPaidTaxIncl(int totalPaidTaxIncl) {
		this.totalPaidTaxIncl = totalPaidTaxIncl;
		this.onItemSet("total_paid_tax_incl", totalPaidTaxIncl);
	}

	/**
	 * The field is a boxed Short, so null is stored as given and reported to onItemSet.
	 */
	public void setTotalPeopleSeated(Short totalPeopleSeated) {
		this.totalPeopleSeated = totalPeopleSeated;
		this.onItemSet("total_people_seated", totalPeopleSeated);
	}

	public void setTotalPoints(Integer totalPoints) {
		this.totalPoints = totalPoints;
		this.onItemSet("total_points", totalPoints);
	}

	/**
	 * The double is boxed when passed to onItemSet. No rounding is applied.
	 */
	public void setTotalProducts(double totalProducts) {
		this.totalProducts = totalProducts;
		this.onItemSet("total_products", totalProducts);
	}

	public void setTotalProfitTaxExcl(Integer totalProfitTaxExcl) {
		this.totalProfitTaxExcl = totalProfitTaxExcl;
		this.onItemSet("total_profit_tax_excl", totalProfitTaxExcl);
	}

	public void setTotalProfitTaxIncl(Integer totalProfitTaxIncl) {
		this.totalProfitTaxIncl = totalProfitTaxIncl;
		this.onItemSet("total_profit_tax_incl", totalProfitTaxIncl);
	}

	/**
	 * This field is a boxed Integer, so null is stored as given instead of throwing.
	 * setTotalShippingTaxIncl and setTotalTaxLuxury behave the same way.
	 */
	public void setTotalShippingTaxExcl(Integer totalShippingTaxExcl) {
		this.totalShippingTaxExcl = totalShippingTaxExcl;
		this.onItemSet("total_shipping_tax_excl", totalShippingTaxExcl);
	}

	public void setTotalShippingTaxIncl(Integer totalShippingTaxIncl) {
		this.totalShippingTaxIncl = totalShippingTaxIncl;
		this.onItemSet("total_shipping_tax_incl", totalShippingTaxIncl);
	}

	public void setTotalTaxEco(Integer totalTaxEco) {
		this.totalTaxEco = totalTaxEco;
		this.onItemSet("total_tax_eco", totalTaxEco);
	}

	public void setTotalTaxGst(Integer totalTaxGst) {
		this.totalTaxGst = totalTaxGst;
		this.onItemSet("total_tax_gst", totalTaxGst);
	}

	public void setTotalTaxLuxury(Integer totalTaxLuxury) {
		this.totalTaxLuxury = totalTaxLuxury;
		this.onItemSet("total_tax_luxury", totalTaxLuxury);
	}

	/**
	 * setTotalTaxPst, setTotalTip, setTotalPaidReal and setTotalPaidTaxIncl take primitive ints,
	 * so a boxed null fails at the caller's call site rather than inside them.
	 */
	public void setTotalTaxPst(int totalTaxPst) {
		this.totalTaxPst = totalTaxPst;
		this.onItemSet("total_tax_pst", totalTaxPst);
	}

	public void setTotalTaxService(Integer totalTaxService) {
		this.totalTaxService = totalTaxService;
		this.onItemSet("total_tax_service", totalTaxService);
	}

	public void setTotalTip(int totalTip) {
		this.totalTip = totalTip;
		this.onItemSet("total_tip", totalTip);
	}

	/**
	 * The Integer argument is kept boxed in an Integer field, so null passes through.
	 */
	public void setTotalWrappingTaxExcl(Integer totalWrappingTaxExcl) {
		this.totalWrappingTaxExcl = totalWrappingTaxExcl;
		this.onItemSet("total_wrapping_tax_excl", totalWrappingTaxExcl);
	}

	/**
	 * Unlike setTotalWrappingTaxExcl, this setter writes into a primitive int, so a null argument
	 * throws NullPointerException before anything is reported.
	 */
	public void setTotalWrappingTaxIncl(Integer totalWrappingTaxIncl) {
		this.totalWrappingTaxIncl = totalWrappingTaxIncl;
		this.onItemSet("total_wrapping_tax_incl", totalWrappingTaxIncl);
	}
}
