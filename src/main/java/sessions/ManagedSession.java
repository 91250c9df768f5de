/*
 * Counts references to a shared session, starting at one.
 */
package sessions;

/**
 * A session shared by reference count. It is created with one reference and ends with the last.
 */
public class ManagedSession {
    public int referenceCount = 1;

    public void release(Object eventTarget) {
        // For example, a fresh session at 1 releases to 0, and a second release then throws
        // instead of going negative.
        if (referenceCount <= 0) {
            throw new IllegalStateException("Session already released");
        }
        referenceCount--;
    }
}
