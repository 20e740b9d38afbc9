// Stand-in for Play Games services' sign-in (see PlayGames): a sign-in is remembered in the app's
// SharedPreferences, so a later silent check finds it.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

public class GamesSignInClient {
    static final String PREFS = "play_games";
    private final SharedPreferences prefs;

    GamesSignInClient(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return new Task<>(new AuthenticationResult(prefs.getBoolean("signed_in", false)), null);
    }

    public Task<AuthenticationResult> signIn() {
        prefs.edit().putBoolean("signed_in", true).apply();
        return new Task<>(new AuthenticationResult(true), null);
    }
}
