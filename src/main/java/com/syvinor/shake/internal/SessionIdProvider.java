/*
 * Makes one random UUID when the class first loads and returns that same string for the rest of
 * the process. ShakeReportBuilder uses it as its default session id, and createReportData returns
 * a new ShakeReportData on every call.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.report.ShakeReportData;

import java.util.UUID;

/**
 * The id of this run of the host app, which its reports carry.
 */
public final class SessionIdProvider {

    private static final String sessionId = UUID.randomUUID().toString();

    private SessionIdProvider() {
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static ShakeReportData createReportData() {
        return new ShakeReportData();
    }
}
