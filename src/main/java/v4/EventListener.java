/*
 * Analytics callback for a released player; its single method lets a lambda or method reference
 * act as a listener.
 */
package v4;

/**
 * Receives the playback analytics events.
 */
public interface EventListener {
    void onPlayerReleased(EventInfo eventInfo);

    /**
     * When an event happened.
     */
    final class EventInfo {
        public final long timeMs;

        public EventInfo(long timeMs) {
            this.timeMs = timeMs;
        }
    }
}
