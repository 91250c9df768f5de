/*
 * Holds a star rating out of a fixed scale; the one-argument constructor makes an unrated score.
 */
package media;

/** A rating of up to {@code scale} stars. */
public final class ScaledScore extends Score {
    public static final String KEY_SCALE = "scale";
    public static final String KEY_VALUE = "stars";
    public final int scale;
    /** -1 while unrated. */
    public final float value;

    /**
     * Delegates with value -1, the unrated marker, so new ScaledScore(5) is an unrated five-star
     * scale.
     */
    public ScaledScore(int scale) { this(-1.0f, scale); }

    public ScaledScore(float value, int scale) {
        this.value = value;
        this.scale = scale;
    }
}
