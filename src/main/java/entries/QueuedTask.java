/*
 * Wraps one Runnable in an immutable entry; nothing here runs it.
 */
package entries;

/**
 * A task waiting in a sequencer.
 */
public final class QueuedTask {
    public final Runnable runnable;

    public QueuedTask(Runnable runnable) {
        this.runnable = runnable;
    }
}
