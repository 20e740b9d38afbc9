// Stand-in for the Java face of the native game engine, which is not rebuilt: each call keeps what
// it is given, so that a run can read it back. The player's age is unknown until something sets
// knownAge.
package com.belvafen.swordigo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Native {
    public static int setupCount;
    public static int reloadCount;
    public static int viewWidth;
    public static int viewHeight;
    public static int safeAreaLeft;
    public static int updateCount;
    public static float lastUpdateDt;
    public static final List<String> touches = new ArrayList<>();
    public static final Map<String, byte[]> snapshots = new HashMap<>();
    public static final List<Boolean> interstitialVisibility = new ArrayList<>();
    public static final List<String> clipboard = new ArrayList<>();
    public static final List<String> storeEvents = new ArrayList<>();
    public static final Map<String, Boolean> sharedPreferences = new HashMap<>();
    /** The player's age in years, or -1 while it is unknown. */
    public static int age = -1;

    public static void setupNativeInterface() {
    }

    public static void setupApplication() {
        setupCount++;
    }

    public static void reloadContext() {
        reloadCount++;
    }

    public static void setApplicationViewSize(int width, int height, boolean isPad, int safeAreaLeftInset, int safeAreaBottomInset) {
        viewWidth = width;
        viewHeight = height;
        safeAreaLeft = safeAreaLeftInset;
    }

    public static void updateApplication(float dt) {
        updateCount++;
        lastUpdateDt = dt;
    }

    public static void drawApplication() {
    }

    /** Kept as "kind id x y tapCount". */
    public static void handleTouchEvent(int kind, int id, double time, float x, float y, float prevX, float prevY, int tapCount) {
        touches.add(kind + " " + id + " " + x + " " + y + " " + tapCount);
    }

    public static void snapshotLoaded(String name, byte[] data) {
        snapshots.put(name, data);
    }

    public static void interstitialAdVisibilityChanged(boolean visible) {
        interstitialVisibility.add(visible);
    }

    public static void copyToClipboard(String label, String text) {
        clipboard.add(label + ": " + text);
    }

    /** Kept as "event productId message", from MainActivity's store listener. */
    public static void storeEvent(String event, String productId, String message) {
        storeEvents.add(event + " " + productId + " " + message);
    }

    public static void saveBooleanInSP(String key, boolean value) {
        sharedPreferences.put(key, value);
    }

    public static boolean getBooleanFromSP(String key) {
        return sharedPreferences.getOrDefault(key, false);
    }

    public static boolean isAgeKnown() {
        return age >= 0;
    }

    public static int knownAge() {
        return age;
    }

    public static boolean isAgeOfConsent() {
        return age >= 16;
    }
}
