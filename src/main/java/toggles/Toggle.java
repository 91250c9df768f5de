/*
 * Holds a switch's on state and whether it is being held off.
 */
package toggles;

/**
 * A switch that stays off while it is suppressed.
 */
public class Toggle {
    public boolean enabled;
    public boolean suppressed;
}
