/*
 * Makes a folder named "crash" plus a timestamp under the crash directory and writes the report
 * into it. It then starts a CrashSendTask for that folder.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import com.syvinor.shake.internal.domain.models.ShakeReport;

import java.io.File;

/**
 * Keeps a crash report in a folder of its own under CrashStorage and sends it from there.
 */
public final class ReportRepository {

    private final Context context;
    private final ReportSerializer reportSerializer;

    public ReportRepository(Context context, ReportSerializer reportSerializer) {
        this.context = context;
        this.reportSerializer = reportSerializer;
    }

    public void save(ShakeReport report) {
        // For example, a timestamp of 1700 gives crash1700. Two saves with the same timestamp
        // share one folder and the second overwrites the first's report.
        File crashDir = new File(CrashStorage.getCrashDir(context), "crash" + BitmapDecoder.getTimestamp());
        crashDir.mkdirs();
        reportSerializer.write(report, crashDir);
        // Sending starts once write returns, whether the write succeeded or not.
        new CrashSendTask(crashDir).execute();
    }
}
