/*
 * Holds one product record as public fields, and each field maps to a JSON key through Gson's
 * @SerializedName and to a database column through ORMLite's @DatabaseField; for every field the
 * key and the column use the same snake_case name. Most setters first assign the field and then
 * pass a name and the new value to the inherited onItemSet; setIdShop only assigns. The nested
 * _Fields enum gives each listed field a short code and a field name, and fills a lookup by field
 * name once, when the enum loads. toString writes every field in declaration order and then
 * appends the inherited description.
 */
package com.valnedex.android.modelsbase;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.valnedex.android.utils.SwaggerMin;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract, so only subclasses can be created; each one passes a class object up through the
 * constructor below.
 */
public abstract class ProductsBase extends GenericSyncModel
{
	/**
	 * Built from ProductsBase.class rather than getClass(), so it reads "ProductsBase" even on a
	 * subclass instance.
	 */
	public static final String TAG = ProductsBase.class.getSimpleName();

	private static final long serialVersionUID = 1L;

	@SerializedName("image_dimension")
	@DatabaseField(columnName = "image_dimension")
	public Integer imageDimension = null;

	@SerializedName("notes_quick")
	@DatabaseField(columnName = "notes_quick")
	public String notesQuick;

	/**
	 * Primitive doubles with canBeNull = false always give the column a number: 1.0 here and for
	 * quantityMinimal, 0.0 for additionalShippingCost, unless a setter or a loaded row changes it.
	 */
	@SerializedName("quantity_multiple")
	@DatabaseField(columnName = "quantity_multiple", canBeNull = false)
	public @NonNull double quantityStockMultiple = 1.0;

	@SerializedName("quantity_minimal")
	@DatabaseField(columnName = "quantity_minimal", canBeNull = false)
	public @NonNull double quantityMinimal = 1.0; // default value - can order minimum 1

	@SerializedName("additional_shipping_cost")
	@DatabaseField(columnName = "additional_shipping_cost", canBeNull = false)
	public @NonNull double additionalShippingCost = 0.0;

	/**
	 * DATE_LONG makes ORMLite store the date as epoch milliseconds in a numeric column. The field
	 * has no initializer, so it stays null until it is set or loaded.
	 */
	@SerializedName("date_updated")
	@DatabaseField(columnName = "date_updated", dataType = DataType
			.DATE_LONG)
	public @NonNull @Size(min = 0) Date dateUpdated;

	@SerializedName("inventory_management")
	@DatabaseField(columnName = "inventory_management")
	public boolean inventoryManagement = false;

	@SerializedName("color")
	@DatabaseField(columnName = "color", canBeNull = false)
	public @NonNull @Size(min = 0) int color = 0;

	/**
	 * Indexed under an explicit name. id_category, barcode, visible and node_sort also use names
	 * with the products_ prefix, so a new index here needs a name distinct from these five.
	 */
	@SerializedName("item_type")
	@DatabaseField(columnName = "item_type", canBeNull = false, index = true, indexName =
			"products_item_type")
	public @NonNull @Size(min = 0) int itemType;

	/**
	 * Boxed Long, so a product can have no category; null is the starting value.
	 */
	@SerializedName("id_category")
	@DatabaseField(columnName = "id_category", index = true, indexName = "products_id_category")
	@Size (min = 0)
	@SwaggerMin(min =  0)
	public Long idCategory = null;

	@SerializedName("tax_luxury")
	@DatabaseField(columnName = "tax_luxury", canBeNull = false)
	public @NonNull double taxLuxury = 1.0;

	@SerializedName("ean13")
	@DatabaseField(columnName = "ean13")
	public String ean13;

	@SerializedName("id_tax_rules_group")
	@DatabaseField(columnName = "id_tax_rules_group", canBeNull = false)
	public @NonNull @Size(min = 0) long idTaxRulesGroup = 0;

	@SerializedName("name_alternative")
	@DatabaseField(columnName = "name_alternative")
	public String nameAlternative;

	@SerializedName("sku")
	@DatabaseField(columnName = "sku")
	public String sku;

	@SerializedName("tax_eco")
	@DatabaseField(columnName = "tax_eco", canBeNull = false)
	public @NonNull double taxEco = 1.0;

	@SerializedName("barcode")
	@DatabaseField(columnName = "barcode", index = true, indexName = "products_barcode")
	public String barcode;

	@SerializedName("height")
	@DatabaseField(columnName = "height")
	@Size(min = 0)
	public Double height = null;

	/**
	 * Starts true, so a new product counts as visible until setVisible(false) runs; the column is
	 * indexed.
	 */
	@SerializedName("visible")
	@DatabaseField(columnName = "visible", canBeNull = false, index = true, indexName =
			"products_visible")
	public @NonNull boolean visible = true;

	@SerializedName("image_url")
	@DatabaseField(columnName = "image_url")
	public String imageUrl;

	/**
	 * Boxed Short, unlike the primitive unit and iconCode fields, so this field can hold null in
	 * memory.
	 */
	@SerializedName("warranty_length")
	@DatabaseField(columnName = "warranty_length", canBeNull = false)
	public @NonNull Short warrantyLength = 0;

	@SerializedName("condition_type")
	@DatabaseField(columnName = "condition_type", canBeNull = false)
	public @NonNull int conditionType = 0;

	@SerializedName("tax_pst_rate")
	@DatabaseField(columnName = "tax_pst_rate", canBeNull = false)
	public @NonNull double taxPstRate = 1.0;

	@SerializedName("upc")
	@DatabaseField(columnName = "upc")
	public String upc;

	// stored and serialized under the "weight" name
	@SerializedName("weight")
	@DatabaseField(columnName = "weight")
	public Double alcoholTax = null;

	@SerializedName("icon_code")
	@DatabaseField(columnName = "icon_code", canBeNull = false)
	public @NonNull short iconCode = 0;

	@SerializedName("details_url")
	@DatabaseField(columnName = "details_url")
	public String detailsUrl;

	@SerializedName("warranty_type")
	@DatabaseField(columnName = "warranty_type", canBeNull = false)
	public @NonNull int warrantyType = 0;

	@SerializedName("tags")
	@DatabaseField(columnName = "tags")
	public String tags;

	@SerializedName("description_short")
	@DatabaseField(columnName = "description_short")
	public String descriptionShort;

	@SerializedName("unit")
	@DatabaseField(columnName = "unit", canBeNull = false)
	public @NonNull short unit = 0;

	@SerializedName("id_exec_rule")
	@DatabaseField(columnName = "id_exec_rule", canBeNull = false)
	public @NonNull @Size(min = 0) long idExecRule = 0;

	@SerializedName("depth")
	@DatabaseField(columnName = "depth")
	public Double depth = null;

	@SerializedName("sale_group_type")
	@DatabaseField(columnName = "sale_group_type", canBeNull = false)
	public @NonNull int saleGroupType = 0;

	/**
	 * Boxed Long that starts as null. getIdGlobalProductCode returns it as is, so callers must
	 * handle null.
	 */
	@SerializedName("id_global_product_code")
	@DatabaseField(columnName = "id_global_product_code")
	@Size(min = 0)
	public Long idGlobalProductCode = null;

	@SerializedName("accounting_group")
	@DatabaseField(columnName = "accounting_group", canBeNull = false)
	public @NonNull int accountingGroup = 600000;

	@SerializedName("width")
	@DatabaseField(columnName = "width")
	public Double width = null;

	/**
	 * No initializer, so a new instance holds null until setName runs or a row is loaded; the
	 * column rejects null, so the name must be set before the row is written.
	 */
	@SerializedName("name")
	@DatabaseField(columnName = "name", canBeNull = false)
	public @NonNull String name;

	@SerializedName("node_sort")
	@DatabaseField(columnName = "node_sort", canBeNull = false, index = true, indexName =
			"products_node_sort")
	public @NonNull long nodeSort = 0;

	//int containing bitmask key
	@SerializedName("attributes_bitmask")
	@DatabaseField(columnName = "attributes_bitmask", canBeNull = false)
	public @NonNull int attributesBitmask = 0;

	@SerializedName("inventory_type")
	@DatabaseField(columnName = "inventory_type", canBeNull = false)
	public @NonNull int inventoryType = 0;

	@SerializedName("internal_extra")
	@DatabaseField(columnName = "internal_extra")
	public String internalExtra;

	/**
	 * The only private field, reachable only through getIdShop and setIdShop. The column is also
	 * declared with default "0".
	 */
	@SerializedName("id_shop")
	@DatabaseField(columnName = "id_shop", canBeNull = false, defaultValue = "0")
	private long idShop = 0;

	/**
	 * Field initializers above run only after this super call returns, so code in the
	 * GenericSyncModel constructor would see 0, false or null rather than values such as visible =
	 * true or quantityMinimal = 1.0.
	 */
	public ProductsBase(Class modelClass)
	{
		super(modelClass);
	}

	/**
	 * Each constant pairs a short code with a field name through IFieldIdEnum. ID names "_id",
	 * which no field in this class declares, and id_shop has no constant. WEIGHT carries the Java
	 * field name "alcoholTax" instead of the "weight" column name.
	 */
	public enum _Fields implements IFieldIdEnum
	{
		ID("gsj", "_id"),

		IMAGE_DIMENSION("xwc", "image_dimension"),
		NOTES_QUICK("nyv", "notes_quick"),
		QUANTITY_MULTIPLE("pae", "quantity_multiple"),
		QUANTITY_MINIMAL("ncq", "quantity_minimal"),
		ADDITIONAL_SHIPPING_COST("bsqv", "additional_shipping_cost"),
		DATE_UPDATED("gbv", "date_updated"),
		INVENTORY_MANAGEMENT("bfby", "inventory_management"),
		COLOR("iep", "color"),
		ITEM_TYPE("lgh", "item_type"),
		ID_CATEGORY("nbx", "id_category"),
		TAX_LUXURY("hbz", "tax_luxury"),
		EAN13("bwdw", "ean13"),
		ID_TAX_RULES_GROUP("bnaj", "id_tax_rules_group"),
		NAME_ALTERNATIVE("qyy", "name_alternative"),
		SKU("bhhk", "sku"),
		TAX_ECO("gvk", "tax_eco"),
		BARCODE("swa", "barcode"),
		HEIGHT("beeo", "height"),
		VISIBLE("bjmy", "visible"),
		IMAGE_URL("bqdc", "image_url"),
		WARRANTY_LENGTH("cor", "warranty_length"),
		CONDITION_TYPE("bvwe", "condition_type"),
		TAX_PST_RATE("hbb", "tax_pst_rate"),
		UPC("bnrg", "upc"),
		WEIGHT("bmfb", "alcoholTax"),
		ICON_CODE("vrf", "icon_code"),
		DETAILS_URL("emk", "details_url"),
		WARRANTY_TYPE("zq", "warranty_type"),
		TAGS("brum", "tags"),
		DESCRIPTION_SHORT("bsus", "description_short"),
		UNIT("balg", "unit"),
		ID_EXEC_RULE("bjny", "id_exec_rule"),
		DEPTH("gsh", "depth"),
		SALE_GROUP_TYPE("jto", "sale_group_type"),
		ID_GLOBAL_PRODUCT_CODE("fvp", "id_global_product_code"),
		ACCOUNTING_GROUP("dia", "accounting_group"),
		NAME("wcc", "name"),
		WIDTH("bjjp", "width"),
		NODE_SORT("qyh", "node_sort"),
		ATTRIBUTES_BITMASK("bppb", "attributes_bitmask"),
		INVENTORY_TYPE("oad", "inventory_type"),
		INTERNAL_EXTRA("jsa", "internal_extra");

		/**
		 * Keyed by field name, not by short code, and filled once by the static block below.
		 */
		private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();
		private final String _fieldShortName;
		private final String _fieldName;

		/**
		 * An enum constructor may not touch this static map, so the map is filled here, after all
		 * 43 constants exist. The field names are all distinct, so no entry replaces another.
		 */
		static
		{
			for (_Fields field : EnumSet.allOf(_Fields.class))
				byName.put(field.getFieldName(), field);
		}

		_Fields(String fieldShortName, String fieldName)
		{
			_fieldShortName = fieldShortName;
			_fieldName = fieldName;
		}

		@Override
		public String getFieldName()
		{
			return _fieldName;
		}

		@Override
		public String getFieldShortName()
		{
			return _fieldShortName;
		}
	}

	public String getBarcode()
	{
		return barcode;
	}

	public Date getDateUpdated()
	{
		return dateUpdated;
	}

	public int getInventoryType()
	{
		return inventoryType;
	}

	/**
	 * Returns the field as is, which is null on a fresh instance until setName or a load sets it.
	 */
	@NotNull
	public String getName()
	{
		return name;
	}

	/**
	 * The field is assigned before onItemSet runs, so anything that reads the object during that
	 * call already sees the new barcode. The key is the column name.
	 */
	public void setBarcode(String barcode)
	{
		this.barcode = barcode;
		onItemSet("barcode", barcode);
	}

	public void setInventoryType(int inventoryType)
	{
		this.inventoryType = inventoryType;
		// The int is boxed to pass it to onItemSet, so the call receives an Integer holding the
		// new value.
		onItemSet("inventory_type", inventoryType);
	}

	public void setName(@NotNull String name)
	{
		this.name = name;
		onItemSet("name", name);
	}

	public boolean isVisible()
	{
		return visible;
	}

	public String getDescriptionShort()
	{
		return descriptionShort;
	}

	public boolean isInventoryManagement()
	{
		return inventoryManagement;
	}

	public String getSku()
	{
		return sku;
	}

	public Double getWidth()
	{
		return width;
	}

	public Long getIdGlobalProductCode()
	{
		return idGlobalProductCode;
	}

	public int getItemType()
	{
		return itemType;
	}

	public String getNameAlternative()
	{
		return nameAlternative;
	}

	public double getTaxEco()
	{
		return taxEco;
	}

	public int getSaleGroupType()
	{
		return saleGroupType;
	}

	public double getAdditionalShippingCost()
	{
		return additionalShippingCost;
	}

	/**
	 * Boxes the primitive field, so the result is never null; an instance that was never set gives
	 * 600000.
	 */
	public Integer getAccountingGroup()
	{
		return accountingGroup;
	}

	public int getWarrantyType()
	{
		return warrantyType;
	}

	/**
	 * Returns the Short object itself, so it can be null after setWarrantyLength(null).
	 */
	public Short getWarrantyLength()
	{
		return warrantyLength;
	}

	public Double getDepth()
	{
		return depth;
	}

	public double getQuantityStockMultiple()
	{
		return quantityStockMultiple;
	}

	public double getTaxLuxury()
	{
		return taxLuxury;
	}

	public int getConditionType()
	{
		return conditionType;
	}

	public Double getHeight()
	{
		return height;
	}

	public short getUnit()
	{
		return unit;
	}

	public String getEan13()
	{
		return ean13;
	}

	/**
	 * Boxes the primitive short, so the result is never null and is 0 until set.
	 */
	public Short getIconCode()
	{
		return iconCode;
	}

	public int getColor()
	{
		return color;
	}

	public String getTags()
	{
		return tags;
	}

	public double getTaxPstRate()
	{
		return taxPstRate;
	}

	public String getUpc()
	{
		return upc;
	}

	public String getNotesQuick()
	{
		return notesQuick;
	}

	public long getNodeSort()
	{
		return nodeSort;
	}

	public double getQuantityMinimal()
	{
		return quantityMinimal;
	}

	public Double getAlcoholTax()
	{
		return alcoholTax;
	}

	public Integer getImageDimension()
	{
		return imageDimension;
	}

	@Nullable
	public String getInternalExtra()
	{
		return internalExtra;
	}

	public int getAttributesBitmask()
	{
		return attributesBitmask;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public long getIdShop()
	{
		return idShop;
	}

	public String getDetailsUrl()
	{
		return detailsUrl;
	}

	public Long getIdCategory()
	{
		return idCategory;
	}

	/**
	 * Boxes the primitive long field, so the result is never null, unlike getIdCategory.
	 */
	public Long getIdTaxRulesGroup()
	{
		return idTaxRulesGroup;
	}

	public long getIdExecRule()
	{
		return idExecRule;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
		onItemSet("visible", visible);
	}

	public void setDescriptionShort(String descriptionShort)
	{
		this.descriptionShort = descriptionShort;
		onItemSet("description_short", descriptionShort);
	}

	public void setInventoryManagement(boolean inventoryManagement)
	{
		this.inventoryManagement = inventoryManagement;
		onItemSet("inventory_management", inventoryManagement);
	}

	public void setSku(String sku)
	{
		this.sku = sku;
		onItemSet("sku", sku);
	}

	public void setWidth(Double width)
	{
		this.width = width;
		onItemSet("width", width);
	}

	public void setIdGlobalProductCode(Long idGlobalProductCode)
	{
		this.idGlobalProductCode = idGlobalProductCode;
		onItemSet("id_global_product_code", idGlobalProductCode);
	}

	public void setItemType(int itemType)
	{
		this.itemType = itemType;
		onItemSet("item_type", itemType);
	}

	public void setNameAlternative(String nameAlternative)
	{
		this.nameAlternative = nameAlternative;
		onItemSet("name_alternative", nameAlternative);
	}

	public void setTaxEco(double taxEco)
	{
		this.taxEco = taxEco;
		onItemSet("tax_eco", taxEco);
	}

	public void setSaleGroupType(int saleGroupType)
	{
		this.saleGroupType = saleGroupType;
		onItemSet("sale_group_type", saleGroupType);
	}

	public void setAdditionalShippingCost(double additionalShippingCost)
	{
		this.additionalShippingCost = additionalShippingCost;
		onItemSet("additional_shipping_cost", additionalShippingCost);
	}

	/**
	 * The Integer is unboxed into the int field, so a null argument throws NullPointerException
	 * before onItemSet runs. A non-null argument reaches onItemSet as the same boxed object.
	 */
	public void setAccountingGroup(Integer accountingGroup)
	{
		this.accountingGroup = accountingGroup;
		onItemSet("accounting_group", accountingGroup);
	}

	public void setWarrantyType(int warrantyType)
	{
		this.warrantyType = warrantyType;
		onItemSet("warranty_type", warrantyType);
	}

	/**
	 * The field is a Short, so null is stored without unboxing and onItemSet receives null.
	 */
	public void setWarrantyLength(Short warrantyLength)
	{
		this.warrantyLength = warrantyLength;
		onItemSet("warranty_length", warrantyLength);
	}

	public void setDepth(Double depth)
	{
		this.depth = depth;
		onItemSet("depth", depth);
	}

	public void setQuantityStockMultiple(double quantityStockMultiple)
	{
		this.quantityStockMultiple = quantityStockMultiple;
		// The key is the column name "quantity_multiple", not a name derived from the Java field,
		// so code matching on keys must use that spelling.
		onItemSet("quantity_multiple", quantityStockMultiple);
	}

	public void setTaxLuxury(double taxLuxury)
	{
		this.taxLuxury = taxLuxury;
		onItemSet("tax_luxury", taxLuxury);
	}

	public void setConditionType(int conditionType)
	{
		this.conditionType = conditionType;
		onItemSet("condition_type", conditionType);
	}

	public void setHeight(Double height)
	{
		this.height = height;
		onItemSet("height", height);
	}

	/**
	 * A primitive short argument binds to this overload, which stores the value and reports the
	 * change through onItemSet.
	 */
	public void setUnit(short unit)
	{
		this.unit = unit;
		onItemSet("unit", unit);
	}

	/**
	 * Unboxing into the primitive field throws NullPointerException on null. A boxed argument such
	 * as Short.valueOf((short) 3) binds here and stores 3.
	 */
	public void setUnit(Short unit)
	{
		this.unit = unit;
		onItemSet("unit", unit);
	}

	public void setEan13(String ean13)
	{
		this.ean13 = ean13;
		onItemSet("ean13", ean13);
	}

	/**
	 * Unboxed into a primitive short, so a null argument throws NullPointerException before
	 * onItemSet runs.
	 */
	public void setIconCode(Short iconCode)
	{
		this.iconCode = iconCode;
		onItemSet("icon_code", iconCode);
	}

	public void setColor(int color)
	{
		this.color = color;
		onItemSet("color", color);
	}

	public void setTags(String tags)
	{
		this.tags = tags;
		onItemSet("tags", tags);
	}

	public void setTaxPstRate(double taxPstRate)
	{
		this.taxPstRate = taxPstRate;
		onItemSet("tax_pst_rate", taxPstRate);
	}

	public void setUpc(String upc)
	{
		this.upc = upc;
		onItemSet("upc", upc);
	}

	public void setNotesQuick(String notesQuick)
	{
		this.notesQuick = notesQuick;
		onItemSet("notes_quick", notesQuick);
	}

	public void setNodeSort(long nodeSort)
	{
		this.nodeSort = nodeSort;
		onItemSet("node_sort", nodeSort);
	}

	public void setQuantityMinimal(double quantityMinimal)
	{
		this.quantityMinimal = quantityMinimal;
		onItemSet("quantity_minimal", quantityMinimal);
	}

	/**
	 * Reports under "alcoholTax", the same name _Fields.WEIGHT carries, while the column and the
	 * JSON key are "weight".
	 */
	public void setAlcoholTax(Double alcoholTax)
	{
		this.alcoholTax = alcoholTax;
		onItemSet("alcoholTax", alcoholTax);
	}

	public void setImageDimension(Integer imageDimension)
	{
		this.imageDimension = imageDimension;
		onItemSet("image_dimension", imageDimension);
	}

	public void setInternalExtra(String internalExtra)
	{
		this.internalExtra = internalExtra;
		onItemSet("internal_extra", internalExtra);
	}

	public void setAttributesBitmask(int attributesBitmask)
	{
		this.attributesBitmask = attributesBitmask;
		onItemSet("attributes_bitmask", attributesBitmask);
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
		onItemSet("image_url", imageUrl);
	}

	/**
	 * Unlike the other setters, it only stores the value and does not call onItemSet.
	 */
	public void setIdShop(long idShop)
	{
		this.idShop = idShop;
	}

	/**
	 * Accepts null and stores it, and onItemSet receives null as well.
	 */
	public void setDateUpdated(Date dateUpdated)
	{
		this.dateUpdated = dateUpdated;
		onItemSet("date_updated", dateUpdated);
	}

	public void setDetailsUrl(String detailsUrl)
	{
		this.detailsUrl = detailsUrl;
		onItemSet("details_url", detailsUrl);
	}

	/**
	 * A Long argument binds here. This overload is the only way to clear the category to null, and
	 * it reports the change through onItemSet.
	 */
	public void setIdCategory(Long idCategory)
	{
		this.idCategory = idCategory;
		onItemSet("id_category", idCategory);
	}

	/**
	 * A primitive int or long argument binds here, because widening int to long is chosen before
	 * boxing; setIdCategory(7) lands in this overload and stores Long 7. It cannot clear the
	 * category.
	 */
	public void setIdCategory(long idCategory)
	{
		this.idCategory = idCategory;
		onItemSet("id_category", idCategory);
	}

	/**
	 * The only overload for this field. The Long is unboxed into a primitive, so null throws
	 * NullPointerException, and a primitive argument is boxed on the way in.
	 */
	public void setIdTaxRulesGroup(Long idTaxRulesGroup)
	{
		this.idTaxRulesGroup = idTaxRulesGroup;
		onItemSet("id_tax_rules_group", idTaxRulesGroup);
	}

	public void setIdExecRule(long idExecRule)
	{
		this.idExecRule = idExecRule;
		onItemSet("id_exec_rule", idExecRule);
	}

	@Override
	public String toString()
	{
		// Strings are wrapped in single quotes, so a null String prints as 'null' and looks the
		// same as the text null. Boxed fields such as height print null without quotes.
		final StringBuffer sb = new StringBuffer("ProductsBase{");
		// A fresh instance begins "ProductsBase{imageDimension=null", since imageDimension starts
		// as null.
		sb.append("imageDimension=").append(imageDimension);
		sb.append(", notesQuick='").append(notesQuick).append('\'');
		sb.append(", quantityStockMultiple=").append(quantityStockMultiple);
		sb.append(", quantityMinimal=").append(quantityMinimal);
		sb.append(", additionalShippingCost=").append(additionalShippingCost);
		sb.append(", dateUpdated=").append(dateUpdated);
		sb.append(", inventoryManagement=").append(inventoryManagement);
		sb.append(", color=").append(color);
		sb.append(", itemType=").append(itemType);
		sb.append(", idCategory=").append(idCategory);
		sb.append(", taxLuxury=").append(taxLuxury);
		sb.append(", ean13='").append(ean13).append('\'');
		sb.append(", idTaxRulesGroup=").append(idTaxRulesGroup);
		sb.append(", nameAlternative='").append(nameAlternative).append('\'');
		sb.append(", sku='").append(sku).append('\'');
		sb.append(", taxEco=").append(taxEco);
		sb.append(", barcode='").append(barcode).append('\'');
		sb.append(", height=").append(height);
		sb.append(", visible=").append(visible);
		sb.append(", imageUrl='").append(imageUrl).append('\'');
		sb.append(", warrantyLength=").append(warrantyLength);
		sb.append(", conditionType=").append(conditionType);
		sb.append(", taxPstRate=").append(taxPstRate);
		sb.append(", upc='").append(upc).append('\'');
		sb.append(", alcoholTax=").append(alcoholTax);
		sb.append(", iconCode=").append(iconCode);
		sb.append(", detailsUrl='").append(detailsUrl).append('\'');
		sb.append(", warrantyType=").append(warrantyType);
		sb.append(", tags='").append(tags).append('\'');
		sb.append(", descriptionShort='").append(descriptionShort).append('\'');
		sb.append(", unit=").append(unit);
		sb.append(", idExecRule=").append(idExecRule);
		sb.append(", depth=").append(depth);
		sb.append(", saleGroupType=").append(saleGroupType);
		sb.append(", idGlobalProductCode=").append(idGlobalProductCode);
		sb.append(", accountingGroup=").append(accountingGroup);
		sb.append(", name='").append(name).append('\'');
		sb.append(", width=").append(width);
		sb.append(", nodeSort=").append(nodeSort);
		sb.append(", attributesBitmask=").append(attributesBitmask);
		sb.append(", inventoryType=").append(inventoryType);
		sb.append(", internalExtra='").append(internalExtra).append('\'');
		sb.append('}');
		// The inherited description follows the closing brace with no separator, so the output
		// reads "ProductsBase{...}" immediately followed by whatever super.toString() returns.
		sb.append(super.toString());
		return sb.toString();
	}
}
