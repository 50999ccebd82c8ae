/*
 * Defines the shared columns of a loyalty points record for one customer, each mapped to a
 * database column through ORMLite and to a JSON key through Gson. The record holds a state, a
 * numeric points value, a type, a bitmask and an update time, tied to a customer id. Each setter
 * stores the value and then passes the column name and value to the inherited onItemSet. The
 * nested _Fields enum pairs the id column and every column here with a short code.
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

public abstract class CustomerPointsBase extends GenericSyncModel<CustomerPointsBase> {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "CustomerPointsBase";

    /**
     * Boxed Short that starts at null, so getPointsState can return null before the value is set
     * or loaded.
     */
    @SerializedName("points_state")
    @NonNull
    @DatabaseField(columnName = "points_state", canBeNull = false)
    public Short pointsState = null;

    /**
     * Stored as a double starting at 0.0, so fractional point amounts such as 12.5 fit without
     * rounding.
     */
    @SerializedName("points_status")
    @NonNull
    @DatabaseField(columnName = "points_status", canBeNull = false)
    public double pointsStatus = 0.0;

    /**
     * DATE_LONG stores the date as a long count of milliseconds since the epoch. The column has no
     * canBeNull flag.
     */
    @SerializedName("date_updated")
    @NonNull
    @DatabaseField(columnName = "date_updated", dataType = DataType.DATE_LONG)
    public Date dateUpdated;

    @SerializedName("id_customer")
    @NonNull
    @DatabaseField(columnName = "id_customer", canBeNull = false)
    public Long idCustomer = null;

    /**
     * Type code and bitmask both start at 0 until set or loaded.
     */
    @SerializedName("points_type")
    @NonNull
    @DatabaseField(columnName = "points_type", canBeNull = false)
    public int pointsType = 0;

    @SerializedName("points_bitmask")
    @NonNull
    @DatabaseField(columnName = "points_bitmask", canBeNull = false)
    public int pointsBitmask = 0;

    public CustomerPointsBase(Class classType) {
        super(classType);
    }

    public Short getPointsState() {
        return pointsState;
    }

    public double getPointsStatus() {
        return pointsStatus;
    }

    public Date getDateUpdated() {
        return dateUpdated;
    }

    public Long getIdCustomer() {
        return idCustomer;
    }

    public int getPointsType() {
        return pointsType;
    }

    public int getPointsBitmask() {
        return pointsBitmask;
    }

    public void setPointsState(Short pointsState) {
        this.pointsState = pointsState;
        this.onItemSet("points_state", pointsState);
    }

    public void setPointsStatus(double pointsStatus) {
        this.pointsStatus = pointsStatus;
        this.onItemSet("points_status", pointsStatus);
    }

    /**
     * Stores and reports the same Date instance that the caller passed in.
     */
    public void setDateUpdated(Date dateUpdated) {
        this.dateUpdated = dateUpdated;
        this.onItemSet("date_updated", dateUpdated);
    }

    public void setIdCustomer(Long idCustomer) {
        this.idCustomer = idCustomer;
        this.onItemSet("id_customer", idCustomer);
    }

    public void setPointsType(int pointsType) {
        this.pointsType = pointsType;
        this.onItemSet("points_type", pointsType);
    }

    public void setPointsBitmask(int pointsBitmask) {
        this.pointsBitmask = pointsBitmask;
        this.onItemSet("points_bitmask", pointsBitmask);
    }

    /**
     * ID maps to the _id column, which is not declared in this class. DATE_UPDATED is listed
     * alongside the other columns.
     */
    public enum _Fields implements IFieldIdEnum {
        ID("gsj", "_id"),
        POINTS_STATE("qij", "points_state"),
        POINTS_STATUS("zho", "points_status"),
        DATE_UPDATED("gbv", "date_updated"),
        ID_CUSTOMER("cky", "id_customer"),
        POINTS_TYPE("bnls", "points_type"),
        POINTS_BITMASK("bbrf", "points_bitmask");

        /**
         * Built once when the enum class loads, keyed by column name, so "points_type" maps to
         * POINTS_TYPE.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        private final String _fieldName;

        private final String _fieldShortName;

        /**
         * The short code comes first and the column name second.
         */
        _Fields(String fieldShortName, String fieldName) {
            this._fieldShortName = fieldShortName;
            this._fieldName = fieldName;
        }

        @Override
        public String getFieldName() {
            return this._fieldName;
        }

        @Override
        public String getFieldShortName() {
            return this._fieldShortName;
        }
    }
}
