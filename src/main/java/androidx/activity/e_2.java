package androidx.activity;

/**
 * Producer whose value is recomputed by ComponentActivity.f for the held activity on every call.
 */
public final class e_2 implements functions.Producer {
    public final ComponentActivity a;

    public e_2(ComponentActivity activity) {
        this.a = activity;
    }

    @Override
    public final Object produce() {
        this.a.reportFullyDrawn();
        return kotlin.Unit.INSTANCE;
    }
}
