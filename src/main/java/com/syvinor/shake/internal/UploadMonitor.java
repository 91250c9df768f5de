/*
 * A single no-argument callback, so a listener learns only that an upload ended.
 */
package com.syvinor.shake.internal;

/**
 * Told on the main thread each time an upload of a stored report ends, however it ended.
 */
public interface UploadMonitor {
    void onUploadFinished();
}
