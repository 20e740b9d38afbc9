package com.belvafen.swordigo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.games.PlayGames;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts MainActivity as Welcome does, after clearing what the stand-ins and the game's singletons
 * keep between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void clearSharedState() {
        RemoteConfig._instance = null;
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        BillingClient.clearPurchasesForTesting();
        PlayGames.getAchievementsClient(null).unlocked.clear();
        PlayGames.getAchievementsClient(null).steps.clear();
        PlayGames.getSnapshotsClient(null).metadata.clear();
        PlayGames.getSnapshotsClient(null).contents.clear();
        PlayGames.getSnapshotsClient(null).open.clear();
        Native.setupCount = Native.reloadCount = Native.updateCount = 0;
        Native.touches.clear();
        Native.snapshots.clear();
        Native.interstitialVisibility.clear();
        Native.clipboard.clear();
        Native.storeEvents.clear();
        Native.sharedPreferences.clear();
        Native.age = -1;
    }

    MainActivity startGame() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until what was queued on the game thread before this call has run. */
    void awaitGameThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        main.runOnGameThread(done::countDown);
        assertTrue("game thread ran", done.await(10, TimeUnit.SECONDS));
    }
}
