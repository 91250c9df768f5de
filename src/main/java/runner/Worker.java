/*
 * Pairs a background work body with the executor it is meant to run on; nothing here runs it.
 */
package runner;

import java.util.concurrent.Executor;

/**
 * A unit of background work whose body runs on its executor.
 */
public class Worker {
    public final Executor executor;
    public final Runnable body;

    public Worker(Executor executor, Runnable body) {
        this.executor = executor;
        this.body = body;
    }
}
