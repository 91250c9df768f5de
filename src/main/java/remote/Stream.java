package remote;

/**
 * A persistent stream to the backend. It starts from Initial and is started again after a backoff.
 */
public class Stream {
    public StreamState state = StreamState.Initial;

    public void start() {
        state = StreamState.Starting;
    }

    public boolean isStarted() {
        return state != StreamState.Initial;
    }
}
