/*
 * Declares the stored and JSON-mapped columns of a reservation capacity record, which concrete
 * subclasses inherit after passing their own class to GenericSyncModel. Each field is spelled out
 * three times: as a public field annotated for ORMLite and Gson, as a _Fields constant that pairs
 * its column name with a short name, and as a getter and setter pair. Setters store the value and
 * then call onItemSet with the same column string. Gson, ORMLite and direct writes to the public
 * fields set the value without that call. Adding or renaming a column means keeping all three
 * spellings in step.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract, so rows are only ever handled through subclasses, which inherit every column and the
 * _Fields table below.
 */
public abstract class ReservationCapacityBase extends GenericSyncModel {
    private static final long serialVersionUID = 1L;
    /**
     * A subclass reading TAG gets this string unless it declares its own TAG field, which would
     * hide this one.
     */
    public static final String TAG = "ReservationCapacityBase";
 
    /**
     * canBeNull = false makes ORMLite treat id_shop as a required column, so the null initializer
     * has to be replaced, by setIdShop or by Gson filling the field, before the row is stored.
     */
    @DatabaseField(columnName = "id_shop", canBeNull = false)
    @SerializedName("id_shop")
    @NonNull public Long idShop = null;
    @DatabaseField(columnName = "capacity_type", canBeNull = false)
    @SerializedName("capacity_type")
    @NonNull public int capacityType;
    /**
     * DATE_LONG stores the Date as its millisecond count in a numeric column, so a Date whose
     * getTime() is 1000 is written as 1000 and read back as an equal Date.
     */
    @DatabaseField(columnName = "date_updated", dataType = DataType.DATE_LONG)
    @SerializedName("date_updated")
    @NonNull public Date dateUpdated;
    /**
     * Boxed Double, so an absent maximum stays null in the column and in JSON rather than reading
     * as 0.0.
     */
    @DatabaseField(columnName = "quantity_max")
    @SerializedName("quantity_max")
    public Double quantityMax = null;
    /**
     * Starts true for objects built with new; setVisible(false) is the path that also reports the
     * change to onItemSet.
     */
    @DatabaseField(columnName = "visible", canBeNull = false)
    @SerializedName("visible")
    @NonNull public boolean visible = true;
    @DatabaseField(columnName = "name")
    @SerializedName("name")
    public String name;
    @DatabaseField(columnName = "quantity_units")
    @SerializedName("quantity_units")
    public Double quantityUnits = null;
    @DatabaseField(columnName = "id_cash_register", canBeNull = false)
    @SerializedName("id_cash_register")
    @NonNull public Long idCashRegister = null;
    @DatabaseField(columnName = "id_employee_req")
    @SerializedName("id_employee_req")
    public Long idEmployeeReq = null;
    /**
     * Boxed Short in a required column: the field itself can hold null, but ORMLite treats the
     * column as not nullable.
     */
    @DatabaseField(columnName = "unit", canBeNull = false)
    @SerializedName("unit")
    @NonNull public Short unit = null;
    /**
     * canBeNull = true is ORMLite's default, so date_start is as nullable as date_end, which
     * leaves the flag out.
     */
    @DatabaseField(columnName = "date_start", canBeNull = true, dataType = DataType.DATE_LONG)
    @SerializedName("date_start")
    public Date dateStart;
    @DatabaseField(columnName = "id_product")
    @SerializedName("id_product")
    public Long idProduct = null;
    @DatabaseField(columnName = "note_external")
    @SerializedName("note_external")
    public String noteExternal;
    @DatabaseField(columnName = "tags")
    @SerializedName("tags")
    public String tags;
    /**
     * Packed flags in one int, starting at 0 with no bit set. setDowBitmask replaces the whole
     * int, so callers combine bits themselves; adding the bit worth 4 to a current value of 3
     * means passing 7.
     */
    @DatabaseField(columnName = "dow_bitmask", canBeNull = false)
    @SerializedName("dow_bitmask")
    @NonNull public int dowBitmask = 0;
    @DatabaseField(columnName = "note_internal")
    @SerializedName("note_internal")
    public String noteInternal;
    /**
     * Same packing rule as dowBitmask: the int is stored and sent whole, and 0 means no flag is
     * set.
     */
    @DatabaseField(columnName = "capacity_bitmask", canBeNull = false)
    @SerializedName("capacity_bitmask")
    @NonNull public int capacityBitmask = 0;
    @DatabaseField(columnName = "id_park_location")
    @SerializedName("id_park_location")
    public Long idParkLocation = null;
    @DatabaseField(columnName = "date_end",  dataType = DataType.DATE_LONG)
    @SerializedName("date_end")
    public Date dateEnd;
    @DatabaseField(columnName = "internal_extra")
    @SerializedName("internal_extra")
    public String internalExtra;

    /**
     * Subclass constructors call this to hand their Class object to GenericSyncModel.
     */
    public ReservationCapacityBase(Class<?> clazz) {
        super(clazz);
    }


    /**
     * Pairs a short name with each column name. ID maps to "_id", a column that has no field in
     * this class.
     */
    public enum _Fields implements IFieldIdEnum {
        ID("gsj", "_id"),
        DATE_UPDATED("gbv", "date_updated"),
        ID_SHOP("lvh", "id_shop"),
        QUANTITY_MAX("byd", "quantity_max"),
        VISIBLE("bjmy", "visible"),
        DATE_END("bhox", "date_end"),
        QUANTITY_UNITS("bfaw", "quantity_units"),
        ID_CASH_REGISTER("bndy", "id_cash_register"),
        TAGS("brum", "tags"),
        ID_EMPLOYEE_REQ("tyd", "id_employee_req"),
        CAPACITY_TYPE("lxp", "capacity_type"),
        UNIT("balg", "unit"),
        DATE_START("dbr", "date_start"),
        ID_PRODUCT("bbwe", "id_product"),
        NOTE_EXTERNAL("fag", "note_external"),
        DOW_BITMASK("ywz", "dow_bitmask"),
        NAME("wcc", "name"),
        NOTE_INTERNAL("btus", "note_internal"),
        CAPACITY_BITMASK("qpu", "capacity_bitmask"),
        ID_PARK_LOCATION("bccu", "id_park_location"),
        INTERNAL_EXTRA("jsa", "internal_extra"),
        ;
        /**
         * Filled once when the enum class initialises and keyed by the long column name, so
         * "quantity_max" yields QUANTITY_MAX. EnumSet.allOf iterates in declaration order, so if
         * two constants shared a column name, the later one would replace the earlier.
         */
        private static final Map<String, _Fields> byName = new HashMap<>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }
        /**
         * A column name carries the same short name here as in ReservationsBase and
         * SearchIndexBase; for example, date_updated is "gbv" in all three enums.
         */
        private final String _fieldShortName;
        private final String _fieldName;
        _Fields(String fieldShortName, String fieldName) {
            _fieldShortName = fieldShortName;
            _fieldName = fieldName;
        }

        public String getFieldShortName() {
            return _fieldShortName;
        }
        public String getFieldName() {
            return _fieldName;
        }

    }

    //******************************************************************************************************************
    //*********************************************** GETTERS AND SETTERS **********************************************
    //******************************************************************************************************************

    public int getCapacityBitmask() {
        return capacityBitmask;
    }
    public int getCapacityType() {
        return capacityType;
    }
    public Date getDateEnd() {
        return dateEnd;
    }
    public Date getDateStart() {
        return dateStart;
    }
    public Date getDateUpdated() {
        return dateUpdated;
    }
    public int getDowBitmask() {
        return dowBitmask;
    }
    public Long getIdCashRegister() {
        return idCashRegister;
    }
    public Long getIdEmployeeReq() {
        return idEmployeeReq;
    }
    public Long getIdParkLocation() {
        return idParkLocation;
    }
    public Long getIdProduct() {
        return idProduct;
    }
    public Long getIdShop() {
        return idShop;
    }
    public String getInternalExtra() {
        return internalExtra;
    }
    public String getName() {
        return name;
    }
    public String getNoteExternal() {
        return noteExternal;
    }
    public String getNoteInternal() {
        return noteInternal;
    }
    public Double getQuantityMax() {
        return quantityMax;
    }
    public Double getQuantityUnits() {
        return quantityUnits;
    }
    public String getTags() {
        return tags;
    }
    public Short getUnit() {
        return unit;
    }
    public boolean isVisible() {
        return visible;
    }

    /**
     * Every setter writes the field before calling onItemSet, so anything reached through
     * onItemSet already sees the new value on this object. The key passed is the column name, the
     * same string as the matching _Fields getFieldName().
     */
    public void setCapacityBitmask(int capacityBitmask) {
        this.capacityBitmask = capacityBitmask;
        onItemSet("capacity_bitmask", capacityBitmask);
    }

    public void setCapacityType(int capacityType) {
        this.capacityType = capacityType;
        onItemSet("capacity_type", capacityType);
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
        onItemSet("date_end", dateEnd);
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
        onItemSet("date_start", dateStart);
    }

    public void setDateUpdated(Date dateUpdated) {
        this.dateUpdated = dateUpdated;
        onItemSet("date_updated", dateUpdated);
    }

    public void setDowBitmask(int dowBitmask) {
        this.dowBitmask = dowBitmask;
        onItemSet("dow_bitmask", dowBitmask);
    }

    public void setIdCashRegister(Long idCashRegister) {
        this.idCashRegister = idCashRegister;
        onItemSet("id_cash_register", idCashRegister);
    }

    public void setIdEmployeeReq(Long idEmployeeReq) {
        this.idEmployeeReq = idEmployeeReq;
        onItemSet("id_employee_req", idEmployeeReq);
    }

    public void setIdParkLocation(Long idParkLocation) {
        this.idParkLocation = idParkLocation;
        onItemSet("id_park_location", idParkLocation);
    }

    public void setIdProduct(Long idProduct) {
        this.idProduct = idProduct;
        onItemSet("id_product", idProduct);
    }

    public void setIdShop(Long idShop) {
        this.idShop = idShop;
        onItemSet("id_shop", idShop);
    }

    public void setInternalExtra(String internalExtra) {
        this.internalExtra = internalExtra;
        onItemSet("internal_extra", internalExtra);
    }

    public void setName(String name) {
        this.name = name;
        onItemSet("name", name);
    }

    public void setNoteExternal(String noteExternal) {
        this.noteExternal = noteExternal;
        onItemSet("note_external", noteExternal);
    }

    public void setNoteInternal(String noteInternal) {
        this.noteInternal = noteInternal;
        onItemSet("note_internal", noteInternal);
    }

    public void setQuantityMax(Double quantityMax) {
        this.quantityMax = quantityMax;
        onItemSet("quantity_max", quantityMax);
    }

    public void setQuantityUnits(Double quantityUnits) {
        this.quantityUnits = quantityUnits;
        onItemSet("quantity_units", quantityUnits);
    }

    public void setTags(String tags) {
        this.tags = tags;
        onItemSet("tags", tags);
    }

    public void setUnit(Short unit) {
        this.unit = unit;
        onItemSet("unit", unit);
    }

    /**
     * The argument is primitive, so visible can never become null through this setter, unlike the
     * boxed columns above.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        onItemSet("visible", visible);
    }
}
