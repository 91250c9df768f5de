package media;

/**
 * A progressive media period. retryPending marks a load retry that waits for its turn.
 */
public class MediaPeriod {
    public boolean retryPending;
}
