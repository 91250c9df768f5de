package androidx.activity;

/**
 * Producer that reports the held activity fully drawn on every call and gives Unit.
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
