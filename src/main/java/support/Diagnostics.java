package support;

/**
 * Internal state checks of the store and the remote streams.
 */
public final class Diagnostics {
    /**
     * Throws an IllegalStateException with the formatted message when the condition is false.
     */
    public static void checkState(String format, boolean condition, Object... args) {
        if (!condition) {
            throw new IllegalStateException(String.format(format, args));
        }
    }
}
