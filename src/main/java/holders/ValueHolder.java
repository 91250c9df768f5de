/*
 * Volatile, so a value set on one thread is seen by readers on others.
 */
package holders;

/** A mutable box whose current value a supplier hands out. */
public class ValueHolder {
  public volatile Object value;
}
