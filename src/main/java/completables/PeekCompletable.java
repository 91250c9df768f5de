/*
 * Wraps another completable and observes its outcome without changing it.
 */
package completables;

/** Passes its source on: runs onComplete after a success and onError on a failure. */
public class PeekCompletable extends BaseCompletable {
  private final BaseCompletable source;
  private final ErrorConsumer onError;
  private final Action onComplete;

  public PeekCompletable(BaseCompletable source, ErrorConsumer onError, Action onComplete) {
    this.source = source;
    this.onError = onError;
    this.onComplete = onComplete;
  }

  @Override
  public void subscribe() throws Exception {
    try {
      source.subscribe();
    } catch (Exception e) {
      // A failure reaches onError first and is then rethrown, so outer wrappers still see it and
      // onComplete is skipped.
      onError.accept(e);
      throw e;
    }
    // Runs only after a success; an exception from onComplete itself fails this step.
    onComplete.run();
  }
}
