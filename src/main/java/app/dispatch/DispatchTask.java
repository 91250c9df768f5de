/*
 * Serves as a listener event, a Runnable and a Supplier at once, and the stored kind picks what
 * each entry point does. Only kind 7 reaches listeners, and only kinds 4 and 14 do work through
 * get. run simply calls get and drops its result.
 */
package app.dispatch;

import java.util.function.Supplier;

/**
 * Runs one task on target, chosen by kind.
 */
public final class DispatchTask implements util.ListenerSet.Event, Runnable, Supplier<Object> {
    public final Object target;
    public final int kind;

    public DispatchTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void invoke(Object listener) {
        if (kind == 7) {
            ((v4.EventListener) listener).onPlayerReleased((v4.EventListener.EventInfo) target);
        }
    }

    @Override
    public void run() {
        get();
    }

    /** Kind 4 runs the worker's body; kind 14 backfills indexes and gives the documents written. */
    @Override
    public Object get() {
        switch (kind) {
            case 4:
                ((runner.Worker) target).body.run();
                return null;
            case 14:
                return ((storage.IndexBackfiller) target).writeIndexEntries();
            default:
                return null;
        }
    }
}
