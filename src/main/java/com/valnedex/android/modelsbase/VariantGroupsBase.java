/*
 * Declares a variant group's fields, a required name and a visibility flag, for subclasses that
 * ORMLite persists and Gson maps under the same names. The _Fields enum pairs those names, plus
 * _id, with short aliases. Each setter assigns the public field and then reports the change
 * through the inherited onItemSet.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public abstract class VariantGroupsBase extends GenericSyncModel {

    public static final String TAG = "VariantGroupsBase";

    public static enum _Fields implements IFieldIdEnum {
        ID      ("gsj", "_id"),
        VISIBLE ("bjmy", "visible"),
        NAME    ("wcc", "name"),
        ;

        /**
         * Filled from each constant's full name by the static block, which can run only after the
         * constants and this map exist.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class))
                byName.put(field.getFieldName(), field);
        }

        private final String _fieldShortName;
        private final String _fieldName;

        _Fields(String shortName, String name) {
            this._fieldShortName = shortName;
            this._fieldName = name;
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

    private static final long serialVersionUID = 1L;

    /**
     * The column is created NOT NULL but the field starts as null, so a name must be set before
     * the first insert.
     */
    @SerializedName("name")
    @DatabaseField(canBeNull = false, columnName = "name")
    @NonNull
    public String name;
    /**
     * Starts true, so a new group is visible unless setVisible(false) is called.
     */
    @SerializedName("visible")
    @DatabaseField(canBeNull = false, columnName = "visible")
    @NonNull
    public boolean visible = true;

    public VariantGroupsBase(Class childClass) {
        super(childClass);
    }

    /** Non nullable */
    public String getName() {
        return this.name;
    }

    /** Non nullable */
    public void setName(final String name) {
        this.name = name;
        onItemSet("name", name);
    }

    /** Non nullable */
    public boolean isVisible() {
        return this.visible;
    }

    /** Non nullable */
    public void setVisible(final boolean visible) {
        this.visible = visible;
        onItemSet("visible", visible);
    }
}
