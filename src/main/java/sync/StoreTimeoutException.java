/*
 * Unchecked error for a store that couldn't be opened or locked in time, carrying the underlying
 * cause.
 */
package sync;

/** The store could not be opened or locked in time. */
public class StoreTimeoutException extends RuntimeException {
    public StoreTimeoutException(String message, Throwable cause) { super(message, cause); }
}
