/*
 * Unit tests of ActionRunnable kinds 5 to 18 against the collector, sessions, media periods,
 * registrations, schedulers, streams, bridge objects, toggles and task sources. Each test asserts
 * one visible effect and, where the target has a guard, that a repeat run either fails or changes
 * nothing. The local run helper builds and runs the action at once.
 */
package androidx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.tasks.DuplicateTaskCompletionException;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

import bridge.Forwarder;
import fonts.FontPrefetcher;
import remote.Stream;
import remote.StreamState;
import storage.StoreSchedulers;
import toggles.Toggle;
import v4.EventCollector;
import v4.EventListener;

public class DispatchKindsTest {

    private static void run(Object target, int kind) {
        new ActionRunnable(target, kind).run();
    }

    @Test
    public void releasesCollectorListenersAfterThePlayerReleasedEvent() {
        EventCollector collector = new EventCollector();
        List<EventListener.EventInfo> seen = new ArrayList<>();
        EventListener listener = seen::add;
        collector.listeners.add(listener);
        // Kind 5 should deliver the released event and then release the listeners. seen.get(0)
        // works only because that event arrived, and the later sendEvent must not reach the
        // listener again.
        run(collector, 5);
        collector.sendEvent(seen.get(0), 1028, new app.dispatch.DispatchTask(seen.get(0), 7));
        assertEquals(1, seen.size());
    }

    @Test
    public void releasesSessionMarksRetryAndContinuesStreams() {
        sessions.ManagedSession session = new sessions.ManagedSession();
        run(session, 6);
        assertEquals(0, session.referenceCount);
        // A second release of the same session must throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> run(session, 6));

        media.MediaPeriod period = new media.MediaPeriod();
        run(period, 7);
        assertTrue(period.retryPending);

        int[] continued = {0};
        // Kind 8 should call the wrapper callback's action exactly once.
        run(new streams.StreamPeriod.WrapperCallback(() -> continued[0]++), 8);
        assertEquals(1, continued[0]);
    }

    @Test
    public void removesRegistrationAndStartsSecondaryScheduler() {
        Set<Object> listeners = new HashSet<>();
        registrations.Registration registration = new registrations.Registration(listeners, "l");
        run(registration, 9);
        // A second removal must not throw, and the set stays empty.
        run(registration, 9);
        assertTrue(listeners.isEmpty());

        StoreSchedulers schedulers = new StoreSchedulers();
        int[] started = {0};
        // Only the secondary scheduler is set, so kind 10 must start that one exactly once.
        schedulers.secondaryScheduler = () -> started[0]++;
        run(schedulers, 10);
        assertEquals(1, started[0]);
    }

    @Test
    public void restartsAStreamOnlyFromBackoff() {
        Stream stream = new Stream();
        stream.state = StreamState.Backoff;
        run(stream, 11);
        assertEquals(StreamState.Starting, stream.state);
        // Once the stream is in Starting, a repeat run fails the backoff check with the state
        // named in the message.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> run(stream, 11));
        assertEquals("State should still be backoff but was Starting", e.getMessage());
    }

    @Test
    public void repliesForwardsPerformsAndPrefetches() {
        Object[] reply = {null};
        // Kind 14 should reply with an empty map.
        run((callbacks.MethodHandler.Result) result -> reply[0] = result, 14);
        assertTrue(((Map<?, ?>) reply[0]).isEmpty());

        int[] produced = {0};
        List<Object> received = new ArrayList<>();
        // The supplier returns 1 on its first call, so forwarding once gives [1].
        run(new Forwarder(() -> ++produced[0], received::add), 15);
        assertEquals(List.of(1), received);

        int[] calls = {0, 0};
        run((engine.EngineController.PendingAction) () -> calls[0]++, 16);
        run(new FontPrefetcher(new FontPrefetcher.Owner(() -> calls[1]++)), 17);
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }

    @Test
    public void togglesStayOnOnlyWhenEnabledAndNotSuppressed() {
        // Bit 0 of i sets enabled and bit 1 sets suppressed. Only i == 1 (enabled, not suppressed)
        // should stay enabled; i == 3, for example, ends disabled.
        for (int i = 0; i < 4; i++) {
            Toggle toggle = new Toggle();
            toggle.enabled = (i & 1) != 0;
            toggle.suppressed = (i & 2) != 0;
            run(toggle, 12);
            assertEquals(i == 1, toggle.enabled);
        }
    }

    @Test
    public void completesTheSourceOnceThenReportsTheDuplicate() {
        TaskCompletionSource<Object> source = new TaskCompletionSource<>();
        run(source, 18);
        assertTrue(source.getTask().isSuccessful());
        assertNull(source.getTask().getResult());
        // Completing the source again must throw DuplicateTaskCompletionException and leave the
        // first null result unchanged.
        assertThrows(DuplicateTaskCompletionException.class, () -> run(source, 18));
        assertNull(source.getTask().getResult());
    }
}
