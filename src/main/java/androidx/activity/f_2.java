package androidx.activity;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.f0_2;

/**
 * Saved-state provider. Kind 0 saves the activity's result registry; any other kind saves the
 * SavedStateHandle target with the handle's own saver (f0_2.a). The target must match the kind.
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
                Bundle outState = new Bundle();
                ((ComponentActivity) target).getActivityResultRegistry().onSaveInstanceState(outState);
                return outState;
            default:
                return f0_2.a((SavedStateHandle) target);
        }
    }

    public f_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }
}
