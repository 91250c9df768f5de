/*
 * Static wrappers over android.util.Log at debug, info and error levels. Only error takes a
 * throwable, whose stack trace is printed with the message.
 */
package com.syvinor.shake.internal;

import android.util.Log;

/**
 * The SDK's logcat output, under one tag.
 */
public final class Logger {

    private static final String TAG = "Shake";

    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
