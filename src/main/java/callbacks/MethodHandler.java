/*
 * Gives the callback through which a method call's result is returned as success.
 */
package callbacks;

/**
 * Handles a method call from the host engine.
 */
public final class MethodHandler {
    /**
     * The host's answer to one method call.
     */
    public interface Result {
        void success(Object result);
    }
}
