/*
 * Special regulation codes whose text form is the constant name; fromValue throws
 * IllegalArgumentException for unknown text and NullPointerException for null.
 */
package daldenor.receipt;

public enum SpecialRegulationType {
	PDP,
	OOD,
	CK,
	PT,
	UD,
	ZPS;

	SpecialRegulationType() {
	}

	public static SpecialRegulationType fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return name();
	}
}
