/*
 * Holds the columns of an attribute group record: product id, visibility, name and attribute type.
 * Each setter writes its field and then calls onItemSet, which updates _version and marks the
 * record NOT_SYNCED so that a later save reports the change. Saving, deleting and syncing come
 * from GenericSyncModel. The nested _Fields enum pairs each column, including the inherited _id,
 * with a short name.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public abstract class ProductAttributeGroupsBase
        extends GenericSyncModel<ProductAttributeGroupsBase> {

    public static final String TAG = "ProductAttributeGroupsBase";
    private static final long serialVersionUID = 1l;

    /**
     * The fields are public, so assigning one directly skips onItemSet and does not mark the
     * record unsynced.
     */
    @SerializedName( "id_product" )
    @DatabaseField( canBeNull = false, columnName = "id_product" )
    @NonNull
    public long idProduct = 0;

    /**
     * Starts as true, so a new group is visible until setVisible(false) is called.
     */
    @SerializedName( "visible" )
    @DatabaseField( canBeNull = false, columnName = "visible" )
    @NonNull
    public boolean visible = true;

    /**
     * Starts as null although the column is declared non-null, so it has to be set before saving.
     */
    @SerializedName( "name" )
    @DatabaseField( canBeNull = false, columnName = "name" )
    @NonNull
    public String name;

    @SerializedName( "attr_type" )
    @DatabaseField( canBeNull = false, columnName = "attr_type" )
    @NonNull
    public int attrType = 0;

    /**
     * The class object is passed up for DAO lookup and is serialized under the key _t.
     */
    public ProductAttributeGroupsBase( Class clz ) {
        super( clz );
    }

    public int getAttrType() {
        return attrType;
    }

    public long getIdProduct() {
        return idProduct;
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAttrType( int value ) {
        attrType = value;
        onItemSet( "attr_type", value );
    }

    public void setIdProduct( long value ) {
        idProduct = value;
        onItemSet( "id_product", value );
    }

    public void setName( String value ) {
        name = value;
        onItemSet( "name", value );
    }

    public void setVisible( boolean value ) {
        visible = value;
        onItemSet( "visible", value );
    }

    /**
     * FIELD DEFINITIONS
     *
     * A compilation of useful enumerations for work with your particular Model
     **/

    public enum _Fields implements IFieldIdEnum {
        ID( "gsj", "_id" ),
        ID_PRODUCT( "bbwe", "id_product" ),
        VISIBLE( "bjmy", "visible" ),
        NAME( "wcc", "name" ),
        ATTR_TYPE( "rxg", "attr_type" );

        private final String _fieldShortName;
        private final String _fieldName;
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            // Fills byName from every constant, keyed by column name; for example, "attr_type"
            // maps to ATTR_TYPE.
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
