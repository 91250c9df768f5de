/*
 * Shared state for the unsent-reports check. The flag starts false and, being atomic, can be
 * flipped without a lock when threads race.
 */
package crashcontrol;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.atomic.AtomicBoolean;

/** Answers whether crash reports wait to be sent, once per execution. */
public final class ReportController {
  public final AtomicBoolean unsentReportsChecked = new AtomicBoolean();
  /** Completed with whether unsent crash reports were found. */
  public final TaskCompletionSource<Boolean> unsentReportsAvailable = new TaskCompletionSource<>();
}
