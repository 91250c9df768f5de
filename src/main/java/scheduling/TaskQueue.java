/*
 * Runs tasks in order on a single daemon thread that it creates and remembers. enqueueAfterDelay
 * wraps each task in a DelayedTask whose future handle allows cancelling it. verifyCurrentThread
 * checks that code runs on the queue's thread. The queue object is also the lock that
 * DelayedTask.cancel takes, so scheduling and cancelling don't interleave.
 */
package scheduling;

import androidx.activity.RethrowingRunnable;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A serial queue on one thread of its own that runs tasks now or after a delay.
 */
public final class TaskQueue {
    public final ScheduledThreadPoolExecutor executor;
    private Thread thread;

    public TaskQueue() {
        // One core thread means tasks run one at a time, in order of their due time.
        executor = new ScheduledThreadPoolExecutor(1, runnable -> {
            // The factory runs when the first task is scheduled, so thread stays null until then.
            thread = new Thread(runnable, "TaskQueue");
            // A daemon thread doesn't keep the process alive.
            thread.setDaemon(true);
            return thread;
        });
    }

    /** Schedules task to run once on the queue after delayMs unless it is cancelled first. */
    public synchronized DelayedTask enqueueAfterDelay(TimerId timerId, long delayMs, Runnable task) {
        DelayedTask delayedTask = new DelayedTask(this, timerId, task);
        // The handle is set under the queue lock, so cancel, which takes the same lock, never sees
        // a task without its handle.
        delayedTask.handle = executor.schedule(new RethrowingRunnable(delayedTask, 16), delayMs, TimeUnit.MILLISECONDS);
        return delayedTask;
    }

    /** Throws unless called on the queue's thread. */
    public synchronized void verifyCurrentThread() {
        // Before any task has been scheduled, thread is null, so every call throws.
        if (Thread.currentThread() != thread) {
            throw new IllegalStateException("Must run on the TaskQueue thread, not " + Thread.currentThread().getName());
        }
    }

    /**
     * What a delayed task is for.
     */
    public enum TimerId {
        INDEX_BACKFILL, GARBAGE_COLLECTION, HEALTH_CHECK
    }

    /**
     * A task waiting on the queue; its handle is cleared once it runs or is cancelled.
     */
    public static final class DelayedTask {
        public final TaskQueue queue;
        public final TimerId timerId;
        public final Runnable task;
        public ScheduledFuture<?> handle;

        DelayedTask(TaskQueue queue, TimerId timerId, Runnable task) {
            this.queue = queue;
            this.timerId = timerId;
            this.task = task;
        }

        public void markDone() {
            handle = null;
        }

        public void cancel() {
            synchronized (queue) {
                if (handle != null) {
                    // Passing false lets a task that is already running finish; only a task that
                    // hasn't started is stopped.
                    handle.cancel(false);
                    // Clearing the handle makes a second cancel a no-op.
                    markDone();
                }
            }
        }
    }
}
