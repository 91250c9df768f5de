/*
 * Keeps the current OnlineState and calls its listener only when that state actually changes.
 * updateState is the path for states learned from the streams. It first cancels any pending
 * timeout task, so that timeout cannot later overwrite the known state, and then sets the new
 * state.
 */
package remote;

import android.util.Log;

import core.OnlineState;

import java.util.function.Consumer;

/**
 * Tracks whether the backend is reachable and tells its listener of each change.
 */
public class ConnectivityTracker {
    public OnlineState state = OnlineState.UNKNOWN;
    public scheduling.TaskQueue.DelayedTask timeoutTask;
    private final Consumer<OnlineState> listener;

    public ConnectivityTracker(Consumer<OnlineState> listener) {
        this.listener = listener;
    }

    public void logFailure(String message) {
        Log.w("ConnectivityTracker", message);
    }

    public void setState(OnlineState newState) {
        // A repeated state is ignored, so setting the same state twice notifies the listener once.
        if (newState != state) {
            state = newState;
            listener.accept(newState);
        }
    }

    /** Sets the state known from the streams, ending any pending timeout. */
    public void updateState(OnlineState newState) {
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        setState(newState);
    }
}
