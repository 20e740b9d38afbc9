// Stand-in for the part of Google Play Billing's acknowledge and consume parameters that they share
// (see BillingClient): each is its own builder.
package com.android.billingclient.api;

abstract class PurchaseTokenParams<P extends PurchaseTokenParams<P>> {
    String purchaseToken;

    @SuppressWarnings("unchecked")
    public P setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
        return (P) this;
    }

    @SuppressWarnings("unchecked")
    public P build() {
        return (P) this;
    }
}
