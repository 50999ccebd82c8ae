package daldenor.receipt;

/**
 * <p>Java class for ItemTypeType.
 * <p/>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="ItemTypeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NMTOKEN">
 *     &lt;enumeration value="K"/>
 *     &lt;enumeration value="VO"/>
 *     &lt;enumeration value="V"/>
 *     &lt;enumeration value="O"/>
 *     &lt;enumeration value="Z"/>
 *     &lt;enumeration value="OZ"/>
 *     &lt;enumeration value="VP"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
public enum ItemTypeType {

	K,
	VO,
	V,
	O,
	Z,
	OZ,
	VP;

	/**
	 * Matches the constant name exactly, e.g. "VO". Lowercase or unknown names throw
	 * IllegalArgumentException, and null throws NullPointerException.
	 */
	public static ItemTypeType fromValue(String v) {
		return valueOf(v);
	}

	public String value() {
		return name();
	}

}
