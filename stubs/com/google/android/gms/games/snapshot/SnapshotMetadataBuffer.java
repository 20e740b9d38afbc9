// Stand-in for Play Games services' metadata buffer (see PlayGames): it may not be read once
// released.
package com.google.android.gms.games.snapshot;

import java.util.Iterator;
import java.util.List;

public class SnapshotMetadataBuffer implements Iterable<SnapshotMetadata> {
    private final List<SnapshotMetadata> items;
    public boolean released;

    public SnapshotMetadataBuffer(List<SnapshotMetadata> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Iterator<SnapshotMetadata> iterator() {
        if (released)
            throw new IllegalStateException("Buffer released");
        return items.iterator();
    }

    public void release() {
        released = true;
    }
}
