/*
 * Turns on analytics collection once and asks asynchronously for the app instance ID. When the ID
 * arrives it is stored and remote configuration is started, so remote config never starts before
 * the ID is known, or at all if fetching it fails. The stored ID is later shown, grouped with
 * dashes, in a dialog whose copy button puts it on the clipboard. Until that callback has run,
 * getFormattedAppInstanceId returns null.
 */
package com.belvafen.swordigo;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics
{
    protected MainActivity mainActivity;

    private FirebaseAnalytics _firebaseAnalytics;
    /**
     * Set on the first start call and never cleared, so every later call returns at once.
     */
    boolean _started = false;
    /**
     * Written from the completion callback in start; stays null until then.
     */
    String _appInstanceId;

    public Analytics(MainActivity activity)
    {
        mainActivity = activity;
    }

    /**
     * Splits a 32-character ID into four groups of eight, e.g. "aaaaaaaabbbbbbbbccccccccdddddddd"
     * becomes "aaaaaaaa-bbbbbbbb-cccccccc-dddddddd"; any other length, or no ID yet, gives null.
     */
    public String getFormattedAppInstanceId()
    {
        String value = _appInstanceId;
        if(value == null || !(value.length() == 32))
            return null;
        else
            return (value.substring(0, 8) + "-" + value.substring(8, 16) + "-" + value.substring(16, 24) + "-" + value.substring(24, 32));
    }

    public void showAppInstanceIdPopup()
    {
        String value = getFormattedAppInstanceId();

        String message = "Data ID: " + value;
        message += "\n\nYou can use the Data ID to make a support request relating to your Swordigo analytics data.";

        AlertDialog alert = new AlertDialog(mainActivity);
        alert.setTitleAndMessage("Swordigo", message);
        alert.addButton("Copy ID to Clipboard", false);
        alert.addButton("Close", true);

        alert.show(new AlertDialog.IAlertDialogListener()
        {
            @Override
            public void onButtonPressed(int btn)
            {
                // Index 0 is taken to be the copy button, the first one added above; either button
                // closes the dialog.
                if(btn == 0)
                {
                    Native.copyToClipboard("Swordigo Data ID", value);
                }
                alert.dismiss();
            }

            @Override
            public void onCanceled()
            {
                alert.dismiss();
            }
        });
    }

    public void start()
    {
        if(_started)
            return;
        _started = true;

        Debug.Log("Analytics.start");

        _firebaseAnalytics = FirebaseAnalytics.getInstance(mainActivity);
        _firebaseAnalytics.setAnalyticsCollectionEnabled(true);

        _firebaseAnalytics.getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>()
        {
            @Override
            public void onComplete(Task<String> task)
            {
                try
                {
                    // getResult throws when the task failed, so the catch below then skips both
                    // storing the ID and starting remote config.
                    String id = task.getResult();
                    Debug.Log("Analytics.start getId: " + id);
                    _appInstanceId = id;

                    RemoteConfig.getInstance().startRemote();
                }
                catch(Exception e)
                {
                    Debug.Log("Analytics.start getId exception", e);
                }
            }
        });
    }
}
