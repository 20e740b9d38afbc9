// Stand-in for Google Play Billing, a billing service that is not rebuilt. It connects and describes
// any product that is asked for, but answers unpaid: a purchase flow ends as cancelled and a query
// finds nothing, unless a test's own call has set a purchase with setPurchaseForTesting. Results
// come back on the main thread, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    /** The purchases that the store knows of, by product id. */
    private static final Map<String, Purchase> purchases = new LinkedHashMap<>();
    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static void setPurchaseForTesting(String productId) {
        purchases.put(productId, new Purchase(productId, "token-" + productId + "-" + System.nanoTime()));
    }

    public static void clearPurchasesForTesting() {
        purchases.clear();
    }

    /**
     * The context is ignored here.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    static BillingResult result(int responseCode) {
        return new BillingResult(responseCode, responseCode == BillingResponseCode.OK ? "" : "Response code " + responseCode);
    }

    private static Purchase byToken(String token) {
        for (Purchase purchase : purchases.values())
            if (purchase.getPurchaseToken().equals(token))
                return purchase;
        return null;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Always succeeds and never calls onBillingServiceDisconnected, unlike the real client,
        // which can fail to connect or lose its service.
        handler.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList)
            details.add(new ProductDetails(product.productId, product.productType));
        handler.post(() -> detailsListener.onProductDetailsResponse(result(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase = purchases.get(params.productDetailsParamsList.get(0).productDetails.getProductId());
        if (purchase == null)
            handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        else
            handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(purchase)));
        return result(BillingResponseCode.OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        List<Purchase> owned = new ArrayList<>(purchases.values());
        handler.post(() -> purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
        Purchase purchase = byToken(params.purchaseToken);
        if (purchase != null)
            purchase.acknowledged = true;
        handler.post(() -> ackListener.onAcknowledgePurchaseResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Purchase purchase = byToken(params.purchaseToken);
        if (purchase != null)
            purchases.values().remove(purchase);
        handler.post(() -> consumeListener.onConsumeResponse(result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Builds without a listener or an enablePendingPurchases call; the real builder throws in
         * either case.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
