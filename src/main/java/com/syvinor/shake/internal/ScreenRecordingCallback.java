/*
 * Receives the result of a stopped screen recording, once per stop.
 */
package com.syvinor.shake.internal;

/**
 * Given the path of the saved screen recording, or null when none was saved.
 */
public interface ScreenRecordingCallback {
    void onResult(String screenRecordingPath);
}
