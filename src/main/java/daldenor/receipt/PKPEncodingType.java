/*
 * Maps the one encoding constant to and from its wire string. Lookup needs an exact,
 * case-sensitive match.
 */
package daldenor.receipt;

public enum PKPEncodingType {

    base64("base64");
    public final String wireValue;

    private PKPEncodingType(String value) {
        wireValue = value;
    }

    public static PKPEncodingType fromValue(String value) {
        for (PKPEncodingType e: PKPEncodingType.values()) {
            if (e.wireValue.equals(value)) {
                return e;
            }
        }
        // Any string that matches no constant, null included, throws with that value as the
        // message.
        throw new IllegalArgumentException(value);
    }

    public String value() {
        return wireValue;
    }

}
