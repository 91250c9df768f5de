/*
 * Each resume replaces the reference, so it always names the activity resumed most recently.
 */
package com.syvinor.shake.internal

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Keeps the activity that was resumed last, the screen that a screenshot shows.
 */
class ActivityStack : ActivityLifecycleCallbacksAdapter() {
    /**
     * Weak, so a closed activity can still be collected; empty until the first resume, so get()
     * returns null before then.
     */
    private var activityReference = WeakReference<Activity>(null)

    fun getActivityReference() = activityReference

    override fun onActivityResumed(activity: Activity) {
        activityReference = WeakReference(activity)
    }
}
