/*
 * Holds a public, mutable scale factor that is set to 2 on construction.
 */
package app.order;

public final class DefaultScale {
    public double scale = 2d;

    public DefaultScale() {
        scale = 2d;
    }
}
