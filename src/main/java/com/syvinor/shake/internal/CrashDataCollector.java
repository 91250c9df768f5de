/*
 * Snapshots every live thread through Thread.getAllStackTraces and turns each into one string: the
 * thread's name, then a new line, a tab and "at " before each frame. A thread with an empty stack
 * gives just its name.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.crash.CrashData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects the stack trace of each live thread when a crash is reported.
 */
public final class CrashDataCollector {

    public CrashData collect(Throwable throwable) {
        List<String> threads = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            StringBuilder thread = new StringBuilder(entry.getKey().getName());
            for (StackTraceElement frame : entry.getValue()) {
                thread.append("\n\tat ").append(frame);
            }
            threads.add(thread.toString());
        }
        return new CrashData(threads);
    }
}
