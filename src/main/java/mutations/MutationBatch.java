/*
 * Groups one batch id with its map from document path to new contents.
 */
package mutations;

import java.util.Map;
import java.util.Set;

/**
 * A user's batch of writes: each document path mapped to its new contents, null for a delete.
 */
public final class MutationBatch {
    public final int batchId;
    public final Map<String, String> mutations;

    public MutationBatch(int batchId, Map<String, String> mutations) {
        this.batchId = batchId;
        this.mutations = mutations;
    }

    /**
     * keySet is a live view of the map, so removing a key here removes that path's mutation from
     * the batch.
     */
    public Set<String> getKeys() {
        return mutations.keySet();
    }
}
