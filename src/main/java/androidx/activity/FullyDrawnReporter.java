/*
 * Guards a runnable so that reportOnce runs it at most once per reporter.
 */
package androidx.activity;

/**
 * Reports an activity fully drawn once (the fully-drawn reporter, which activity 1.3.1 lacks);
 * TargetRunnable kind 0 runs its report.
 */
public final class FullyDrawnReporter {
    private final Runnable reportFullyDrawn;
    private boolean reported;

    public FullyDrawnReporter(Runnable reportFullyDrawn) {
        this.reportFullyDrawn = reportFullyDrawn;
    }

    /**
     * Locks on the reporter, so concurrent callers wait and only the first runs the report; the
     * flag is set before running, so a report that throws is not retried and a nested call from
     * inside it returns at once.
     */
    public static void reportOnce(FullyDrawnReporter reporter) {
        synchronized (reporter) {
            if (!reporter.reported) {
                reporter.reported = true;
                reporter.reportFullyDrawn.run();
            }
        }
    }
}
