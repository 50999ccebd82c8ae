package cz.obroria.blueterm.v1;

import cz.obroria.blueterm.xprotocol.TicketType;

/**
 * One request for the terminal: its Bluetooth address, the command and, for payments, the
 * amount in hundredths.
 */
public class TransactionIn {
    private final String address;
    private final TransactionCommand command;
    private final PosCallbacks callbacks;
    private long amount;
    private int currency;
    private String invoice = "";
    private boolean partialPayment;
    private TicketType ticketType = TicketType.Customer;

    public TransactionIn(String address, TransactionCommand command, PosCallbacks callbacks) {
        this.address = address;
        this.command = command;
        this.callbacks = callbacks;
    }

    public String getAddress() {
        return address;
    }

    public TransactionCommand getCommand() {
        return command;
    }

    public PosCallbacks getCallbacks() {
        return callbacks;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public String getInvoice() {
        return invoice;
    }

    public void setInvoice(String invoice) {
        this.invoice = invoice;
    }

    public boolean isPartialPayment() {
        return partialPayment;
    }

    public void setPartialPayment(boolean partialPayment) {
        this.partialPayment = partialPayment;
    }

    public TicketType getTicketType() {
        return ticketType;
    }

    public void setTicketType(TicketType ticketType) {
        this.ticketType = ticketType;
    }

    @Override
    public String toString() {
        return "TransactionIn{" + command + ", amount=" + amount + ", currency=" + currency + ", invoice=" + invoice + "}";
    }
}
