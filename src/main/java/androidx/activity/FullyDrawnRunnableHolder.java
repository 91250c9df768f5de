/*
 * A single public mutable slot, where null means nothing is waiting.
 */
package androidx.activity;

/**
 * The fully-drawn report executor's pending runnable (ComponentActivity's holder, which activity
 * 1.3.1 lacks); RethrowingRunnable kind 0 runs it once.
 */
public final class FullyDrawnRunnableHolder {
    public Runnable runnable;
}
