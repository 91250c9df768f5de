/*
 * Carries a playback error's type and error code alongside its cause.
 */
package media;

/** A playback error: its type (2 unexpected) and error code (1003 timeout). */
public class PlaybackFailure extends Exception {
    public final int type;
    public final int errorCode;

    public PlaybackFailure(int type, int errorCode, Throwable cause) {
        // Passing only the cause makes the message the cause's toString, or null when the cause is
        // null.
        super(cause);
        this.type = type;
        this.errorCode = errorCode;
    }
}
