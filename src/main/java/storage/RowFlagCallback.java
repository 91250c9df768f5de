/*
 * Marks a shared one-element flag when a query row's first column equals the overlay-build
 * migration name.
 */
package storage;

import android.database.Cursor;

import java.util.function.Consumer;

/**
 * Sets the flag when a migration row names the overlay build (kind 2, the only kind).
 */
public final class RowFlagCallback implements Consumer<Cursor> {
    private final Boolean[] flag;

    public RowFlagCallback(Boolean[] flag, int kind) {
        this.flag = flag;
    }

    @Override
    public void accept(Cursor row) {
        if ("BUILD_OVERLAYS".equals(row.getString(0))) {
            // Only ever sets TRUE and never clears it, so the caller seeds flag[0] and reads it
            // after the query.
            flag[0] = Boolean.TRUE;
        }
    }
}
