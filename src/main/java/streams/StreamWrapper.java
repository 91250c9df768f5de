/*
 * Tracks whether a wrapper was asked to prepare and whether it finished preparing.
 */
package streams;

/**
 * Wraps the sample streams of one adaptive rendition.
 */
public class StreamWrapper {
    public boolean prepareRequested;
    public boolean prepared;

    /**
     * Receives a wrapper's requests.
     */
    public interface Callback {
    }

    /** Prepares the wrapper once its preparation was asked for. */
    public void completePreparation() {
        // Without an earlier request this does nothing, and nothing shown here ever sets prepared
        // back to false.
        if (prepareRequested) {
            prepared = true;
        }
    }
}
