package com.belvafen.swordigo;

import com.android.billingclient.api.ProductDetails;

public class StoreProduct {
    private final String type;
    private final ProductDetails details;

    public StoreProduct(String type, ProductDetails details) {
        this.type = type;
        this.details = details;
    }

    public String getProductId() {
        return details.getProductId();
    }

    @Override
    public String toString() {
        return "StoreProduct(" + type + ", " + details + ")";
    }
}
