package cz.obroria.blueterm.v1;

public enum TransactionCommand {
    MBCA_PAY('P'),
    MBCA_REFUND('R'),
    MBCA_REVERSAL('V'),
    MBCA_BALANCING('B'),
    MBCA_INFO('I'),
    MBCA_PARAMETERS('A'),
    MAINTENANCE_UPDATE('U');

    public final Character tag;

    TransactionCommand(final Character tag) {
        this.tag = tag;
    }

    public static TransactionCommand tagOf(final Character tag) {
        for (TransactionCommand command : values()) {
            if (command.tag.equals(tag)) {
                return command;
            }
        }
        throw new IllegalArgumentException("Unknown " + TransactionCommand.class.getName() + " enum tag:" + tag);
    }
}
