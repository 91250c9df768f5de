/*
 * Only declares the callback type for deferred engine actions and holds no state.
 */
package engine;

/**
 * Controls the host engine.
 */
public final class EngineController {
    /**
     * An engine action queued until the engine can take it.
     */
    public interface PendingAction {
        void perform();
    }
}
