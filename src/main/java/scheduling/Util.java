package scheduling;

/**
 * Executors of the store.
 */
public final class Util {
    /** Runs callbacks on the main thread. */
    public static final v4.ExecutorHandle EXECUTOR = new v4.ExecutorHandle();
}
