/*
 * Declares the callback told when a session begins and when it ends.
 */
package session;

public final class SessionController {

    /** Told when a session begins and ends. */
    public interface Callback {
        void onBegin();

        void onEnd();
    }
}
