/*
 * Returns a Task, so callers attach listeners rather than block for the token.
 */
package instanceid;

import com.google.android.gms.tasks.Task;

/** Gives the current messaging token asynchronously. */
public interface TokenProvider {
  Task<String> tokenTask();
}
