/*
 * Names the two ticket kinds, merchant and customer, by a one-character protocol tag, and resolves
 * a tag back to its kind.
 */
package cz.obroria.blueterm.xprotocol;

public enum TicketType {
    Merchant('M'),
    Customer('C');
    public Character tag;

    private TicketType(final Character tag) {
        this.setTag(tag);
    }

    /**
     * Compares with equals, so case matters: 'm' or a null tag throws IllegalArgumentException.
     */
    public static TicketType tagOf(final Character tag) {
        for (TicketType type: TicketType.class.getEnumConstants()) {
            if (type.getTag().equals(tag)) {
                return type;
            }
        }
        throw new IllegalArgumentException(
                "Unknown " + TicketType.class.getName() + " enum tag:" + tag
        );
    }

    public Character getTag() {
        return tag;
    }

    public void setTag(final Character tag) {
        this.tag = tag;
    }
}
