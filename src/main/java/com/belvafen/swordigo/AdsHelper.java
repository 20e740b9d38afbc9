package com.belvafen.swordigo;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Date;

public class AdsHelper {
    MainActivity _mainActivity;
    InterstitialAd _interstitial;
    String _realInterstitialId = "<INTERSTITIAL_AD_UNIT_ID>";
    String _testInterstitialId = "ca-app-pub-3940256099942544/8691691433";
    String _realAppOpenAdId = "<APP_OPEN_AD_UNIT_ID>";
    String _testAppOpenAdId = "ca-app-pub-3940256099942544/9257395921";
    boolean _started = false;
    boolean _useTestAds = false;
    boolean _isShowingAd = false;
    boolean _startedConsentInfoRequest;
    boolean _openAdsEnabled = false;
    long _interstitialPrevRequestDateMillis;
    long _interstitialLoadDateMillis;
    boolean _interstitialLoading;
    AppOpenAd _appOpenAd;
    long _appOpenAdPrevRequestDateMillis;
    long _appOpenAdLoadDateMillis;
    long _appOpenAdShowDateMillis;
    boolean _appOpenAdLoading;
    long _earliestPossibleRequestDateMillis;
    long _earliestInterstitialShowDateMillis;
    boolean _adsDisabledBecausePurchase = false;

    /**
     * A reduced view of the platform status, in which REQUIRED is not a separate value.
     */
    public enum ConsentStatus {
        Unknown,
        NotRequired,
        Obtained
    }

    /**
     * Allows a request only when both gates pass: now must be at or after dateEarliestPossible,
     * and at least diffRequired ms must have passed since lastRequestDate. For example, with a
     * previous request at 1,000,000 and diffRequired 120,000, the earliest allowed now is
     * 1,120,000. A lastRequestDate of 0 (never requested) passes the interval gate for any real
     * clock.
     */
    static boolean checkAdRequestTime(String logadtype, long dateNow, long lastRequestDate, long diffRequired, long dateEarliestPossible) {
        if (dateNow < dateEarliestPossible) {
            if (Debug.loggingEnabled)
                Debug.Log("AdsHelper.checkAdRequestTime skipping " + logadtype + " request, now: " + (dateNow / 1000) +
                        ", earliest possible: " + (dateEarliestPossible / 1000) + ", delta: " + ((dateNow - dateEarliestPossible) / 1000));
            return false;
        }
        long diffNow = dateNow - lastRequestDate;
        if (diffNow < diffRequired) {
            if (Debug.loggingEnabled)
                Debug.Log("AdsHelper.checkAdRequestTime skipping " + logadtype + " request, interval: " + (diffRequired / 1000) +
                        ", since prev: " + (diffNow / 1000) + ", delta: " + ((diffNow - diffRequired) / 1000));
            return false;
        }
        return true;
    }
    ConsentInformation _consentInformation;
    ConsentForm _consentForm;

    public AdsHelper(MainActivity mainActivity) {
        _mainActivity = mainActivity;
    }

    /**
     * True only when an interstitial loaded within the last hour and the initial show delay set in
     * onApplicationStart has passed.
     */
    public boolean canShowInterstitial() {
        if (!isInterstitialLoadedAndValid()) {
            return false;
        }
        if (getCurrentDateMillis() < _earliestInterstitialShowDateMillis) {
            Debug.Log("AdsHelper.canShowInterstitial: initial show delay remaining: " + (_earliestInterstitialShowDateMillis - getCurrentDateMillis()) / 1000);
            return false;
        }
        return true;
    }

    /**
     * Used only to build log text. Unknown codes are printed as they are.
     */
    String consentInfoStatusToString(int status) {
        switch (status) {
            case ConsentInformation.ConsentStatus.UNKNOWN:
                return "UNKNOWN";
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                return "NOT_REQUIRED";
            case ConsentInformation.ConsentStatus.OBTAINED:
                return "OBTAINED";
            case ConsentInformation.ConsentStatus.REQUIRED:
                return "REQUIRED";
            default:
                return "<unexpected value: " + status + ">";
        }
    }

    public boolean displayInterstitial() {
        // Displays nothing before start() or while the activity reports being in the background.
        if (!isStartedAndInForeground()) {
            return false;
        }
        if (_isShowingAd) {
            Debug.Log("AdsHelper.displayInterstitial: ad already showing");
            return false;
        }
        if (isInterstitialLoadedAndValid()) {
            Debug.Log("AdsHelper: displayInterstitial: Ad loaded, showing it");
            _mainActivity.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    // The game thread is told the ad is visible before show(). The dismissed and
                    // failed callbacks send the matching false.
                    Native.interstitialAdVisibilityChanged(true);
                }
            });
            _interstitial.setImmersiveMode(true);
            _interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Debug.Log("AdsHelper: Interstitial was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Debug.Log("AdsHelper: Interstitial dismissed fullscreen content.");
                    _isShowingAd = false;
                    // Dropping the used ad makes isInterstitialLoadedAndValid false, so the next
                    // makeAdsRequests poll requests a fresh one once its interval allows.
                    _interstitial = null;
                    _mainActivity.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            Native.interstitialAdVisibilityChanged(false);
                        }
                    });
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Debug.Log("AdsHelper: Interstitial failed to show fullscreen content: " + adError.getMessage());
                    _isShowingAd = false;
                    _interstitial = null;
                    _mainActivity.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            Native.interstitialAdVisibilityChanged(false);
                        }
                    });
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Debug.Log("AdsHelper: Interstitial recorded an impression.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Debug.Log("AdsHelper: Interstitial showed fullscreen content.");
                }
            });
            // Set before show() so that a re-entrant display call is rejected. Only the dismissed
            // and failed-to-show callbacks clear it.
            _isShowingAd = true;
            _interstitial.show(_mainActivity);
            return true;
        } else {
            Debug.Log("AdsHelper: displayInterstitial: Ad not loaded or expired");
            return false;
        }
    }

    public void enableTestAds() {
        Debug.Log("AdsHelper: enable test ads.");
        _useTestAds = true;
        Native.saveBooleanInSP("useTestAds", true);
        // Only slots that currently hold an ad are reloaded. The persisted flag is read back in
        // start().
        if (_interstitial != null) {
            _interstitial = null;
            loadInterstitial();
        }
        if (_appOpenAd != null) {
            _appOpenAd = null;
            loadAppOpenAd();
        }
    }

    public ConsentStatus getCurrentConsentStatus() {
        if (_consentInformation != null) {
            // REQUIRED, UNKNOWN and a missing consent object all map to Unknown.
            switch (_consentInformation.getConsentStatus()) {
                case ConsentInformation.ConsentStatus.OBTAINED:
                    return ConsentStatus.Obtained;
                case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                    return ConsentStatus.NotRequired;
            }
        }
        return ConsentStatus.Unknown;
    }

    long getCurrentDateMillis() {
        Date date = new Date();
        return date.getTime();
    }

    boolean isAppOpenAdLoadedAndValid() {
        if (_appOpenAd == null) {
            return false;
        }
        // A loaded open ad is treated as expired 240 minutes after it loaded. It is not discarded;
        // it is just ignored and replaced on the next request.
        return !isDateMoreThanNMinutesAgo(_appOpenAdLoadDateMillis, 240L); // Valid for 4 hours.
    }

    /**
     * The comparison is strict, so a date exactly N minutes ago still counts as recent. A
     * dateMillis of 0 is always "more than N minutes ago" on a real clock.
     */
    boolean isDateMoreThanNMinutesAgo(long dateMillis, long minutes) {
        long timeDifference = getCurrentDateMillis() - dateMillis;
        long minutesInMillis = 60000L * minutes;
        return timeDifference > minutesInMillis;
    }

    boolean isInterstitialLoadedAndValid() {
        if (_interstitial == null) {
            return false;
        }
        // A loaded interstitial counts as valid for 60 minutes after onAdLoaded.
        return !isDateMoreThanNMinutesAgo(_interstitialLoadDateMillis, 60L); // Valid for 1 hour.
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    boolean isStartedAndInForeground() {
        if (!_started) {
            return false;
        }
        return !_mainActivity.isInBackground();
    }

    void loadAppOpenAd() {
        // Only one load is in flight at a time. The flag is cleared in both load callbacks.
        if (_appOpenAdLoading) {
            Debug.Log("AdsHelper: loadAppOpenAd, ad is already loading.");
            return;
        }
        // The old ad is discarded before the new request. Until onAdLoaded fires, no open ad is
        // available.
        _appOpenAd = null;
        _appOpenAdLoading = true;
        // Stamped at request time rather than on success, so a failed load still waits the full
        // interval before the next attempt.
        _appOpenAdPrevRequestDateMillis = getCurrentDateMillis();
        Debug.Log("AdsHelper: loadAppOpenAd");
        String adunitid;
        if (_useTestAds) {
            adunitid = _testAppOpenAdId;
            Debug.Log("AdsHelper: loading a test ad: " + adunitid);
        } else {
            adunitid = RemoteConfig.getInstance().getOpenAdsUnitId(_realAppOpenAdId);
            Debug.Log("AdsHelper: loading a real ad: " + adunitid);
        }
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                _mainActivity, adunitid, request,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        _appOpenAdLoading = false;
                        Debug.Log("AdsHelper: App Open Ad successfully loaded.");
                        _appOpenAd = ad;
                        _appOpenAdLoadDateMillis = getCurrentDateMillis();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Debug.Log("AdsHelper: App Open Ad failed to load: " + loadAdError);
                        _appOpenAdLoading = false;
                    }
                });
    }

    void loadConsentForm() {
        Debug.Log("AdsHelper.loadConsentForm");
        UserMessagingPlatform.loadConsentForm(_mainActivity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        _consentForm = consentForm;
                        Debug.Log("AdsHelper loadConsentForm success, status: " + consentInfoStatusToString(_consentInformation.getConsentStatus()));
                        // The form is shown automatically only while consent is REQUIRED.
                        // Otherwise it is just kept for a later showConsentForm call.
                        if (_consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            showConsentForm();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        Debug.Log("AdsHelper.loadConsentForm error + " + formError.getErrorCode() + ": " + formError.getMessage());
                    }
                }
        );
    }

    void loadInterstitial() {
        if (_interstitialLoading) {
            Debug.Log("AdsHelper: loadInterstitial, ad is already loading.");
            return;
        }
        // The same rules as loadAppOpenAd apply: a single in-flight load, the old ad dropped, and
        // the request time recorded even if the load fails.
        _interstitial = null;
        _interstitialLoading = true;
        _interstitialPrevRequestDateMillis = getCurrentDateMillis();
        Debug.Log("AdsHelper: loadInterstitial");
        AdRequest.Builder builder;
        String adunitid;
        if (_useTestAds) {
            builder = new AdRequest.Builder();
            adunitid = _testInterstitialId;
            Debug.Log("AdsHelper: loading a test ad: " + adunitid);
        } else {
            builder = new AdRequest.Builder();
            adunitid = RemoteConfig.getInstance().getInterstitialUnitId(_realInterstitialId);
            Debug.Log("AdsHelper: loading a real ad: " + adunitid);
        }
        InterstitialAd.load(_mainActivity, adunitid, builder.build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                _interstitialLoading = false;
                Debug.Log("AdsHelper: Interstitial successfully loaded.");
                _interstitial = ad;
                _interstitialLoadDateMillis = getCurrentDateMillis();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Debug.Log("AdsHelper: Interstitial failed to load: " + loadAdError);
                _interstitialLoading = false;
            }
        });
    }

    public void loadInterstitialIfNecessary() {
        if (!isStartedAndInForeground()) {
            return;
        }
    }

    public void makeAdsRequests() {
        // Schedules the next poll before any early return, so checks keep running every 4.7
        // seconds on the main thread while the app is stopped, in the background or showing an ad.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            /**
             When an object implementing interface <code>Runnable</code> is used
             to create a thread, starting the thread causes the object's
             <code>run</code> method to be called in that separately executing
             thread.
             <p>
             The general contract of the method <code>run</code> is that it may
             take any action whatsoever.
             *
             @see Thread#run()
             */
            @Override
            public void run() {
                makeAdsRequests();
            }
        }, 4700);
        if (!isStartedAndInForeground()) {
            return;
        }
        if (_isShowingAd) {
            return;
        }
        // A purchase stops new requests only. An ad that is already loaded stays in memory.
        if (_adsDisabledBecausePurchase) {
            Debug.Log("AdsHelper.makeAdsRequests: ads disabled because of a purchase");
            return;
        }

        long dateNow = getCurrentDateMillis();

        if (!isInterstitialLoadedAndValid()) {
            long secInterval = RemoteConfig.getInstance().getInterstitialRequestInterval(120L);
            // The remote interval is clamped to at least 30 seconds. A configured 10 becomes 30,
            // which is 30,000 ms below.
            secInterval = Math.max(secInterval, 30L);
            if (checkAdRequestTime("interstitial", dateNow, _interstitialPrevRequestDateMillis, secInterval * 1000L, _earliestPossibleRequestDateMillis)) {
                loadInterstitial();
            }
        }
        if (_openAdsEnabled && !isAppOpenAdLoadedAndValid()) {
            long secInterval = RemoteConfig.getInstance().getOpenAdsRequestInterval(300L);
            // Open-ad requests are at least 60 seconds apart, with 300 as the default.
            secInterval = Math.max(secInterval, 60L);
            // Offsets the open-ad gate by 30 seconds so the first open-ad request cannot come
            // before the first interstitial request window.
            long earliestPossibleRequestDate = _earliestPossibleRequestDateMillis + 30000L; // 30 seconds after the interstitial's earliest request date.
            if (checkAdRequestTime("open ad", dateNow, _appOpenAdPrevRequestDateMillis, secInterval * 1000L, earliestPossibleRequestDate)) {
                loadAppOpenAd();
            }
        }
    }

    public void onApplicationStart() {
        long delaySecInaccurate = RemoteConfig.getInstance().getInitialAdLoadDelay(90L);
        delaySecInaccurate = Math.max(delaySecInaccurate, 30L);
        long delaySecPossible = delaySecInaccurate * 1000L;
        // The earliest request date only moves later, never earlier. For example, with now at
        // 1,000,000 and a configured delay of 20, the delay is clamped to 30 seconds, giving
        // 1,030,000, unless a later date is already stored.
        _earliestPossibleRequestDateMillis = Math.max(_earliestPossibleRequestDateMillis, getCurrentDateMillis() + delaySecPossible);

        long interstitialDelaySecInaccurate = RemoteConfig.getInstance().getInitialInterstitialShowDelay(120L);
        // Unlike the request delay, this show delay is not clamped. A value of zero or less keeps
        // the stored date.
        long interstitialDelaySecPossible = interstitialDelaySecInaccurate * 1000L;
        _earliestInterstitialShowDateMillis = Math.max(_earliestInterstitialShowDateMillis, getCurrentDateMillis() + interstitialDelaySecPossible);
    }

    public void onEnterBackground() {
    }

    public void onEnterForeground() {
        // Each return to the foreground pushes the earliest request at least 10 seconds out. It
        // never shortens a longer pending delay.
        _earliestPossibleRequestDateMillis = Math.max(_earliestPossibleRequestDateMillis, getCurrentDateMillis() + 10000L);
    }

    void requestConsentInfo() {
        Debug.Log("AdsHelper.requestConsentInfo");
        // Set before the request, so startConsentInfoRequestIfNecessary issues it at most once per
        // instance, even if the update fails.
        _startedConsentInfoRequest = true;
        if (!Native.isAgeKnown()) {
            Debug.Log("AdsHelper.requestConsentInfo ERROR: age not known");
        }
        // An age under 16 is tagged as under the age of consent. The request still goes ahead when
        // the age is not known.
        boolean isUnderAgeOfConsent = Native.knownAge() < 16;
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(isUnderAgeOfConsent)
                .build();
        _consentInformation = UserMessagingPlatform.getConsentInformation(_mainActivity);
        _consentInformation.requestConsentInfoUpdate(_mainActivity, params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        Debug.Log("AdsHelper requestConsentInfo success, status: " + consentInfoStatusToString(_consentInformation.getConsentStatus()) +
                                ", formAvailable: " + _consentInformation.isConsentFormAvailable());
                        if (_consentInformation.isConsentFormAvailable()) {
                            loadConsentForm();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        Debug.Log("AdsHelper.requestConsentInfo error + " + formError.getErrorCode() + ": " + formError.getMessage());
                    }
                });

    }

    public void setAdsDisabledBecausePurchase(boolean disabled) {
        Debug.Log("AdsHelper.setAdsDisabledBecausePurchase: " + disabled);
        _adsDisabledBecausePurchase = disabled;
    }

    public boolean showAppOpenAdIfAppropriate() {
        if (!isStartedAndInForeground()) {
            Debug.Log("AdsHelper.showAppOpenAd: ads not started or not in foreground");
            return false;
        }
        // Recomputed on every attempt, so a change to the remote config or to play time takes
        // effect without a restart.
        updateAppOpenAdsEnabled();
        if (!_openAdsEnabled) {
            Debug.Log("AdsHelper.showAppOpenAd: not enabled");
            return false;
        }
        if (_isShowingAd) {
            Debug.Log("AdsHelper.showAppOpenAd: ad already showing");
            return false;
        }
        // _appOpenAdShowDateMillis starts at 0, so the first open ad passes. After that, shows are
        // at least 3 minutes (180,000 ms) apart, counted from the call to show rather than from
        // dismissal.
        if (!isDateMoreThanNMinutesAgo(_appOpenAdShowDateMillis, 3)) {
            Debug.Log("AdsHelper.showAppOpenAd: prev ad shown less than N minutes ago");
            return false;
        }
        if (isAppOpenAdLoadedAndValid()) {
            _appOpenAd.setImmersiveMode(true);
            _appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            Debug.Log("AdsHelper: App Open Ad dismissed fullscreen content.");
                            _isShowingAd = false;
                            _appOpenAd = null;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Debug.Log("AdsHelper: App Open Ad failed to show fullscreen content: " + adError.getMessage());
                            _isShowingAd = false;
                            _appOpenAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Debug.Log("AdsHelper: App Open Ad showed fullscreen content.");
                        }
                    });
            _isShowingAd = true;
            _appOpenAdShowDateMillis = getCurrentDateMillis();
            _appOpenAd.show(_mainActivity);
            return true;
        } else {
            Debug.Log("AdsHelper.displayAppOpenAd: Ad not loaded or expired");
            return false;
        }
    }

    public void showConsentForm() {
        Debug.Log("AdsHelper.showConsentForm");
        // A no-op until loadConsentForm has succeeded at least once.
        if (_consentForm == null) {
            Debug.Log("AdsHelper.showConsentForm error: form not loaded");
            return;
        }
        _consentForm.show(_mainActivity,
                new ConsentForm.OnConsentFormDismissedListener() {
                    @Override
                    public void onConsentFormDismissed(FormError formError) {
                        if (formError != null) {
                            Debug.Log("AdsHelper.showConsentForm dismiss error + " + formError.getErrorCode() + ": " + formError.getMessage());
                        }
                        Debug.Log("AdsHelper showConsentForm dismissed, status: " + consentInfoStatusToString(_consentInformation.getConsentStatus()));
                        if (_consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                            // All done.
                        }
                        // The form is reloaded after every dismissal, whatever the resulting
                        // status. It reappears automatically only if consent is still REQUIRED.
                        loadConsentForm();
                    }
                }
        );
    }

    public void start() {
        // Repeated calls are ignored, so setup and the polling chain are started only once per
        // instance.
        if (_started) {
            return;
        }
        _started = true;
        _useTestAds = Native.getBooleanFromSP("useTestAds");
        Debug.Log("AdsHelper: starting ads, useTestAds: " + _useTestAds);

        // Starts from the current global configuration, so fields not set here are kept. When the
        // age is unknown, the configuration is written back unchanged.
        RequestConfiguration.Builder configbuilder = MobileAds.getRequestConfiguration().toBuilder();
        if (Native.isAgeKnown()) {
            if (!Native.isAgeOfConsent()) {
                Debug.Log("AdsHelper: Setting child directed treatment");
                configbuilder = configbuilder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
            } else {
                Debug.Log("AdsHelper: Setting non-child treatment");
                configbuilder = configbuilder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE);
            }
            int age = Native.knownAge();
            // Rating brackets: under 7 is G, 7–12 is PG, 13–17 is T, and 18 or older is MA.
            if (age < 7) {
                Debug.Log("AdsHelper: Setting G rating");
                configbuilder = configbuilder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G);
            } else if (age < 13) {
                Debug.Log("AdsHelper: Setting PG rating");
                configbuilder = configbuilder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_PG);
            } else if (age < 18) {
                Debug.Log("AdsHelper: Setting T rating");
                configbuilder = configbuilder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T);
            } else {
                Debug.Log("AdsHelper: Setting MA rating");
                configbuilder = configbuilder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA);
            }
        } else {
            Debug.Log("AdsHelper: not setting any specifiers");
        }
        MobileAds.setRequestConfiguration(configbuilder.build());

        // This must run before makeAdsRequests, which reads _openAdsEnabled to decide whether to
        // request an open ad.
        updateAppOpenAdsEnabled();

        makeAdsRequests();
    }

    public void startConsentInfoRequestIfNecessary() {
        if (!_startedConsentInfoRequest) {
            requestConsentInfo();
        }
    }

    void updateAppOpenAdsEnabled() {
        boolean enabled = false;
        if (RemoteConfig.getInstance().getOpenAdsEnabled()) {
            long fgMinutes = _mainActivity.persistentState.getCurrentTotalForegroundTimeMinutes();
            long minMinutes = RemoteConfig.getInstance().getOpenAdsMinPlayMinutes();
            // Both the remote flag and enough foreground play time are required. Reaching exactly
            // the minimum enables open ads.
            if (fgMinutes >= minMinutes) {
                Debug.Log("AdsHelper: app open ads enabled");
                enabled = true;
            } else {
                Debug.Log("AdsHelper: app open ads disabled because foreground minutes " + fgMinutes + " less than minimum minutes " + minMinutes);
            }
        } else {
            Debug.Log("AdsHelper: app open ads disabled in remote config");
        }
        _openAdsEnabled = enabled;
    }
}
