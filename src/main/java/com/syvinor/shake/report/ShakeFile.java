/*
 * Holds one File reference, fixed at construction; no file content is read here.
 */
package com.syvinor.shake.report;

import java.io.File;
import java.io.Serializable;

/**
 * A file sent with a report.
 */
public class ShakeFile implements Serializable {

    private final File file;

    public ShakeFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
