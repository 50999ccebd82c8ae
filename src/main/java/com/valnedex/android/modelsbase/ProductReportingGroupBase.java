/*
 * Maps a named group with a visibility flag onto a Gson JSON object and an ORMLite table; the
 * setters assign each field and then pass its column name and value to the inherited onItemSet,
 * and the nested _Fields enum pairs column names with short names.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"unused"})
public abstract class ProductReportingGroupBase extends GenericSyncModel {
    public static final String TAG = "ProductReportingGroupBase";
    private static final long serialVersionUID = 0x1;

    // Defaults to true, so a new group stays visible until setVisible(false) is called.
    @SerializedName("visible")
    @DatabaseField(canBeNull = false, columnName = "visible")
    @NonNull
    public boolean visible = true;

    // NOT NULL with no initializer, so name starts null and must be set before the row is written;
    // setName does not check for null.
    @SerializedName("name")
    @DatabaseField(canBeNull = false, columnName = "name")
    @NonNull
    public String name;

    public ProductReportingGroupBase(Class clazz) {
        super(clazz);
    }

    /**
     * Holds all metadata for the annotated fields
     */
    public enum _Fields implements IFieldIdEnum {
        ID("gsj", "_id"),
        VISIBLE("bjmy", "visible"),
        NAME("wcc", "name");

        private final String _fieldShortName;
        private final String _fieldName;

        _Fields(String shortName, String name){
            this._fieldShortName = shortName;
            this._fieldName = name;
        }

        public String getFieldShortName(){
            return this._fieldShortName;
        }

        public String getFieldName(){
            return this._fieldName;
        }

        private static final Map<String, _Fields> byName = new HashMap<>();

        static {
            // Filled after all constants exist and keyed by long name, giving three entries:
            // "_id", "visible" and "name".
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

    }

    /**
     * Getter for visible
     */
    public boolean isVisible() {
        return this.visible;
    }

    /**
     * Getter for name
     */
    public String getName() {
        return this.name;
    }


    /**
     * Setter for visible
     */
    public void setVisible(boolean val) {
        this.visible = val;
        onItemSet("visible", val);
    }

    /**
     * Setter for name
     */
    public void setName(String val) {
        this.name = val;
        onItemSet("name", val);
    }

}
