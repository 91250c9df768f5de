package androidx.activity;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;

import java.util.ArrayList;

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
                Bundle outState = new Bundle();
                ((ComponentActivity) target).getActivityResultRegistry().onSaveInstanceState(outState);
                return outState;
            default:
                SavedStateHandle handle = (SavedStateHandle) target;
                ArrayList keys = new ArrayList(handle.keys());
                ArrayList values = new ArrayList();
                for (Object key : keys) {
                    values.add(handle.get((String) key));
                }
                Bundle state = new Bundle();
                state.putParcelableArrayList("keys", keys);
                state.putParcelableArrayList("values", values);
                return state;
        }
    }

    public f_2(Object target, int kind) {
        this.a = kind;
        this.b = target;
    }
}
