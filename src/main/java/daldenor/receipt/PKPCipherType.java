package daldenor.receipt;

/**
 * Single-value enum for the PKP cipher attribute; fromValue returns the constant whose label
 * equals the string exactly and throws IllegalArgumentException for any other input, including
 * null.
 */
public enum PKPCipherType {

	RSA2048("RSA2048");
	public final String label;

	private PKPCipherType(String label) {
		this.label = label;
	}

	public static PKPCipherType fromValue(String v) {
		for (PKPCipherType c: PKPCipherType.values()) {
			if (c.label.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

	public String value() {
		return label;
	}

}
