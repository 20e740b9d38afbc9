/*
 * Checks the game's store layer against the billing stub: each test starts the game, drives the
 * store controller, then compares the events the engine heard, in order, with expected strings.
 * heard() is the shared step. It idles, waits for the game thread, then takes and clears
 * Native.storeEvents, so each comparison covers only what happened since the previous call.
 */
package com.belvafen.swordigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreTest extends GameTestBase {

    /** The store events that the engine has heard since the last call. */
    List<String> heard() throws InterruptedException {
        // Both waits come before the copy so that callbacks still queued after a test step have
        // reported their events.
        idle();
        awaitGameThread();
        // Copied before clearing, so the returned list keeps its events.
        List<String> events = new ArrayList<>(Native.storeEvents);
        Native.storeEvents.clear();
        return events;
    }

    @Test
    public void connectingQueriesPurchasesAndFindsNone() throws Exception {
        startGame();
        assertTrue(main.storeController.isConnected());
        // Each event reads as name, product id and message joined by single spaces, so empty
        // fields leave double spaces; the last number counts restored purchases, 0 here as no
        // purchase is set.
        assertEquals(Arrays.asList("connected  ", "startedRestoringPurchases  ", "finishedRestoringPurchases  0"), heard());
    }

    @Test
    public void purchasesSucceedOnlyWhenATestHasSetOne() throws Exception {
        startGame();
        // Drops the connection events so the next check sees only the purchase attempt.
        heard();
        IStoreController store = main.storeController;
        store.purchaseProduct(main, "compass");
        // compass has not been fetched yet, so it fails with Unknown product, unlike the fetched
        // case below whose message is empty.
        assertEquals(Arrays.asList("purchaseFailed compass Unknown product"), heard());

        store.queueProductFetch("noads");
        store.queueProductFetch("compass");
        store.processQueue();
        assertEquals(Arrays.asList("productFetched noads ", "productFetched compass "), heard());

        store.purchaseProduct(main, "noads");
        // With no purchase set the stub cancels the flow, which reaches the engine as
        // purchaseFailed and leaves ads enabled.
        assertEquals(Arrays.asList("purchaseFailed noads "), heard());
        assertFalse(main.gameServices.adsHelper._adsDisabledBecausePurchase);

        BillingClient.setPurchaseForTesting("noads");
        store.purchaseProduct(main, "noads");
        assertEquals(Arrays.asList("purchaseSucceeded noads "), heard());
        List<Purchase> owned = new ArrayList<>();
        // A separate client reads the stub's static purchases, showing the store acknowledged this
        // one.
        BillingClient.newBuilder(main).build().queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), (result, purchases) -> owned.addAll(purchases));
        // The query answers through a posted callback, so owned stays empty until it runs.
        idle();
        assertTrue(owned.get(0).isAcknowledged());

        // No more ad requests once ads are bought off.
        AdsHelper ads = main.gameServices.adsHelper;
        assertTrue(ads._adsDisabledBecausePurchase);
        // With the time limit cleared, a null interstitial after 4.7 s is due to the purchase
        // alone.
        ads._earliestPossibleRequestDateMillis = 0;
        idleFor(4700);
        assertNull(ads._interstitial);

        store.queryPurchases();
        assertEquals(Arrays.asList("startedRestoringPurchases  ", "purchaseRestored noads ", "finishedRestoringPurchases  1"), heard());

        // The stub's purchases are static; consuming this one makes the next query restore none.
        store.consumePurchasesForTesting();
        idleFor(2200);
        store.queryPurchases();
        assertEquals(Arrays.asList("startedRestoringPurchases  ", "finishedRestoringPurchases  0"), heard());
    }

    @Test
    public void fetchWhileNotConnectedReportsEachIdWithItsMessage() throws Exception {
        startGame();
        heard();
        // A new controller that has not connected: each queued id fails on its own with the same
        // message.
        StoreController store = new StoreController(main);
        store.addEventListener(main.new StoreEventListener());
        store.queueProductFetch("noads");
        store.queueProductFetch("compass");
        store.processQueue();
        idleFor(2000);
        assertEquals(Arrays.asList("productFetchFailed noads Couldn't fetch products.", "productFetchFailed compass Couldn't fetch products."), heard());
    }
}
