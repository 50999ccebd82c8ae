package daldenor.receipt;

/**
 * Single-value enum for the OKP encoding attribute; fromValue matches the label exactly and
 * case-sensitively and throws IllegalArgumentException for any other string or null.
 */
public enum OKPEncodingType {

	base16("base16");
	public final String label;

	private OKPEncodingType(String label) {
		this.label = label;
	}

	public static OKPEncodingType fromValue(String v) {
		for (OKPEncodingType c: OKPEncodingType.values()) {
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
