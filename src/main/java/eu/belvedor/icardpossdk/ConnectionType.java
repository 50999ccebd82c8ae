/*
 * Two connection kinds, each paired with a code string and a label.
 */
package eu.belvedor.icardpossdk;

public enum ConnectionType {
    BLUETOOTH("1", "BLUETOOTH"),
    USB("2", "USB");

    public String code;
    public String label;

    ConnectionType(String code, String label) {
        this.code = code;
        this.label = label;
    }
}
