/*
 * Both methods settle through the base class, wrapping an error in Failure; either returns false
 * once settled.
 */
package futures;

/** The future of a callable run by a task runnable. */
public final class CallableFuture extends BaseFuture {
  public boolean complete(Object value) {
    return settle(value);
  }

  public boolean fail(Throwable error) {
    return settle(new Failure(error));
  }
}
