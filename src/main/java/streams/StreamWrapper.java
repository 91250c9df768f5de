package streams;

import java.util.Set;

/**
 * Wraps the sample streams of one adaptive rendition.
 */
public class StreamWrapper {
    /** The track types a wrapper exposes: audio, video and text. */
    public static final Set<Integer> TRACK_TYPES = Set.of(1, 2, 3);

    public boolean prepareRequested;
    public boolean prepared;

    /**
     * Receives a wrapper's requests.
     */
    public interface Callback {
    }

    /** Prepares the wrapper once its preparation was asked for. */
    public void completePreparation() {
        if (prepareRequested) {
            prepared = true;
        }
    }
}
