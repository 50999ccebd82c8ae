/*
 * Seller ID types whose text form is the constant name; fromValue throws IllegalArgumentException
 * for text that matches no constant.
 */
package daldenor.receipt;

public enum SellerIdTypeType {
	DIC,
	IC_DPH;

	SellerIdTypeType() {
	}

	public static SellerIdTypeType fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return name();
	}
}
