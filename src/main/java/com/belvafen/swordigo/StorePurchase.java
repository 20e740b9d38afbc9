package com.belvafen.swordigo;

import com.android.billingclient.api.Purchase;

public class StorePurchase {
    private final String type;
    private final String productId;
    private final Purchase purchase;

    public StorePurchase(String type, String productId, Purchase purchase) {
        this.type = type;
        this.productId = productId;
        this.purchase = purchase;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * 0 for a purchased one, as StoreController reads it; 1 for any other, such as a pending one.
     */
    public int getPurchaseState() {
        return purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED ? 0 : 1;
    }

    @Override
    public String toString() {
        return "StorePurchase(" + type + ", " + productId + ", " + purchase + ")";
    }
}
