/*
 * Saves a bitmap as a JPEG file, overwriting any existing file at that path.
 */
package com.syvinor.shake.internal;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class ImageSaver {

    private ImageSaver() {
    }

    /**
     * Writes the bitmap to the file as a JPEG of the given quality (0 to 100).
     */
    public static void save(Bitmap bitmap, File file, int quality) {
        // Try-with-resources closes the stream even when compress throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            // Failures opening or closing the file surface unchecked, so callers need no throws
            // clause.
            throw new UncheckedIOException(e);
        }
    }
}
