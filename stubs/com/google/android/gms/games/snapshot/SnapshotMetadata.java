// Stand-in for Play Games services' saved game metadata (see PlayGames).
package com.google.android.gms.games.snapshot;

public class SnapshotMetadata {
    private final String uniqueName;
    private final long playedTime;
    private final long progressValue;

    public SnapshotMetadata(String uniqueName, long playedTime, long progressValue) {
        this.uniqueName = uniqueName;
        this.playedTime = playedTime;
        this.progressValue = progressValue;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public long getProgressValue() {
        return progressValue;
    }
}
