/*
 * A pair, set once in the constructor, of whether a stored report's upload worked and the server's
 * id for it.
 */
package com.syvinor.shake.internal;

/**
 * How an upload of a stored report ended; reportId is the server's id, or "" when there is none.
 */
public final class UploadResult {

    private final boolean success;
    private final String reportId;

    public UploadResult(boolean success, String reportId) {
        this.success = success;
        this.reportId = reportId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getReportId() {
        return reportId;
    }
}
