/*
 * Converts a long difference into a comparison result.
 */
package util;

public final class Ordering {

    private Ordering() {
    }

    /** -1, 0 or 1 for a negative, zero or positive difference. */
    public static int sign(long difference) {
        // For example, sign(-7) is -1 and sign(42) is 1.
        return Long.signum(difference);
    }
}
