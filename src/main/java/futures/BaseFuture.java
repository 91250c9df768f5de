/*
 * state is set at most once: settle is synchronized, so of racing callers the first wins and the
 * rest get false. Being volatile, state is seen by readers without the lock.
 */
package futures;

/** A future settled once; {@code state} is null until then. */
public abstract class BaseFuture {
  public volatile Object state;

  /** The state of a cancelled future. */
  public static final class Cancelled {}

  /** The state of a failed future. */
  public static final class Failure {
    public final Throwable error;

    Failure(Throwable error) {
      this.error = error;
    }
  }

  protected synchronized boolean settle(Object outcome) {
    if (state != null) return false;
    state = outcome;
    return true;
  }
}
