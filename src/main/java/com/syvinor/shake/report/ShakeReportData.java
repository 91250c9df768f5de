package com.syvinor.shake.report;

/**
 * What the host app adds to a report.
 */
public class ShakeReportData {
}
