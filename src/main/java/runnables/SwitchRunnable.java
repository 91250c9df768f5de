/*
 * Runs one of several kinds of work chosen by an integer. Only kind 26 does anything: it fetches
 * the messaging token on the current thread and completes the source with the token or with the
 * failure.
 */
package runnables;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

/** Kind 26 fetches the messaging token in blocking mode into the source. */
public final class SwitchRunnable implements Runnable {
  private final int kind;
  private final Object target;
  private final Object argument;

  public SwitchRunnable(int kind, Object target, Object argument) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public void run() {
    // Any other kind returns at once without touching the source.
    if (kind != 26) return;
    TaskCompletionSource<String> source = (TaskCompletionSource<String>) argument;
    try {
      source.setResult(((FirebaseMessaging) target).fetchToken());
    } catch (Exception e) {
      source.setException(e);
    }
  }
}
