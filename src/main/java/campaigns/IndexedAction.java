/*
 * One class serves as both a completion action and an error consumer. Each method logs only for
 * its own kind and does nothing for any other.
 */
package campaigns;

import common.Utils;

import completables.Action;
import completables.ErrorConsumer;

/** Hooks of the store-response chain: kind 11 on completion, kind 3 on error. */
public class IndexedAction implements Action, ErrorConsumer {
  private final int kind;

  public IndexedAction(int kind) {
    this.kind = kind;
  }

  @Override
  public void run() {
    if (kind == 11) Utils.logInfo("Wrote to cache");
  }

  @Override
  public void accept(Throwable error) {
    if (kind == 3) Utils.logInfo("Cache write error: " + error);
  }
}
