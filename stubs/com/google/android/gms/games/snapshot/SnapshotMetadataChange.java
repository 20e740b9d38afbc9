// Stand-in for Play Games services' metadata change (see PlayGames).
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    public final long playedTimeMillis;
    public final long progressValue;

    SnapshotMetadataChange(Builder b) {
        playedTimeMillis = b.playedTimeMillis;
        progressValue = b.progressValue;
    }

    public static final class Builder {
        long playedTimeMillis;
        long progressValue;

        /**
         * The description is dropped here, unlike the real service, which keeps it with the saved
         * game.
         */
        public Builder setDescription(String description) {
            return this;
        }

        public Builder setPlayedTimeMillis(long playedTimeMillis) {
            this.playedTimeMillis = playedTimeMillis;
            return this;
        }

        public Builder setProgressValue(long progressValue) {
            this.progressValue = progressValue;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(this);
        }
    }
}
