/*
 * Checks two runnable wrappers, RethrowingRunnable and TargetRunnable, that each pair a target
 * object with an integer kind and, when run, carry out the action for that kind on the target.
 * Every test builds a mutable target, runs it through runRethrowing or runTarget, and then reads
 * the side effects from counters, lists or fields on the target. The same number means different
 * actions in the two wrappers: kind 5 counts a gate down under RethrowingRunnable but drives a
 * media period under TargetRunnable. Running a target more than once shows which actions happen
 * only once and which repeat.
 */
package androidx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.syvinor.shake.internal.PostedHook;

import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.platform.PlatformViewToggle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import callbacks.Channel;
import engine.EngineController;
import entries.QueuedTask;
import media.MediaPeriod;
import registrations.Registration;
import runner.Worker;
import sequencing.TaskSequencer;
import sessions.SessionManager;
import streams.StreamWrapper;
import work.CountdownGate;

public class RunnableKindsTest {

    /**
     * A new wrapper is built on every call, so any run-once behaviour the tests see must be kept
     * in the target's own state.
     */
    private static void runRethrowing(Object target, int kind) {
        new RethrowingRunnable(target, kind).run();
    }

    private static void runTarget(Object target, int kind) {
        new TargetRunnable(target, kind).run();
    }

    @Test
    public void passesThrowablesUnchangedAndRunsTheHeldRunnableOnce() {
        RuntimeException stored = new RuntimeException("stored");
        // Kind 17 rethrows the stored RuntimeException as the same instance rather than wrapping
        // it, which assertSame checks.
        assertSame(stored, assertThrows(RuntimeException.class, () -> runRethrowing(stored, 17)));
        // Kind 5 casts its target to the gate type, so a String target fails with
        // ClassCastException before any work is done.
        assertThrows(ClassCastException.class, () -> runRethrowing("not a gate", 5));
        FullyDrawnRunnableHolder holder = new FullyDrawnRunnableHolder();
        AssertionError failure = new AssertionError();
        holder.runnable = () -> {
            throw failure;
        };
        // A held runnable that throws passes its error straight up, and the holder keeps its
        // reference afterwards, so the run can be tried again.
        assertSame(failure, assertThrows(AssertionError.class, () -> runRethrowing(holder, 0)));
        assertNotNull(holder.runnable);
        int[] runs = {0};
        holder.runnable = () -> runs[0]++;
        // Two runs give one increment: the successful first run sets holder.runnable to null, so
        // the second run has nothing to call.
        runRethrowing(holder, 0);
        runRethrowing(holder, 0);
        assertEquals(1, runs[0]);
        assertNull(holder.runnable);
    }

    @Test
    public void escalatesFailuresWithTheMemoryHintForOutOfMemory() {
        IOException cause = new IOException();
        // Kind 15 wraps a checked exception in a RuntimeException and keeps the original as its
        // cause.
        assertSame(cause, assertThrows(RuntimeException.class, () -> runRethrowing(cause, 15)).getCause());
        OutOfMemoryError oom = new OutOfMemoryError();
        // For OutOfMemoryError, kind 15 throws a new OutOfMemoryError whose message carries the
        // memory hint and whose cause is the original error.
        OutOfMemoryError hinted = assertThrows(OutOfMemoryError.class, () -> runRethrowing(oom, 15));
        assertTrue(hinted.getMessage().contains("ran out of memory"));
        assertSame(oom, hinted.getCause());
    }

    @Test
    public void givesEmptyResultReleasesReferenceOnceAndCountsTheGateDown() {
        Object[] result = new Object[1];
        // Kind 3 passes the consumer a CallbackResult that holds the shared EmptyValue.INSTANCE.
        runRethrowing((consumers.ValueConsumer) value -> result[0] = value, 3);
        assertSame(values.EmptyValue.INSTANCE, ((results.CallbackResult) result[0]).value);
        // A null consumer fails with a NullPointerException whose message names "$callback".
        assertTrue(assertThrows(NullPointerException.class, () -> runRethrowing(null, 3)).getMessage().contains("$callback"));

        SessionManager manager = new SessionManager();
        List<Object> released = new ArrayList<>();
        SessionManager.SessionReference reference = new SessionManager.SessionReference(manager, released::add, "target");
        // The second release call does nothing: the release function is called once, with
        // "target", and the manager's reference set ends up empty.
        runRethrowing(reference, 4);
        runRethrowing(reference, 4);
        assertEquals(List.of("target"), released);
        assertTrue(manager.references.isEmpty() && reference.released);

        int[] finished = {0};
        // The gate starts with 2 pending. The first run leaves 1 and does not finish, the second
        // reaches 0 and calls the finish callback, and the third run does not call it again.
        CountdownGate gate = new CountdownGate(2, () -> finished[0]++);
        runRethrowing(gate, 5);
        assertEquals(0, finished[0]);
        runRethrowing(gate, 5);
        runRethrowing(gate, 5);
        assertEquals(1, finished[0]);
        assertTrue(gate.closed && gate.failure == null && gate.pendingCount == 0);
        // A gate that already has 0 pending records an IllegalStateException in failure instead of
        // throwing. It stays open and does not call finish, so finished is still 1.
        CountdownGate drained = new CountdownGate(0, () -> finished[0]++);
        runRethrowing(drained, 5);
        assertTrue(drained.failure instanceof IllegalStateException);
        assertFalse(drained.closed);
        assertEquals(1, finished[0]);
    }

    @Test
    public void mediaKindsPrepareLoadAndProcess() {
        MediaPeriod period = new MediaPeriod();
        List<MediaPeriod> loads = new ArrayList<>();
        period.callback = loads::add;
        // Kind 6 prepares the period. Target kind 5 then passes it to the load callback once, and
        // after released is set a second kind 5 run adds nothing.
        runRethrowing(period, 6);
        runTarget(period, 5);
        period.released = true;
        runTarget(period, 5);
        assertTrue(period.prepared);
        assertEquals(List.of(period), loads);

        DashMediaSource dash = new DashMediaSource();
        // The DASH source gets one manifest load (kind 7) and one processing pass (target kind 6),
        // and neither leaves a refresh scheduled.
        runRethrowing(dash, 7);
        runTarget(dash, 6);
        assertEquals(1, dash.manifestLoads);
        assertEquals(1, dash.manifestsProcessed);
        assertFalse(dash.refreshScheduled);

        StreamWrapper wrapper = new StreamWrapper();
        // Kind 8 only requests preparation. Target kind 7 then completes it, so both flags are
        // true.
        runRethrowing(wrapper, 8);
        assertFalse(wrapper.prepared);
        runTarget(wrapper, 7);
        assertTrue(wrapper.prepareRequested && wrapper.prepared);
    }

    @Test
    public void hookKindsReachTheirTargets() {
        int[] calls = {0};
        EngineController.PendingAction action = () -> calls[0]++;
        runRethrowing(action, 22);
        runTarget(action, 8);
        // Kind 99 is not one of the kinds used elsewhere; the test only requires that running it
        // does not throw.
        runTarget(action, 99);
        runRethrowing(new PostedHook(() -> calls[0]++), 21);
        FullyDrawnReporter reporter = new FullyDrawnReporter(() -> calls[0]++);
        runTarget(reporter, 0);
        runTarget(reporter, 0);
        // Six runs reach this counter but five calls are expected, so exactly one of those runs
        // leaves it unchanged.
        assertEquals(5, calls[0]);

        List<Object> listeners = new ArrayList<>();
        // Kind 9 removes the registered listener from the list it was added to.
        runRethrowing(new Registration(listeners, "listener"), 9);
        assertTrue(listeners.isEmpty());
        runRethrowing(new FlutterRenderer.PostedEntry(), 23);
        // Kind 23 accepts a fresh entry but fails with NullPointerException on a null target.
        assertThrows(NullPointerException.class, () -> runRethrowing(null, 23));
        PlatformViewToggle platformHelper = new PlatformViewToggle();
        runRethrowing(platformHelper, 24);
        assertFalse(platformHelper.enabled);
        Object[] replies = {"none", "none"};
        // Kind 25 and the negative kind -1 both answer the reply with null, replacing the "none"
        // placeholders.
        runRethrowing((Channel.Reply) reply -> replies[0] = reply, 25);
        runRethrowing((Channel.Reply) reply -> replies[1] = reply, -1);
        assertTrue(replies[0] == null && replies[1] == null);
    }

    @Test
    public void runsWorkerOnItsExecutorAndDrainsTheSequencerWhileIdle() {
        List<Runnable> executed = new ArrayList<>();
        int[] bodyRuns = {0};
        // Target kind 3 hands the body to the worker's executor instead of running it inline, so
        // the body runs only when the captured runnable is invoked.
        runTarget(new Worker(executed::add, () -> bodyRuns[0]++), 3);
        assertEquals(0, bodyRuns[0]);
        executed.get(0).run();
        assertEquals(1, bodyRuns[0]);

        TaskSequencer sequencer = new TaskSequencer();
        List<Integer> order = new ArrayList<>();
        sequencer.pending.add(new QueuedTask(() -> order.add(1)));
        sequencer.pending.add(new QueuedTask(() -> {
            order.add(2);
            sequencer.active = "busy";
        }));
        sequencer.pending.add(new QueuedTask(() -> order.add(3)));
        // Kind 15 runs pending tasks in order while active is null. Task 2 sets active, so
        // draining stops after it and task 3 stays queued.
        runTarget(sequencer, 15);
        assertEquals(List.of(1, 2), order);
        assertEquals(1, sequencer.pending.size());
        sequencer.active = null;
        sequencer.pending.add(0, new QueuedTask(() -> {
            throw new IllegalStateException();
        }));
        // The exception thrown by the first queued task propagates out of run, and the pending
        // list still holds two entries afterwards.
        assertThrows(IllegalStateException.class, () -> runTarget(sequencer, 15));
        assertEquals(2, sequencer.pending.size());
    }
}
