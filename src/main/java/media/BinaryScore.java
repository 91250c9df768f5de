/*
 * Holds an optional boolean; the no-argument constructor gives the unrated state.
 */
package media;

/** A yes/no (heart) rating. */
public final class BinaryScore extends Score {
    public static final String KEY_SET = "set";
    public static final String KEY_VALUE = "value";
    /** Null while unrated. */
    public final Boolean value;

    public BinaryScore() { value = null; }

    public BinaryScore(boolean value) { this.value = value; }
}
