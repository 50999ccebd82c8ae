/*
 * Holds one shop record in public fields that Gson and ORMLite map to keys and columns of the same
 * name, with setters that assign and then report the column name from _Fields to onItemSet.
 * Because the fields are public, a direct assignment changes the value without the onItemSet call
 * that a setter makes.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public abstract class ShopsBase extends GenericSyncModel
{
    public static final String TAG = ShopsBase.class.getSimpleName();
    private static final long serialVersionUID = 1L;

    /**
     * currency, name and locationName are NOT NULL columns but start as null in Java, so each
     * needs a value before the row is stored.
     */
    @SerializedName("currency")
    @NonNull
    @DatabaseField(canBeNull = false, columnName = "currency")
    public String currency;
    @SerializedName("name")
    @NonNull
    @DatabaseField(canBeNull = false, columnName = "name")
    public String name;
    @SerializedName("location_name")
    @NonNull
    @DatabaseField(canBeNull = false, columnName = "location_name")
    public String locationName;
    @SerializedName("bitmask")
    @NonNull
    @DatabaseField(canBeNull = false, columnName = "bitmask")
    public int bitmask = 0;
    /**
     * A new object starts visible, and setVisible takes a primitive, so this field can never be
     * null.
     */
    @SerializedName("visible")
    @NonNull
    @DatabaseField(canBeNull = false, columnName = "visible")
    public boolean visible = true;
    @SerializedName("tags")
    @DatabaseField(canBeNull = true, columnName = "tags")
    public String tags;

    @SerializedName("internal_extra")
    @DatabaseField(columnName = "internal_extra")
    public String internalExtra;

    /**
     * The Class argument goes unchanged to GenericSyncModel.
     */
    public ShopsBase(Class c) {
        super(c);
    }

    public int getBitmask() {
        return bitmask;
    }

    public String getCurrency() {
        return currency;
    }

    public String getInternalExtra() {
        return internalExtra;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getName() {
        return name;
    }

    public String getTags() {
        return tags;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * setBitmask and setVisible take primitives, while the String setters store null as given and
     * pass it on to onItemSet without a check.
     */
    public void setBitmask(int value) {
        bitmask = value;
        onItemSet(_Fields.BITMASK.getFieldName(), value);
    }

    public void setCurrency(String value) {
        currency = value;
        onItemSet(_Fields.CURRENCY.getFieldName(), value);
    }

    public void setInternalExtra(String value) {
        internalExtra = value;
        onItemSet(_Fields.INTERNAL_EXTRA.getFieldName(), value);
    }

    public void setLocationName(String value) {
        locationName = value;
        onItemSet(_Fields.LOCATION_NAME.getFieldName(), value);
    }

    public void setName(String value) {
        name = value;
        onItemSet(_Fields.NAME.getFieldName(), value);
    }

    public void setTags(String value) {
        tags = value;
        onItemSet(_Fields.TAGS.getFieldName(), value);
    }

    public void setVisible(boolean value) {
        visible = value;
        onItemSet(_Fields.VISIBLE.getFieldName(), value);
    }

    /**
     * Lists every persisted field above, plus ID for _id; each long name matches the column name,
     * and ID has the same short name in each of these model enums.
     */
    public enum _Fields implements IFieldIdEnum
    {
        ID                  ("gsj", "_id"),
        LOCATION_NAME       ("cwv", "location_name"),
        VISIBLE             ("bjmy", "visible"),
        NAME                ("wcc", "name"),
        CURRENCY            ("bilh", "currency"),
        BITMASK             ("bwif", "bitmask"),
        INTERNAL_EXTRA      ("jsa", "internal_extra"),
        TAGS                ("brum", "tags");

        /**
         * Filled in a static block because the constants exist before other static fields are
         * initialized; it is keyed by column name, so a repeated name would keep the last
         * constant.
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
