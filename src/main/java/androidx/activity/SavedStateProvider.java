/*
 * Gives a saved-state registry a Bundle for one of two targets, with the kind fixed when the
 * provider is built. Kind 0 has a ComponentActivity's result registry write into a fresh Bundle.
 * Every other kind returns the handle's own saved Bundle.
 */
package androidx.activity;

import android.os.Bundle;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleSaver;

/**
 * Saved-state provider. Kind 0 saves the activity's result registry; any other kind saves the
 * SavedStateHandle target with the handle's own saver (SavedStateHandleSaver). The target must
 * match the kind.
 */
public final class SavedStateProvider implements savedstate.StateRegistry.Provider {
    public final int kind;
    public final Object target;

    @Override
    public final Bundle saveState() {
        switch (kind) {
            case 0:
                Bundle outState = new Bundle();
                ((ComponentActivity) target).getActivityResultRegistry().onSaveInstanceState(outState);
                return outState;
            default:
                return SavedStateHandleSaver.saveState((SavedStateHandle) target);
        }
    }

    /**
     * Takes target before kind, the reverse of the field order. A target of the wrong type fails
     * with ClassCastException only when saveState runs.
     */
    public SavedStateProvider(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
