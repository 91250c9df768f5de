/*
 * Turns notification delegation to the proxy package on or off, records in shared preferences that
 * this setup has run, then completes the waiting task. It is a Runnable so an executor can run it,
 * while the caller waits on the TaskCompletionSource's task.
 */
package messaging;

import android.app.NotificationManager;
import android.content.Context;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Hands the app's notifications to the messaging proxy or takes them back (API 29+), records that
 * this was done, then completes.
 */
public final class DelegationTask implements Runnable {
    static final String PROXY_PACKAGE = "com.google.android.gms";

    private final Context context;
    private final boolean enabled;
    private final TaskCompletionSource<Void> completion;

    public DelegationTask(Context context, boolean enabled, TaskCompletionSource<Void> completion) {
        this.context = context;
        this.enabled = enabled;
        this.completion = completion;
    }

    @Override
    public void run() {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        if (enabled) {
            notificationManager.setNotificationDelegate(PROXY_PACKAGE);
        } else if (PROXY_PACKAGE.equals(notificationManager.getNotificationDelegate())) {
            notificationManager.setNotificationDelegate(null);
        }
        // The flag is written in both branches. apply writes asynchronously, so the file may not
        // be updated yet when the task completes.
        context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).edit().putBoolean("proxy_notification_initialized", true).apply();
        // trySetResult does nothing if the task is already complete, instead of throwing.
        completion.trySetResult(null);
    }
}
