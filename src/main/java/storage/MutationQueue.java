/*
 * Supplies a user's pending mutation batches.
 */
package storage;

import java.util.List;

/**
 * One user's queue of pending mutation batches.
 */
public interface MutationQueue {
    List<mutations.MutationBatch> getAllBatches();
}
