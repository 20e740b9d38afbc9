package com.belvafen.swordigo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.firebase.FirebaseApp;

/**
 * The game's activity: a GL view that runs the native engine, joined to the ads, store, game
 * services and analytics.
 */
public class MainActivity extends Activity
{
    /**
     * State kept across runs in SharedPreferences: the time spent in the foreground.
     */
    public static class PersistentState
    {
        SharedPreferences prefs;
        long resumedAt = -1;

        PersistentState(Context context)
        {
            prefs = context.getSharedPreferences("persistent_state", Context.MODE_PRIVATE);
        }

        void onResume()
        {
            resumedAt = SystemClock.elapsedRealtime();
        }

        void onPause()
        {
            prefs.edit().putLong("foreground_millis", getCurrentTotalForegroundTimeMillis()).apply();
            resumedAt = -1;
        }

        long getCurrentTotalForegroundTimeMillis()
        {
            long millis = prefs.getLong("foreground_millis", 0);
            if(resumedAt >= 0)
                millis += SystemClock.elapsedRealtime() - resumedAt;
            return millis;
        }

        public long getCurrentTotalForegroundTimeMinutes()
        {
            return getCurrentTotalForegroundTimeMillis() / 60000L;
        }
    }

    public PersistentState persistentState;
    GameView gameView;
    GameRenderer gameRenderer;
    Analytics analytics;
    GamesSignIn gamesSignIn;
    GameServices gameServices;
    IStoreController storeController;
    boolean inBackground = true;
    boolean wasPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        persistentState = new PersistentState(this);
        FirebaseApp.initializeApp(this);
        RemoteConfig.createInstance(this);

        gameView = new GameView(this);
        gameRenderer = new GameRenderer(this);
        gameView.setGameRenderer(gameRenderer);
        setContentView(gameView);

        analytics = new Analytics(this);
        analytics.start();

        gamesSignIn = new GamesSignIn(this, new GamesSignIn.GamesSignInListener()
        {
            @Override
            public void onSignInSucceeded()
            {
                gameServices.loggedIn = true;
            }

            @Override
            public void onSignInFailed()
            {
                gameServices.loggedIn = false;
            }

            @Override
            public void onGameServicesSignInCompleted()
            {
                gameServices.loadAllSnapshots();
            }
        });
        gameServices = new GameServices(this, gamesSignIn);

        storeController = new StoreController(this);
        storeController.addEventListener(new StoreEventListener());
        storeController.connect();

        gameServices.adsHelper.onApplicationStart();
        gameServices.adsHelper.start();
        gameServices.adsHelper.startConsentInfoRequestIfNecessary();

        gamesSignIn.signInSilently();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        gameView.onResume();
        persistentState.onResume();
        inBackground = false;
        gameServices.adsHelper.onEnterForeground();
        // Only a return to the foreground may show an open ad, not the first start.
        if(wasPaused)
            gameServices.adsHelper.showAppOpenAdIfAppropriate();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        wasPaused = true;
        inBackground = true;
        gameView.onPause();
        persistentState.onPause();
        gameServices.adsHelper.onEnterBackground();
    }

    public boolean isInBackground()
    {
        return inBackground;
    }

    public void runOnGameThread(Runnable runnable)
    {
        gameView.queueEvent(runnable);
    }

    /**
     * Hands each store event on to the engine, on the game thread.
     */
    class StoreEventListener implements IStoreController.EventListener
    {
        void sendToEngine(final String event, final String productId, final String message)
        {
            runOnGameThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Native.storeEvent(event, productId, message);
                }
            });
        }

        void disableAdsIfNoAds(StorePurchase purchase)
        {
            if("noads".equals(purchase.getProductId()))
                gameServices.adsHelper.setAdsDisabledBecausePurchase(true);
        }

        @Override
        public void onConnected()
        {
            sendToEngine("connected", "", "");
            storeController.queryPurchases();
        }

        @Override
        public void onProductFetched(StoreProduct product)
        {
            sendToEngine("productFetched", product.getProductId(), "");
        }

        @Override
        public void onProductFetchFailed(String errorMessage, String productId)
        {
            sendToEngine("productFetchFailed", productId, errorMessage);
        }

        @Override
        public void onPurchaseFailed(String errorMessage, String productId)
        {
            sendToEngine("purchaseFailed", productId, errorMessage);
        }

        @Override
        public void onPurchaseRestored(StorePurchase purchase)
        {
            disableAdsIfNoAds(purchase);
            sendToEngine("purchaseRestored", purchase.getProductId(), "");
        }

        @Override
        public void onPurchaseSucceeded(StorePurchase purchase)
        {
            disableAdsIfNoAds(purchase);
            sendToEngine("purchaseSucceeded", purchase.getProductId(), "");
        }

        @Override
        public void onStartedRestoringPurchases()
        {
            sendToEngine("startedRestoringPurchases", "", "");
        }

        @Override
        public void onFinishedRestoringPurchases(int restoredPurchaseCount)
        {
            sendToEngine("finishedRestoringPurchases", "", String.valueOf(restoredPurchaseCount));
        }
    }
}
