/*
 * Wraps FileProvider.getUriForFile with the SDK's authority: the app's package name plus
 * .shake.fileprovider, as in com.example.app.shake.fileprovider.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * A content URI that other apps may be granted to read the SDK's file by, from the SDK's
     * FileProvider (res/xml/shake_sdk_file_paths.xml names the folders it serves).
     */
    public static Uri getUriForFile(Context context, File file) {
        // FileProvider throws IllegalArgumentException for a file outside the folders it serves.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".shake.fileprovider", file);
    }
}
