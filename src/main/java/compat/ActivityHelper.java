package compat;

/**
 * Activity helpers.
 */
public final class ActivityHelper {
    /** The request code of a call without one. */
    public static final int DEFAULT_VALUE = -1;
}
