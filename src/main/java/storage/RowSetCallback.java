/*
 * Collects the first column of every row it sees into a caller-owned set.
 */
package storage;

import android.database.Cursor;

import java.util.Set;
import java.util.function.Consumer;

/**
 * Adds each row's first column to the set (kind 4, the only kind).
 */
public final class RowSetCallback implements Consumer<Cursor> {
    private final Set<String> target;

    public RowSetCallback(Set<String> target, int kind) {
        this.target = target;
    }

    @Override
    public void accept(Cursor row) {
        // A set keeps one copy of repeated values, so duplicate rows add nothing.
        target.add(row.getString(0));
    }
}
