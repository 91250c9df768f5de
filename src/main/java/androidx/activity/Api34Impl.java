/*
 * Gives one place to build and read platform BackEvent objects; the public BackEvent constructor
 * exists from API level 34.
 */
package androidx.activity;

import android.window.BackEvent;

/**
 * Stateless singleton around the platform BackEvent constructor and getters. Every getter rejects
 * a null event before reading from it.
 */
public final class Api34Impl {
    /**
     * The class holds no state, so every caller can share this one instance.
     */
    public static final Api34Impl INSTANCE = new Api34Impl();

    /**
     * Arguments pass straight through in constructor order: touch x, touch y, progress, swipe
     * edge.
     */
    public final BackEvent createOnBackEvent(float touchX, float touchY, float progress, int swipeEdge) {
        return new BackEvent(touchX, touchY, progress, swipeEdge);
    }

    /**
     * Progress runs from 0 to 1 as the back gesture advances.
     */
    public final float progress(BackEvent backEvent) {
        checks.NullChecks.checkParameter(backEvent, "backEvent");
        return backEvent.getProgress();
    }

    /**
     * The value is one of the BackEvent edge constants, such as EDGE_LEFT or EDGE_RIGHT.
     */
    public final int swipeEdge(BackEvent backEvent) {
        checks.NullChecks.checkParameter(backEvent, "backEvent");
        return backEvent.getSwipeEdge();
    }

    public final float touchX(BackEvent backEvent) {
        checks.NullChecks.checkParameter(backEvent, "backEvent");
        return backEvent.getTouchX();
    }

    public final float touchY(BackEvent backEvent) {
        checks.NullChecks.checkParameter(backEvent, "backEvent");
        return backEvent.getTouchY();
    }
}
