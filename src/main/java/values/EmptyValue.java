/*
 * Single shared marker instance for an absent value, compared by identity.
 */
package values;

/**
 * The one "no value" value.
 */
public final class EmptyValue {
    public static final EmptyValue INSTANCE = new EmptyValue();

    /**
     * Private so INSTANCE stays the only instance.
     */
    private EmptyValue() {
    }
}
