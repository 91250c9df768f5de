/*
 * Wraps one SQLite database for the store. It creates the tables on construction, runs work in
 * transactions, runs raw queries row by row, and hands out per-user views. The per-user mutation
 * queues, overlay caches and index managers all share this one connection and key their rows by
 * the user's uid, so each view sees only its own user's data.
 */
package storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The store's SQLite database: documents, users' mutation queues and overlays, index entries and
 * the pending data migrations.
 */
public class SqlPersistence {
    private static final String[] SCHEMA = {
        "CREATE TABLE IF NOT EXISTS data_migrations (migration_name TEXT PRIMARY KEY)",
        "CREATE TABLE IF NOT EXISTS mutation_queues (uid TEXT PRIMARY KEY)",
        "CREATE TABLE IF NOT EXISTS mutations (uid TEXT, batch_id INTEGER, path TEXT, contents TEXT, PRIMARY KEY (uid, batch_id, path))",
        "CREATE TABLE IF NOT EXISTS remote_documents (path TEXT PRIMARY KEY, contents TEXT, read_time INTEGER)",
        "CREATE TABLE IF NOT EXISTS document_overlays (uid TEXT, path TEXT, largest_batch_id INTEGER, contents TEXT, PRIMARY KEY (uid, path))",
        "CREATE TABLE IF NOT EXISTS index_entries (uid TEXT, path TEXT, PRIMARY KEY (uid, path))",
    };

    public final SQLiteDatabase db;
    public final DocumentCache documentCache;

    public SqlPersistence(SQLiteDatabase db) {
        this.db = db;
        // Every statement uses IF NOT EXISTS, so opening an existing database again leaves its
        // tables and rows untouched.
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
        documentCache = new DocumentCache(db);
    }

    /** Runs body in one database transaction and returns its result; a throw rolls it back. */
    public <T> T runTransaction(String action, Supplier<T> body) {
        // Logs at level 1, which Diagnostics writes at debug priority.
        support.Diagnostics.log(1, "SqlPersistence", "Starting transaction: %s", action);
        db.beginTransaction();
        try {
            T result = body.get();
            // Marked successful only after body returns; if body throws, this line is skipped and
            // endTransaction rolls the work back.
            db.setTransactionSuccessful();
            return result;
        } finally {
            // Runs on both paths so the transaction is always closed, including when body throws.
            db.endTransaction();
        }
    }

    public Query query(String sql) {
        return new Query(sql);
    }

    public void execute(String sql, Object... args) {
        db.execSQL(sql, args);
    }

    /**
     * Each call returns a new view over the same connection, keyed by the user's uid.
     */
    public MutationQueue getMutationQueue(auth.User user, IndexManager indexManager) {
        return new SqlMutationQueue(db, user.uid);
    }

    public IndexManager getIndexManager(auth.User user) {
        return new IndexManager(db, user.uid);
    }

    public OverlayCache getOverlayCache(auth.User user) {
        return new OverlayCache(db, user.uid);
    }

    /**
     * A query that hands each row to a callback.
     */
    public final class Query {
        private final String sql;

        Query(String sql) {
            this.sql = sql;
        }

        public void forEach(Consumer<Cursor> rowCallback) {
            // The cursor is closed when the loop ends, so callbacks must copy any values they need
            // and not keep the row.
            try (Cursor row = db.rawQuery(sql, null)) {
                while (row.moveToNext()) {
                    rowCallback.accept(row);
                }
            }
        }
    }
}
