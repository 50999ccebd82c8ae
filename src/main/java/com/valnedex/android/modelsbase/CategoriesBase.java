/*
 * Defines the shared columns of a product category record, each mapped to a database column
 * through ORMLite and to a JSON key through Gson. It holds margins, display data such as color and
 * icon code, and tree data: a parent id, a sort-after id and a node sort value. Most setters store
 * the value and then pass the column name and value to the inherited onItemSet. The nested _Fields
 * enum lists only the columns whose setters do that, plus the id column. toString prints every
 * stored column.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public abstract class CategoriesBase extends GenericSyncModel<CategoriesBase> {

    private static final long serialVersionUID = 1l;
    public static final String TAG = "CategoriesBase";

    @SerializedName("visible")
    @NonNull
    @DatabaseField(columnName = "visible", canBeNull = false)
    public boolean visible = true;

    /**
     * No canBeNull flag, so the column and the field may both be null.
     */
    @SerializedName(("tags"))
    @DatabaseField(columnName = "tags")
    public String tags;

    /**
     * The Java name differs from the column and JSON key "margin". The value may be null.
     */
    @SerializedName(("margin"))
    @DatabaseField(columnName = "margin")
    public Double defaultMargin;

    /**
     * Zero appears twice: as defaultValue for rows written without the column, and as the field's
     * Java initial value.
     */
    @SerializedName(("id_shop"))
    @DatabaseField(columnName = "id_shop", canBeNull = false, defaultValue = "0")
    private long idShop = 0L;

    @NonNull
    @SerializedName(("color"))
    @DatabaseField(columnName = "color", canBeNull = false)
    private int color = 0;

    /**
     * Boxed Long that starts at 0L, so getIdCategorySortAfter returns 0 rather than null on a
     * fresh instance.
     */
    @NonNull
    @SerializedName(("id_category_sort_after"))
    @DatabaseField(columnName = "id_category_sort_after", canBeNull = false)
    private Long idCategorySortAfter = 0L;

    /**
     * A short holds -32768 to 32767, so a code outside that range cannot be stored here.
     */
    @NonNull
    @SerializedName(("icon_code"))
    @DatabaseField(columnName = "icon_code", canBeNull = false)
    private short iconCode = 0;

    /**
     * Starts at 0 until a parent id is set through setIdCategoryParent.
     */
    @NonNull
    @SerializedName(("id_category_parent"))
    @DatabaseField(columnName = "id_category_parent", canBeNull = false)
    private long idCategoryParent = 0L;

    /**
     * Nullable and starts at null, unlike defaultMargin, which has no initial value at all.
     */
    @SerializedName(("margin_minimal_rate"))
    @DatabaseField(columnName = "margin_minimal_rate")
    private Double marginMinimalRate = null;

    @NonNull
    @SerializedName(("name"))
    @DatabaseField(columnName = "name", canBeNull = false)
    private String name;

    @NonNull
    @SerializedName(("node_sort"))
    @DatabaseField(columnName = "node_sort", canBeNull = false)
    private Long nodeSort = 0L;

    @NonNull
    @SerializedName(("category_bitmask"))
    @DatabaseField(columnName = "category_bitmask", canBeNull = false)
    private int categoryBitmask = 0;

    public CategoriesBase(Class classType) {
        super(classType);
    }

    public boolean isVisible() {
        return visible;
    }

    public String getTags() {
        return tags;
    }

    public Double getDefaultMargin() {
        return defaultMargin;
    }

    public long getIdShop() {
        return idShop;
    }

    public int getColor() {
        return color;
    }

    public Long getIdCategorySortAfter() {
        return idCategorySortAfter;
    }

    public short getIconCode() {
        return iconCode;
    }

    public long getIdCategoryParent() {
        return idCategoryParent;
    }

    public Double getMarginMinimalRate() {
        return marginMinimalRate;
    }

    public String getName() {
        return name;
    }

    public Long getNodeSort() {
        return nodeSort;
    }

    public int getCategoryBitmask() {
        return categoryBitmask;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        this.onItemSet("visible", visible);
    }

    /**
     * setTags, setDefaultMargin and setIdShop only assign the field and never call onItemSet.
     * Their columns also have no _Fields constant.
     */
    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setDefaultMargin(Double defaultMargin) {
        this.defaultMargin = defaultMargin;
    }

    public void setIdShop(long idShop) {
        this.idShop = idShop;
    }

    public void setColor(int color) {
        this.color = color;
        this.onItemSet("color", color);
    }

    public void setIdCategorySortAfter(Long idCategorySortAfter) {
        this.idCategorySortAfter = idCategorySortAfter;
        this.onItemSet("id_category_sort_after", idCategorySortAfter);
    }

    public void setIconCode(short iconCode) {
        this.iconCode = iconCode;
        this.onItemSet("icon_code", iconCode);
    }

    /**
     * The parent id and the value given to setIdCategorySortAfter are separate columns, and each
     * setter reports only its own column.
     */
    public void setIdCategoryParent(long idCategoryParent) {
        this.idCategoryParent = idCategoryParent;
        this.onItemSet("id_category_parent", idCategoryParent);
    }

    public void setMarginMinimalRate(Double marginMinimalRate) {
        this.marginMinimalRate = marginMinimalRate;
        this.onItemSet("margin_minimal_rate", marginMinimalRate);
    }

    public void setName(String name) {
        this.name = name;
        this.onItemSet("name", name);
    }

    public void setNodeSort(Long nodeSort) {
        this.nodeSort = nodeSort;
        this.onItemSet("node_sort", nodeSort);
    }

    public void setCategoryBitmask(int categoryBitmask) {
        this.categoryBitmask = categoryBitmask;
        this.onItemSet("category_bitmask", categoryBitmask);
    }

    /**
     * String fields are wrapped in single quotes and null prints as the word null, for example
     * tags='null' when no tags are set.
     */
    @Override
    public String toString() {
        return "CategoriesBase{" +
                "visible=" + visible +
                ", tags='" + tags + '\'' +
                ", defaultMargin=" + defaultMargin +
                ", idShop=" + idShop +
                ", color=" + color +
                ", idCategorySortAfter=" + idCategorySortAfter +
                ", iconCode=" + iconCode +
                ", idCategoryParent=" + idCategoryParent +
                ", marginMinimalRate=" + marginMinimalRate +
                ", name='" + name + '\'' +
                ", nodeSort=" + nodeSort +
                ", categoryBitmask=" + categoryBitmask +
                '}';
    }

    /**
     * Ten constants: ID plus the nine columns whose setters call onItemSet. tags, margin and
     * id_shop have no entry here.
     */
    public enum _Fields implements IFieldIdEnum {

        ID("gsj", "_id"),
        VISIBLE("bjmy", "visible"),
        COLOR("iep", "color"),
        ID_CATEGORY_SORT_AFTER("bnjo", "id_category_sort_after"),
        ICON_CODE("vrf", "icon_code"),
        ID_CATEGORY_PARENT("mey", "id_category_parent"),
        MARGIN_MINIMAL_RATE("bqta", "margin_minimal_rate"),
        NAME("wcc", "name"),
        NODE_SORT("qyh", "node_sort"),
        CATEGORY_BITMASK("xab", "category_bitmask");

        /**
         * Built once when the enum class loads, keyed by column name, so "node_sort" maps to
         * NODE_SORT.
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
         * The short code comes first and the column name second, the reverse of the order in which
         * the fields are declared.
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
