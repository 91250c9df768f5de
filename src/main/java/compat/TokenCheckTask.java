/*
 * When run, it copies one token into the callbacks' recreatingToken field; until then those
 * callbacks ignore pauses. It does no thread switching itself.
 */
package compat;

/**
 * Records the token of the activity being relaunched in its lifecycle callbacks.
 */
public final class TokenCheckTask implements Runnable {
    private final ActivityRelauncher.LifecycleCheckCallbacks callbacks;
    private final Object token;

    public TokenCheckTask(ActivityRelauncher.LifecycleCheckCallbacks callbacks, Object token) {
        this.callbacks = callbacks;
        this.token = token;
    }

    @Override
    public void run() {
        callbacks.recreatingToken = token;
    }
}
