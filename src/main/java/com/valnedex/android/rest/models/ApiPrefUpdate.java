/*
 * Describes one change to a stored preference: its key, group, value type, a typed value and a
 * version stamp taken when the object is built. The setters for string, long, int, boolean and
 * double store the value and also set type to match, so the last of them called decides type.
 * setObjVal and setStrSetVal leave type alone, so these two need an explicit setType. JSON keys
 * come from @SerializedName.
 */
package com.valnedex.android.rest.models;

import com.google.gson.annotations.SerializedName;

public class ApiPrefUpdate {

    public enum PreferenceType {
        STRING,
        LONG,
        INTEGER,
        BOOLEAN,
        FLOAT,
        STRINGSET,
        OBJECT,
        REMOVE
    }

    @SerializedName("pref_group")
    private PreferenceGroup group;

    @SerializedName("pref_type")
    private PreferenceType type;

    @SerializedName("pref_key")
    private String key;

    @SerializedName("str_val")
    private String strVal;
    @SerializedName("long_val")
    private Long longVal;
    /**
     * setDoubleVal labels the value held here as FLOAT, which is the enum's only floating-point
     * type.
     */
    @SerializedName("double_val")
    private Double doubleVal;
    @SerializedName("int_val")
    private Integer intVal;
    @SerializedName("bool_val")
    private Boolean boolVal;
    @SerializedName("obj_val")
    private Object objVal;
    /**
     * This is typed as Object, so Gson writes whatever is passed and reads a JSON array back as a
     * generic list rather than a Set.
     */
    @SerializedName("strset_val")
    private Object strSetVal;
    /**
     * Set once from System.currentTimeMillis() in the constructor and never changed, so an update
     * built later normally carries a larger _v as long as the device clock does not go backwards.
     */
    @SerializedName("_v")
    private final long version;

    public PreferenceGroup getGroup() {
        return group;
    }

    public String getStrVal() {
        return strVal;
    }

    public Boolean getBoolVal() {
        return boolVal;
    }

    public Integer getIntVal() {
        return intVal;
    }

    public Double getDoubleVal() {
        return doubleVal;
    }

    public Object getObjVal() {
        return objVal;
    }

    public Object getStrSetVal() {
        return strSetVal;
    }

    public Long getLongVal() {
        return longVal;
    }

    public String getKey() {
        return key;
    }

    public PreferenceType getType() {
        return type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Each typed setter overwrites type but leaves the other value fields alone: setStrVal("a")
     * then setIntVal(3) leaves strVal "a" and intVal 3 with type INTEGER.
     */
    public void setDoubleVal(Double doubleVal) {
        this.doubleVal = doubleVal;
        this.type = PreferenceType.FLOAT;
    }

    public void setBoolVal(Boolean boolVal) {
        this.boolVal = boolVal;
        this.type = PreferenceType.BOOLEAN;
    }

    public void setGroup(PreferenceGroup group) {
        this.group = group;
    }

    public void setLongVal(Long longVal) {
        this.longVal = longVal;
        this.type = PreferenceType.LONG;
    }

    public void setIntVal(Integer intVal) {
        this.intVal = intVal;
        this.type = PreferenceType.INTEGER;
    }

    /**
     * This is the only way to mark OBJECT or STRINGSET, because setObjVal and setStrSetVal do not
     * touch type.
     */
    public void setType(PreferenceType type) {
        this.type = type;
    }

    public void setObjVal(Object obj) {
        this.objVal = obj;
    }

    public void setStrVal(String strVal) {
        this.strVal = strVal;
        this.type = PreferenceType.STRING;
    }

    public void setStrSetVal(Object strSetVal) {
        this.strSetVal = strSetVal;
    }

    /**
     * The only constructor: it takes the key and stamps version, and group, type and every value
     * start as null.
     */
    public ApiPrefUpdate(String key){
        this.key = key;
        this.version = System.currentTimeMillis();
    }

    /**
     * Changes only the type, so values set earlier remain and are still serialized.
     */
    public void setAsRemoved() {
        this.type = PreferenceType.REMOVE;
    }

    public long getVersion() {
        return version;
    }

    public enum PreferenceGroup {
        PRINT,
        FISCAL,
        UNKNOWN
    }

    /**
     * Always lists key and version, and every other field only when it is non-null: new
     * ApiPrefUpdate("k") followed by setBoolVal(true) prints ApiPrefUpdate{key='k', type=BOOLEAN,
     * boolVal=true, version=} with the construction time after version=.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer("ApiPrefUpdate{");
        buffer.append("key='").append(key).append('\'');
        if (group != null) buffer.append(", group=").append(group);
        if (type != null) buffer.append(", type=").append(type);
        if (strVal!= null) buffer.append(", strVal='").append(strVal).append('\'');
        if (boolVal != null) buffer.append(", boolVal=").append(boolVal);
        if (intVal != null) buffer.append(", intVal=").append(intVal);
        if (doubleVal!= null) buffer.append(", doubleVal=").append(doubleVal);
        if (objVal != null) buffer.append(", objVal=").append(objVal);
        if (strSetVal!= null) buffer.append(", strSetVal=").append(strSetVal);
        if (longVal!= null) buffer.append(", longVal=").append(longVal);
        buffer.append(", version=").append(version).append('}');
        return buffer.toString();
    }
}
