package com.belvafen.swordigo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Arrays;

public class GameServicesTest extends GameTestBase {
    final AchievementsClient achievements = PlayGames.getAchievementsClient(null);
    final SnapshotsClient snapshots = PlayGames.getSnapshotsClient(null);

    GameServices signIn() {
        startGame();
        main.gamesSignIn.beginInteractiveSignIn();
        idle();
        return main.gameServices;
    }

    @Test
    public void withoutSignInEveryOperationDoesNothing() {
        startGame();
        GameServices services = main.gameServices;
        assertFalse(services.isConnected());
        services.saveSnapshot("slot", new byte[] {1}, "", 0, 0);
        services.reportAchievementProgress("first_level", 1, false);
        services.showAchievements();
        idle();
        assertTrue(snapshots.contents.isEmpty());
        assertTrue(achievements.unlocked.isEmpty());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void savedGamesReachTheEngineAndCanBeDeleted() throws Exception {
        GameServices services = signIn();
        assertTrue(services.isConnected());
        assertFalse(main.gamesSignIn.getPlayerId().isEmpty());

        byte[] data = {1, 2, 3};
        services.saveSnapshot("slot1", data, "Level 3", 60000, 3);
        idle();
        services.loadSnapshot("slot1");
        idle();
        awaitGameThread();
        assertArrayEquals(data, Native.snapshots.get("slot1"));
        // A loaded snapshot is closed again, so it can be saved.
        services.saveSnapshot("slot1", new byte[] {5}, "Level 5", 70000, 5);
        idle();
        assertArrayEquals(new byte[] {5}, snapshots.contents.get("slot1"));

        Native.snapshots.clear();
        services.saveSnapshot("slot2", new byte[] {4}, "Level 4", 90000, 4);
        idle();
        services.loadAllSnapshots();
        idle();
        awaitGameThread();
        assertEquals(new HashSet<>(Arrays.asList("slot1", "slot2")), Native.snapshots.keySet());
        assertTrue(snapshots.open.isEmpty());

        services.deleteSnapshot("slot1");
        idle();
        assertEquals(Collections.singleton("slot2"), snapshots.metadata.keySet());
    }

    @Test
    public void aNewStartSignsInSilentlyAndLoadsAllSavedGames() throws Exception {
        signIn().saveSnapshot("slot1", new byte[] {7}, "", 0, 0);
        idle();
        controller.pause().stop().destroy();

        startGame();
        awaitGameThread();
        assertTrue(main.gameServices.isConnected());
        assertArrayEquals(new byte[] {7}, Native.snapshots.get("slot1"));
    }

    @Test
    public void achievementsAreReportedByNameAndShown() {
        GameServices services = signIn();
        services.reportAchievementProgress("first_level", 1, false);
        services.reportAchievementProgress("all_levels", 0, false);
        services.reportAchievementProgress("all_levels", 4, true);
        services.reportAchievementProgress("no_such_achievement", 1, false);
        assertEquals(Collections.singleton(main.getString(R.string.achievement_first_level)), achievements.unlocked);
        assertEquals(Collections.singletonMap(main.getString(R.string.achievement_all_levels), 4), achievements.steps);

        services.showAchievements();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AchievementsClient.ACTION_VIEW_ACHIEVEMENTS, started.intent.getAction());
    }

    @Test
    public void reviewFlowCompletesAndCanRunAgain() {
        startGame();
        GameServices services = main.gameServices;
        services.startReviewFlow();
        assertTrue(services.reviewFlowInProgress);
        idle();
        assertFalse(services.reviewFlowInProgress);
        services.startReviewFlow();
        assertTrue(services.reviewFlowInProgress);
        idle();
        assertFalse(services.reviewFlowInProgress);
    }
}
