// Stand-in for Play Games services' achievements (see PlayGames): it keeps unlocks and step counts.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AchievementsClient {
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";
    public final Set<String> unlocked = new HashSet<>();
    public final Map<String, Integer> steps = new HashMap<>();

    public void unlock(String id) {
        unlocked.add(id);
    }

    /** Steps only grow: a lower count leaves the higher one. */
    public void setSteps(String id, int numSteps) {
        steps.merge(id, numSteps, Math::max);
    }

    public Task<Intent> getAchievementsIntent() {
        return new Task<>(new Intent(ACTION_VIEW_ACHIEVEMENTS), null);
    }
}
