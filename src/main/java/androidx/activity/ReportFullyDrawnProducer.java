/*
 * Lets ComponentActivity.reportFullyDrawn be passed wherever a functions.Producer is expected,
 * with the activity fixed at construction and no once-guard of its own.
 */
package androidx.activity;

/**
 * Producer that reports the held activity fully drawn on every call and gives Unit.
 */
public final class ReportFullyDrawnProducer implements functions.Producer {
    public final ComponentActivity activity;

    public ReportFullyDrawnProducer(ComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object produce() {
        this.activity.reportFullyDrawn();
        return kotlin.Unit.INSTANCE;
    }
}
