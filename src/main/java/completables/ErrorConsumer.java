/*
 * A callback taking a Throwable, implemented by the handlers of failed completables.
 */
package completables;

public interface ErrorConsumer {
  void accept(Throwable error);
}
