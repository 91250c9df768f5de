package streams;

/**
 * Wraps the sample streams of one adaptive rendition.
 */
public class StreamWrapper {
    /**
     * Receives a wrapper's requests.
     */
    public interface Callback {
    }
}
