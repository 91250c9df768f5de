/*
 * Adapts an Action: each subscribe runs it again, and its exception propagates unchanged.
 */
package completables;

/** Runs its action on subscribe. */
public class ActionCompletable extends BaseCompletable {
  private final Action action;

  public ActionCompletable(Action action) {
    this.action = action;
  }

  @Override
  public void subscribe() throws Exception {
    action.run();
  }
}
