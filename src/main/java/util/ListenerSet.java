/*
 * Keeps a set of listeners and calls each one for every event sent, until the set is cleared.
 */
package util;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Listeners that receive each sent event until the set is released.
 */
public final class ListenerSet {
    public interface Event {
        void invoke(Object listener);
    }

    /** The hook run for a listener after an iteration of events. */
    public interface FinishedEvent {
        void onFinished(Object listener, EventFlags flags);
    }

    /**
     * A copy-on-write set ignores duplicate adds and iterates a snapshot in the order listeners
     * were added, so changes made during sendEvent don't disturb the loop in progress.
     */
    private final CopyOnWriteArraySet<Object> listeners = new CopyOnWriteArraySet<>();

    public void add(Object listener) {
        listeners.add(listener);
    }

    public void sendEvent(Event event) {
        for (Object listener : listeners) {
            event.invoke(listener);
        }
    }

    public void release() {
        // After this, sendEvent reaches nobody until add is called again.
        listeners.clear();
    }
}
