/*
 * A no-argument step that may throw any checked exception, used as the body of completables.
 */
package completables;

public interface Action {
  void run() throws Exception;
}
