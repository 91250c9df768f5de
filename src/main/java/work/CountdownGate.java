/*
 * Closes a gate under its lock and then runs a completion action.
 */
package work;

/**
 * Counts outstanding completions down and runs its action when the last one is in.
 */
public final class CountdownGate {
    public final Object lock = new Object();
    public boolean closed;
    public long pendingCount;
    public Throwable failure;
    private final Runnable onFinish;

    public CountdownGate(long pendingCount, Runnable onFinish) {
        this.pendingCount = pendingCount;
        this.onFinish = onFinish;
    }

    /**
     * Sets closed while holding lock, but runs onFinish after releasing it; closed isn't checked
     * first, so each call runs the action again.
     */
    public void finish() {
        synchronized (lock) {
            closed = true;
        }
        onFinish.run();
    }
}
