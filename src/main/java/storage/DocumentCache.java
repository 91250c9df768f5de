/*
 * Reads cached document contents from the remote_documents table of the SQLite database it is
 * given, one path at a time.
 */
package storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The documents last read from the backend.
 */
public class DocumentCache {
    private final SQLiteDatabase db;

    DocumentCache(SQLiteDatabase db) {
        this.db = db;
    }

    /** Maps each path to its cached contents, null where no document is cached. */
    public Map<String, String> getAll(Set<String> paths) {
        // Every requested path gets an entry, so a missing document shows as a null value rather
        // than an absent key. An empty set gives an empty map.
        Map<String, String> documents = new HashMap<>();
        for (String path : paths) {
            // try-with-resources closes each cursor before the next query. The path is bound as an
            // argument, not written into the SQL text.
            try (Cursor row = db.rawQuery("SELECT contents FROM remote_documents WHERE path = ?", new String[] {path})) {
                documents.put(path, row.moveToFirst() ? row.getString(0) : null);
            }
        }
        return documents;
    }
}
