/*
 * Lifecycle callback that passes only resume events on to its ActivityStack; every other callback
 * keeps the adapter's behaviour.
 */
package com.syvinor.shake.internal;

import android.app.Activity;

/**
 * Keeps the crash reporter's activity stack on the screen that a crash screenshot shows.
 */
public final class CrashReportHandler extends ActivityLifecycleCallbacksAdapter {

    private final ActivityStack activityStack;

    public CrashReportHandler(ActivityStack activityStack) {
        this.activityStack = activityStack;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityStack.onActivityResumed(activity);
    }
}
