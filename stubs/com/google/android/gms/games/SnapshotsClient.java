// Stand-in for Play Games services' saved games (see PlayGames): saved games are kept in memory,
// by unique name. A saved game that is open can't be opened again until it is committed or discarded.
package com.google.android.gms.games;

import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class SnapshotsClient {
    public final Map<String, SnapshotMetadata> metadata = new LinkedHashMap<>();
    public final Map<String, byte[]> contents = new LinkedHashMap<>();
    public final Set<String> open = new HashSet<>();

    public static class DataOrConflict<T> {
        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        /**
         * Always false here, while the real service can report a conflict for the caller to
         * resolve.
         */
        public boolean isConflict() {
            return false;
        }

        public T getData() {
            return data;
        }
    }

    /**
     * conflictPolicy is ignored, since no conflict ever arises here.
     */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        byte[] data = contents.get(name);
        if (data == null && !createIfNotFound)
            return new Task<>(null, new FileNotFoundException("No snapshot " + name));
        if (!open.add(name))
            return new Task<>(null, new IllegalStateException("Snapshot " + name + " is already open"));
        return new Task<>(new DataOrConflict<>(new Snapshot(name, data == null ? new byte[0] : data)), null);
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        SnapshotMetadata m = new SnapshotMetadata(snapshot.getUniqueName(), change.playedTimeMillis, change.progressValue);
        metadata.put(m.getUniqueName(), m);
        contents.put(m.getUniqueName(), snapshot.getSnapshotContents().bytes);
        open.remove(m.getUniqueName());
        return new Task<>(m, null);
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        open.remove(snapshot.getUniqueName());
        return new Task<>(null, null);
    }

    /**
     * forceReload is ignored, since the list is read straight from memory.
     */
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
