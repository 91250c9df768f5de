/*
 * Stores a crash report through ReportSerializer in the app-private crash directory, next to a
 * video file, and keeps a sendVideo flag in shared preferences. Each file operation catches its
 * own exceptions and logs them, so callers get null or false instead of an exception. loadReport
 * reads report.object back and then deletes it, so a stored report is handed over once.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import com.syvinor.shake.internal.domain.models.ShakeReport;

import java.io.File;

public class CrashReportStore {

    private final Context context;
    private final ReportSerializer reportSerializer;

    public CrashReportStore(Context context, ReportSerializer reportSerializer) {
        this.context = context;
        this.reportSerializer = reportSerializer;
    }

    public void saveReport(ShakeReport report) {
        try {
            // The serializer receives the directory, not a file. loadReport, hasCrashFile and
            // deleteCrashFile look for report.object in that directory.
            reportSerializer.write(report, getCrashDir());
        } catch (Exception e) {
            Logger.debug("Failed to set crash report.");
        }
    }

    public void setSendVideo(boolean sendVideo) {
        SharedPrefs.setBoolean(context, "sendVideo", sendVideo);
    }

    /**
     * Checks if there is a crash report saved.
     *
     * @return True if crash report exists, false otherwise.
     */
    public boolean hasCrashFile() {
        try {
            return getCrashFile().exists();
        } catch (Exception e) {
            Logger.error("Failed to check crash presence.", e);
            return false;
        }
    }

    /**
     * Deletes the crash file.
     */
    public void deleteCrashFile() {
        try {
            File crashFile = getCrashFile();
            if (crashFile.exists()) {
                // The boolean result of delete is ignored, so a file that cannot be removed is
                // neither reported nor retried.
                crashFile.delete();
            }
        } catch (Exception e) {
            Logger.error("Failed to delete crash file", e);
        }
    }

    /**
     * Returns the recording file.
     *
     * @return Video {@link File}
     */
    public File getRecordingFile() {
        File result = null;
        try {
            result = new File(getCrashDir(), "video.mp4");
        } catch (Exception e) {
            Logger.error("Failed to get recording file.", e);
        }
        return result;
    }

    public File getCrashDir() {
        File result = null;
        try {
            // getDir returns the app-private directory named crash and creates it if needed. If
            // this throws, the method returns null.
            result = context.getDir("crash", Context.MODE_PRIVATE);
            result.mkdirs();
        } catch (Exception e) {
            Logger.error("Failed to get crash dir.", e);
        }
        return result;
    }

    public File getCrashFile() {
        File result = null;
        try {
            result = new File(getCrashDir(), "report.object");
        } catch (Exception e) {
            Logger.error("Failed to get crash file.", e);
        }
        return result;
    }

    public ShakeReport loadReport() {
        ShakeReport report = null;
        try {
            report = reportSerializer.deserialize(getCrashFile());
            // The file is deleted only after deserialization succeeds. If reading throws,
            // deleteCrashFile is skipped, the file stays and null is returned.
            deleteCrashFile();
        } catch (Exception e) {
            Logger.debug("Failed to set crash report.");
        }
        return report;
    }

    public boolean shouldSendVideo() {
        return SharedPrefs.getBoolean(context, "sendVideo");
    }
}
