/*
 * Chains crash handling. Once installed as a thread's handler, each uncaught exception reaches the
 * crash listener first and then the handler stored with setDefaultHandler. The listener must be
 * set before a crash arrives. When no default handler is stored, the chain stops after the
 * listener.
 */
package com.syvinor.shake.internal;

/**
 * The default handler that tells its crash listener about a crash, then passes it on to the
 * handler that was the default before it.
 */
public final class ShakeUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private CrashListener crashListener;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public void setCrashListener(CrashListener crashListener) {
        this.crashListener = crashListener;
    }

    public void setDefaultHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        crashListener.uncaughtException(thread, throwable);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
