/*
 * An unchecked exception whose operation code handlers read from its public field.
 */
package failure;

/** An operation that timed out; operation 1 is a release. */
public class FailureCause extends RuntimeException {
    public final int operation;

    public FailureCause(int operation) { this.operation = operation; }
}
