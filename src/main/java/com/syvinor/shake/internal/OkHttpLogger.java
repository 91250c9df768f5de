package com.syvinor.shake.internal;

import android.util.Log;

/**
 * Sends each HTTP log line to logcat.
 */
public class OkHttpLogger implements okhttp3.logging.HttpLoggingInterceptor.Logger {

    /**
     * Prints logs
     *
     * @param message Log message
     */
    @Override
    public void log(String message) {
        // Debug level under the tag "OkHttp", so these lines are hidden when logcat filters below
        // debug.
        Log.d("OkHttp", message);
    }
}
