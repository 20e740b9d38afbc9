// Stand-in for Google's User Messaging Platform consent form (see UserMessagingPlatform): showing
// it records consent, and it is dismissed at once.
package com.google.android.ump;

import android.app.Activity;
import android.content.SharedPreferences;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private final SharedPreferences prefs;

    ConsentForm(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.post(() -> {
            prefs.edit().putBoolean(ConsentInformation.OBTAINED_KEY, true).apply();
            listener.onConsentFormDismissed(null);
        });
    }
}
