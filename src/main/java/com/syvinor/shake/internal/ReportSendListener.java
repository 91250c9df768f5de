/*
 * onSuccess carries a report id; onFailure carries nothing.
 */
package com.syvinor.shake.internal;

/**
 * Told on the main thread whether a report that was sent reached the server.
 */
public interface ReportSendListener {
    void onSuccess(String reportId);

    void onFailure();
}
