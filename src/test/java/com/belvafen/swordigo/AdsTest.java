package com.belvafen.swordigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.ump.ConsentInformation;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

public class AdsTest extends GameTestBase {

    static void assertConfiguration(int childTag, String rating) {
        assertEquals(childTag, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        assertEquals(rating, MobileAds.getRequestConfiguration().getMaxAdContentRating());
    }

    @Test
    public void startSetsChildTreatmentAndRatingFromTheKnownAge() {
        startGame();
        assertConfiguration(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED, RequestConfiguration.MAX_AD_CONTENT_RATING_UNSPECIFIED);

        Native.age = 10;
        new AdsHelper(main).start();
        assertConfiguration(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE, RequestConfiguration.MAX_AD_CONTENT_RATING_PG);

        Native.age = 17;
        new AdsHelper(main).start();
        assertConfiguration(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE, RequestConfiguration.MAX_AD_CONTENT_RATING_T);
    }

    @Test
    public void interstitialLoadsAfterTheInitialDelayAndShowsAfterTheShowDelay() throws Exception {
        startGame();
        AdsHelper ads = main.gameServices.adsHelper;
        idleFor(10000);
        assertNull(ads._interstitial);

        // As if the initial load delay had passed.
        ads._earliestPossibleRequestDateMillis = ads.getCurrentDateMillis() - 1;
        idleFor(4700);
        assertEquals("<INTERSTITIAL_AD_UNIT_ID>", ads._interstitial.getAdUnitId());
        assertFalse(ads.canShowInterstitial());

        ads._earliestInterstitialShowDateMillis = ads.getCurrentDateMillis() - 1;
        assertTrue(ads.canShowInterstitial());
        assertTrue(ads.displayInterstitial());
        assertFalse(ads.displayInterstitial());
        idle();
        awaitGameThread();
        assertEquals(Arrays.asList(true, false), Native.interstitialVisibility);
        assertNull(ads._interstitial);
    }

    @Test
    public void testAdsReplaceTheLoadedAdAndAreReadBackByTheNextStart() {
        startGame();
        AdsHelper ads = main.gameServices.adsHelper;
        ads._earliestPossibleRequestDateMillis = 0;
        idleFor(4700);
        assertNotNull(ads._interstitial);

        ads.enableTestAds();
        idle();
        assertEquals(ads._testInterstitialId, ads._interstitial.getAdUnitId());
        AdsHelper next = new AdsHelper(main);
        next.start();
        assertTrue(next._useTestAds);
    }

    @Test
    public void appOpenAdNeedsTheRemoteSwitchAndEnoughForegroundMinutes() {
        startGame();
        AdsHelper ads = main.gameServices.adsHelper;
        assertFalse(ads.showAppOpenAdIfAppropriate());
        assertFalse(ads._openAdsEnabled);

        RemoteConfig._instance = new RemoteConfig(main) {
            @Override
            public boolean getOpenAdsEnabled() {
                return true;
            }
        };
        assertFalse(ads.showAppOpenAdIfAppropriate());
        assertFalse(ads._openAdsEnabled);

        ShadowSystemClock.advanceBy(Duration.ofMinutes(60));
        assertFalse(ads.showAppOpenAdIfAppropriate());
        assertTrue(ads._openAdsEnabled);
        ads._earliestPossibleRequestDateMillis = ads.getCurrentDateMillis() - 30001;
        idleFor(4700);
        assertNotNull(ads._appOpenAd);

        // Back in the foreground, MainActivity shows it; it is dismissed and dropped.
        controller.pause().resume();
        assertTrue(ads._isShowingAd);
        idle();
        assertFalse(ads._isShowingAd);
        assertNull(ads._appOpenAd);
    }

    @Test
    public void consentIsRequestedOnceAndTheFormShownWhileRequired() {
        startGame();
        AdsHelper ads = main.gameServices.adsHelper;
        assertEquals(AdsHelper.ConsentStatus.Obtained, ads.getCurrentConsentStatus());
        assertNotNull(ads._consentForm);
        ConsentInformation first = ads._consentInformation;
        ads.startConsentInfoRequestIfNecessary();
        assertSame(first, ads._consentInformation);
    }

    @Test
    public void requestTimeNeedsTheEarliestDateAndTheInterval() {
        assertFalse(AdsHelper.checkAdRequestTime("t", 1_029_999, 0, 120_000, 1_030_000));
        assertFalse(AdsHelper.checkAdRequestTime("t", 1_119_999, 1_000_000, 120_000, 0));
        assertTrue(AdsHelper.checkAdRequestTime("t", 1_120_000, 1_000_000, 120_000, 1_120_000));
    }
}
