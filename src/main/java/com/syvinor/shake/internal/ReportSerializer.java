/*
 * Uses Java serialization, so ShakeReport and everything it holds must be Serializable. write logs
 * and swallows every failure. read turns any exception from deserialize into null, while
 * deserialize lets callers see why reading failed.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.ShakeReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores a report as the file report.object in a folder of its own.
 */
public final class ReportSerializer {

    /**
     * Returns the file, which a failed write leaves missing or unreadable.
     */
    public File write(ShakeReport report, File dir) {
        // Always the same name, so writing to a folder again replaces its report.
        File file = new File(dir, "report.object");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(report);
        } catch (Exception e) {
            Logger.error("Failed to write report.", e);
        }
        return file;
    }

    /**
     * Null when the file is missing or holds no report.
     */
    public ShakeReport read(File file) {
        try {
            return deserialize(file);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Throws when the file is missing or holds no report.
     */
    public ShakeReport deserialize(File file) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The cast throws ClassCastException when the file holds another type, which read also
            // maps to null.
            return (ShakeReport) in.readObject();
        }
    }
}
