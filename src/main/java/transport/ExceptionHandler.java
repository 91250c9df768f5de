/*
 * Receives exceptions reported by the transport layer.
 */
package transport;

public interface ExceptionHandler {
    void onException(Exception e);
}
