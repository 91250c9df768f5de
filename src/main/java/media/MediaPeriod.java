package media;

import java.util.Collections;
import java.util.Map;

/**
 * A progressive media period. retryPending marks a load retry that waits for its turn.
 */
public class MediaPeriod {
    /** The extra request headers of the period's loads. */
    public static final Map<String, String> HEADERS = Collections.emptyMap();

    public boolean retryPending;
    public boolean released;
    public boolean prepared;
    public LoadablePeriod.Callback callback;

    /** Ends preparation once the tracks are known; a released period stays unprepared. */
    public void finishPrepare() {
        if (!released) {
            prepared = true;
        }
    }
}
