// Stand-in for Google Play Billing's consume parameters (see BillingClient).
package com.android.billingclient.api;

public class ConsumeParams extends PurchaseTokenParams<ConsumeParams> {
    public static ConsumeParams newBuilder() {
        return new ConsumeParams();
    }
}
