// Stand-in for the smart-terminal SDK (not served here): the payment handed to the terminal's
// own payment app.
package com.mypos.smartsdk;

public class MyPOSPayment {
    private final double productAmount;
    private final String foreignTransactionId;
    private final Currency currency;

    private MyPOSPayment(Builder builder) {
        this.productAmount = builder.productAmount;
        this.foreignTransactionId = builder.foreignTransactionId;
        this.currency = builder.currency;
    }

    public static Builder builder() {
        return new Builder();
    }

    public double getProductAmount() {
        return productAmount;
    }

    public String getForeignTransactionId() {
        return foreignTransactionId;
    }

    public Currency getCurrency() {
        return currency;
    }

    public static class Builder {
        private double productAmount;
        private String foreignTransactionId;
        private Currency currency = Currency.EUR;

        public Builder productAmount(double productAmount) {
            this.productAmount = productAmount;
            return this;
        }

        public Builder foreignTransactionId(String foreignTransactionId) {
            this.foreignTransactionId = foreignTransactionId;
            return this;
        }

        public Builder currency(Currency currency) {
            this.currency = currency;
            return this;
        }

        public MyPOSPayment build() {
            return new MyPOSPayment(this);
        }
    }
}
