/*
 * Declares the release call that a session reference uses to give up its hold.
 */
package sessions;

/**
 * A session that a reference holds; release gives that reference up.
 */
public interface SessionHandle {
    void release(Object eventTarget);
}
