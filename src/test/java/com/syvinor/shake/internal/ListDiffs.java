/*
 * Makes list adapters run their diff tasks on the calling thread, so tests need only idle the main
 * looper to see new lists.
 */
package com.syvinor.shake.internal;

import androidx.recyclerview.widget.AsyncDifferConfig;

import java.util.concurrent.Executor;

import org.robolectric.util.ReflectionHelpers;

/** Lists compute their changes on a pool thread; tests have them computed at once, so idling the main looper shows them. */
public final class ListDiffs {

    private ListDiffs() {
    }

    public static void computeOnCallingThread() {
        // The static field is shared by the whole process and is never restored here.
        ReflectionHelpers.setStaticField(AsyncDifferConfig.Builder.class, "sDiffExecutor", (Executor) Runnable::run);
    }
}
