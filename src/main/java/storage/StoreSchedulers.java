/*
 * Holds the store's two startable jobs and the persistence they work on.
 */
package storage;

/**
 * Owns the store's periodic background jobs and starts them on request.
 */
public class StoreSchedulers {
    /**
     * A job that can be started.
     */
    public interface Startable {
        void start();
    }

    /**
     * Neither field is set here; whoever builds the schedulers assigns them.
     */
    public Startable primaryScheduler;
    public Startable secondaryScheduler;
    public SqlPersistence persistence;
}
