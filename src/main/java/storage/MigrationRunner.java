/*
 * Holds the persistence layer that migrations run against.
 */
package storage;

/**
 * Runs the store's pending data migrations (RethrowingRunnable kind 13: the overlay build).
 */
public class MigrationRunner {
    public final SqlPersistence database;

    public MigrationRunner(SqlPersistence database) {
        this.database = database;
    }
}
