// Stand-in for Google Play Billing's acknowledge parameters (see BillingClient).
package com.android.billingclient.api;

public class AcknowledgePurchaseParams extends PurchaseTokenParams<AcknowledgePurchaseParams> {
    public static AcknowledgePurchaseParams newBuilder() {
        return new AcknowledgePurchaseParams();
    }
}
