/*
 * Declares the columns of a search index row, each mapped for ORMLite storage and Gson JSON under
 * the same name and listed in _Fields with a short name. Subclasses supply their class through the
 * constructor to GenericSyncModel. Setters assign a field and then call onItemSet with its column
 * name, while ORMLite and Gson fill the public fields directly without that call.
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
 * Abstract, so index rows exist only as subclass instances that inherit these columns.
 */
public abstract class SearchIndexBase extends GenericSyncModel {
    private static final long serialVersionUID = 1L;
    public static final String TAG = "SearchIndexBase";
    /**
     * DATE_LONG keeps the Date as milliseconds; a getTime() of 2000 is stored as 2000.
     */
    @DatabaseField(columnName = "date_updated", dataType = DataType.DATE_LONG)
    @SerializedName("date_updated")
    @NonNull public Date dateUpdated;
    /**
     * Required primitive int; an object whose itemType was never assigned stores 0.
     */
    @DatabaseField(columnName = "item_type", canBeNull = false)
    @SerializedName("item_type")
    @NonNull public int itemType;
    @DatabaseField(columnName = "str_ascii")
    @SerializedName("str_ascii")
    public String strAscii;
    /**
     * Required column holding a boxed Long that starts null, so it has to be given a value before
     * the row is stored.
     */
    @DatabaseField(columnName = "id_record", canBeNull = false)
    @SerializedName("id_record")
    @NonNull public Long idRecord = null;
    @DatabaseField(columnName = "str_num")
    @SerializedName("str_num")
    public String strNum;
    @DatabaseField(columnName = "str_original")
    @SerializedName("str_original")
    public String strOriginal;
    @DatabaseField(columnName = "url")
    @SerializedName("url")
    public String url;

    public SearchIndexBase(Class<?> clazz) {
        super(clazz);
    }

    
    /**
     * ID maps to "_id", which has no field in this class. The other short names match those used
     * for the same columns in the other models here, such as date_updated as "gbv".
     */
    public enum _Fields implements IFieldIdEnum {
       ID("gsj", "_id"),
       DATE_UPDATED("gbv", "date_updated"),
       STR_ORIGINAL("pnd", "str_original"),
       ITEM_TYPE("lgh", "item_type"),
       STR_ASCII("bdpm", "str_ascii"),
       ID_RECORD("nvp", "id_record"),
       STR_NUM("basc", "str_num"),
       URL("rra", "url"),
        ;
        /**
         * Filled once at enum initialisation, keyed by column name, so "str_num" yields STR_NUM.
         */
        private static final Map<String, _Fields> byName = new HashMap<>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }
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

    public Date getDateUpdated() {
        return dateUpdated;
    }
    public Long getIdRecord() {
        return idRecord;
    }
    public int getItemType() {
        return itemType;
    }
    public String getStrAscii() {
        return strAscii;
    }
    public String getStrNum() {
        return strNum;
    }
    public String getStrOriginal() {
        return strOriginal;
    }
    public String getUrl() {
        return url;
    }

    /**
     * Each setter assigns first and then calls onItemSet with the column name, matching the
     * _Fields getFieldName() value.
     */
    public void setDateUpdated(Date dateUpdated) {
        this.dateUpdated = dateUpdated;
        onItemSet("date_updated", dateUpdated);
    }

    public void setIdRecord(Long idRecord) {
        this.idRecord = idRecord;
        onItemSet("id_record", idRecord);
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
        onItemSet("item_type", itemType);
    }

    public void setStrAscii(String strAscii) {
        this.strAscii = strAscii;
        onItemSet("str_ascii", strAscii);
    }

    public void setStrNum(String strNum) {
        this.strNum = strNum;
        onItemSet("str_num", strNum);
    }

    public void setStrOriginal(String strOriginal) {
        this.strOriginal = strOriginal;
        onItemSet("str_original", strOriginal);
    }

    public void setUrl(String url) {
        this.url = url;
        onItemSet("url", url);
    }
}
