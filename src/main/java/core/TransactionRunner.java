/*
 * Bundles what running a transaction needs: the async queue, the remote store, the function
 * mapping a Transaction to a Task, and a completion source made with the runner.
 * TransactionCallback settles that source from the function's task.
 */
package core;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.function.Function;

/**
 * Runs a transaction function on a new transaction and gives its result through taskSource.
 */
public class TransactionRunner {
    public final scheduling.TaskQueue asyncQueue;
    public final remote.RemoteStore remoteStore;
    public final Function<Transaction, Task<?>> updateFunction;
    /**
     * One source per runner, so each runner's result task settles once.
     */
    public final TaskCompletionSource<Object> taskSource = new TaskCompletionSource<>();

    public TransactionRunner(scheduling.TaskQueue asyncQueue, remote.RemoteStore remoteStore, Function<Transaction, Task<?>> updateFunction) {
        this.asyncQueue = asyncQueue;
        this.remoteStore = remoteStore;
        this.updateFunction = updateFunction;
    }
}
