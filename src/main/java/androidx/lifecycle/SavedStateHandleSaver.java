/*
 * Gives code outside the package a static way to save a SavedStateHandle. It asks the handle's
 * savedStateProvider() for its Bundle and returns it unchanged.
 */
package androidx.lifecycle;

import android.os.Bundle;

/**
 * The saver of a SavedStateHandle, which the library keeps package-private.
 */
public final class SavedStateHandleSaver {
    /**
     * The handle's keys and values as the library saves and restores them, provider-backed keys
     * with the Bundle their provider gives.
     */
    public static Bundle saveState(SavedStateHandle handle) {
        return handle.savedStateProvider().saveState();
    }
}
