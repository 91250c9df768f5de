/*
 * Gives the Scorer callback that ranks codecs by an int score.
 */
package codec;

public final class CodecSelector {
    /** Ranks a {@link CodecInfo}; a higher score is preferred. */
    public interface Scorer {
        int score(Object codecInfo);
    }
}
