/*
 * Supplies one value of any type on request.
 */
package suppliers;

public interface ValueSupplier {
  Object get();
}
