/*
 * Holds the columns of a park location record: visibility, position, rotation, scale, design type,
 * area group, name, two bitmasks and the shop id. Unlike the other models here, the fields are
 * private, so changes made from outside pass through the setters. Each setter calls onItemSet,
 * which updates _version and marks the record NOT_SYNCED. Beyond plain setters, the class reads
 * and writes single status bits through isStatusBitmask and the two-argument setStatusBitmask. The
 * nested _Fields enum pairs each column, including the inherited _id, with a short name.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public abstract class ParkLocationsBase extends GenericSyncModel<ParkLocationsBase> {

    public static final String TAG = "ParkLocationsBase";
    private static final long serialVersionUID = 1l;

    /**
     * Starts as true, so a new location is visible until setVisible(false) is called.
     */
    @SerializedName( "visible" )
    @DatabaseField( canBeNull = false, columnName = "visible" )
    @NonNull
    private boolean visible = true;

    @SerializedName( "park_bitmask" )
    @DatabaseField( canBeNull = false, columnName = "park_bitmask" )
    @NonNull
    private int parkBitmask = 0;

    /**
     * The column allows null, but the primitive int field always holds a number, 0 by default; the
     * same applies to locX and locY.
     */
    @SerializedName( "rotation" )
    @DatabaseField( canBeNull = true, columnName = "rotation" )
    private int rotation = 0;

    /**
     * The only boxed numeric field here, so it can be null, and it stays null until setScale gives
     * it a value.
     */
    @SerializedName( "scale" )
    @DatabaseField( canBeNull = true, columnName = "scale" )
    private Double scale = null;

    @SerializedName( "design_type" )
    @DatabaseField( canBeNull = false, columnName = "design_type" )
    @NonNull
    private int designType = 0;

    @SerializedName( "area_group" )
    @DatabaseField( canBeNull = false, columnName = "area_group" )
    @NonNull
    private short areaGroup = 0;

    /**
     * Starts as null although the column is declared non-null, so a name must be set before the
     * record is written.
     */
    @SerializedName( "name" )
    @DatabaseField( canBeNull = false, columnName = "name" )
    @NonNull
    private String name;

    @SerializedName( "status_bitmask" )
    @DatabaseField( canBeNull = false, columnName = "status_bitmask" )
    @NonNull
    private int statusBitmask = 0;

    @SerializedName( "id_shop" )
    @DatabaseField( canBeNull = false, columnName = "id_shop" )
    @NonNull
    private long idShop = 0;

    @SerializedName( "loc_x" )
    @DatabaseField( canBeNull = true, columnName = "loc_x" )
    private int locX = 0;

    @SerializedName( "loc_y" )
    @DatabaseField( canBeNull = true, columnName = "loc_y" )
    private int locY = 0;

    /**
     * ACCESSOR METHODS
     **/

    public ParkLocationsBase( Class clz ) {
        super( clz );
    }

    public short getAreaGroup() {
        return areaGroup;
    }

    public int getDesignType() {
        return designType;
    }

    public long getIdShop() {
        return idShop;
    }

    public int getLocX() {
        return locX;
    }

    public int getLocY() {
        return locY;
    }

    public String getName() {
        return name;
    }

    public int getParkBitmask() {
        return parkBitmask;
    }

    public int getRotation() {
        return rotation;
    }

    public Double getScale() {
        return scale;
    }

    public int getStatusBitmask() {
        return statusBitmask;
    }

    /**
     * Returns true when statusBitmask AND checkBit is positive. For example, statusBitmask 6
     * (binary 110) with checkBit 2 gives 2, so true; with checkBit 1 it gives 0, so false.
     */
    public boolean isStatusBitmask( int checkBit ) {
        return (statusBitmask & checkBit) > 0;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAreaGroup( short value ) {
        areaGroup = value;
        onItemSet( "area_group", value );
    }

    public void setDesignType( int value ) {
        designType = value;
        onItemSet( "design_type", value );
    }

    public void setIdShop( long value ) {
        idShop = value;
        onItemSet( "id_shop", value );
    }

    /**
     * The Integer argument is unboxed into the int field, so passing null throws a
     * NullPointerException before onItemSet runs.
     */
    public void setLocX( Integer value ) {
        locX = value;
        onItemSet( "loc_x", value );
    }

    public void setLocY( int value ) {
        locY = value;
        onItemSet( "loc_y", value );
    }

    public void setName( String value ) {
        name = value;
        onItemSet( "name", value );
    }

    public void setParkBitmask( int value ) {
        parkBitmask = value;
        onItemSet( "park_bitmask", value );
    }

    public void setRotation( int value ) {
        rotation = value;
        onItemSet( "rotation", value );
    }


    @SuppressWarnings( "ConstantConditions" )
    public void setScale( Double value ) {
        scale = value;
        onItemSet( "scale", value );
    }

    public void setStatusBitmask( int value ) {
        statusBitmask = value;
        onItemSet( "status_bitmask", value );
    }

    public void setVisible( boolean value ) {
        visible = value;
        onItemSet( "visible", value );
    }

    /**
     * Sets or clears only the bits in addBit and keeps the others. For example, with statusBitmask
     * 5 (101), enabling 2 gives 7 (111), and disabling 4 gives 1 (001).
     */
    public void setStatusBitmask( int addBit, boolean enable ) {
        if(enable)
            statusBitmask = statusBitmask | addBit;
        else
            statusBitmask = statusBitmask & ~addBit;

        // GenericSyncModel's onItemSet reads neither argument; it only refreshes _version and
        // marks the record unsynced.
        onItemSet( "statusBitmask", statusBitmask );
    }

    /**
     * FIELD DEFINITIONS
     *
     * A compilation of useful enumerations for work with your particular Model
     **/

    public enum _Fields implements IFieldIdEnum {
        /**
         * ID refers to the inherited _id column; the other entries match the columnName values
         * declared above.
         */
        ID( "gsj", "_id" ),
        VISIBLE( "bjmy", "visible" ),
        PARK_BITMASK( "kty", "park_bitmask" ),
        ROTATION( "bowo", "rotation" ),
        SCALE( "bvtj", "scale" ),
        DESIGN_TYPE( "val", "design_type" ),
        AREA_GROUP( "bcwk", "area_group" ),
        NAME( "wcc", "name" ),
        STATUS_BITMASK( "bhzl", "status_bitmask" ),
        ID_SHOP( "lvh", "id_shop" ),
        LOC_X( "bnyr", "loc_x" ),
        LOC_Y( "bayf", "loc_y" );

        private final String _fieldShortName;
        private final String _fieldName;
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            // Fills byName from every constant, keyed by column name; for example, "loc_x" maps to
            // LOC_X.
            for( _Fields field : EnumSet.allOf( _Fields.class ) ) {
                byName.put( field.getFieldName(), field );
            }
        }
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
