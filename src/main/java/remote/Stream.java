/*
 * Holds a backend stream's lifecycle state, its backoff delay and its pending health check. start
 * moves it out of Initial, and stop cancels the health check and returns it to Initial. isStarted
 * and isOpen classify the current state.
 */
package remote;

/**
 * A persistent stream to the backend. It starts from Initial and is started again after a backoff;
 * once open it turns Healthy when its health check fires.
 */
public class Stream {
    /**
     * 10000 ms is ten seconds.
     */
    public static final long HEALTH_CHECK_DELAY_MS = 10000;

    public StreamState state = StreamState.Initial;
    public final Backoff backoff = new Backoff();
    public scheduling.TaskQueue workerQueue;
    public scheduling.TaskQueue.TimerId healthTimerId = scheduling.TaskQueue.TimerId.HEALTH_CHECK;
    public scheduling.TaskQueue.DelayedTask healthCheck;

    public void start() {
        state = StreamState.Starting;
    }

    public boolean isStarted() {
        // Every state except Initial counts as started, including Backoff.
        return state != StreamState.Initial;
    }

    public boolean isOpen() {
        // Only Open and Healthy count as open; Starting and Backoff do not.
        return state == StreamState.Open || state == StreamState.Healthy;
    }

    /** Closes the stream back to Initial and drops its pending health check. */
    public void stop() {
        // Cancelling keeps a health check that was scheduled for the old stream from running after
        // stop, unless it has already begun.
        if (healthCheck != null) {
            healthCheck.cancel();
            healthCheck = null;
        }
        state = StreamState.Initial;
    }

    /**
     * The delay before the stream's next start after a failure.
     */
    public static final class Backoff {
        public long currentDelayMs;

        public void reset() {
            currentDelayMs = 0;
        }
    }

    /**
     * Receives the stream's transport events.
     */
    public static final class Observer {
        public final Stream stream;

        public Observer(Stream stream) {
            this.stream = stream;
        }
    }
}
