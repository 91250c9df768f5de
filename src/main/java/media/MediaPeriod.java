/*
 * Tracks a progressive period's load and lifecycle flags; finishPrepare is the only transition
 * shown, and it is blocked once the period is released.
 */
package media;

/**
 * A progressive media period. retryPending marks a load retry that waits for its turn.
 */
public class MediaPeriod {
    public boolean retryPending;
    public boolean released;
    public boolean prepared;
    public LoadablePeriod.Callback callback;

    /** Ends preparation once the tracks are known; a released period stays unprepared. */
    public void finishPrepare() {
        // Without this check, a period released during preparation would be marked prepared.
        if (!released) {
            prepared = true;
        }
    }
}
