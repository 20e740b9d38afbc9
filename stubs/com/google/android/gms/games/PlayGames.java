// Stand-in for Play Games services, a sign-in and game service that is not rebuilt: sign-in state
// lives in the app's SharedPreferences, achievements and saved games in memory.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private static final AchievementsClient achievementsClient = new AchievementsClient();
    private static final SnapshotsClient snapshotsClient = new SnapshotsClient();

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(activity);
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity);
    }

    public static AchievementsClient getAchievementsClient(Activity activity) {
        return achievementsClient;
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return snapshotsClient;
    }
}
