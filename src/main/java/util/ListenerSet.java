package util;

/** A set of listeners that events are sent to. */
public final class ListenerSet {

    /** An event, invoked on each listener. */
    public interface Event {
        void invoke(Object listener);
    }

    /** Called for each listener once an iteration of events has been sent. */
    public interface FinishedEvent {
        void onFinished(Object listener, EventFlags flags);
    }
}
