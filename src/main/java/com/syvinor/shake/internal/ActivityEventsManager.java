package com.syvinor.shake.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.syvinor.shake.internal.domain.models.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Records each activity that comes to the top, and has the touch tracker follow its window.
 */
public final class ActivityEventsManager implements Application.ActivityLifecycleCallbacks {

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
        touchTracker.track(activity.getWindow());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
