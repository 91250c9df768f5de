/*
 * Subscribes once on the calling thread, so the whole chain runs before start returns.
 */
package completables;

/** Subscribes to a chain and hands its failure to the error handler. */
public class CompletableRunner {
  private final BaseCompletable source;
  private final ErrorConsumer errorHandler;

  public CompletableRunner(BaseCompletable source, ErrorConsumer errorHandler) {
    this.source = source;
    this.errorHandler = errorHandler;
  }

  public void start() {
    try {
      source.subscribe();
    } catch (Exception e) {
      // Only Exception is caught; an Error still reaches the caller.
      errorHandler.accept(e);
    }
  }
}
