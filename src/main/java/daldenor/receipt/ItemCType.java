/*
 * Maps one receipt line for Simple XML, with attributes written in the fixed order set by @Order.
 * The required attributes are itemType, name, price, quantity and vatRate, which are exactly the
 * fields isValid checks. The double setters round into BigDecimal (price to 2 places, quantity to
 * 3). getPriceWithoutVat and getVatAmount work out approximate net and tax amounts from the stored
 * gross price. precisePrice has no annotation, so it stays in memory and is never written to XML.
 */
package daldenor.receipt;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Text;

@Namespace(prefix = "daldenor")
@Order(attributes = {"ItemType", "Name", "Price", "Quantity", "ReferenceReceiptId", "SellerId", "SellerIdType", "SpecialRegulation", "Unit", "VatRate", "VoucherNumber"})
@Root(name = "ItemCType")
public class ItemCType {

	@Attribute(name = "ItemType", required = true)
	public ItemTypeType itemType;
	@Attribute(name = "Name", required = true)
	public String name;
	@Attribute(name = "Price", required = true)
	public BigDecimal price;
	@Attribute(name = "Quantity", required = true)
	public BigDecimal quantity;
	@Attribute(name = "ReferenceReceiptId", required = false)
	public String referenceReceiptId;
	@Attribute(name = "SellerId", required = false)
	public String sellerId;
	@Attribute(name = "SellerIdType", required = false)
	public SellerIdTypeType sellerIdType;
	@Attribute(name = "SpecialRegulation", required = false)
	public SpecialRegulationType specialRegulation;
	@Attribute(name = "Unit", required = false)
	public String unit;
	@Attribute(name = "VatRate", required = true)
	public BigDecimal vatRate;
	@Attribute(name = "VoucherNumber", required = false)
	public String voucherNumber;


	// Empty text so the element has content to write even though only its attributes carry data.
	@Text(required = false)
	public String dummytext = "";

	// unrounded price; getPricePrecise falls back to price when not set
	public BigDecimal precisePrice;



	public ItemTypeType getItemType() {

		return itemType;
	}

	public String getName() {
		return name;
	}

	public BigDecimal getPrice() {
		return price;
	}

	// Lets callers prefer the unrounded value while still working on items that only went through
	// setPrice.
	public BigDecimal getPricePrecise() {
		return precisePrice != null ? precisePrice : price;
	}

	// Treats price as gross and takes off the tax share with a rounded factor: 0.1667 stands for
	// 20/120 and 0.0909 for 10/110. For example, price 12.00 at rate 20 gives 12 - 2.0004 =
	// 9.9996. The rate is compared after intValue truncates it, so 20.5 also counts as 20. Every
	// other rate, 0 included, returns the full price. The result is an unrounded double, and both
	// price and vatRate must be set.
	public double getPriceWithoutVat() {
		if (getVatRate().intValue()==20) {
			return price.doubleValue()-price.doubleValue()*0.1667;
		} else if (getVatRate().intValue()==10) {
			return price.doubleValue()-price.doubleValue()*0.0909;
		} else {
			return price.doubleValue();
		}
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public String getReferenceReceiptId() {
		return referenceReceiptId;
	}

	public String getSellerId() {
		return sellerId;
	}

	public SellerIdTypeType getSellerIdType() {
		return sellerIdType;
	}

	public SpecialRegulationType getSpecialRegulation() {

		return specialRegulation;
	}

	public String getUnit() {
		return unit;
	}

	// Gross minus net, so it inherits the factors above: 12.00 at rate 20 gives 2.0004, and any
	// rate other than 10 or 20 gives 0.
	public double getVatAmount() {
		return price.doubleValue()-getPriceWithoutVat();
	}

	public BigDecimal getVatRate() {
		return vatRate;
	}

	public String getVoucherNumber() {

		return voucherNumber;
	}

	// Matches the fields marked required in the mapping; an empty name counts as missing.
	public boolean isValid() {
		return !TextUtils.isEmpty(name) && itemType!=null && quantity!=null && vatRate!=null && price!=null;
	}

	public void setItemType(ItemTypeType itemType) {
		this.itemType = itemType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public void setPricePrecise(BigDecimal price) {
		this.precisePrice = price;
	}

	public void setPrice(double price) {
		// The double is converted exactly and then rounded HALF_UP to two places, so 9.999 is
		// stored as 10.00.
		this.price = new BigDecimal(price).setScale(2, RoundingMode.HALF_UP);
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}

	public void setQuantity(double quantity) {
		// Rounded HALF_UP to three places, so 1.5 is stored as 1.500.
		this.quantity = new BigDecimal(quantity).setScale(3, BigDecimal.ROUND_HALF_UP);
	}

	public void setReferenceReceiptId(String v) {
		this.referenceReceiptId = v;
	}

	public void setSellerId(String value) {
		this.sellerId = value;
	}

	public void setSellerIdType(SellerIdTypeType value) {
		this.sellerIdType = value;
	}

	public void setSpecialRegulation(SpecialRegulationType specialRegulation) {
		this.specialRegulation = specialRegulation;
	}

	public void setUnit(String value) {
		this.unit = value;
	}

	public void setVatRate(BigDecimal vatRate) {
		this.vatRate = vatRate;
	}

	public void setVatRate(double vatRate) {
		// Not rescaled; whole rates such as 20.0 convert exactly and still compare as 20 in
		// getPriceWithoutVat.
		this.vatRate = new BigDecimal(vatRate);
	}

	public void setVoucherNumber(String voucherNumber) {
		this.voucherNumber = voucherNumber;
	}

	@Override
	public String toString() {
		// Leaves out unit and precisePrice.
		return "ItemCType{" +
				"name='" + name + '\'' +
				", itemType=" + itemType +
				", quantity=" + quantity +
				", vatRate=" + vatRate +
				", price=" + price +
				", referenceReceiptId='" + referenceReceiptId + '\'' +
				", sellerId='" + sellerId + '\'' +
				", sellerIdType=" + sellerIdType +
				", specialRegulation=" + specialRegulation +
				", voucherNumber='" + voucherNumber + '\'' +
				'}';
	}
}
