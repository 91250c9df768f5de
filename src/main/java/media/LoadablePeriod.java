/*
 * The callback receives the MediaPeriod itself, so one callback can serve many periods.
 */
package media;

/**
 * A period that loads in steps.
 */
public interface LoadablePeriod {
    /**
     * Asked to let a period load its next step.
     */
    interface Callback {
        void continueLoading(MediaPeriod period);
    }
}
