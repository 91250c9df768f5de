/*
 * Completes the runner's task source with the finished task's result, or with its exception on
 * failure.
 */
package core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Hands the transaction function's outcome to its runner (kind 0, the only kind).
 */
public final class TransactionCallback implements OnCompleteListener<Object> {
    private final TransactionRunner runner;

    public TransactionCallback(int kind, TransactionRunner runner, Transaction transaction) {
        this.runner = runner;
    }

    @Override
    public void onComplete(Task<Object> task) {
        if (task.isSuccessful()) {
            // A TaskCompletionSource can be completed only once; a second setResult or
            // setException throws.
            runner.taskSource.setResult(task.getResult());
        } else {
            runner.taskSource.setException(task.getException());
        }
    }
}
