/*
 * Trims the document cache to a fixed number of documents and schedules that trimming on a
 * TaskQueue. collect deletes surplus rows from remote_documents by read time, then removes index
 * entries whose document is gone, and reports how many documents it deleted. Scheduler.start
 * queues one delayed collection on the queue under the GARBAGE_COLLECTION timer.
 */
package storage;

import android.database.sqlite.SQLiteStatement;

import androidx.activity.TargetRunnable;

import scheduling.TaskQueue;

/**
 * Keeps the document cache within its size: the least recently read documents beyond it are
 * removed, never one with pending mutations.
 */
public class GarbageCollector {
    /**
     * 5 * 60000 ms is five minutes.
     */
    public static final long COLLECTION_DELAY_MS = 5 * 60_000;

    private final int cacheSizeDocuments;

    public GarbageCollector(int cacheSizeDocuments) {
        this.cacheSizeDocuments = cacheSizeDocuments;
    }

    public Result collect(SqlPersistence persistence) {
        // The inner query lists paths with no pending mutation, newest read first. In SQLite,
        // LIMIT -1 means no limit, and OFFSET skips the newest cacheSizeDocuments, so everything
        // older is deleted. Documents with mutations are neither deleted nor counted. For example,
        // 120 such documents with a size of 100 lose the 20 least recently read.
        SQLiteStatement delete = persistence.db.compileStatement("DELETE FROM remote_documents WHERE path IN (SELECT path FROM remote_documents"
                + " WHERE path NOT IN (SELECT path FROM mutations) ORDER BY read_time DESC LIMIT -1 OFFSET ?)");
        delete.bindLong(1, cacheSizeDocuments);
        int removed = delete.executeUpdateDelete();
        // This runs after the delete so that index entries of the removed documents go too; its
        // count is not part of the result.
        persistence.db.execSQL("DELETE FROM index_entries WHERE path NOT IN (SELECT path FROM remote_documents)");
        return new Result(removed);
    }

    /**
     * What one collection removed.
     */
    public static final class Result {
        public final int documentsRemoved;

        Result(int documentsRemoved) {
            this.documentsRemoved = documentsRemoved;
        }
    }

    /**
     * Runs the collection on the queue after each delay (TargetRunnable kind 10).
     */
    public static final class Scheduler implements StoreSchedulers.Startable {
        public final GarbageCollector collector;
        public final StoreSchedulers store;
        public final TaskQueue queue;
        public boolean hasRun;
        public TaskQueue.DelayedTask task;

        public Scheduler(GarbageCollector collector, StoreSchedulers store, TaskQueue queue) {
            this.collector = collector;
            this.store = store;
            this.queue = queue;
        }

        @Override
        public void start() {
            // Keeping the returned DelayedTask allows the pending collection to be cancelled
            // through it.
            task = queue.enqueueAfterDelay(TaskQueue.TimerId.GARBAGE_COLLECTION, COLLECTION_DELAY_MS, new TargetRunnable(this, 10));
        }
    }
}
