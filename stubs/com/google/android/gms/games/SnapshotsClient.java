// Stand-in for Play Games services' saved games (see PlayGames): saved games are kept in memory,
// by unique name.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SnapshotsClient {
    public final Map<String, SnapshotMetadata> metadata = new LinkedHashMap<>();
    public final Map<String, byte[]> contents = new LinkedHashMap<>();

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public boolean isConflict() {
            return false;
        }

        public T getData() {
            return data;
        }
    }

    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        byte[] data = contents.get(name);
        if (data == null && !createIfNotFound)
            return new Task<>(null, new FileNotFoundException("No snapshot " + name));
        return new Task<>(new DataOrConflict<>(new Snapshot(name, data == null ? new byte[0] : data)), null);
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        SnapshotMetadata m = new SnapshotMetadata(snapshot.getUniqueName(), change.playedTimeMillis, change.progressValue);
        metadata.put(m.getUniqueName(), m);
        contents.put(m.getUniqueName(), snapshot.getSnapshotContents().bytes);
        return new Task<>(m, null);
    }

    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
        return new Task<>(new AnnotatedData<>(new SnapshotMetadataBuffer(new ArrayList<>(metadata.values()))), null);
    }

    public Task<String> delete(SnapshotMetadata snapshotMetadata) {
        String name = snapshotMetadata.getUniqueName();
        if (metadata.remove(name) == null)
            return new Task<>(null, new FileNotFoundException("No snapshot " + name));
        contents.remove(name);
        return new Task<>(name, null);
    }
}
