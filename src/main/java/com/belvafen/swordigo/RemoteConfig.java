/*
 * Wraps Firebase Remote Config in a process-wide singleton that serves ad-related settings. The
 * constructor installs in-app defaults from an XML resource. startRemote then fetches and
 * activates server values once, and afterwards calls startListening, which subscribes to real-time
 * updates and activates each one as it arrives. Getters read whatever is active at call time. They
 * fall back to the caller's default when the value is zero or empty, or when there is no Firebase
 * instance. With logging enabled, printValues dumps every key after each activation.
 */
package com.belvafen.swordigo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

public class RemoteConfig {
    Activity _activity;
    /**
     * Set only by createInstance, so the first activity passed in is kept; getInstance returns
     * null before that call.
     */
    static RemoteConfig _instance;
    FirebaseRemoteConfig _firebaseRemoteConfig;
    /**
     * Guards that make startRemote and startListening run their bodies at most once.
     */
    boolean _startedRemote;
    boolean _listening;

    public static void createInstance(Activity activity) {
        if (_instance == null)
            _instance = new RemoteConfig(activity);
    }

    public static RemoteConfig getInstance() {
        return _instance;
    }

    public RemoteConfig(Activity activity) {
        Debug.Log("RemoteConfig create");
        _activity = activity;
        _firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        if (_firebaseRemoteConfig != null) {
            // Defaults load asynchronously, and server values later override them.
            _firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

            if (Debug.loggingEnabled)
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        printValues();
                    }
                }, 10);
        }
    }

    /**
     * The key is built from type, e.g. "portal" reads "ad_interval_seconds_portal"; printValues
     * lists the four types it reports.
     */
    public long getAdIntervalSeconds(String type, long defaultValue) {
        return getNonZeroLongValue("ad_interval_seconds_" + type, defaultValue);
    }

    public long getInitialAdLoadDelay(long defaultValue) {
        return getNonZeroLongValue("initial_ad_load_delay", defaultValue);
    }

    public long getInitialInterstitialShowDelay(long defaultValue) {
        return getNonZeroLongValue("initial_interstitial_show_delay", defaultValue);
    }

    public long getInterstitialRequestInterval(long defaultValue) {
        return getNonZeroLongValue("interstitial_request_interval", defaultValue);
    }

    public String getInterstitialUnitId(String defaultValue) {
        return getStringValue("interstitial_unit_id_android", defaultValue);
    }

    /**
     * Firebase getLong yields 0 for an unset key, so zero counts as unset. A remote value of 0
     * with a default of 30 returns 30, which means the config cannot set a setting to 0.
     */
    long getNonZeroLongValue(String key, long defaultValue) {
        if (_firebaseRemoteConfig == null)
            return defaultValue;
        long value = _firebaseRemoteConfig.getLong(key);
        if (value == 0)
            return defaultValue;
        return value;
    }

    public boolean getOpenAdsEnabled() {
        if (_firebaseRemoteConfig == null)
            return false;
        // Firebase returns false for an unset key, so open ads stay off unless the config turns
        // them on.
        return _firebaseRemoteConfig.getBoolean("open_ads_enabled");
    }

    public long getOpenAdsMinPlayMinutes() {
        // Unlike the other getters, this one uses a fixed fallback of 60 minutes.
        return getNonZeroLongValue("open_ads_min_play_minutes", 60);
    }

    public long getOpenAdsRequestInterval(long defaultValue) {
        return getNonZeroLongValue("open_ads_request_interval", defaultValue);
    }

    public String getOpenAdsUnitId(String defaultValue) {
        return getStringValue("open_ads_unit_id_android", defaultValue);
    }

    String getStringValue(String key, String defaultValue) {
        if (_firebaseRemoteConfig == null)
            return defaultValue;
        String value = _firebaseRemoteConfig.getString(key);
        // Firebase returns an empty string for an unset key, so empty is treated the same as
        // missing.
        if (value == null || value.length() == 0)
            return defaultValue;
        return value;
    }

    void printValues() {
        if (!Debug.loggingEnabled)
            return;
        Debug.Log("RemoteConfig values" +
                ", ad_interval_seconds_between_levels: " + _firebaseRemoteConfig.getLong("ad_interval_seconds_between_levels") +
                ", ad_interval_seconds_game_over: " + _firebaseRemoteConfig.getLong("ad_interval_seconds_game_over") +
                ", ad_interval_seconds_portal: " + _firebaseRemoteConfig.getLong("ad_interval_seconds_portal") +
                ", ad_interval_seconds_quit_to_menu: " + _firebaseRemoteConfig.getLong("ad_interval_seconds_quit_to_menu") +
                ", initial_ad_load_delay: " + _firebaseRemoteConfig.getLong("initial_ad_load_delay") +
                ", initial_interstitial_show_delay: " + _firebaseRemoteConfig.getLong("initial_interstitial_show_delay") +
                ", interstitial_request_interval: " + _firebaseRemoteConfig.getLong("interstitial_request_interval") +
                ", interstitial_unit_id_android: " + _firebaseRemoteConfig.getString("interstitial_unit_id_android") +
                ", open_ads_enabled: " + _firebaseRemoteConfig.getBoolean("open_ads_enabled") +
                ", open_ads_min_play_minutes: " + _firebaseRemoteConfig.getLong("open_ads_min_play_minutes") +
                ", open_ads_request_interval: " + _firebaseRemoteConfig.getLong("open_ads_request_interval") +
                ", open_ads_unit_id_android: " + _firebaseRemoteConfig.getString("open_ads_unit_id_android")
        );

    }

    void startListening() {
        // Registers the update listener only once, however often this is called.
        if (_listening)
            return;
        _listening = true;
        Debug.Log("RemoteConfig startListening");
        _firebaseRemoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
            @Override
            public void onError(FirebaseRemoteConfigException error) {
                // An error is only logged, and the values active before it stay in use.
                Debug.Log("RemoteConfig update error with code: " + error.getCode(), error);
            }

            @Override
            public void onUpdate(ConfigUpdate configUpdate) {
                Debug.Log("RemoteConfig updated keys: " + configUpdate.getUpdatedKeys());

                // Received updates do not take effect until activate() is called, so getters see
                // the new keys only after this succeeds.
                _firebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            Debug.Log("RemoteConfig activated updated keys");
                            printValues();
                        } else {
                            Debug.Log("RemoteConfig activate failed", task.getException());
                        }
                    }
                });
            }
        });
    }

    public void startRemote() {
        if (_startedRemote)
            return;
        _startedRemote = true;
        Debug.Log("RemoteConfig startRemote");

        // The listener is tied to _activity through the Task activity overload, so it is dropped
        // if that activity stops before the fetch ends. A true result means newly fetched values
        // were activated.
        _firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(_activity, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    Debug.Log("RemoteConfig fetchAndActivate success, updated: " + task.getResult());
                    printValues();
                } else {
                    Debug.Log("RemoteConfig fetchAndActivate failed", task.getException());
                }
                // Runs on both success and failure, so real-time updates still start when the
                // first fetch fails.
                startListening();
            }
        });
    }
}
