// Stand-in for Play Games services' initialisation (see PlayGames).
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    public static void initialize(Context context) {
    }
}
