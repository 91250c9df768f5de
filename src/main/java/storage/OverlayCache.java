/*
 * Stores one overlay row per user and document path in the document_overlays table.
 */
package storage;

import android.database.sqlite.SQLiteDatabase;

/**
 * A user's overlays: each document as its pending mutations leave it.
 */
public class OverlayCache {
    private final SQLiteDatabase db;
    private final String uid;

    OverlayCache(SQLiteDatabase db, String uid) {
        this.db = db;
        this.uid = uid;
    }

    public void saveOverlay(String path, int largestBatchId, String contents) {
        // INSERT OR REPLACE on the (uid, path) key makes a second save for the same path replace
        // the first instead of adding a row.
        db.execSQL("INSERT OR REPLACE INTO document_overlays (uid, path, largest_batch_id, contents) VALUES (?, ?, ?, ?)",
                new Object[] {uid, path, largestBatchId, contents});
    }
}
