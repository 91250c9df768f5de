/*
 * Lifecycle callbacks that append an ActivityEvent with the class's simple name each time an
 * activity resumes, then pass the activity's window to the TouchTracker. The list is guarded by
 * this object's lock, and readers get a copy.
 */
package com.syvinor.shake.internal;

import android.app.Activity;

import com.syvinor.shake.internal.domain.models.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Records each activity that comes to the top, and has the touch tracker follow its window.
 */
public final class ActivityEventsManager extends ActivityLifecycleCallbacksAdapter {

    private final TouchTracker touchTracker;
    private final List<ActivityEvent> activityEvents = new ArrayList<>();

    public ActivityEventsManager(TouchTracker touchTracker) {
        this.touchTracker = touchTracker;
    }

    public synchronized List getActivityEvents() {
        return new ArrayList<>(activityEvents);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (this) {
            activityEvents.add(new ActivityEvent(activity.getClass().getSimpleName()));
        }
        // Called after the lock is released.
        touchTracker.track(activity.getWindow());
    }
}
