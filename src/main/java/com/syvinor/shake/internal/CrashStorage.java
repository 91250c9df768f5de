/*
 * Context.getDir creates the private folder if it is missing, stored as app_crashes in the app's
 * data directory.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import java.io.File;

/**
 * The crash reports waiting for upload, one folder each holding its report.object.
 */
public final class CrashStorage {

    private CrashStorage() {
    }

    public static File getCrashDir(Context context) {
        return context.getDir("crashes", Context.MODE_PRIVATE);
    }
}
