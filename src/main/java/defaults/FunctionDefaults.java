/*
 * Shared no-op callbacks: an error consumer that discards its error and an action that does
 * nothing. Being stateless, one instance of each serves every use.
 */
package defaults;

import completables.Action;
import completables.ErrorConsumer;

public final class FunctionDefaults {
  public static final EmptyConsumer EMPTY_CONSUMER = new EmptyConsumer();
  public static final EmptyAction EMPTY_ACTION = new EmptyAction();

  public static final class EmptyConsumer implements ErrorConsumer {
    @Override
    public void accept(Throwable error) {}
  }

  public static final class EmptyAction implements Action {
    @Override
    public void run() {}
  }
}
