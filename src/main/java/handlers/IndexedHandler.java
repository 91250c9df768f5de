/*
 * Every kind ignores the error it receives; the kind field only labels the handler.
 */
package handlers;

import completables.ErrorConsumer;

/** Terminal error handlers; kind 16 ends the store-response chain, whose error hook has reported the failure. */
public class IndexedHandler implements ErrorConsumer {
  public final int kind;

  public IndexedHandler(int kind) {
    this.kind = kind;
  }

  @Override
  public void accept(Throwable error) {}
}
