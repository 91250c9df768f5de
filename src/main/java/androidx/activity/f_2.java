package androidx.activity;

import android.os.Bundle;

import androidx.lifecycle.f0_2;

/**
 * Saved-state provider. Kind 0 saves the activity's state; any other kind saves the f0_2 target's
 * state. The target must match the kind.
 */
public final class f_2 implements savedstate.StateRegistry.Provider {
    public final int a;
    public final Object b;

    @Override
    public final Bundle saveState() {
        int kind = this.a;
        Object target = this.b;
        switch (kind) {
            case 0:
                return ComponentActivity.d((ComponentActivity) target);
            default:
                return f0_2.a((f0_2) target);
        }
    }

    public f_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }
}
