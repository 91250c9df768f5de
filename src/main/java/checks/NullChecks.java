/*
 * Guards a parameter against null by throwing a NullPointerException whose message includes the
 * given name, such as this$0.
 */
package checks;

/**
 * Parameter checks of the dispatcher classes.
 */
public final class NullChecks {
    /**
     * Throws a NullPointerException naming the parameter when the value is null.
     */
    public static void checkParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }
}
