package com.belvafen.swordigo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

public class AnalyticsTest extends GameTestBase {

    @Test
    public void startGetsTheInstanceIdOnceAndStartsRemoteConfig() {
        startGame();
        String id = main.analytics.getFormattedAppInstanceId();
        assertTrue(id, id.matches("[0-9a-f]{8}-[0-9a-f]{8}-[0-9a-f]{8}-[0-9a-f]{8}"));
        assertTrue(RemoteConfig.getInstance()._startedRemote);
        assertTrue(RemoteConfig.getInstance()._listening);

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(id, next.analytics.getFormattedAppInstanceId());
    }

    @Test
    public void instanceIdPopupCopiesTheIdWithItsFirstButton() {
        startGame();
        main.analytics.showAppInstanceIdPopup();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.cancel();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(Native.clipboard.isEmpty());

        main.analytics.showAppInstanceIdPopup();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Copy ID to Clipboard", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("Swordigo Data ID: " + main.analytics.getFormattedAppInstanceId()), Native.clipboard);
    }

    @Test
    public void remoteConfigGivesTheShippedDefaultsElseTheCallersFallback() {
        startGame();
        RemoteConfig config = RemoteConfig.getInstance();
        assertEquals(90, config.getInitialAdLoadDelay(5));
        assertEquals(300, config.getOpenAdsRequestInterval(5));
        assertEquals("<APP_OPEN_AD_UNIT_ID>", config.getOpenAdsUnitId("fallback"));
        assertFalse(config.getOpenAdsEnabled());
        assertEquals(45, config.getAdIntervalSeconds("portal", 45));
        assertEquals(7, config.getNonZeroLongValue("missing", 7));
        assertEquals("fallback", config.getStringValue("missing", "fallback"));
    }
}
