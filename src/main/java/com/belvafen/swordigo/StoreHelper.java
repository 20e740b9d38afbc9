/*
 * Wraps the Google Play Billing client to connect, fetch in-app product details, read owned
 * purchases, run the purchase flow, and acknowledge and consume purchases. connect must run first
 * because it creates billingClient, which every other method uses. fetchProducts caches
 * ProductDetails by id, and launchPurchaseFlow needs that cache. handlePurchase records purchases
 * by product id for consumePurchase, both from queryPurchases and from the purchase flow. The
 * connect, fetch and query results are posted to a Handler created on the calling thread. The
 * purchase flow result instead arrives through onPurchasesUpdated, because this object is
 * registered as the client's listener, and it is passed straight to the stored handler.
 */
package com.belvafen.swordigo;

import android.app.Activity;
import android.os.Handler;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class StoreHelper implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {
  private final Activity activity;
  /**
   * Created by each call to connect and null before the first one.
   */
  private BillingClient billingClient;
  /**
   * Filled by fetchProducts and read by launchPurchaseFlow; entries are added or replaced but
   * never removed.
   */
  private final HashMap<String, ProductDetails> productDetailsMap;
  /**
   * Maps each product id to the Purchase that holds it; queryPurchases clears it, and a purchase
   * covering several products is stored under each of their ids.
   */
  private final HashMap<String, Purchase> purchasesMap;

  private boolean disposed = false;
  /**
   * True only after setup finishes with OK; set back to false by a new connect call or when the
   * service disconnects.
   */
  private boolean connected = false;
  /**
   * True from a successful launch until onPurchasesUpdated settles the result; it blocks a second
   * launch and makes updates outside a flow be ignored.
   */
  boolean purchaseFlowInProgress = false;

  /**
   * Handler for the flow in progress, set back to null whenever the flow ends.
   */
  PurchaseFlowCompletionHandler purchaseCompletionHandler;

  public interface ConnectCompletionHandler {
    void onCompletion(boolean success, String errorMessage);
  }

  public interface FetchProductsCompletionHandler {
    void onCompletion(List<StoreProduct> fetchedProducts);
  }

  public interface PurchaseFlowCompletionHandler {
    void onCompleted(StorePurchase purchase, String errorMessage);
  }

  public interface QueryPurchasesCompletionHandler {
    void onCompletion(List<StorePurchase> purchases);
  }

  public StoreHelper(final Activity activity) {
    this.activity = activity;
    this.productDetailsMap = new HashMap<>();
    this.purchasesMap = new HashMap<>();
  }

  public void connect(ConnectCompletionHandler completionHandler) {
    // Created on the calling thread so the completion handler runs there, not on the billing
    // client's callback thread.
    final Handler handler = new Handler();

    Debug.Log("StoreHelper.connect()");

    // Reset before a new client is built, so the flag only reflects the client created by this
    // call.
    connected = false;

    // Pending one-time purchases are allowed, so a purchase can arrive in a state other than
    // PURCHASED.
    PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();

    billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases(pendingPurchasesParams).build();

    billingClient.startConnection(new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
          Debug.Log("StoreHelper BillingClient.onBillingServiceDisconnected");

          // Only the flag changes: there is no reconnect here and the completion handler is not
          // called.
          connected = false;
        }

        @Override
        public void onBillingSetupFinished(final BillingResult billingResult) {
          // Any code other than OK is reported as a failure along with the client's debug message.
          if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Debug.Log("StoreHelper BillingClient.startConnection failed: with responseCode: " + billingResult.getResponseCode() + ", debugMessage: " + billingResult.getDebugMessage());
            handler.post(new Runnable() {
                @Override
                public void run() {
                  if (completionHandler != null) {
                    completionHandler.onCompletion(false, billingResult.getDebugMessage());
                  }
                }
              });
            return;
          }

          connected = true;
          handler.post(new Runnable() {
              @Override
              public void run() {
                if (completionHandler != null) {
                  completionHandler.onCompletion(true, null);
                }
              }});
        }
      });
  }

  public void consumePurchase(final String productId) {
    Debug.Log("StoreHelper.consumePurchase: " + productId);

    // Only purchases recorded by handlePurchase can be consumed; an unknown id is logged and
    // ignored.
    Purchase purchase = purchasesMap.get(productId);
    if (purchase == null) {
      Debug.Log("StoreHelper.consumePurchase item not owned: " + productId);
      return;
    }

    ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

    ConsumeResponseListener listener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String outToken) {
          if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Debug.Log("StoreHelper.consumePurchase failed: " + productId + ", responseCode: " + billingResult.getResponseCode() + ", debugMessage: " + billingResult.getDebugMessage());
          } else {
            Debug.Log("StoreHelper.consumePurchase success: " + productId);
          }
        }
      };

    // The result is only logged, and the entry stays in purchasesMap either way.
    billingClient.consumeAsync(params, listener);
  }

  public void dispose() {
    disposed = true;
  }

  public void fetchProducts(final List<String> identifiers, final FetchProductsCompletionHandler completionHandler) {
    final Handler handler = new Handler();

    // Every id is requested as an in-app product type.
    QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
    params.setProductList(identifiers.stream()
                          .map(id -> QueryProductDetailsParams.Product.newBuilder()
                               .setProductType(BillingClient.ProductType.INAPP)
                               .setProductId(id)
                               .build())
                          .collect(Collectors.toList()));

    billingClient.queryProductDetailsAsync(
        params.build(),
        new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(final BillingResult billingResult, List<ProductDetails> productDetailsList) {
              // On failure the handler gets null; on success it gets a list that may leave out ids
              // the store did not return.
              if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Debug.Log("StoreHelper BillingClient.queryProductDetailsAsync failed with responseCode: " + billingResult.getResponseCode() + ", debugMessage: " + billingResult.getDebugMessage());

                handler.post(new Runnable() {
                  @Override
                  public void run() {
                    if (completionHandler != null) {
                      completionHandler.onCompletion(null);
                    }
                  }
                });
                return;
              }

              final ArrayList<StoreProduct> fetchedProducts = new ArrayList<>();

              for (ProductDetails p : productDetailsList) {
                StoreProduct sp = new StoreProduct(BillingClient.ProductType.INAPP, p);
                Debug.Log("StoreHelper Got product details: " +  sp);
                fetchedProducts.add(sp);

                // Cached under the id reported by StoreProduct so that launchPurchaseFlow can find
                // the details later.
                productDetailsMap.put(sp.getProductId(), p);
              }

              handler.post(new Runnable() {
                @Override
                public void run() {
                  if (completionHandler != null) {
                    completionHandler.onCompletion(fetchedProducts);
                  }
                }
              });
            }
        });
  }

  /**
   * Makes one StorePurchase for each product id in the purchase and records each in purchasesMap;
   * a purchase with two ids gives two StorePurchases but at most one acknowledge call. Only
   * PURCHASED, unacknowledged purchases are acknowledged, and the response goes to
   * onAcknowledgePurchaseResponse.
   */
  ArrayList<StorePurchase> handlePurchase(Purchase purchase) {
    ArrayList<StorePurchase> storePurchases = new ArrayList<>();

    for (String productId : purchase.getProducts()) {
      purchasesMap.put(productId, purchase);

      StorePurchase sp = new StorePurchase(BillingClient.ProductType.INAPP, productId, purchase);
      storePurchases.add(sp);
      Debug.Log("StoreHelper.handlePurchase: Parsed purchase data: " + sp);
    }

    // Acknowledge the purchase if it hasn't already been acknowledged
    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
      if (!purchase.isAcknowledged()) {
        Debug.Log("StoreHelper.handlePurchase: Acknowledging purchase");

        AcknowledgePurchaseParams p = AcknowledgePurchaseParams.newBuilder()
          .setPurchaseToken(purchase.getPurchaseToken()).build();
        billingClient.acknowledgePurchase(p, this);
      } else {
        Debug.Log("StoreHelper.handlePurchase: Purchase already acknowledged");
      }
    }

    return storePurchases;
  }

  public boolean isConnected() {
    return connected;
  }

  public boolean isPurchaseFlowInProgress() {
    return purchaseFlowInProgress;
  }

  public void launchPurchaseFlow(Activity activity, String identifier, PurchaseFlowCompletionHandler completionHandler) {
    Debug.Log("StoreHelper.launchPurchaseFlow, purchaseFlowInProgress: " + purchaseFlowInProgress);

    // A second launch returns without calling its completion handler.
    if (purchaseFlowInProgress) {
      return;
    }
    purchaseFlowInProgress = true;
    purchaseCompletionHandler = completionHandler;

    // Details exist only for ids that fetchProducts has already returned.
    ProductDetails productDetails = productDetailsMap.get(identifier);
    if (productDetails == null) {
      // No billing flow is started, so end the flow here
      purchaseFlowInProgress = false;
      purchaseCompletionHandler = null;
      if (completionHandler != null) {
        completionHandler.onCompleted(null, "Unknown product");
      }
      return;
    }

    BillingFlowParams params = BillingFlowParams.newBuilder()
      .setProductDetailsParamsList(
          Collections.singletonList(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build()
                                    )
                                ).build();
    // The outcome arrives later through onPurchasesUpdated, which calls the stored handler and
    // ends the flow.
    billingClient.launchBillingFlow(activity, params);
  }

  @Override
  public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    // The response is only logged, with no retry and no listener event.
    Debug.Log("BillingClient.onAcknowledgePurchaseResponse, responseCode: " + billingResult.getResponseCode());
  }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    // Updates that arrive when no flow is active are logged and dropped without going through
    // handlePurchase.
    if (!purchaseFlowInProgress) {
      Debug.Log("StoreHelper.onPurchasesUpdated called while no purchase flow in progress");
      return;
    }

    Debug.Log("StoreHelper.onPurchasesUpdated: responseCode " + billingResult.getResponseCode() + ", debugMessage: " + billingResult.getDebugMessage());

    // Stays empty when the user cancels, so a cancellation is reported with an empty message.
    String errorMessage = "";
    boolean handledPurchase = false;
    boolean isPurchaseComplete = false;

    if (purchases != null) {
      for (Purchase item: purchases) {
        if (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
          isPurchaseComplete = true;
        }

        Debug.Log("StoreHelper.onPurchasesUpdated purchase: " + item.toString());

        // The handler is called once for each product in each purchase, each time with an empty
        // message; a two-product purchase calls it twice.
        for (StorePurchase purchase : handlePurchase(item)) {
          if (purchaseCompletionHandler != null) {
            purchaseCompletionHandler.onCompleted(purchase, "");
          }
          handledPurchase = true;
        }
      }
    }

    // For example, USER_CANCELED with a null list gives onCompleted(null, ""), while any other
    // code without purchases gives the long error message.
    if (!handledPurchase) {
      if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.USER_CANCELED) {
        errorMessage = "An error occurred during purchase. If the issue persists, please try restarting the game and try again later.";
      }

      if (purchaseCompletionHandler != null) {
        purchaseCompletionHandler.onCompleted(null, errorMessage);
      }
      purchaseFlowInProgress = false;
      purchaseCompletionHandler = null;
    } else if (isPurchaseComplete) {
      Debug.Log("StoreHelper.onPurchasesUpdated purchase succeeded and is complete");
      purchaseFlowInProgress = false;
      purchaseCompletionHandler = null;
    } else {
      Debug.Log("StoreHelper.onPurchasesUpdated purchase succeeded but is not complete");
      purchaseFlowInProgress = false;
      purchaseCompletionHandler = null;
    }
  }

  public void queryPurchases(final QueryPurchasesCompletionHandler completionHandler) {
    final Handler handler = new Handler();

    // Cleared before the asynchronous query, so consumePurchase finds nothing until the results
    // have been handled.
    purchasesMap.clear();

    QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
    billingClient.queryPurchasesAsync(
        params,
        new PurchasesResponseListener() {
          @Override
          public void onQueryPurchasesResponse(final BillingResult billingResult, final List<Purchase> purchases) {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
              Debug.Log("StoreHelper BillingClient.queryPurchasesAsync failed with responseCode: " + billingResult.getResponseCode() + ", debugMessage: " + billingResult.getDebugMessage());
              handler.post(new Runnable() {
                @Override
                public void run() {
                  if (completionHandler != null) {
                    completionHandler.onCompletion(null);
                  }
                }
              });
              return;
            }

            final ArrayList<StorePurchase> storePurchases = new ArrayList<>();

            // Each owned purchase goes through handlePurchase, so PURCHASED purchases that are not
            // yet acknowledged get acknowledged here as well.
            for (Purchase purchase : purchases) {
              storePurchases.addAll(handlePurchase(purchase));
            }

            handler.post(new Runnable() {
              @Override
              public void run() {
                if (completionHandler != null) {
                  completionHandler.onCompletion(storePurchases);
                }
              }
            });
          }
        }
      );
  }
}
