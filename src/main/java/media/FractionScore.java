/*
 * A primitive float, so the unrated state needs a sentinel instead of null.
 */
package media;

/** A percentage rating. */
public final class FractionScore extends Score {
    public static final String KEY_VALUE = "percent";
    /** -1 while unrated. */
    public final float value;

    public FractionScore() { value = -1.0f; }

    public FractionScore(float value) { this.value = value; }
}
