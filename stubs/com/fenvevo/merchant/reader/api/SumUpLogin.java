// Stand-in for the card-reader vendor's SDK (sign-in service, not served here): the sign-in
// request with the affiliate key.
package com.fenvevo.merchant.reader.api;

public class SumUpLogin {
    private final String affiliateKey;

    private SumUpLogin(String affiliateKey) {
        this.affiliateKey = affiliateKey;
    }

    public static Builder builder(String affiliateKey) {
        return new Builder(affiliateKey);
    }

    public String getAffiliateKey() {
        return affiliateKey;
    }

    public static class Builder {
        private final String affiliateKey;

        Builder(String affiliateKey) {
            this.affiliateKey = affiliateKey;
        }

        public SumUpLogin build() {
            return new SumUpLogin(affiliateKey);
        }
    }
}
