/*
 * Supplies the scroll helper that a NestedScrollState starts with, identified only by its integer
 * kind.
 */
package motion;

import app.dispatch.NestedScrollState;

/** The scroll helper a {@link NestedScrollState} starts with; kind 0 is the default one. */
public final class DefaultScrollHelper implements NestedScrollState.ScrollHelper {
    public final int kind;

    public DefaultScrollHelper(int kind) { this.kind = kind; }
}
