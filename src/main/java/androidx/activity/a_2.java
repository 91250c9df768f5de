package androidx.activity;

import android.window.BackEvent;

/**
 * Stateless singleton around the platform BackEvent constructor and getters. Every getter rejects
 * a null event before reading from it.
 */
public final class a_2 {
    public static final a_2 a = new a_2();

    /**
     * Arguments pass straight through in constructor order: touch x, touch y, progress, swipe
     * edge.
     */
    public final BackEvent a(float touchX, float touchY, float progress, int swipeEdge) {
        return new BackEvent(touchX, touchY, progress, swipeEdge);
    }

    public final float b(BackEvent backEvent) {
        checks.NullChecks.checkParameter(backEvent, "backEvent");
        return backEvent.getProgress();
    }

    public final int c(BackEvent backEvent) {
        checks.NullChecks.checkParameter(backEvent, "backEvent");
        return backEvent.getSwipeEdge();
    }

    public final float d(BackEvent backEvent) {
        checks.NullChecks.checkParameter(backEvent, "backEvent");
        return backEvent.getTouchX();
    }

    public final float e(BackEvent backEvent) {
        checks.NullChecks.checkParameter(backEvent, "backEvent");
        return backEvent.getTouchY();
    }
}
