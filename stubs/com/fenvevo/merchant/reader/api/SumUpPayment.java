// Stand-in for the card-reader vendor's SDK (its checkout runs on the vendor's reader and cloud,
// not served here): the checkout request the payment screen builds.
package com.fenvevo.merchant.reader.api;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class SumUpPayment {

    public enum Currency {
        BGN, CHF, CZK, DKK, EUR, GBP, HUF, NOK, PLN, RON, SEK, USD
    }

    final BigDecimal total;
    final BigDecimal tip;
    final Currency currency;
    final String title;
    final String receiptEmail;
    final String foreignTransactionId;
    final boolean skipSuccessScreen;
    final Map<String, String> additionalInfo;

    private SumUpPayment(Builder b) {
        total = b.total;
        tip = b.tip;
        currency = b.currency;
        title = b.title;
        receiptEmail = b.receiptEmail;
        foreignTransactionId = b.foreignTransactionId;
        skipSuccessScreen = b.skipSuccessScreen;
        additionalInfo = b.additionalInfo;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private BigDecimal total;
        private BigDecimal tip;
        private Currency currency;
        private String title;
        private String receiptEmail;
        private String foreignTransactionId;
        private boolean skipSuccessScreen;
        private final Map<String, String> additionalInfo = new LinkedHashMap<>();

        public Builder total(BigDecimal total) {
            this.total = total;
            return this;
        }

        public Builder tip(BigDecimal tip) {
            this.tip = tip;
            return this;
        }

        public Builder currency(Currency currency) {
            this.currency = currency;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder receiptEmail(String receiptEmail) {
            this.receiptEmail = receiptEmail;
            return this;
        }

        public Builder foreignTransactionId(String foreignTransactionId) {
            this.foreignTransactionId = foreignTransactionId;
            return this;
        }

        public Builder addAdditionalInfo(String key, String value) {
            additionalInfo.put(key, value);
            return this;
        }

        public Builder skipSuccessScreen() {
            this.skipSuccessScreen = true;
            return this;
        }

        public SumUpPayment build() {
            return new SumUpPayment(this);
        }
    }
}
