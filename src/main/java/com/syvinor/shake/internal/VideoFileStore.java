/*
 * Manages one directory of recorded video files: it lists them, optionally sorted, builds new
 * timestamped file paths there and deletes the directory's contents.
 */
package com.syvinor.shake.internal;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

public class VideoFileStore implements Serializable {
    private final File directory;

    public VideoFileStore(File directory) {
        this.directory = directory;
    }

    public void deleteContents() {
        BitmapDecoder.deleteRecursively(directory, true);
    }

    public File[] listFiles(Comparator comparator) {
        // File.listFiles returns null when the directory is missing or unreadable, and that null
        // is returned as it is.
        File[] files = directory.listFiles();
        // Sort the list if sorter is set
        if (comparator != null && files != null && files.length > 0) {
            Arrays.sort(files, comparator);
        }
        return files;
    }

    public String newVideoPath() {
        String fileName = "/video" + BitmapDecoder.getTimestamp() + ".mp4";
        return directory.getAbsolutePath() + fileName;
    }
}
