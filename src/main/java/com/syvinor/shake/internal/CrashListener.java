/*
 * A callback with a single method, matching the signature of
 * Thread.UncaughtExceptionHandler.uncaughtException.
 */
package com.syvinor.shake.internal;

/**
 * Told about an uncaught exception before it is passed on.
 */
public interface CrashListener {

    void uncaughtException(Thread thread, Throwable throwable);
}
