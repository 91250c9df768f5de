/*
 * Static helpers for images and files: decoding a bitmap from a path, a millisecond timestamp,
 * recursive deletion, and turning a media store URI into a file path. Each method works only on
 * its arguments.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Bitmap and file helpers of the SDK's storage.
 */
public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /**
     * Null for a null path or a file that is missing or not an image.
     */
    public static Bitmap decode(String path) {
        return path != null ? BitmapFactory.decodeFile(path) : null;
    }

    /**
     * Makes the SDK's file names unique: the current time in milliseconds.
     */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Deletes the file, or the folder with all it holds; keepRoot keeps the folder itself, empty.
     */
    public static void deleteRecursively(File file, boolean keepRoot) {
        if (file == null) {
            return;
        }
        // listFiles gives null for a plain file or an unreadable folder, so recursion stops there
        // and only the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are always removed whole; keepRoot applies only to the top call.
                deleteRecursively(child, false);
            }
        }
        if (!keepRoot) {
            file.delete();
        }
    }

    /**
     * The file-system path of a media store item, or null when the store has none.
     */
    public static String getFilePath(Context context, Uri uri) {
        // try-with-resources closes the cursor; a null cursor from the resolver is allowed and is
        // simply not closed.
        try (Cursor cursor = context.getContentResolver()
                .query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
