/*
 * Adapts the platform's unhandled-key-event callback to an app listener, passing on only the
 * listener's boolean result and neither the view nor the event.
 */
package app.dispatch;

import android.view.KeyEvent;
import android.view.View;

public final class KeyEventForwarder implements View.OnUnhandledKeyEventListener {

    public final ViewSupport.UnhandledKeyListener listener;

    public KeyEventForwarder(ViewSupport.UnhandledKeyListener listener) { this.listener = listener; }

    @Override public boolean onUnhandledKeyEvent(View v, KeyEvent event) {
        // The view and key event are dropped; the listener's answer is what the platform receives.
        return listener.onUnhandledKey();
    }
}
