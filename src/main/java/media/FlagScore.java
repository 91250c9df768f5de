/*
 * Shaped like BinaryScore but with its own value key; unrated is null, rated is true or false.
 */
package media;

/** A thumbs up/down rating. */
public final class FlagScore extends Score {
    public static final String KEY_SET = "set";
    public static final String KEY_VALUE = "up";
    /** Null while unrated. */
    public final Boolean value;

    public FlagScore() { value = null; }

    public FlagScore(boolean value) { this.value = value; }
}
