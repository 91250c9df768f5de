/*
 * Runs the same two wrappers against storage and network fixtures, using an in-memory SQLite
 * database under Robolectric and a TaskQueue with its own executor. Each test seeds tables through
 * sql, runs one kind, and reads the outcome back through column. awaitQueue submits an empty task
 * and blocks on it, so it acts as a barrier for work queued before it. Delayed tasks carry a
 * TimerId, which the tests check to confirm which follow-up run was scheduled.
 */
package androidx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import core.OnlineState;
import core.TransactionRunner;
import remote.ConnectivityTracker;
import remote.RemoteStore;
import remote.Stream;
import remote.StreamState;
import scheduling.TaskQueue;
import storage.GarbageCollector;
import storage.IndexBackfiller;
import storage.SqlPersistence;
import storage.StoreSchedulers;

@RunWith(RobolectricTestRunner.class)
public class StoreKindsTest {
    /**
     * SQLiteDatabase.create(null) opens an in-memory database. JUnit builds a new instance for
     * each test method, so every test starts with empty tables.
     */
    private final SqlPersistence persistence = new SqlPersistence(SQLiteDatabase.create(null));
    private final TaskQueue queue = new TaskQueue();

    @After
    public void close() {
        // shutdownNow stops the queue's executor so delayed work from one test cannot run during a
        // later one. The database is closed after that.
        queue.executor.shutdownNow();
        persistence.db.close();
    }

    private static void runRethrowing(Object target, int kind) {
        new RethrowingRunnable(target, kind).run();
    }

    private static void runTarget(Object target, int kind) {
        new TargetRunnable(target, kind).run();
    }

    private void sql(String statement, Object... args) {
        persistence.execute(statement, args);
    }

    private String column(String query) {
        // stringForQuery returns the first column of the first row as a string, which is why the
        // checks compare counts and concatenations as text.
        return DatabaseUtils.stringForQuery(persistence.db, query, null);
    }

    private void document(String path, long readTime) {
        // Contents are derived from the path, so docs/a is stored as "docs/a@0".
        sql("INSERT INTO remote_documents (path, contents, read_time) VALUES (?, ?, ?)", path, path + "@0", readTime);
    }

    private void awaitQueue() throws Exception {
        // The five-second bound makes a stuck executor fail the test instead of hanging it.
        queue.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void buildsOverlaysOnlyWhileTheMigrationRowExists() {
        sql("INSERT INTO mutation_queues (uid) VALUES (?)", "alice");
        sql("INSERT INTO mutations (uid, batch_id, path, contents) VALUES (?, ?, ?, ?)", "alice", 1, "docs/a", "a@1");
        sql("INSERT INTO mutations (uid, batch_id, path, contents) VALUES (?, ?, ?, ?)", "alice", 2, "docs/a", "a@2");
        sql("INSERT INTO mutations (uid, batch_id, path, contents) VALUES (?, ?, ?, ?)", "alice", 2, "docs/b", null);
        document("docs/a", 1);
        storage.MigrationRunner runner = new storage.MigrationRunner(persistence);
        // With no BUILD_OVERLAYS row in data_migrations, kind 13 builds no overlays.
        runRethrowing(runner, 13);
        assertEquals("0", column("SELECT COUNT(*) FROM document_overlays"));
        sql("INSERT INTO data_migrations (migration_name) VALUES (?)", "BUILD_OVERLAYS");
        runRethrowing(runner, 13);
        // docs/a has mutations in batches 1 and 2. The overlay keeps the batch 2 contents "a@2"
        // and records 2 as its largest batch id.
        assertEquals("a@2|2", column("SELECT contents || '|' || largest_batch_id FROM document_overlays WHERE path = 'docs/a'"));
        // docs/b has a null-contents mutation in batch 2, which gives an overlay with null
        // contents and largest batch id 2.
        assertEquals("2", column("SELECT largest_batch_id FROM document_overlays WHERE path = 'docs/b' AND contents IS NULL"));
        // Running the migration deletes its data_migrations row, so the next run finds nothing to
        // do.
        assertEquals("0", column("SELECT COUNT(*) FROM data_migrations"));
    }

    @Test
    public void backfillsIndexesLogsTheCountAndSchedulesTheNextRun() {
        document("docs/a", 1);
        document("docs/b", 2);
        IndexBackfiller.Scheduler scheduler = new IndexBackfiller.Scheduler(new IndexBackfiller(persistence, new auth.User("alice")), queue);
        ShadowLog.clear();
        // The first kind 12 run writes one index entry per stored document, two here, and logs
        // that count. It also schedules its next run under INDEX_BACKFILL.
        runRethrowing(scheduler, 12);
        assertEquals("2", column("SELECT COUNT(*) FROM index_entries WHERE uid = 'alice'"));
        assertTrue(ShadowLog.getLogsForTag("IndexBackfiller").stream().anyMatch(log -> log.msg.equals("Documents written: 2")));
        assertSame(TaskQueue.TimerId.INDEX_BACKFILL, scheduler.task.timerId);
        runRethrowing(scheduler, 12);
        // The second run adds no entries, so the total stays at two.
        assertEquals("2", column("SELECT COUNT(*) FROM index_entries"));
    }

    @Test
    public void startsAndRunsGarbageCollectionKeepingMutatedDocuments() {
        document("docs/old", 1);
        document("docs/new", 2);
        document("docs/edited", 0);
        sql("INSERT INTO mutations (uid, batch_id, path, contents) VALUES (?, ?, ?, ?)", "alice", 1, "docs/edited", "x");
        StoreSchedulers store = new StoreSchedulers();
        store.persistence = persistence;
        GarbageCollector.Scheduler scheduler = new GarbageCollector.Scheduler(new GarbageCollector(1), store, queue);
        store.primaryScheduler = scheduler;
        // Target kind 9 on the store starts the primary scheduler, which leaves a pending task.
        // The task is cancelled so it cannot fire on its own, and target kind 10 then runs the
        // collection directly.
        runTarget(store, 9);
        assertNotNull(scheduler.task);
        scheduler.task.cancel();
        runTarget(scheduler, 10);
        // docs/old is removed. docs/new is kept, and so is docs/edited: it has the lowest read
        // time but also a pending mutation.
        assertEquals("docs/edited,docs/new", column("SELECT group_concat(path) FROM (SELECT path FROM remote_documents ORDER BY path)"));
        assertTrue(scheduler.hasRun);
        assertSame(TaskQueue.TimerId.GARBAGE_COLLECTION, scheduler.task.timerId);
    }

    @Test
    public void runsLiveDelayedTasksOnlyOnTheQueueThread() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        String[] thread = new String[1];
        // A task with zero delay still runs on the queue's own thread, named "TaskQueue", never on
        // the caller's thread.
        queue.enqueueAfterDelay(TaskQueue.TimerId.HEALTH_CHECK, 0, () -> {
            thread[0] = Thread.currentThread().getName();
            ran.countDown();
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals("TaskQueue", thread[0]);
        List<String> late = new ArrayList<>();
        // The task is cancelled before its 50 ms delay ends. Sleeping 100 ms shows it never ran,
        // and running it afterwards through kind 16 throws IllegalStateException.
        TaskQueue.DelayedTask cancelled = queue.enqueueAfterDelay(TaskQueue.TimerId.HEALTH_CHECK, 50, () -> late.add("ran"));
        cancelled.cancel();
        Thread.sleep(100);
        assertTrue(late.isEmpty());
        assertThrows(IllegalStateException.class, () -> runRethrowing(cancelled, 16));
    }

    @Test
    public void handsTheTransactionResultOrFailureToTheRunner() throws Exception {
        RemoteStore remoteStore = new RemoteStore("datastore", new Stream(), new ConnectivityTracker(state -> { }));
        TransactionRunner runner = new TransactionRunner(queue, remoteStore, transaction -> Tasks.forResult(transaction.datastore));
        // Kind 11 runs the transaction, but its result reaches taskSource through the queue, so
        // awaitQueue must come before the result is read.
        runRethrowing(runner, 11);
        awaitQueue();
        assertEquals("datastore", runner.taskSource.getTask().getResult());
        IllegalStateException failure = new IllegalStateException();
        TransactionRunner failing = new TransactionRunner(queue, remoteStore, transaction -> Tasks.forException(failure));
        runRethrowing(failing, 11);
        awaitQueue();
        Task<Object> task = failing.taskSource.getTask();
        // A failed transaction passes the exact exception instance from its Task to the runner's
        // task.
        assertSame(failure, task.getException());
    }

    @Test
    public void onlineStateGoesOfflineWhenDisabledOrTimedOut() {
        List<OnlineState> changes = new ArrayList<>();
        ConnectivityTracker tracker = new ConnectivityTracker(changes::add);
        Stream stream = new Stream();
        stream.state = StreamState.Open;
        core.Client client = new core.Client(new RemoteStore(null, stream, tracker));
        // Kind 10 on the client disables the network, returns the open stream to Initial, and
        // reports OFFLINE exactly once.
        runRethrowing(client, 10);
        assertFalse(client.remoteStore.networkEnabled);
        assertSame(StreamState.Initial, stream.state);
        assertEquals(List.of(OnlineState.OFFLINE), changes);

        ConnectivityTracker waiting = new ConnectivityTracker(changes::add);
        ShadowLog.clear();
        // Target kind 12 on a waiting tracker sets OFFLINE and logs the ten-second timeout
        // message. A second run on the same tracker throws IllegalStateException.
        runTarget(waiting, 12);
        assertSame(OnlineState.OFFLINE, waiting.state);
        assertTrue(ShadowLog.getLogsForTag("ConnectivityTracker").get(0).msg.startsWith("Backend didn't respond within 10 seconds"));
        assertThrows(IllegalStateException.class, () -> runTarget(waiting, 12));
    }

    @Test
    public void openStreamSchedulesOneHealthCheckThatMakesItHealthy() {
        Stream stream = new Stream();
        stream.workerQueue = queue;
        stream.backoff.currentDelayMs = 500;
        // An Observer run (target kind 11) schedules one health check and resets the backoff delay
        // from 500 to 0. A second run keeps the same health check task.
        runTarget(new Stream.Observer(stream), 11);
        TaskQueue.DelayedTask healthCheck = stream.healthCheck;
        runTarget(new Stream.Observer(stream), 11);
        assertSame(healthCheck, stream.healthCheck);
        assertSame(TaskQueue.TimerId.HEALTH_CHECK, healthCheck.timerId);
        assertEquals(0, stream.backoff.currentDelayMs);
        // Kind 14 marks the stream Healthy. Once stop has cleared the health check, the same kind
        // leaves the state at Initial.
        runRethrowing(stream, 14);
        assertSame(StreamState.Healthy, stream.state);
        stream.stop();
        assertNull(stream.healthCheck);
        runRethrowing(stream, 14);
        assertSame(StreamState.Initial, stream.state);
    }
}
