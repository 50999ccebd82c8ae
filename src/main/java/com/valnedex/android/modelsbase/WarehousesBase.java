/*
 * Abstract warehouse record that is stored in a database and mapped to JSON through four columns:
 * name, shared, visible and warehouse_bitmask. Each column uses the same name for storage and for
 * JSON. Every setter assigns its field and then reports the change to GenericSyncModel's onItemSet
 * under that same name. The _Fields enum pairs each of these names, plus _id, with a short code.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public abstract class WarehousesBase extends GenericSyncModel {

    public static final String TAG = "WarehousesBase";
    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = "name", canBeNull = false)
    @SerializedName("name")
    @NonNull
    public String name;

    /**
     * The field initializers give a new object shared false, visible true and a bitmask of 0.
     */
    @DatabaseField(columnName = "shared", canBeNull = false)
    @SerializedName("shared")
    @NonNull
    public boolean shared = false;

    @DatabaseField(columnName = "visible", canBeNull = false)
    @SerializedName("visible")
    @NonNull
    public boolean visible = true;

    @DatabaseField(columnName = "warehouse_bitmask", canBeNull = false)
    @SerializedName("warehouse_bitmask")
    @NonNull
    public int warehouseBitmask = 0;


    public WarehousesBase(Class<?> myClass) {
        super(myClass);
    }


    // Getters
    public String getName() {
        return name;
    }

    public int getWarehouseBitmask() {
        return warehouseBitmask;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isVisible() {
        return visible;
    }

    // Setters
    public void setName(String name) {

        // The field is assigned before onItemSet runs, so anything onItemSet triggers can already
        // read the new value.
        this.name = name;
        // The key passed here is the column and JSON name, not the Java field name or the short
        // code.
        onItemSet("name", name);
    }

    public void setShared(boolean shared) {

        this.shared = shared;
        onItemSet("shared", shared);
    }

    public void setVisible(boolean visible) {

        this.visible = visible;
        onItemSet("visible", visible);
    }

    public void setWarehouseBitmask(int warehouseBitmask) {

        this.warehouseBitmask = warehouseBitmask;
        onItemSet("warehouse_bitmask", warehouseBitmask);
    }


    /**
     * Each constant pairs a short code with a full column name. _id is listed even though its
     * column is not declared in this class.
     */
    public enum _Fields implements IFieldIdEnum {
        ID("gsj", "_id"),
        SHARED("kob", "shared"),
        VISIBLE("bjmy", "visible"),
        WAREHOUSE_BITMASK("bbxy", "warehouse_bitmask"),
        NAME("wcc", "name");

        /**
         * Keyed by the full column name, such as warehouse_bitmask, and not by the short code. It
         * is filled once, when the enum class initializes.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();


        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        private final String _fieldShortName;
        private final String _fieldName;

        _Fields(String shortName, String fieldName) {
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
}
