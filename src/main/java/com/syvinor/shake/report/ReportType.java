/*
 * isFeedbackReport is true only for MANUAL, isCrashReport for the two crash kinds, and a null type
 * fails both.
 */
package com.syvinor.shake.report;

/**
 * What made a report: the user (MANUAL) or a crash.
 */
public enum ReportType {
    MANUAL, FATAL, NON_FATAL;

    public static boolean isFeedbackReport(ReportType type) {
        return type == MANUAL;
    }

    public static boolean isCrashReport(ReportType type) {
        return type == FATAL || type == NON_FATAL;
    }
}
