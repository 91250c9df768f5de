/*
 * When run, it removes the callbacks from the application's lifecycle callbacks; after that they
 * receive no events, so they post no further stop.
 */
package compat;

import android.app.Application;

/**
 * Unregisters a relaunch's lifecycle callbacks.
 */
public final class UnregisterTask implements Runnable {
    private final Application application;
    private final ActivityRelauncher.LifecycleCheckCallbacks callbacks;

    public UnregisterTask(Application application, ActivityRelauncher.LifecycleCheckCallbacks callbacks) {
        this.application = application;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
