/*
 * Maps the stock table and makes a stock row Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order, since a Parcel is read back strictly in sequence. The DAO comes from the plain DBHelper
 * instance, and isTransactional returns false.
 */
package com.valnedex.android.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valnedex.android.app.DBHelper;
import com.valnedex.android.modelsbase.StockBase;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

@DatabaseTable(tableName = "stock")
public class StockModel extends StockBase implements Parcelable {

    public static final short TABLE_SYNC_ID = 17;

    /**
     * These stock-type codes (171 to 175) are separate from the 1 to 6 codes that
     * StockHistoryModel filters on.
     */
    public static final short STOCK_TYPE_GOODS = 171;
    public static final short STOCK_TYPE_CUSTOMER_POINTS = 172;
    public static final short STOCK_TYPE_CUSTOMER_CREDITS = 173;
    public static final short STOCK_TYPE_EMPLOYEE_POINTS = 174;
    public static final short STOCK_TYPE_EMPLOYEE_CREDITS = 175;

    public StockModel() {
        super(StockModel.class);
    }

    public static Dao<StockModel, Long> getDao() {
        return DBHelper.getInstance().getDaoCached(StockModel.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null date is written as -1 so that the constructor can turn it back into null.
        dest.writeLong(this.dateUpdated != null ? this.dateUpdated.getTime() : -1);
        // writeValue is used for the boxed fields so that null survives the round trip; the
        // constructor reads them back with readValue and a cast.
        dest.writeValue(this.productPurchaseUnitTaxExcl);
        dest.writeInt(this.stockBitmask);
        dest.writeValue(this.quanityOnHand);
        dest.writeInt(this.stockType);
        dest.writeValue(this.quanityOnWay);
        dest.writeValue(this.idProduct);
        dest.writeValue(this.quanityAlert);
        dest.writeValue(this.idWarehouse);
        dest.writeValue(this.quanityReserved);
        dest.writeValue(this._id);
        dest.writeInt(this._deleted);
        dest.writeLong(this._version);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field means
     * changing both methods at the same position.
     */
    public StockModel(Parcel in) {
        super(StockModel.class);

        long tmpDateUpdated = in.readLong();
        this.dateUpdated = tmpDateUpdated == -1 ? null : new Date(tmpDateUpdated);
        this.productPurchaseUnitTaxExcl = (Integer) in.readValue(Integer.class.getClassLoader());
        this.stockBitmask = in.readInt();
        this.quanityOnHand = (Double) in.readValue(Double.class.getClassLoader());
        this.stockType = in.readInt();
        this.quanityOnWay = (Double) in.readValue(Double.class.getClassLoader());
        this.idProduct = (Long) in.readValue(Long.class.getClassLoader());
        this.quanityAlert = (Double) in.readValue(Double.class.getClassLoader());
        this.idWarehouse = (Long) in.readValue(Long.class.getClassLoader());
        this.quanityReserved = (Double) in.readValue(Double.class.getClassLoader());
        this._id = (Long) in.readValue(Long.class.getClassLoader());
        this._deleted = in.readInt();
        this._version = in.readLong();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<StockModel> CREATOR = new Parcelable.Creator<StockModel>() {
        public StockModel createFromParcel(Parcel source) {
            return new StockModel(source);
        }

        public StockModel[] newArray(int size) {
            return new StockModel[size];
        }
    };

    @Override
    public short getInternalTableId() {
        return TABLE_SYNC_ID;
    }

    @Override
    public boolean isTransactional() {
        // Returns false, matching getDao's use of the plain DBHelper instance rather than the
        // transactional one.
        return false;
    }

}
