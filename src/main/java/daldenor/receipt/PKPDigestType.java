package daldenor.receipt;

/**
 * Single-value enum for the PKP digest attribute; fromValue compares the exact, case-sensitive
 * label and throws IllegalArgumentException for anything else, null included.
 */
public enum PKPDigestType {

	SHA256("SHA256");
	public final String label;

	private PKPDigestType(String label) {
		this.label = label;
	}

	public static PKPDigestType fromValue(String v) {
		for (PKPDigestType c: PKPDigestType.values()) {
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
