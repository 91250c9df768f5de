/*
 * Gives the project's saved-state providers one shared type, each of which supplies a Bundle to an
 * owner's SavedStateRegistry.
 */
package savedstate;

import androidx.savedstate.SavedStateRegistry;

/**
 * The project's saved-state providers, registered with an owner's SavedStateRegistry.
 */
public final class StateRegistry {
    public interface Provider extends SavedStateRegistry.SavedStateProvider {
    }
}
