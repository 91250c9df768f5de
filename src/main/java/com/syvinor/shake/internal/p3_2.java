package com.syvinor.shake.internal;

/**
 * An SDK hook posted to run later; RethrowingRunnable kind 21 runs its action.
 */
public final class p3_2 {
    private final Runnable action;

    public p3_2(Runnable action) {
        this.action = action;
    }

    public static void d(p3_2 hook) {
        hook.action.run();
    }
}
