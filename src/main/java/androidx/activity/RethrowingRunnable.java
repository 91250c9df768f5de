/*
 * Packs many deferred actions into one Runnable: the constructor stores a kind and a target, and
 * run casts the target to the type its kind needs and performs one step, across fragments, profile
 * writing, sessions, local storage, streams, messaging, audio and Flutter. Some kinds reschedule
 * themselves (12 enqueues a new kind 12), and kinds 15 and 17 throw on purpose. ActionRunnable
 * kind 4 runs kind 2 on a background pool. The try and rethrow let checked throwables leave run,
 * which declares none.
 */
package androidx.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.FragmentTransitionViews;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ryanheise.audioservice.AudioService;
import com.syvinor.shake.internal.PostedHook;

import io.flutter.embedding.engine.renderer.FlutterRenderer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

import app.dispatch.DispatchTask;

import core.OnlineState;
import core.TransactionCallback;
import core.TransactionRunner;

import storage.SqlMutationQueue;
import storage.MigrationRunner;
import storage.SqlPersistence;

import mutations.MutationBatch;

import remote.RemoteStore;
import remote.StreamState;

import media.MediaPeriod;

import messaging.PreferenceQueue;

/**
 * Runs one action on target, chosen by kind. Any Throwable, checked or not, leaves run unchanged
 * through rethrow.
 */
public final class RethrowingRunnable implements Runnable {
    /**
     * The kind passed to the constructor; it picks the switch branch.
     */
    public final int a;
    public final Object b;

    /**
     * Target comes first and kind second, the reverse of the field order, as in new
     * RethrowingRunnable(context, 2).
     */
    public RethrowingRunnable(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        // Wraps every case, including the deliberate throws of kinds 15 and 17, so all failures
        // leave through rethrow.
        try {
            // Kinds 0 to 24 have their own branch; every other value, negative ones included,
            // takes the channel reply at the end.
            switch (this.a) {
                case 0:
                    FullyDrawnRunnableHolder holder = (FullyDrawnRunnableHolder) this.b;
                    Runnable runnable = holder.runnable;
                    // The stored runnable runs at most once because the field is cleared after it
                    // returns. If it throws, the field stays set.
                    if (runnable != null) {
                        runnable.run();
                        holder.runnable = null;
                        return;
                    }
                    return;
                case 1:
                    // Each view in the list is made INVISIBLE, which keeps its layout space,
                    // unlike GONE.
                    ArrayList transitioningViews = (ArrayList) this.b;
                    checks.NullChecks.checkParameter(transitioningViews, "$transitioningViews");
                    FragmentTransitionViews.setViewVisibility(View.INVISIBLE, transitioningViews);
                    return;
                case 2:
                    // When started from ActionRunnable kind 4, this runs on that kind's one-thread
                    // pool, off the caller's thread.
                    androidx.profileinstaller.ProfileInstaller.writeProfile((Context) this.b);
                    return;
                case 3:
                    // A null target passes the cast, so only checkParameter stands between it and
                    // the accept call.
                    consumers.ValueConsumer callback = (consumers.ValueConsumer) this.b;
                    checks.NullChecks.checkParameter(callback, "$callback");
                    values.EmptyValue emptyValue = values.EmptyValue.INSTANCE;
                    // The callback gets a fresh CallbackResult around the shared EmptyValue
                    // instance, never a null.
                    callback.accept(new results.CallbackResult(emptyValue));
                    return;
                case 4:
                    sessions.SessionManager.SessionReference reference = (sessions.SessionManager.SessionReference) this.b;
                    // Idempotent: an already released reference is skipped. The flag is set only
                    // after the session is released and the reference is removed from its owner's
                    // list.
                    if (!reference.released) {
                        sessions.SessionHandle session = reference.session;
                        // A reference whose session is null is still removed from its owner's list
                        // and marked released.
                        if (session != null) {
                            session.release(reference.eventTarget);
                        }
                        reference.owner.references.remove(reference);
                        reference.released = true;
                        return;
                    }
                    return;
                case 5:
                    work.CountdownGate gate = (work.CountdownGate) this.b;
                    // Each run counts one completion down under the gate lock. A closed gate
                    // ignores the count entirely.
                    synchronized (gate.lock) {
                        if (!gate.closed) {
                            // Worked numbers: with pendingCount 3, the first two runs leave 2 and
                            // 1 and do nothing else; the third leaves 0 and calls finish.
                            long remaining = gate.pendingCount - 1;
                            gate.pendingCount = remaining;
                            // Reaching exactly zero finishes the gate. Dropping below zero, for
                            // example from a count of 0 to -1, records an IllegalStateException
                            // instead.
                            if (remaining <= 0) {
                                if (remaining < 0) {
                                    IllegalStateException failure = new IllegalStateException();
                                    // This nested lock is on the same object, and Java monitors
                                    // are reentrant, so it does not block.
                                    synchronized (gate.lock) {
                                        gate.failure = failure;
                                    }
                                } else {
                                    // finish runs only when the count lands exactly on zero, and
                                    // still inside the lock.
                                    gate.finish();
                                }
                            }
                        }
                    }
                    return;
                case 6:
                    // Kinds 6, 7 and 8 each make a single call on a media target and add nothing
                    // around it.
                    MediaPeriod period = (MediaPeriod) this.b;
                    period.finishPrepare();
                    return;
                case 7:
                    DashMediaSource dashSource = (DashMediaSource) this.b;
                    dashSource.startLoadingManifest();
                    return;
                case 8:
                    streams.StreamWrapper wrapper = (streams.StreamWrapper) this.b;
                    wrapper.completePreparation();
                    return;
                case 9:
                    ((registrations.Registration) this.b).remove();
                    return;
                case 10:
                    core.Client client = (core.Client) this.b;
                    // The network flag is cleared before disableNetwork runs. Only after that is
                    // the tracker set to OFFLINE.
                    client.remoteStore.networkEnabled = false;
                    client.remoteStore.disableNetwork();
                    client.remoteStore.stateTracker.updateState(OnlineState.OFFLINE);
                    return;
                case 11:
                    // The update function is applied on this thread and must return a Task; its
                    // completion is handled by TransactionCallback kind 0 on the async queue's
                    // executor, holding the same runner and transaction.
                    TransactionRunner transactionRunner = (TransactionRunner) this.b;
                    RemoteStore remoteStore = transactionRunner.remoteStore;
                    // A missing remote store fails here with NullPointerException, before any
                    // transaction is created.
                    Objects.requireNonNull(remoteStore);
                    core.Transaction transaction = new core.Transaction(remoteStore.datastore);
                    ((Task) transactionRunner.updateFunction.apply(transaction)).addOnCompleteListener(transactionRunner.asyncQueue.executor, new TransactionCallback(0, transactionRunner, transaction));
                    return;
                case 12:
                    storage.IndexBackfiller.Scheduler backfillScheduler = (storage.IndexBackfiller.Scheduler) this.b;
                    storage.IndexBackfiller backfiller = backfillScheduler.backfiller;
                    Objects.requireNonNull(backfiller);
                    // DispatchTask kind 14 over the backfiller is the body the transaction runs,
                    // and its result must be an Integer or the cast fails.
                    DispatchTask backfillTask = new DispatchTask(backfiller, 14);
                    // The backfill runs inside a single persistence transaction. Its Integer
                    // result is the number of documents written, which is logged at level 1.
                    int documentsWritten = ((Integer) backfiller.persistence.runTransaction("Backfill Indexes", backfillTask)).intValue();
                    // Reaching this line means the transaction returned; if it throws, control
                    // skips the enqueue below, so no next run is scheduled. A backfill that writes
                    // 12 documents logs Documents written: 12.
                    Object[] logArgs = new Object[1];
                    logArgs[0] = Integer.valueOf(documentsWritten);
                    support.Diagnostics.log(1, "IndexBackfiller", "Documents written: %s", logArgs);
                    // Each run schedules the next one after the fixed delay and keeps that handle
                    // in task.
                    backfillScheduler.task = backfillScheduler.queue.enqueueAfterDelay(scheduling.TaskQueue.TimerId.INDEX_BACKFILL, storage.IndexBackfiller.BACKFILL_DELAY_MS, new RethrowingRunnable(backfillScheduler, 12));
                    return;
                case 13:
                    MigrationRunner migrationRunner = (MigrationRunner) this.b;
                    Objects.requireNonNull(migrationRunner);
                    Boolean[] migrationPending = {Boolean.FALSE};
                    SqlPersistence database = migrationRunner.database;
                    // The one-element array lets the row callback report back whether a pending
                    // migration was found.
                    database.query("SELECT migration_name FROM data_migrations").forEach(new storage.RowFlagCallback(migrationPending, 2));
                    // migrationPending starts false and only the row callback can change it; while
                    // it stays false, nothing is rebuilt and no row is deleted.
                    if (migrationPending[0].booleanValue()) {
                        HashSet userIds = new HashSet();
                        // Collects every user that has a mutation queue. Duplicates are removed
                        // both by DISTINCT and by the set.
                        database.query("SELECT DISTINCT uid FROM mutation_queues").forEach(new storage.RowSetCallback(userIds, 4));
                        Iterator userIterator = userIds.iterator();
                        while (userIterator.hasNext()) {
                            // Each distinct uid string becomes a User, and that user's own
                            // mutation queue and index manager are opened.
                            auth.User user = new auth.User((String) userIterator.next());
                            storage.MutationQueue mutationQueue = database.getMutationQueue(user, database.getIndexManager(user));
                            HashSet documentKeys = new HashSet();
                            // Keys from all of the user's batches are merged. Overlays are then
                            // recalculated for exactly those documents.
                            Iterator batchIterator = ((ArrayList) ((SqlMutationQueue) mutationQueue).getAllBatches()).iterator();
                            while (batchIterator.hasNext()) {
                                documentKeys.addAll(((MutationBatch) batchIterator.next()).getKeys());
                            }
                            storage.OverlayCache overlayCache = database.getOverlayCache(user);
                            storage.IndexManager indexManager = database.getIndexManager(user);
                            storage.DocumentCache documentCache = database.documentCache;
                            // Overlays are recalculated from the cached documents for the
                            // collected keys; a user with no batches passes an empty key set.
                            new storage.LocalDocuments(documentCache, mutationQueue, overlayCache, indexManager).recalculateOverlays(documentCache.getAll(documentKeys));
                        }
                        // The marker row is deleted only after overlays are rebuilt for every
                        // user. A failure part way through throws first and leaves the row for the
                        // next run.
                        database.execute("DELETE FROM data_migrations WHERE migration_name = ?", "BUILD_OVERLAYS");
                        return;
                    }
                    return;
                case 14:
                    remote.Stream healthStream = (remote.Stream) this.b;
                    // Only an open stream is promoted to Healthy. A stream in any other state is
                    // left as it is.
                    if (healthStream.isOpen()) {
                        healthStream.state = StreamState.Healthy;
                        return;
                    }
                    return;
                case 15:
                    Throwable error = (Throwable) this.b;
                    // Any throwable other than OutOfMemoryError is wrapped in a RuntimeException.
                    // An OutOfMemoryError is rethrown as a new one with a hint about query size
                    // and the original as its cause.
                    if (!(error instanceof OutOfMemoryError)) {
                        throw new RuntimeException("Internal error in Cloud Firestore (24.9.1).", error);
                    }
                    OutOfMemoryError outOfMemoryError = new OutOfMemoryError("Firestore (24.9.1) ran out of memory. Check your queries to make sure they are not loading an excessive amount of data.");
                    // initCause succeeds because the new error was built without a cause; the
                    // original throwable becomes that cause.
                    outOfMemoryError.initCause(error);
                    throw outOfMemoryError;
                case 16:
                    scheduling.TaskQueue.DelayedTask delayedTask = (scheduling.TaskQueue.DelayedTask) this.b;
                    // This must run on the queue's own thread. A task whose handle was cleared is
                    // skipped, and a live task is marked done before it runs.
                    delayedTask.queue.verifyCurrentThread();
                    if (delayedTask.handle != null) {
                        delayedTask.markDone();
                        delayedTask.task.run();
                        return;
                    }
                    return;
                case 17:
                    RuntimeException runtimeException = (RuntimeException) this.b;
                    // Throws the stored exception on whatever thread runs this.
                    throw runtimeException;
                case 18:
                    // The FirebaseMessaging target is used only for its context.
                    Context context = ((FirebaseMessaging) this.b).context;
                    // Falls back to the given context when there is no application context.
                    Context applicationContext = context.getApplicationContext();
                    if (applicationContext == null) {
                        applicationContext = context;
                    }
                    boolean delegationEnabled = true;
                    // This block runs only until the preference flag is set. After that, run
                    // returns immediately.
                    if (!applicationContext.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).getBoolean("proxy_notification_initialized", false)) {
                        try {
                            Context appContext = context.getApplicationContext();
                            // A null package manager skips the lookup and leaves delegation on.
                            PackageManager packageManager = appContext.getPackageManager();
                            ApplicationInfo applicationInfo;
                            // Without GET_META_DATA, metaData is
                            // null. Delegation stays true when the key is absent or the package is
                            // not found.
                            if (packageManager != null && (applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA)) != null && applicationInfo.metaData != null && applicationInfo.metaData.containsKey("firebase_messaging_notification_delegation_enabled")) {
                                // An explicit meta-data value replaces the default of true, so
                                // false there turns delegation off.
                                delegationEnabled = applicationInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled");
                            }
                        } catch (PackageManager.NameNotFoundException unused) {
                        }
                        // Below API 29 nothing is delegated.
                        boolean proxySupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
                        if (!proxySupported) {
                            Tasks.forResult(null);
                            return;
                        }
                        TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
                        // DelegationTask runs synchronously on this thread with the chosen flag
                        // and the completion source created just above.
                        new messaging.DelegationTask(context, delegationEnabled, taskCompletionSource).run();
                        taskCompletionSource.getTask();
                        return;
                    }
                    return;
                case 19:
                    PreferenceQueue preferenceQueue = (PreferenceQueue) this.b;
                    // The write happens under the items lock, so the list cannot change mid-join.
                    // Every item is followed by the separator, so a and b with "," store "a,b,".
                    // commit() writes synchronously.
                    synchronized (preferenceQueue.items) {
                        SharedPreferences.Editor editor = preferenceQueue.preferences.edit();
                        String key = preferenceQueue.key;
                        StringBuilder builder = new StringBuilder();
                        // An empty items collection stores an empty string under key.
                        for (String item : preferenceQueue.items) {
                            builder.append(item);
                            builder.append(preferenceQueue.separator);
                        }
                        editor.putString(key, builder.toString()).commit();
                    }
                    return;
                case 20:
                    AudioService audioService = (AudioService) this.b;
                    // Nothing is posted until a notification has been created; after that, notify
                    // with the same NOTIFICATION_ID replaces the shown notification with a freshly
                    // built one.
                    if (audioService.notificationCreated) {
                        ((NotificationManager) audioService.getSystemService(Context.NOTIFICATION_SERVICE)).notify(AudioService.NOTIFICATION_ID, audioService.buildNotification());
                        return;
                    }
                    return;
                case 21:
                    // The hook runs through PostedHook's static run, which takes the target as its
                    // argument.
                    PostedHook.run((PostedHook) this.b);
                    return;
                case 22:
                    ((engine.EngineController.PendingAction) this.b).perform();
                    return;
                case 23:
                    // Only checks that the target is non-null.
                    Objects.requireNonNull((FlutterRenderer.PostedEntry) this.b);
                    return;
                case 24:
                    ((io.flutter.plugin.platform.PlatformViewToggle) this.b).setEnabled(false);
                    return;
                // Any kind above 24 replies null on the channel.
                default:
                    ((callbacks.Channel.Reply) this.b).reply(null);
                    return;
            }
        } catch (Throwable e1) {
            // Catches every Throwable, Errors included, and throws the very same object, so
            // callers see the original type and stack trace.
            throw rethrow(e1);
        }
    }

    // Rethrows the throwable unchanged without declaring it as checked.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is erased at runtime and never checked, so it cannot fail; the method
        // always throws, and its RuntimeException return type only lets callers write throw
        // rethrow(e).
        throw (T) th;
    }
}
