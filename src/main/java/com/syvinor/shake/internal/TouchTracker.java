/*
 * Wraps each tracked window's callback so that every finger lift is hit-tested against that
 * window's view tree and appended to touchEvents, the same list that takes the crash markers.
 * Every access to the list is synchronized on the tracker. getTouchEvents returns a copy, so later
 * taps leave a caller's list unchanged.
 */
package com.syvinor.shake.internal;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

import com.syvinor.shake.internal.domain.models.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the user's taps on the host app's windows: the tapped view's class and its id name.
 */
public final class TouchTracker {

    private final List<TouchEvent> touchEvents = new ArrayList<>();

    public synchronized List getTouchEvents() {
        return new ArrayList<>(touchEvents);
    }

    /**
     * Marks in the history that the app crashed; the crash report follows, and its history list
     * leaves the marker out.
     */
    public synchronized void onFatalCrash() {
        touchEvents.add(new TouchEvent("#SHAKE_INVOKED", "FATAL"));
    }

    public synchronized void onNonFatalCrash() {
        touchEvents.add(new TouchEvent("#SHAKE_INVOKED", "NON_FATAL"));
    }

    /**
     * Records the taps on the window from now on; a window that is already tracked stays as it is.
     */
    void track(Window window) {
        // The instanceof check keeps a second track call from wrapping the window twice, which
        // would record each tap twice.
        if (!(window.getCallback() instanceof TouchCallback)) {
            window.setCallback(new TouchCallback(window));
        }
    }

    private synchronized void onTap(View root, int x, int y) {
        View view = clickableAt(root, x, y);
        if (view == null) {
            return;
        }
        String property = "clicked";
        try {
            property = view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            // A view without an id, or with a generated one, keeps "clicked".
        }
        touchEvents.add(new TouchEvent(view.getClass().getSimpleName(), property));
    }

    /**
     * The front-most clickable view under the point, in screen coordinates.
     */
    private static View clickableAt(View view, int x, int y) {
        // Bounds are checked in screen coordinates because the raw event coordinates are
        // screen-relative. A hidden or missed view rules out its whole subtree.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (view.getVisibility() != View.VISIBLE || x < location[0] || y < location[1]
                || x >= location[0] + view.getWidth() || y >= location[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited last to first, so the one drawn on top wins where siblings
            // overlap. A clickable descendant is preferred over a clickable parent.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = clickableAt(group.getChildAt(i), x, y);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    private final class TouchCallback extends WindowCallbackWrapper {
        private final Window window;

        TouchCallback(Window window) {
            // Wraps the callback the window already had, so every event still reaches the host
            // app's handler through super.
            super(window.getCallback());
            this.window = window;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // Only ACTION_UP counts, so a tap yields one event, and it is recorded before the
                // host app sees it.
                onTap(window.getDecorView(), (int) event.getRawX(), (int) event.getRawY());
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
