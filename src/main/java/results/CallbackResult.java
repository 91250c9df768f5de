/*
 * Wraps the value a successful callback returns; the value may be any object.
 */
package results;

/**
 * A successful callback result carrying its value.
 */
public final class CallbackResult {
    public final Object value;

    public CallbackResult(Object value) {
        this.value = value;
    }
}
