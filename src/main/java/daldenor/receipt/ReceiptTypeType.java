/*
 * Receipt kinds whose wire value is the constant name itself.
 */
package daldenor.receipt;

public enum ReceiptTypeType {

    PD, UF, ND, VY, VK;

    public static ReceiptTypeType fromValue(String v) {
        // valueOf throws for unknown or null names.
        return valueOf(v);
    }

    public String value() {
        return name();
    }

}
