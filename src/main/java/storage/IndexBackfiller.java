/*
 * Indexes cached documents for one user in batches of at most 50 per call. A queue-driven
 * Scheduler enqueues that work after a delay. The user is fixed when the backfiller is built,
 * because its IndexManager is requested once in the constructor and reused for every run.
 */
package storage;

import androidx.activity.RethrowingRunnable;

import scheduling.TaskQueue;

/**
 * Indexes the cached documents for the user's queries, a few at a time, every BACKFILL_DELAY_MS.
 */
public class IndexBackfiller {
    public static final long BACKFILL_DELAY_MS = 60_000;
    /**
     * Caps one run, so a store with 120 unindexed documents takes three runs (50, 50, then 20)
     * before a run returns 0.
     */
    private static final int MAX_DOCUMENTS_PER_RUN = 50;

    public final SqlPersistence persistence;
    private final IndexManager indexManager;

    public IndexBackfiller(SqlPersistence persistence, auth.User user) {
        this.persistence = persistence;
        this.indexManager = persistence.getIndexManager(user);
    }

    /** Writes the next index entries and returns the number of documents written. */
    public int writeIndexEntries() {
        return indexManager.backfill(MAX_DOCUMENTS_PER_RUN);
    }

    /**
     * Runs the backfill on the queue after each delay (RethrowingRunnable kind 12).
     */
    public static final class Scheduler implements StoreSchedulers.Startable {
        public final IndexBackfiller backfiller;
        public final TaskQueue queue;
        public TaskQueue.DelayedTask task;

        public Scheduler(IndexBackfiller backfiller, TaskQueue queue) {
            this.backfiller = backfiller;
            this.queue = queue;
        }

        @Override
        public void start() {
            // Enqueues one delayed task and keeps its handle in task, replacing any earlier
            // handle; calling start twice leaves two tasks queued.
            task = queue.enqueueAfterDelay(TaskQueue.TimerId.INDEX_BACKFILL, BACKFILL_DELAY_MS, new RethrowingRunnable(this, 12));
        }
    }
}
