/*
 * Provides state assertions and formatted logging for store and stream code.
 */
package support;

import android.util.Log;

/**
 * Internal state checks and the debug log of the store and the remote streams.
 */
public final class Diagnostics {
    /**
     * Throws an IllegalStateException with the formatted message when the condition is false.
     */
    public static void checkState(String format, boolean condition, Object... args) {
        // The message is formatted only on failure, so a passing check costs no String.format
        // call.
        if (!condition) {
            throw new IllegalStateException(String.format(format, args));
        }
    }

    /** Logs the formatted message, at debug for level 1 and as a warning above. */
    public static void log(int level, String tag, String format, Object... args) {
        // Levels 1 and below, including 0 and negatives, go to debug; 2 and above go to warn.
        Log.println(level <= 1 ? Log.DEBUG : Log.WARN, tag, String.format(format, args));
    }
}
