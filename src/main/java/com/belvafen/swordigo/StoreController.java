/*
 * Queues store work (one purchases query and a list of product ids to fetch), runs it one request
 * at a time through StoreHelper, and turns each helper result into events sent to every registered
 * listener. processQueue starts at most one request per call, and a queued purchases query goes
 * before any product fetch. When a request completes, its callback clears processingQueue and
 * calls processQueue again, so whatever was queued in the meantime is handled next.
 * queueProductFetch only adds to the queue, so a fetch waits until queryPurchases or another
 * processQueue call runs it.
 */
package com.belvafen.swordigo;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class StoreController implements IStoreController {
    /**
     * Created in the constructor and set to null by dispose; the methods that check for null treat
     * a missing helper as not connected.
     */
    private StoreHelper helper;

    /**
     * Every event is delivered to each listener in the order the listeners were added.
     */
    private ArrayList<EventListener> eventListeners = new ArrayList<EventListener>();

    /**
     * Cleared by processQueue before it checks the connection, so a query requested while
     * disconnected is dropped rather than kept for later.
     */
    private boolean purchasesQueryQueued = false;
    /**
     * Ids waiting to be fetched; processQueue sends the whole list as one batch, duplicates
     * included.
     */
    private ArrayList<String> productFetchQueue = new ArrayList<String>();

    /**
     * True from the moment processQueue starts a helper request until that request's callback
     * runs, so only one request is outstanding at a time.
     */
    private boolean processingQueue = false;

    public StoreController(Activity activity) {
        helper = new StoreHelper(activity);
    }

    /**
     * After a 2000 ms delay on a Handler bound to the calling thread's looper, each listener gets
     * one failure per id; for example, 2 ids and 3 listeners give 6 callbacks.
     */
    void ReportFailedProductFetch(final ArrayList<String> productIds) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (String productId : productIds) {
                    for (EventListener listener : eventListeners) {
                        listener.onProductFetchFailed("Couldn't fetch products.", productId);
                    }
                }
            }
        }, 2000);
    }

    @Override
    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    @Override
    public void connect() {

        if (helper == null) {
            Debug.Log("StoreController.connect: helper is null, which should never happen");
            return;
        }
        // Listeners hear only about success; on failure the error message is only logged and no
        // event is sent.
        helper.connect(new StoreHelper.ConnectCompletionHandler() {
            @Override
            public void onCompletion(boolean res, String errorMessage) {
                if (res) {
                    Debug.Log("StoreController: Connected to store service");
                    for (EventListener listener : eventListeners) {
                        listener.onConnected();
                    }
                } else {
                    Debug.Log("StoreController: Could not connect to store service: " + errorMessage);
                }
            }
        });
    }

    @Override
    public void consumePurchasesForTesting() {
        // The three consumes run about one second apart (at 100, 1100 and 2100 ms); each does
        // something only if the helper has already recorded a purchase for that id.
        Handler handler = new Handler();

        Debug.Log("StoreController consumePurchasesForTesting");

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                helper.consumePurchase("noads");
            }
        }, 100);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                helper.consumePurchase("compass");
            }
        }, 1100);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                helper.consumePurchase("coindoubler");
            }
        }, 2100);
    }


    @Override
    public void dispose() {
        // Listeners are cleared first so no later callback reaches them; the helper is then
        // released and the null-checking methods report not connected.
        eventListeners.clear();
        if (helper != null) {
            helper.dispose();
            helper = null;
        }
    }

    @Override
    public String fetchErrorMessage() {
        return "There was a problem communicating with Play Store. Please make sure that you are connected to the internet and that your account is set up for purchases.";
    }

    @Override
    public boolean isConnected() {
        return helper != null && helper.isConnected();
    }

    @Override
    public boolean isPurchaseFlowInProgress() {
        return helper != null && helper.isPurchaseFlowInProgress();
    }

    @Override
    public void processQueue() {
        // Nothing new starts while a request is outstanding; its completion calls processQueue
        // again and picks up the pending work.
        if (processingQueue) {
            return;
        }

        if (purchasesQueryQueued) {
            // Cleared before the connection check, so a failed attempt does not leave the query
            // pending.
            purchasesQueryQueued = false;

            if (helper == null || !helper.isConnected()) {
                Debug.Log("StoreController not connected, skipping query purchases");
                return;
            }

            Debug.Log("StoreController: Going to query purchases");

            processingQueue = true;
            helper.queryPurchases(new StoreHelper.QueryPurchasesCompletionHandler() {
                @Override
                public void onCompletion(List<StorePurchase> purchases) {

                    if (purchases != null) {
                        Debug.Log("StoreController: Found " + purchases.size() + " purchases");

                        for (EventListener listener : eventListeners) {
                            listener.onStartedRestoringPurchases();
                        }

                        // The count is per purchase, not per listener; for states [0, 2, 0] it
                        // ends at 2, and the state-2 purchase is only logged, once for each
                        // listener.
                        int restoredCount = 0;
                        for (StorePurchase purchase : purchases) {
                            if (purchase.getPurchaseState() == 0) {
                                restoredCount += 1;
                            }
                            for (EventListener listener : eventListeners) {
                                if (purchase.getPurchaseState() == 0) {
                                    listener.onPurchaseRestored(purchase);
                                } else {
                                    Debug.Log("Purchase " + purchase.getProductId() + " had state " + purchase.getPurchaseState());
                                }
                            }
                        }

                        for (EventListener listener : eventListeners) {
                            listener.onFinishedRestoringPurchases(restoredCount);
                        }

                    } else {
                        // A null list means the helper's query failed, so no restore events are
                        // sent at all.
                        Debug.Log("StoreController got null purchases");
                    }

                    // The flag must be cleared before the recursive call, or processQueue would
                    // return at once and queued fetches would stall.
                    processingQueue = false;
                    processQueue();
                }
            });
            return;
        }

        if (productFetchQueue.size() > 0) {
            // Copying before clearing keeps this batch intact; ids queued after this point go into
            // the next batch.
            ArrayList<String> productIds = new ArrayList<String>(productFetchQueue);
            productFetchQueue.clear();

            if (helper == null || !helper.isConnected()) {
                Debug.Log("StoreController not connected, skipping fetch products");

                // The batch has already been removed from the queue, so it is reported as failed
                // instead of being retried.
                ReportFailedProductFetch(productIds);
                return;
            }

            Debug.Log("StoreController: Going to fetch products: " + productIds);

            processingQueue = true;
            helper.fetchProducts(productIds, new StoreHelper.FetchProductsCompletionHandler() {
                @Override
                public void onCompletion(List<StoreProduct> fetchedProducts) {

                    if (fetchedProducts != null) {
                        Debug.Log("StoreController: Fetched " + fetchedProducts.size() + " products");

                        // Only products the store returned produce events; a requested id missing
                        // from the result gets neither a fetched nor a failed event.
                        for (StoreProduct p : fetchedProducts) {
                            for (EventListener listener : eventListeners) {
                                listener.onProductFetched(p);
                            }
                        }


                    } else {
                        Debug.Log("StoreController: Product fetch failed");
                        // The whole batch is reported as failed after the usual delay.
                        ReportFailedProductFetch(productIds);
                    }

                    processingQueue = false;
                    processQueue();
                }
            });
            return;
        }
    }

    @Override
    public void purchaseProduct(Activity activity, final String identifier) {
        // If the helper already has a flow in progress, it returns without calling this handler,
        // so no listener event is sent.
        helper.launchPurchaseFlow(activity, identifier, new StoreHelper.PurchaseFlowCompletionHandler() {
            @Override
            public void onCompleted(StorePurchase purchase, String errorMessage) {
                if (purchase != null) {
                    Debug.Log("StoreController purchase flow completed");

                    for (EventListener listener : eventListeners) {
                        // Only state 0 counts as success; any other state is reported as a failure
                        // with an empty message.
                        if (purchase.getPurchaseState() == 0) {
                            listener.onPurchaseSucceeded(purchase);
                        } else {
                            Debug.Log("StoreController purchase " + purchase.getProductId() + " had state " + purchase.getPurchaseState());
                            listener.onPurchaseFailed("", identifier);
                        }
                    }

                } else {
                    Debug.Log("StoreController purchase flow failed: " + identifier + ", error: " + errorMessage);

                    for (EventListener listener : eventListeners) {
                        listener.onPurchaseFailed(errorMessage, identifier);
                    }
                }
            }
        });
    }

    @Override
    public void queryPurchases() {
        Debug.Log("StoreController: Queue query purchases");
        // Starts at once unless a request is outstanding, in which case that request's completion
        // runs the query.
        purchasesQueryQueued = true;
        processQueue();
    }

    @Override
    public void queueProductFetch(String identifier) {
        // Only appends the id; the fetch happens on the next processQueue call.
        productFetchQueue.add(identifier);
    }

    @Override
    public boolean shouldDisposeWhenGoingToBackground() {
        return false;
    }

    @Override
    public String storeName() {
        return "Play";
    }
}
