/*
 * Adds a user's missing index entries straight from the cached documents with a single INSERT …
 * SELECT statement, bound to the database and uid given at construction.
 */
package storage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/**
 * A user's query index over the cached documents.
 */
public class IndexManager {
    private final SQLiteDatabase db;
    private final String uid;

    IndexManager(SQLiteDatabase db, String uid) {
        this.db = db;
        this.uid = uid;
    }

    /** Indexes up to limit cached documents not yet indexed, least recently read first; returns how many. */
    public int backfill(int limit) {
        // The subquery skips paths this uid already has, and ORDER BY read_time picks the oldest
        // reads first; executeUpdateDelete then reports the rows inserted, so 0 means nothing was
        // left to index.
        SQLiteStatement insert = db.compileStatement("INSERT INTO index_entries (uid, path) SELECT ?, path FROM remote_documents"
                + " WHERE path NOT IN (SELECT path FROM index_entries WHERE uid = ?) ORDER BY read_time LIMIT ?");
        insert.bindString(1, uid);
        insert.bindString(2, uid);
        insert.bindLong(3, limit);
        return insert.executeUpdateDelete();
    }
}
