/*
 * The common base for steps that runners and wrappers subscribe to on the calling thread.
 */
package completables;

/** A step that completes normally or fails with its exception when subscribed. */
public abstract class BaseCompletable {
  public abstract void subscribe() throws Exception;
}
