/*
 * Stamps playback events with wall-clock time and sends them to its listener set.
 */
package v4;

import util.ListenerSet;

/**
 * Collects playback events and sends each one to the analytics listeners.
 */
public class EventCollector {
    public final ListenerSet listeners = new ListenerSet();

    public EventListener.EventInfo createEventInfo() {
        // Uses System.currentTimeMillis, so times follow the device clock rather than a monotonic
        // one.
        return new EventListener.EventInfo(System.currentTimeMillis());
    }

    public void sendEvent(EventListener.EventInfo eventInfo, int eventId, ListenerSet.Event event) {
        listeners.sendEvent(event);
    }
}
