/*
 * Reads one user's mutation rows from the mutations table and regroups them into batches, one row
 * per changed path.
 */
package storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import mutations.MutationBatch;

/**
 * A user's mutation queue in the mutations table.
 */
public class SqlMutationQueue implements MutationQueue {
    private final SQLiteDatabase db;
    private final String uid;

    SqlMutationQueue(SQLiteDatabase db, String uid) {
        this.db = db;
        this.uid = uid;
    }

    /** The user's batches in batch order. */
    @Override
    public ArrayList<MutationBatch> getAllBatches() {
        ArrayList<MutationBatch> batches = new ArrayList<>();
        // ORDER BY batch_id keeps each batch's rows next to each other, which the grouping below
        // relies on.
        try (Cursor row = db.rawQuery("SELECT batch_id, path, contents FROM mutations WHERE uid = ? ORDER BY batch_id", new String[] {uid})) {
            while (row.moveToNext()) {
                int batchId = row.getInt(0);
                // Starts a new batch whenever the id differs from the last one. Rows (3,a), (3,b),
                // (5,a) give batch 3 {a, b} and batch 5 {a}; no rows give an empty list.
                if (batches.isEmpty() || batches.get(batches.size() - 1).batchId != batchId) {
                    batches.add(new MutationBatch(batchId, new LinkedHashMap<>()));
                }
                // The (uid, batch_id, path) primary key means a path appears at most once per
                // batch, so put never overwrites within a batch.
                batches.get(batches.size() - 1).mutations.put(row.getString(1), row.getString(2));
            }
        }
        return batches;
    }
}
