/*
 * Declares the contract for a store backend: connection setup and teardown, queued product
 * fetches, purchases, restores and test consumption. Results and errors reach callers through
 * registered EventListener callbacks rather than return values.
 */
package com.belvafen.swordigo;

import android.app.Activity;

public interface IStoreController
{
    interface EventListener
    {
        void onConnected();
        void onProductFetched(StoreProduct product);
        void onProductFetchFailed(String errorMessage, String productId);
        void onPurchaseFailed(String errorMessage, String productId);
        void onPurchaseRestored(StorePurchase purchase);
        void onPurchaseSucceeded(StorePurchase purchase);
        void onStartedRestoringPurchases();
        /**
         * Paired with onStartedRestoringPurchases and carries the number of purchases restored.
         */
        void onFinishedRestoringPurchases(int restoredPurchaseCount);
    }

    String storeName();
    boolean isConnected();
    boolean shouldDisposeWhenGoingToBackground();
    // To initiate connection process.
    void connect();
    // To clean up the connection.
    void dispose();
    void processQueue();
    void queueProductFetch(String id);
    void purchaseProduct(Activity owner, String id);
    void addEventListener(EventListener listener);
    void queryPurchases();
    boolean isPurchaseFlowInProgress();

    void consumePurchasesForTesting();

    String fetchErrorMessage();
}
