/*
 * Holds one shift record whose private fields Gson and ORMLite map by reflection to JSON keys and
 * database columns, each key spelled the same as its column. Callers read through getters and
 * write through setters, and every setter stores the value and then calls onItemSet with the
 * column name taken from the nested _Fields enum. _Fields pairs each listed column name with a
 * short name and builds a static map from column name to constant.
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

public abstract class ShiftsBase extends GenericSyncModel<ShiftsBase>
{
    public static final String TAG = ShiftsBase.class.getSimpleName();
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer, unlike the primitive balances, so a null key or column leaves it null instead
     * of 0.
     */
    @SerializedName("sales_total_tax_incl")
    @DatabaseField(columnName = "sales_total_tax_incl")
    private Integer salesTotalInclVat;
    /**
     * DATE_LONG makes ORMLite store the Date as epoch milliseconds in a numeric column, and this
     * column allows NULL.
     */
    @SerializedName("date_end")
    @DatabaseField(columnName = "date_end", dataType = DataType.DATE_LONG)
    private Date dateEnd;
    @SerializedName("date_start")
    @DatabaseField(columnName = "date_start", dataType = DataType.DATE_LONG)
    @NonNull
    private Date dateStart;
    /**
     * Primitive with canBeNull=false, so the column is NOT NULL and an unset balance reads as 0,
     * never null; the other primitive fields below work the same way.
     */
    @SerializedName("opening_balance")
    @DatabaseField(canBeNull = false, columnName = "opening_balance")
    @NonNull
    private int openingBalance = 0;
    @SerializedName("id_shop")
    @DatabaseField(canBeNull = false, columnName = "id_shop")
    @NonNull
    private long idShop;
    @SerializedName("id_employee_open")
    @DatabaseField(canBeNull = false, columnName = "id_employee_open")
    @NonNull
    private long idEmployeeOpen = 0;
    @SerializedName("shift_bitmask")
    @DatabaseField(canBeNull = false, columnName = "shift_bitmask")
    @NonNull
    private int shiftBitmask = 0;
    @SerializedName("closing_balance")
    @DatabaseField(canBeNull = false, columnName = "closing_balance")
    @NonNull
    private int closingBalance = 0;
    @SerializedName("date_updated")
    @DatabaseField(columnName = "date_updated", dataType = DataType.DATE_LONG)
    private Date dateUpdated;
    @SerializedName("id_cash_register")
    @DatabaseField(canBeNull = false, columnName = "id_cash_register")
    @NonNull
    private long idCashRegister;
    @SerializedName("id_employee_close")
    @DatabaseField(canBeNull = false, columnName = "id_employee_close")
    @NonNull
    private long idEmployeeClose = 0;

    /**
     * Public on an abstract class, so only subclass constructors reach it; the Class argument is
     * passed through to GenericSyncModel unchanged.
     */
    public ShiftsBase(Class c) {
        super(c);
    }

    /**
     * Getters of primitive fields box on return, so getClosingBalance, getOpeningBalance and the
     * id getters never return null; only the Date getters can.
     */
    public Integer getClosingBalance() {
        return closingBalance;
    }
    public Date getDateEnd() {
        return dateEnd;
    }
    public Date getDateStart() {
        return dateStart;
    }
    public Long getIdCashRegister() {
        return idCashRegister;
    }
    public Long getIdEmployeeClose() {
        return idEmployeeClose;
    }
    public Long getIdEmployeeOpen() {
        return idEmployeeOpen;
    }
    public Long getIdShop() {
        return idShop;
    }
    public Integer getOpeningBalance() {
        return openingBalance;
    }
    public int getShiftBitmask() {
        return shiftBitmask;
    }
    /**
     * Each setter assigns before calling onItemSet, so the object already holds the new value when
     * onItemSet runs. Integer and Long arguments are unboxed by the assignment, so passing null
     * throws NullPointerException and onItemSet is not called.
     */
    public void setClosingBalance(Integer value) {
        closingBalance = value;
        onItemSet(_Fields.CLOSING_BALANCE.getFieldName(), value);
    }
    public void setDateEnd(Date value) {
        dateEnd = value;
        onItemSet(_Fields.DATE_END.getFieldName(), value);
    }
    public void setDateStart(Date value) {
        dateStart = value;
        onItemSet(_Fields.DATE_START.getFieldName(), value);
    }
    public void setIdCashRegister(Long value) {
        idCashRegister = value;
        onItemSet(_Fields.ID_CASH_REGISTER.getFieldName(), value);
    }
    public void setIdEmployeeClose(Long value) {
        idEmployeeClose = value;
        onItemSet(_Fields.ID_EMPLOYEE_CLOSE.getFieldName(), value);
    }
    public void setIdEmployeeOpen(Long value) {
        idEmployeeOpen = value;
        onItemSet(_Fields.ID_EMPLOYEE_OPEN.getFieldName(), value);
    }
    public void setIdShop(Long value) {
        idShop = value;
        onItemSet(_Fields.ID_SHOP.getFieldName(), value);
    }
    public void setOpeningBalance(Integer value) {
        openingBalance = value;
        onItemSet(_Fields.OPENING_BALANCE.getFieldName(), value);
    }
    public void setShiftBitmask(int value) {
        shiftBitmask = value;
        onItemSet(_Fields.SHIFT_BITMASK.getFieldName(), value);
    }

    /**
     * Each constant's long name equals the column name used in the annotations above, and that is
     * the name the setters pass to onItemSet; ID stands for the _id column, which no field here
     * declares.
     */
    public enum _Fields implements IFieldIdEnum
    {
        ID                  ("gsj", "_id"),
        DATE_END            ("bhox", "date_end"),
        ID_CASH_REGISTER    ("bndy", "id_cash_register"),
        SHIFT_BITMASK       ("bjmf", "shift_bitmask"),
        DATE_START          ("dbr", "date_start"),
        CLOSING_BALANCE     ("tmu", "closing_balance"),
        ID_SHOP             ("lvh", "id_shop"),
        ID_EMPLOYEE_OPEN    ("btha", "id_employee_open"),
        ID_EMPLOYEE_CLOSE   ("xsc", "id_employee_close"),
        OPENING_BALANCE     ("blkf", "opening_balance");

        /**
         * Filled in the static block below because enum constants are built before the enum's
         * other static fields are initialized, so a constructor cannot put its own constant into
         * this map.
         */
        private static final Map<String, _Fields> byName = new HashMap<>();
        static {
            for (_Fields field : EnumSet.allOf(_Fields.class))
                byName.put(field.getFieldName(), field);
        }
        private final String _fieldShortName;
        private final String _fieldName;
        _Fields(String fieldShortName, String fieldName) {
            _fieldShortName = fieldShortName;
            _fieldName = fieldName;
        }
        public String getFieldName() {
            return _fieldName;
        }
        public String getFieldShortName() {
            return _fieldShortName;
        }
    }
}
