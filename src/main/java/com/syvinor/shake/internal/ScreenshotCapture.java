package com.syvinor.shake.internal;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

/**
 * Captures a screenshot of the activity, obfuscates it and saves it to a file
 */
public final class ScreenshotCapture {

    private final FilesProvider filesProvider;

    private final ScreenshotObfuscator screenshotObfuscator;

    public ScreenshotCapture(FilesProvider filesProvider,
            ScreenshotObfuscator screenshotObfuscator) {
        Intrinsics.checkNotNullParameter(filesProvider, "filesProvider");
        Intrinsics.checkNotNullParameter(screenshotObfuscator, "screenshotObfuscator");
        this.filesProvider = filesProvider;
        this.screenshotObfuscator = screenshotObfuscator;
    }

    public final String takeScreenshot(Activity activity) {
        // Stays empty if createScreenshotPath throws; after a later failure the path is still returned,
        // though the file may be missing or partial.
        String path = "";
        try {
            path = this.filesProvider.createScreenshotPath();
            Bitmap bitmap = ScreenshotUtil.capture(activity);
            screenshotObfuscator.obfuscate(bitmap);
            ImageSaver.save(bitmap, new File(path), 80);
        } catch (Exception e) {
            // Failures are logged and swallowed, so callers must check the returned path.
            Logger.error("Taking screenshot failed.", e);
        }
        return path;
    }

}
