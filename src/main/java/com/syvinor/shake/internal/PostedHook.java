/*
 * Holds a Runnable; the static run calls it on the caller's thread and lets its exceptions pass
 * through.
 */
package com.syvinor.shake.internal;

/**
 * An SDK hook posted to run later; RethrowingRunnable kind 21 runs its action.
 */
public final class PostedHook {
    private final Runnable action;

    public PostedHook(Runnable action) {
        this.action = action;
    }

    public static void run(PostedHook hook) {
        hook.action.run();
    }
}
