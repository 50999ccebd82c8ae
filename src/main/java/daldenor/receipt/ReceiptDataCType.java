package daldenor.receipt;

import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Order;
import org.simpleframework.xml.Root;

@Namespace(prefix = "daldenor")
@Order(attributes = {
  "Amount",
  "BasicVatAmount",
  "CashRegisterCode",
  "CreateDate",
  "CustomerId",
  "CustomerIdType",
  "Dic",
  "IcDph",
  "Ico",
  "InvoiceNumber",
  "IssueDate",
  "Paragon",
  "ParagonNumber",
  "ReceiptNumber",
  "ReceiptType",
  "ReducedVatAmount",
  "TaxBaseBasic",
  "TaxBaseReduced"
})
@Root(strict = false)
public class ReceiptDataCType {

    @Attribute(name = "Amount", required = true)
    public BigDecimal amount;
    @Attribute(name = "BasicVatAmount", required = false)
    public BigDecimal basicVatAmount;
    @Attribute(name = "CashRegisterCode", required = true)
    public String cashRegisterCode;
    @Attribute(name = "CreateDate", required = true)
    public Date createDate;
    @Attribute(name = "CustomerId", required = false)
    public String customerId;
    @Attribute(name = "CustomerIdType", required = false)
    public CustomerIdTypeType customerIdType;
    @Attribute(name = "Dic", required = true)
    public String dic;
    @Attribute(name = "IcDph", required = false)
    public String icDph;
    @Attribute(name = "Ico", required = false)
    public String ico;
    @Attribute(name = "InvoiceNumber", required = false)
    public String invoiceNumber;
    @Attribute(name = "IssueDate", required = true)
    public Date issueDate;
    // Primitive boolean, so Paragon is always written and defaults to false.
    @Attribute(name = "Paragon", required = true)
    public boolean paragon;
    @Attribute(name = "ParagonNumber", required = false)
    public Long paragonNumber;
    // Primitive long, so ReceiptNumber is always written and defaults to 0.
    @Attribute(name = "ReceiptNumber", required = true)
    public long receiptNumber;
    @Attribute(name = "ReceiptType", required = true)
    public ReceiptTypeType receiptType;
    @Attribute(name = "ReducedVatAmount", required = false)
    public BigDecimal reducedVatAmount;
    @Attribute(name = "TaxBaseBasic", required = false)
    public BigDecimal taxBaseBasic;
    @Attribute(name = "TaxBaseReduced", required = false)
    public BigDecimal taxBaseReduced;
    @Attribute(name = "TaxFreeAmount", required = false)
    public BigDecimal taxFreeAmount;
    // Items are wrapped in an Items element holding Item entries. The list stays null when that
    // element is absent, and the item-based sums below then throw NullPointerException.
    @ElementList(entry = "Item", inline = false, required = false, name = "Items")
    @Namespace(prefix = "daldenor")
    public ArrayList<ItemCType> items;

    /**
     * Gets the value of the amount property.
     *
     * @return possible object is {@link BigDecimal }
     *
     */
    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Gets the value of the basicVatAmount property.
     *
     * @return possible object is {@link BigDecimal }
     *
     */
    public BigDecimal getBasicVatAmount() {
        return basicVatAmount;
    }

    /**
     * Gets the value of the cashRegisterCode property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCashRegisterCode() {
        return cashRegisterCode;
    }

    /**
     * Gets the value of the createDate property.
     *
     * @return possible object is {@link Date }
     *
     */
    public Date getCreateDate() {
        return createDate;
    }

    /**
     * Gets the value of the customerId property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getCustomerId() {
        return customerId;
    }

    /**
     * Gets the value of the customerIdType property.
     *
     * @return possible object is {@link CustomerIdTypeType }
     *
     */
    public CustomerIdTypeType getCustomerIdType() {
        return customerIdType;
    }

    // Sums VAT amounts of items whose VAT rate is exactly 20.0. Items and each item's VAT rate
    // must be non-null. An empty list gives 0. An item with a rate other than 20.0, 10.0 or 0.0 is
    // counted by none of the three VAT sums.
    public double getDanSumBasic() {
        double sum = 0;
        for (ItemCType item: getItems()) {
            if (item.getVatRate().doubleValue() == 20.0) {
                sum = sum + item.getVatAmount();
            }
        }
        return sum;
    }

    // Same as the 20.0 sum, but only for items whose rate is exactly 0.0.
    public double getDanSumBezDane() {
        double sum = 0;
        for (ItemCType item: getItems()) {
            if (item.getVatRate().doubleValue() == 0.0) {
                sum = sum + item.getVatAmount();
            }
        }
        return sum;
    }

    // Same as the 20.0 sum, but only for items whose rate is exactly 10.0.
    public double getDanSumSnizena() {
        double sum = 0;
        for (ItemCType item: getItems()) {
            if (item.getVatRate().doubleValue() == 10.0) {
                sum = sum + item.getVatAmount();
            }
        }
        return sum;
    }

    /**
     * Gets the value of the dic property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getDic() {
        return dic;
    }

    /**
     * Gets the value of the icDph property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getIcDph() {
        return icDph;
    }

    /**
     * Gets the value of the ico property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getIco() {
        return ico;
    }

    /**
     * Gets the value of the invoiceNumber property.
     *
     * @return possible object is {@link String }
     *
     */
    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    /**
     * Gets the value of the issueDate property.
     *
     * @return possible object is {@link Date }
     *
     */
    public Date getIssueDate() {
        return issueDate;
    }

    /**
     * Gets the value of the items property.
     *
     * @return possible object is {@link ArrayList }
     *
     */
    public ArrayList<ItemCType> getItems() {
        return items;
    }

    /**
     * Gets the value of the paragonNumber property.
     *
     * @return possible object is {@link Long }
     *
     */
    public Long getParagonNumber() {
        return paragonNumber;
    }

    /**
     * Gets the value of the receiptNumber property.
     *
     */
    public long getReceiptNumber() {
        return receiptNumber;
    }

    /**
     * Gets the value of the receiptType property.
     *
     * @return possible object is {@link ReceiptTypeType }
     *
     */
    public ReceiptTypeType getReceiptType() {
        return receiptType;
    }

    /**
     * Gets the value of the reducedVatAmount property.
     *
     * @return possible object is {@link BigDecimal }
     *
     */
    public BigDecimal getReducedVatAmount() {
        return reducedVatAmount;
    }

    /**
     * Gets the value of the taxBaseBasic property.
     *
     * @return possible object is {@link BigDecimal }
     *
     */
    public BigDecimal getTaxBaseBasic() {
        return taxBaseBasic;
    }

    /**
     * Gets the value of the taxBaseReduced property.
     *
     * @return possible object is {@link BigDecimal }
     *
     */
    public BigDecimal getTaxBaseReduced() {
        return taxBaseReduced;
    }

    /**
     * Gets the value of the taxFreeAmount property.
     *
     * @return possible object is {@link BigDecimal }
     *
     */
    public BigDecimal getTaxFreeAmount() {
        return taxFreeAmount;
    }

    // Sums prices without VAT for items at rate 20.0. Items and rates must be non-null, and an
    // empty list gives 0.
    public double getZakladDaneSumBasic() {
        double sum = 0;
        for (ItemCType item: getItems()) {
            if (item.getVatRate().doubleValue() == 20.0) {
                sum = sum + item.getPriceWithoutVat();
            }
        }
        return sum;
    }

    // Same as the 20.0 base sum, but only for items whose rate is exactly 0.0.
    public double getZakladDaneSumBezDane() {
        double sum = 0;
        for (ItemCType item: getItems()) {
            if (item.getVatRate().doubleValue() == 0.0) {
                sum = sum + item.getPriceWithoutVat();
            }
        }
        return sum;
    }

    // Same as the 20.0 base sum, but only for items whose rate is exactly 10.0.
    public double getZakladDaneSumSnizena() {
        double sum = 0;
        for (ItemCType item: getItems()) {
            if (item.getVatRate().doubleValue() == 10.0) {
                sum = sum + item.getPriceWithoutVat();
            }
        }
        return sum;
    }

    // All receipt-type checks here require receiptType to be set; a null type throws
    // NullPointerException.
    public boolean isNeplatnyDoklad() {
        return receiptType.equals(ReceiptTypeType.ND);
    }

    /**
     * Gets the value of the paragon property.
     *
     */
    public boolean isParagon() {
        return paragon;
    }

    public boolean isPokladnyDoklad() {
        return receiptType.equals(ReceiptTypeType.PD);
    }

    public boolean isUhradaFakturyDoklad() {
        return receiptType.equals(ReceiptTypeType.UF);
    }

    public boolean isVkladDoklad() {
        return receiptType.equals(ReceiptTypeType.VK);
    }

    // True for VY or VK. The non-short-circuit | evaluates both comparisons, which has no effect
    // beyond the result.
    public boolean isVkladOrVyber() {
        return receiptType.equals(ReceiptTypeType.VY) | receiptType.equals(ReceiptTypeType.VK);
    }

    public boolean isVyberDoklad() {
        return receiptType.equals(ReceiptTypeType.VY);
    }

    /**
     * Sets the value of the amount property.
     *
     * @param value allowed object is {@link BigDecimal }
     *
     */
    public void setAmount(BigDecimal value) {
        this.amount = value;
    }

    /**
     * Sets the value of the basicVatAmount property.
     *
     * @param value allowed object is {@link BigDecimal }
     *
     */
    public void setBasicVatAmount(BigDecimal value) {
        this.basicVatAmount = value;
    }

    /**
     * Sets the value of the cashRegisterCode property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCashRegisterCode(String value) {
        this.cashRegisterCode = value;
    }

    /**
     * Sets the value of the createDate property.
     *
     * @param value allowed object is {@link Date }
     *
     */
    public void setCreateDate(Date value) {
        this.createDate = value;
    }

    /**
     * Sets the value of the customerId property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setCustomerId(String value) {
        this.customerId = value;
    }

    /**
     * Sets the value of the customerIdType property.
     *
     * @param value allowed object is {@link CustomerIdTypeType }
     *
     */
    public void setCustomerIdType(CustomerIdTypeType value) {
        this.customerIdType = value;
    }

    /**
     * Sets the value of the dic property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setDic(String value) {
        this.dic = value;
    }

    /**
     * Sets the value of the icDph property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setIcDph(String value) {
        this.icDph = value;
    }

    /**
     * Sets the value of the ico property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setIco(String value) {
        this.ico = value;
    }

    /**
     * Sets the value of the invoiceNumber property.
     *
     * @param value allowed object is {@link String }
     *
     */
    public void setInvoiceNumber(String value) {
        this.invoiceNumber = value;
    }

    /**
     * Sets the value of the issueDate property.
     *
     * @param value allowed object is {@link Date }
     *
     */
    public void setIssueDate(Date value) {
        this.issueDate = value;
    }

    /**
     * Sets the value of the items property.
     *
     */
    public void setItems(ArrayList<ItemCType> value) {
        this.items = value;
    }

    /**
     * Sets the value of the paragon property.
     *
     */
    public void setParagon(boolean value) {
        this.paragon = value;
    }

    /**
     * Sets the value of the paragonNumber property.
     *
     * @param value allowed object is {@link Long }
     *
     */
    public void setParagonNumber(Long value) {
        this.paragonNumber = value;
    }

    /**
     * Sets the value of the receiptNumber property.
     *
     */
    public void setReceiptNumber(long value) {
        this.receiptNumber = value;
    }

    /**
     * Sets the value of the receiptType property.
     *
     * @param value allowed object is {@link ReceiptTypeType }
     *
     */
    public void setReceiptType(ReceiptTypeType value) {
        this.receiptType = value;
    }

    /**
     * Sets the value of the reducedVatAmount property.
     *
     * @param value allowed object is {@link BigDecimal }
     *
     */
    public void setReducedVatAmount(BigDecimal value) {
        this.reducedVatAmount = value;
    }

    /**
     * Sets the value of the taxBaseBasic property.
     *
     * @param value allowed object is {@link BigDecimal }
     *
     */
    public void setTaxBaseBasic(BigDecimal value) {
        this.taxBaseBasic = value;
    }

    /**
     * Sets the value of the taxBaseReduced property.
     *
     * @param value allowed object is {@link BigDecimal }
     *
     */
    public void setTaxBaseReduced(BigDecimal value) {
        this.taxBaseReduced = value;
    }

    /**
     * Sets the value of the taxFreeAmount property.
     *
     * @param value allowed object is {@link BigDecimal }
     *
     */
    public void setTaxFreeAmount(BigDecimal value) {
        this.taxFreeAmount = value;
    }

    // Double overload of setAmount. Because both overloads accept null, a literal call
    // setAmount(null) does not compile and needs a cast. A null Double clears the field.
    public void setAmount(Double amount) {
        if (amount == null) {
            this.amount = null;
            return;
        }
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, the same as RoundingMode.HALF_UP used by
        // the sibling setters. new BigDecimal(double) keeps the exact binary value, so 2.675
        // becomes 2.67499999… and rounds to 2.67, not 2.68.
        this.amount = (new BigDecimal(amount.doubleValue())).setScale(2, 4);
    }

    // Null clears the field. Otherwise the value is rounded half-up to two decimals, taken from
    // the exact binary value of the double.
    public void setBasicVatAmount(@Nullable Double basicVatAmount) {
        if (basicVatAmount == null) {
            this.basicVatAmount = null;
            return;
        }
        this.basicVatAmount = (new BigDecimal(basicVatAmount.doubleValue())).setScale(2, RoundingMode.HALF_UP);
    }

    // Null clears the field. Otherwise the value is rounded half-up to two decimals via mode 4.
    public void setReducedVatAmount(Double reducedVatAmount) {
        if (reducedVatAmount == null) {
            this.reducedVatAmount = null;
            return;
        }
        this.reducedVatAmount = (new BigDecimal(reducedVatAmount.doubleValue())).setScale(2, 4);
    }

    // Null clears the field. Otherwise the value is rounded half-up to two decimals.
    public void setTaxBaseBasic(@Nullable Double taxBaseBasic) {
        if (taxBaseBasic == null) {
            this.taxBaseBasic = null;
            return;
        }
        this.taxBaseBasic = (new BigDecimal(taxBaseBasic.doubleValue())).setScale(2, RoundingMode.HALF_UP);
    }

    // Null clears the field. Otherwise the value is rounded half-up to two decimals via mode 4.
    public void setTaxBaseReduced(Double taxBaseReduced) {
        if (taxBaseReduced == null) {
            this.taxBaseReduced = null;
            return;
        }
        this.taxBaseReduced = (new BigDecimal(taxBaseReduced.doubleValue())).setScale(2, 4);
    }

    public void setTaxFreeAmount(Double taxFreeAmount) {
        if (taxFreeAmount == null) {
            this.taxFreeAmount = null;
            return;
        }
        // The value is rounded half-up to two decimals, taken from the exact binary value of the
        // double.
        this.taxFreeAmount = (new BigDecimal(taxFreeAmount.doubleValue())).setScale(2, RoundingMode.HALF_UP);
    }

}
