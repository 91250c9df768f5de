/*
 * Holds the per-target touch-tracking state for nested scrolling: the pointer id, initial touch
 * point, last Y position, an offset pair and a velocity tracker. The constructor takes only the
 * context and scroll target and creates its own dispatcher and helper.
 */
package app.dispatch;

import android.content.Context;
import android.view.VelocityTracker;

import androidx.core.widget.NestedScrollView;

import motion.DefaultScrollHelper;

/**
 * Velocity-tracking state for a scroll target, together with the callback and helper
 * it works with.
 */
public final class NestedScrollState {
    public final Context context;
    public final ScrollTarget callback;
    public final ScrollCallback dispatcher;
    public final ScrollHelper helper;

    /**
     * -1 is the starting value for the pointer id and both initial touch coordinates.
     */
    public int activePointerId = -1;
    public int initialTouchX = -1;
    public int initialTouchY = -1;
    public float lastMotionY;
    /**
     * Two-slot array that starts as {Integer.MAX_VALUE, 0}.
     */
    public final int[] scrollOffset = new int[]{Integer.MAX_VALUE, 0};
    public VelocityTracker velocityTracker;

    public interface ScrollCallback { }

    public interface ScrollHelper { }

    public NestedScrollState(Context context, ScrollTarget callback) {
        // Kind 0 matters only to the dispatcher's kind-switched methods; the scroll-callback role
        // itself has no methods.
        OrdinalDispatcher dispatcher = new OrdinalDispatcher(0);
        DefaultScrollHelper helper = new DefaultScrollHelper(0);
        this.context = context;
        this.callback = callback;
        this.dispatcher = dispatcher;
        this.helper = helper;
    }
}
