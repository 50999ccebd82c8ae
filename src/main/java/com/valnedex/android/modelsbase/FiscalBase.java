/*
 * Holds the stored and JSON-serialized columns of a fiscal record, with a getter and a setter for
 * each, while GenericSyncModel handles ids, saving, soft delete and the sync flag. Every setter
 * writes its field and then calls onItemSet, which sets _version to the current time and _s to
 * NOT_SYNCED. Because of that, the next save sees the record as not synced and posts a
 * DaoChangeEvent. The nested _Fields enum lists the inherited _id column and every column declared
 * here, each paired with a short name. Being abstract, the class leaves getInternalTableId to a
 * subclass; save uses it to generate an id when none is set.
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
 * Passing FiscalBase as the type argument makes getDaoLocal return a Dao<FiscalBase, Long>, looked
 * up through the class object given to the constructor.
 */
public abstract class FiscalBase extends GenericSyncModel<FiscalBase> {

    public static final String TAG = "FiscalBase";
    private static final long serialVersionUID = 1l;

    /**
     * The fields are public, so writing one directly skips onItemSet and leaves _version and _s
     * unchanged; use the setters when the change must be synced.
     */
    @SerializedName( "bkp" )
    @DatabaseField( columnName = "bkp", canBeNull = true )
    public String bkp;

    /**
     * The column allows null and the field starts as null, as does idOrder below.
     */
    @SerializedName( "id_transaction" )
    @DatabaseField( columnName = "id_transaction", canBeNull = true )
    public Long idTransaction = null;

    @SerializedName( "fik" )
    @DatabaseField( columnName = "fik", canBeNull = true )
    public String fik;

    /**
     * As a primitive int it starts at 0, never null, so the non-null mode_type column has a value
     * even if setModeType is never called.
     */
    @SerializedName( "mode_type" )
    @DatabaseField( columnName = "mode_type", canBeNull = false )
    @NonNull
    public int modeType;

    @SerializedName( "total_tax" )
    @DatabaseField( columnName = "total_tax", canBeNull = false )
    @NonNull
    public Integer totalTax = 0;

    /**
     * Starts as null although the column is declared non-null, so a value has to be assigned
     * before the record is written; the same holds for idEmployee and idShop.
     */
    @SerializedName( "id_cash_register" )
    @DatabaseField( columnName = "id_cash_register", canBeNull = false )
    @NonNull
    public Long idCashRegister = null;

    @SerializedName( "id_order" )
    @DatabaseField( columnName = "id_order", canBeNull = true )
    public Long idOrder = null;

    @SerializedName( "pkp" )
    @DatabaseField( columnName = "pkp", canBeNull = true )
    public String pkp;

    @SerializedName( "total_amount" )
    @DatabaseField( columnName = "total_amount", canBeNull = false )
    @NonNull
    public Integer totalAmount = 0;

    @SerializedName( "id_employee" )
    @DatabaseField( columnName = "id_employee", canBeNull = false )
    @NonNull
    public Long idEmployee = null;

    @SerializedName( "id_shop" )
    @DatabaseField( columnName = "id_shop", canBeNull = false )
    @NonNull
    public Long idShop = null;

    /**
     * Kept as one int; setFiscalBitmask replaces the whole value, because this class has no
     * per-bit setter like ParkLocationsBase has.
     */
    @SerializedName( "fiscal_bitmask" )
    @DatabaseField( columnName = "fiscal_bitmask", canBeNull = false )
    @NonNull
    public int fiscalBitmask = 0;

    @SerializedName( "error_code" )
    @DatabaseField( columnName = "error_code", canBeNull = true )
    public String errorCode;

    /**
     * The JSON key, column name, field name and _Fields entry all use the spelling
     * date_last_attemt, so renaming only one of them would stop them matching. DATE_LONG stores
     * the Date as its millisecond value in a long column.
     */
    @SerializedName( "date_last_attemt" )
    @DatabaseField( columnName = "date_last_attemt", canBeNull = true, dataType = DataType.DATE_LONG )
    public Date dateLastAttemt;

    @SerializedName( "date_fiscalized" )
    @DatabaseField( columnName = "date_fiscalized", canBeNull = true, dataType = DataType.DATE_LONG )
    public Date dateFiscalized;

    /**
     * ACCESSOR METHODS
     **/

    public FiscalBase( Class clz ) {
        // The class object goes to GenericSyncModel, which uses it to pick the DAO and writes it
        // to JSON under the key _t.
        super( clz );
    }

    public String getBkp() {
        return bkp;
    }

    /**
     * Returns the stored Date object itself, not a copy, so changing it in place does not go
     * through onItemSet and does not mark the record unsynced.
     */
    public Date getDateFiscalized() {
        return dateFiscalized;
    }

    public Date getDateLastAttemt() {
        return dateLastAttemt;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getFik() {
        return fik;
    }

    public int getFiscalBitmask() {
        return fiscalBitmask;
    }

    public Long getIdCashRegister() {
        return idCashRegister;
    }

    public Long getIdEmployee() {
        return idEmployee;
    }

    public Long getIdOrder() {
        return idOrder;
    }

    public Long getIdShop() {
        return idShop;
    }

    public Long getIdTransaction() {
        return idTransaction;
    }

    public int getModeType() {
        return modeType;
    }

    public String getPkp() {
        return pkp;
    }

    public Integer getTotalAmount() {
        return totalAmount;
    }

    public Integer getTotalTax() {
        return totalTax;
    }

    /**
     * The field is assigned before onItemSet, which refreshes the version stamp and clears the
     * synced flag; every setter below follows this order.
     */
    public void setBkp( String value ) {
        bkp = value;
        onItemSet( "bkp", value );
    }

    public void setDateFiscalized( Date value ) {
        dateFiscalized = value;
        onItemSet( "date_fiscalized", value );
    }

    public void setDateLastAttemt( Date value ) {
        dateLastAttemt = value;
        onItemSet( "date_last_attemt", value );
    }

    public void setErrorCode( String value ) {
        errorCode = value;
        onItemSet( "error_code", value );
    }

    public void setFik( String value ) {
        fik = value;
        onItemSet( "fik", value );
    }

    public void setFiscalBitmask( int value ) {
        fiscalBitmask = value;
        onItemSet( "fiscal_bitmask", value );
    }

    public void setIdCashRegister( Long value ) {
        idCashRegister = value;
        onItemSet( "id_cash_register", value );
    }

    public void setIdEmployee( Long value ) {
        idEmployee = value;
        onItemSet( "id_employee", value );
    }

    public void setIdOrder( Long value ) {
        idOrder = value;
        onItemSet( "id_order", value );
    }

    public void setIdShop( Long value ) {
        idShop = value;
        onItemSet( "id_shop", value );
    }

    public void setIdTransaction( Long value ) {
        idTransaction = value;
        onItemSet( "id_transaction", value );
    }

    public void setModeType( int value ) {
        modeType = value;
        onItemSet( "mode_type", value );
    }

    public void setPkp( String value ) {
        pkp = value;
        onItemSet( "pkp", value );
    }

    public void setTotalAmount( Integer value ) {
        totalAmount = value;
        onItemSet( "total_amount", value );
    }

    public void setTotalTax( Integer value ) {
        totalTax = value;
        onItemSet( "total_tax", value );
    }

    /**
     * FIELD DEFINITIONS
     *
     * A compilation of useful enumerations for work with your particular Model
     **/

    public enum _Fields implements IFieldIdEnum {
        /**
         * Points at the _id column that GenericSyncModel declares, so the enum covers the primary
         * key as well as this class's columns.
         */
        ID( "gsj", "_id" ),
        BKP( "bbtp", "bkp" ),
        ID_TRANSACTION( "kud", "id_transaction" ),
        FIK( "ysv", "fik" ),
        MODE_TYPE( "bcyl", "mode_type" ),
        TOTAL_TAX( "bbuf", "total_tax" ),
        ID_CASH_REGISTER( "bndy", "id_cash_register" ),
        ID_ORDER( "duo", "id_order" ),
        PKP( "bpmq", "pkp" ),
        TOTAL_AMOUNT( "bkqp", "total_amount" ),
        ID_EMPLOYEE( "tpl", "id_employee" ),
        ID_SHOP( "lvh", "id_shop" ),
        FISCAL_BITMASK( "qjs", "fiscal_bitmask" ),
        ERROR_CODE( "bmas", "error_code" ),
        DATE_LAST_ATTEMT( "bkaf", "date_last_attemt" ),
        DATE_FISCALIZED( "bgoo", "date_fiscalized" );

        private final String _fieldShortName;
        private final String _fieldName;
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            // Runs once, after all constants exist, filling byName keyed by column name; for
            // example, "fik" maps to FIK.
            for( _Fields field : EnumSet.allOf( _Fields.class ) ) {
                byName.put( field.getFieldName(), field );
            }
        }
        /**
         * Each constant is built from its short name first and its column name second, the order
         * of the arguments in the list above.
         */
        _Fields( String shortName, String fieldName ) {
            _fieldShortName = shortName;
            _fieldName = fieldName;
        }
        @Override
        public String getFieldName() {
            return _fieldName;
        }
        @Override
        public String getFieldShortName() {
            return _fieldShortName;
        }
    }
    /**
     * END FIELD DEFINITIONS
     **/
}
