package daldenor.receipt;

/**
 * Single-value enum for the OKP digest attribute; fromValue accepts only the exact, case-sensitive
 * label and throws IllegalArgumentException for anything else, null included.
 */
public enum OKPDigestType {

	SHA1("SHA1");
	public final String label;

	private OKPDigestType(String label) {
		this.label = label;
	}

	public static OKPDigestType fromValue(String v) {
		for (OKPDigestType c: OKPDigestType.values()) {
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
