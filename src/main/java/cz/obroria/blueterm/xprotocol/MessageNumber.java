/*
 * Assigns each protocol message kind an integer code and converts between kinds, codes and a
 * single hex digit.
 */
package cz.obroria.blueterm.xprotocol;

public enum MessageNumber {
    Ack(0),
    TransactionRequest(1),
    TransactionResponse(2),
    TicketRequest(3),
    TicketResponse(4);

    public Integer number;

    private MessageNumber(final Integer number) {
        this.setNumber(number);
    }
    /**
     * Scans the constants using equals on boxed Integers; a null or unknown tag throws
     * IllegalArgumentException.
     */
    public static MessageNumber numberOf(final Integer tag) {
        for (MessageNumber number: MessageNumber.class.getEnumConstants()) {
            if (number.getNumber().equals(tag)) {
                return number;
            }
        }
        throw new IllegalArgumentException(
                "Unknown " + MessageNumber.class.getName() + " enum tag:" + tag
        );
    }

    public final void setNumber(final Integer number) {
        this.number = number;
    }

    /**
     * Keeps only the first hex digit: 4 gives '4', but 16 would give '1'.
     */
    public Character getHexCharacter() {
        return Integer.toHexString(this.number).charAt(0);
    }
    public Integer getNumber() {
        return number;
    }
}
