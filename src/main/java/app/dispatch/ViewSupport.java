/*
 * Holds the callback type for unhandled key events; the callback answers with a boolean only.
 */
package app.dispatch;

/** View helpers. */
public final class ViewSupport {

    /** Decides whether an unhandled key event counts as handled; it is given neither the view nor the event. */
    public interface UnhandledKeyListener {
        boolean onUnhandledKey();
    }
}
