/*
 * On construction, creates six private app directories: screenshots, videos, attachments,
 * drawings, and two kinds of recordings. It then hands out those directories, or fresh timestamped
 * file paths inside the screenshots and videos directories. clearAll wipes four of the six and
 * keeps the in-app and auto recording directories.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FilesProvider {

    public static final Companion Companion = new Companion(null);
    private final File attachmentsDir;
    private final File autoRecordingDir;
    private final Context context;
    private final File drawingsDir;
    private final File inAppRecordingDir;
    private final File screenshotsDir;
    private final File videosDir;

    public FilesProvider(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        this.context = context;
        // Context.getDir creates the directory if it is absent, and mode 0 is
        // Context.MODE_PRIVATE. The Kotlin check throws a NullPointerException on a null result,
        // so the fields never hold null.
        File dir = this.context.getDir("screenshots", 0);
        Intrinsics.checkNotNullExpressionValue(dir, "context.getDir(SCREENSHO…ME, Context.MODE_PRIVATE)");
        this.screenshotsDir = dir;
        File dir2 = this.context.getDir("videos", 0);
        Intrinsics.checkNotNullExpressionValue(dir2, "context.getDir(RECORDING…ME, Context.MODE_PRIVATE)");
        this.videosDir = dir2;
        File dir3 = this.context.getDir("attachments", 0);
        Intrinsics.checkNotNullExpressionValue(dir3, "context.getDir(ATTACHMEN…RY, Context.MODE_PRIVATE)");
        this.attachmentsDir = dir3;
        File dir4 = this.context.getDir("drawings", 0);
        Intrinsics.checkNotNullExpressionValue(dir4, "context.getDir(DRAWINGS_…RY, Context.MODE_PRIVATE)");
        this.drawingsDir = dir4;
        File dir5 = this.context.getDir("inapp_recording", 0);
        Intrinsics.checkNotNullExpressionValue(dir5, "context.getDir(INAPP_REC…IR, Context.MODE_PRIVATE)");
        this.inAppRecordingDir = dir5;
        File dir6 = this.context.getDir("auto_recording", 0);
        Intrinsics.checkNotNullExpressionValue(dir6, "context.getDir(AUTO_RECO…IR, Context.MODE_PRIVATE)");
        this.autoRecordingDir = dir6;
    }

    public final File getAttachmentsDir() {
        return this.attachmentsDir;
    }

    public final File getAutoRecordingDir() {
        return this.autoRecordingDir;
    }

    public final File getDrawingsDir() {
        return this.drawingsDir;
    }

    public final File getInAppRecordingDir() {
        return this.inAppRecordingDir;
    }

    /**
     * Looks the screenshots directory up again by name instead of using the field. Only a path
     * string is built here: screenshot, then BitmapDecoder's timestamp, then .jpeg. No file is
     * created.
     */
    public final String createScreenshotPath() {
        String str = "screenshot" + BitmapDecoder.getTimestamp() + ".jpeg";
        File dir = this.context.getDir("screenshots", 0);
        return new File(dir, str).getAbsolutePath();
    }

    /**
     * Same scheme as createScreenshotPath, with a video prefix and .mp4 extension in the videos
     * directory.
     */
    public final String createVideoPath() {
        String str = "video" + BitmapDecoder.getTimestamp() + ".mp4";
        File dir = this.context.getDir("videos", 0);
        return new File(dir, str).getAbsolutePath();
    }

    /**
     * Uses the directories cached in the constructor, so files made from createScreenshotPath and
     * createVideoPath are removed along with them.
     */
    public final void clearAll() {
        BitmapDecoder.deleteRecursively(this.screenshotsDir, true);
        BitmapDecoder.deleteRecursively(this.videosDir, true);
        BitmapDecoder.deleteRecursively(this.attachmentsDir, true);
        BitmapDecoder.deleteRecursively(this.drawingsDir, true);
    }

    /**
     * Has no state or members and only backs the static Companion instance.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

}
