/*
 * Holds a static argument check. The private constructor keeps the class from being instantiated.
 */
package checks;

public final class Assertions {
    private Assertions() { }

    /** Throws IllegalArgumentException when {@code expression} is false. */
    public static void checkArgument(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }
}
