/*
 * Packs many one-shot callbacks into one Runnable. The constructor stores a kind and a target, and
 * run switches on the kind, casts the target to the type that case expects and calls into it. Most
 * cases make a single call. Case 1 recreates an activity and falls back from a reflected relaunch
 * to recreate(). Case 2 sends process-level pause and stop events, case 10 collects garbage and
 * schedules a new kind-10 runnable for the next round, and case 15 drains a task queue.
 */
package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

import app.dispatch.DispatchTask;

import core.OnlineState;

import playback.PlaybackMonitor;

import remote.StreamState;
import remote.ConnectivityTracker;

import media.MediaPeriod;

/**
 * Runs one action on target, chosen by kind. Kind 8 and every unlisted kind perform the pending
 * engine action.
 */
public final class TargetRunnable implements Runnable {
    /**
     * Holds the kind passed to the constructor; run switches on it.
     */
    public final int a;
    /**
     * Holds the target. Each case casts it, so a target of the wrong type throws
     * ClassCastException only when run is called.
     */
    public final Object b;

    public TargetRunnable(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }

    @Override
    public final void run() {
        // Only case 14 writes this. It starts out false, so sync is skipped unless a stored
        // setting or the app default turns it on.
        boolean autoInitEnabled = false;
        switch (this.a) {
            case 0:
                FullyDrawnReporter.reportOnce((FullyDrawnReporter) this.b);
                return;
            case 1: {
                Activity activity = (Activity) this.b;
                // A finishing activity is left alone.
                if (activity.isFinishing()) {
                    return;
                }
                int sdkInt = Build.VERSION.SDK_INT;
                // Set to true only when the labelled block below runs to its end without a break.
                boolean recreated = false;
                // Before API 28 the activity is relaunched through the reflected fields and method;
                // if that is not possible or fails, recreate() is used instead.
                relaunch:
                {
                    // From API 28 onward, recreate() is used directly.
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        activity.recreate();
                    } else {
                        // True for API 26 and 27 only. These are the only levels that invoke the
                        // reflected relaunch method instead of recreate().
                        boolean isOreo = sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1;
                        Method relaunchMethod = compat.ActivityRelauncher.relaunchMethod;
                        // The reflected path needs the relaunch method on API 26 and 27, and a
                        // stop method on every level. If either is missing, it falls back to
                        // recreate().
                        if (isOreo && relaunchMethod == null
                                || compat.ActivityRelauncher.legacyStopMethod == null && compat.ActivityRelauncher.stopMethod == null) {
                            break relaunch;
                        }
                        // Declared outside the first try so the second try can use the values read
                        // in it.
                        Object token;
                        Object activityThread;
                        Application application;
                        compat.ActivityRelauncher.LifecycleCheckCallbacks lifecycleCallbacks;
                        try {
                            token = compat.ActivityRelauncher.tokenField.get(activity);
                            // A null token or main thread breaks out before any callbacks are
                            // registered, so those paths leave nothing to unregister.
                            if (token == null) {
                                break relaunch;
                            }
                            activityThread = compat.ActivityRelauncher.mainThreadField.get(activity);
                            if (activityThread == null) {
                                break relaunch;
                            }
                            application = activity.getApplication();
                            // The callbacks are registered before the relaunch. They are always
                            // unregistered afterwards through a posted task, even if the relaunch
                            // throws.
                            lifecycleCallbacks = new compat.ActivityRelauncher.LifecycleCheckCallbacks(activity);
                            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                        } catch (Throwable e) {
                            break relaunch;
                        }
                        Handler mainHandler = compat.ActivityRelauncher.mainHandler;
                        try {
                            // This is posted before the relaunch, so it runs on the main handler
                            // only after this code returns.
                            mainHandler.post(new compat.TokenCheckTask(lifecycleCallbacks, token));
                            try {
                                if (isOreo) {
                                    // Nine arguments in the reflected method's order: the token
                                    // first, then only null, 0 or false.
                                    Object[] relaunchArgs = new Object[9];
                                    relaunchArgs[0] = token;
                                    relaunchArgs[1] = null;
                                    relaunchArgs[2] = null;
                                    relaunchArgs[3] = 0;
                                    relaunchArgs[4] = false;
                                    relaunchArgs[5] = null;
                                    relaunchArgs[6] = null;
                                    relaunchArgs[7] = false;
                                    relaunchArgs[8] = false;
                                    // Invoked on the main-thread object read above, not on the
                                    // activity.
                                    relaunchMethod.invoke(activityThread, relaunchArgs);
                                } else {
                                    // Below API 26, the callbacks and token check are still set up
                                    // around a plain recreate().
                                    activity.recreate();
                                }
                            } finally {
                                // Posted on the same handler right after the token check. The
                                // check therefore runs first, and the callbacks are unregistered
                                // after it, in posting order.
                                mainHandler.post(new compat.UnregisterTask(application, lifecycleCallbacks));
                            }
                        } catch (Throwable e) {
                            break relaunch;
                        }
                    }
                    // Reached after recreate() on API 28 and later. It is also reached when the
                    // reflected path on 26 and 27, or its recreate() below 26, completes without
                    // throwing.
                    recreated = true;
                }
                // Every path that breaks out of the block above ends here with a plain recreate().
                if (!recreated) {
                    activity.recreate();
                }
                return;
            }
            case 2:
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) this.b;
                // Throws NullPointerException naming this$0 when the target is null, before any
                // counter is read.
                checks.NullChecks.checkParameter(owner, "this$0");
                // Pause must come before stop: ON_STOP fires only once pauseSent is set, here or
                // earlier.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true;
                    owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                // Example: with both counters at 0, ON_PAUSE is sent, then ON_STOP, and stopSent
                // becomes true. With startedCounter 1, only the pause is sent and stopSent stays
                // as it was.
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.stopSent = true;
                    return;
                }
                return;
            case 3:
                runner.Worker worker = (runner.Worker) this.b;
                // getClass() throws NullPointerException on a null worker before anything is
                // queued.
                worker.getClass();
                // DispatchTask kind 4 calls worker.body.run() when the executor gets to it.
                DispatchTask workerTask = new DispatchTask(worker, 4);
                // The worker body runs on the worker's executor, not on this thread.
                worker.executor.execute(workerTask);
                return;
            case 4:
                PlaybackMonitor monitor = (PlaybackMonitor) this.b;
                monitor.update();
                return;
            case 5:
                MediaPeriod mediaPeriod = (MediaPeriod) this.b;
                // A released period does not continue loading.
                if (!mediaPeriod.released) {
                    media.LoadablePeriod.Callback periodCallback = mediaPeriod.callback;
                    // The same null guard, here on the callback, before continueLoading is called.
                    periodCallback.getClass();
                    periodCallback.continueLoading(mediaPeriod);
                    return;
                }
                return;
            case 6:
                DashMediaSource dashMediaSource = (DashMediaSource) this.b;
                dashMediaSource.processManifest(false);
                return;
            case 7:
                streams.StreamWrapper wrapper = (streams.StreamWrapper) this.b;
                // The request flag is set before completePreparation runs.
                wrapper.prepareRequested = true;
                wrapper.completePreparation();
                return;
            // The default label sits among the cases, but Java still matches cases 9 to 15 first.
            // Only a kind with no case of its own lands here with kind 8.
            case 8:
            default:
                ((engine.EngineController.PendingAction) this.b).perform();
                return;
            case 9:
                ((storage.StoreSchedulers) this.b).primaryScheduler.start();
                return;
            case 10:
                storage.GarbageCollector.Scheduler gcScheduler = (storage.GarbageCollector.Scheduler) this.b;
                storage.StoreSchedulers store = gcScheduler.store;
                // Throws NullPointerException before the transaction starts if the scheduler has
                // no store.
                Objects.requireNonNull(store);
                runner.BoundTask collectTask = new runner.BoundTask(7, store, gcScheduler.collector);
                // Collection runs in a single transaction. hasRun is then set, and the next run is
                // scheduled after the fixed delay.
                storage.GarbageCollector.Result result = (storage.GarbageCollector.Result) store.persistence.runTransaction("Collect garbage", collectTask);
                // This step and the next run only when runTransaction returns. If it throws,
                // hasRun stays as it was and no next run is scheduled.
                gcScheduler.hasRun = true;
                // The next run is a new kind-10 TargetRunnable on the same scheduler, so
                // collection repeats every COLLECTION_DELAY_MS as long as each run returns
                // normally. The queue's handle is kept in gcScheduler.task.
                gcScheduler.task = gcScheduler.queue.enqueueAfterDelay(scheduling.TaskQueue.TimerId.GARBAGE_COLLECTION, storage.GarbageCollector.COLLECTION_DELAY_MS, new TargetRunnable(gcScheduler, 10));
                return;
            case 11:
                remote.Stream openedStream = ((remote.Stream.Observer) this.b).stream;
                // Logs the stream's class name with its identity hash code in hex, so separate
                // streams can be told apart in the log.
                support.Diagnostics.log(1, openedStream.getClass().getSimpleName(), "(%x) Stream is open", Integer.valueOf(System.identityHashCode(openedStream)));
                // The Open state and a reset backoff come before the health check. The check is
                // scheduled only while healthCheck is null.
                openedStream.state = StreamState.Open;
                openedStream.backoff.reset();
                if (openedStream.healthCheck == null) {
                    RethrowingRunnable healthTask = new RethrowingRunnable(openedStream, 14);
                    // Keeping the returned handle in healthCheck is what keeps a later open from
                    // scheduling a second check.
                    openedStream.healthCheck = openedStream.workerQueue.enqueueAfterDelay(openedStream.healthTimerId, remote.Stream.HEALTH_CHECK_DELAY_MS, healthTask);
                    return;
                }
                return;
            case 12:
                ConnectivityTracker tracker = (ConnectivityTracker) this.b;
                // Cleared first because this timer has already fired. It is expected to fire only
                // while the state is still UNKNOWN; the state then becomes OFFLINE after the
                // 10-second message is logged.
                tracker.timeoutTask = null;
                support.Diagnostics.checkState("Timer should be canceled if we transitioned to a different state.", tracker.state == OnlineState.UNKNOWN);
                // Locale.ENGLISH fixes how the number is formatted whatever the device locale. The
                // message always names 10 seconds.
                tracker.logFailure(String.format(Locale.ENGLISH, "Backend didn't respond within %d seconds\n", 10));
                tracker.setState(OnlineState.OFFLINE);
                return;
            case 13:
                installations.Registrar registrar = (installations.Registrar) this.b;
                registrar.refresh(false);
                return;
            case 14:
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.b;
                FirebaseMessaging.AutoInit autoInit = firebaseMessaging.autoInit;
                // Read under the auto-init lock. A stored setting wins; otherwise the value comes from
                // the owning app object.
                synchronized (autoInit) {
                    autoInit.initialize();
                    Boolean setting = autoInit.autoInitEnabled;
                    // Example: with no stored setting and data collection on by default, sync
                    // starts. A stored false skips sync whatever the app default is.
                    autoInitEnabled = setting != null ? setting.booleanValue() : autoInit.messaging.firebaseApp.isDataCollectionDefaultEnabled();
                }
                // startSyncIfNecessary runs after the lock is released, using the value read under
                // it.
                if (autoInitEnabled) {
                    firebaseMessaging.startSyncIfNecessary();
                    return;
                }
                return;
            case 15:
                sequencing.TaskSequencer sequencer = (sequencing.TaskSequencer) this.b;
                while (true) {
                    ArrayList pending = sequencer.pending;
                    // Runs queued tasks from the head while none is active, and stops as soon as
                    // one becomes active. A task is removed only after it returns, so one that
                    // throws stays at the head.
                    if (pending.isEmpty() || sequencer.active != null) {
                        return;
                    }
                    ((entries.QueuedTask) pending.get(0)).runnable.run();
                    pending.remove(0);
                }
        }
    }
}
