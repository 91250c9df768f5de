/*
 * Adapts a stream wrapper's callback to a plain Runnable supplied by the player.
 */
package streams;

/**
 * A media period built from stream wrappers.
 */
public class StreamPeriod {
    /**
     * Passes a wrapper's request to continue loading on to the player's callback.
     */
    public static class WrapperCallback implements StreamWrapper.Callback {
        public final Runnable continueLoading;

        public WrapperCallback(Runnable continueLoading) {
            this.continueLoading = continueLoading;
        }

        /**
         * Runs the supplied action once per call, on the caller's thread.
         */
        public void notifyContinue() {
            continueLoading.run();
        }
    }
}
