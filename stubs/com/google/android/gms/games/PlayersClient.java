// Stand-in for Play Games services' players (see PlayGames): the signed-in player gets an id made
// once per install.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class PlayersClient {
    private final SharedPreferences prefs;

    PlayersClient(Context context) {
        prefs = context.getSharedPreferences(GamesSignInClient.PREFS, Context.MODE_PRIVATE);
    }

    public Task<Player> getCurrentPlayer() {
        if (!prefs.getBoolean("signed_in", false))
            return new Task<>(null, new IllegalStateException("Not signed in"));
        String id = prefs.getString("player_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("player_id", id).apply();
        }
        return new Task<>(new Player(id, "Player"), null);
    }
}
