/*
 * At class load this looks up reflective handles: the ActivityThread class, Activity's private
 * thread and token fields, and ActivityThread's relaunch and stop methods. Any failed lookup
 * leaves its field null rather than throwing. LifecycleCheckCallbacks watches one activity; once
 * TokenCheckTask has set its token, a pause of that activity posts a stop call to the main thread,
 * unless a stop was already seen or queued. UnregisterTask later removes the callbacks.
 */
package compat;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Handles into the platform's activity thread for relaunching an activity below API 28
 * (TargetRunnable kind 1), resolved once and null where the platform lacks them.
 */
public final class ActivityRelauncher {
    /**
     * When this is null, method() hits a NullPointerException inside its try and returns null, so
     * every method handle is null too.
     */
    public static final Class<?> activityThreadClass = threadClass();
    public static final Field mainThreadField = field("mMainThread");
    public static final Field tokenField = field("mToken");
    /**
     * The nine parameter types must match the platform signature exactly, or the handle stays
     * null.
     */
    public static final Method relaunchMethod = method("requestRelaunchActivity", IBinder.class, List.class, List.class, int.class,
            boolean.class, Configuration.class, Configuration.class, boolean.class, boolean.class);
    public static final Method stopMethod = method("performStopActivity", IBinder.class, boolean.class, String.class);
    /**
     * Both stop signatures are looked up; the pause handler uses the three-argument one when
     * present and otherwise this one.
     */
    public static final Method legacyStopMethod = method("performStopActivity", IBinder.class, boolean.class);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Class<?> threadClass() {
        try {
            return Class.forName("android.app.ActivityThread");
        } catch (Throwable e) {
            return null;
        }
    }

    private static Field field(String name) {
        try {
            // getDeclaredField searches Activity itself, so an inherited field would not be found.
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            return null;
        }
    }

    private static Method method(String name, Class<?>... parameterTypes) {
        try {
            Method method = activityThreadClass.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Watches the activity being relaunched: once the token check has recorded its token, a pause
     * that no stop follows gets the stop sent to the activity thread ahead of the relaunch.
     */
    public static final class LifecycleCheckCallbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Until TokenCheckTask stores a token here, pauses are ignored.
         */
        public Object recreatingToken;
        private final Activity activity;
        /**
         * Set by the first queued stop or by an observed stop and never cleared, so each instance
         * posts at most one stop.
         */
        private boolean stopQueued;

        public LifecycleCheckCallbacks(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onActivityPaused(Activity paused) {
            // Pauses of other activities in the application pass through untouched.
            if (paused == activity && recreatingToken != null && !stopQueued) {
                stopQueued = true;
                // Copied to a local so the posted task uses the token seen at pause time.
                Object token = recreatingToken;
                // postAtFrontOfQueue places the call before every message already waiting on the
                // main looper.
                mainHandler.postAtFrontOfQueue(() -> {
                    try {
                        // Any failure here, including a null handle, lands in the catch below and
                        // is ignored.
                        Object activityThread = mainThreadField.get(paused);
                        if (stopMethod != null) {
                            stopMethod.invoke(activityThread, token, false, "relaunch");
                        } else {
                            legacyStopMethod.invoke(activityThread, token, false);
                        }
                    } catch (Throwable e) {
                        // Already stopped or gone: nothing left to stop.
                    }
                });
            }
        }

        @Override
        public void onActivityStopped(Activity stopped) {
            if (stopped == activity) {
                // Once the activity has really stopped, a later pause of the same instance posts
                // nothing.
                stopQueued = true;
            }
        }

        @Override
        public void onActivityCreated(Activity created, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity started) {
        }

        @Override
        public void onActivityResumed(Activity resumed) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity saved, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity destroyed) {
        }
    }
}
