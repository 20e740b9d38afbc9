// Stand-in for Google's User Messaging Platform consent state (see UserMessagingPlatform).
package com.google.android.ump;

import android.app.Activity;
import android.content.SharedPreferences;

public class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    static final String OBTAINED_KEY = "obtained";
    private final SharedPreferences prefs;

    ConsentInformation(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Gives only REQUIRED or OBTAINED, while the real one can also give UNKNOWN or NOT_REQUIRED.
     */
    public int getConsentStatus() {
        return prefs.getBoolean(OBTAINED_KEY, false) ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
    }

    public boolean isConsentFormAvailable() {
        return true;
    }

    /**
     * Always succeeds here, ignoring params and failure.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        UserMessagingPlatform.post(success::onConsentInfoUpdateSuccess);
    }
}
