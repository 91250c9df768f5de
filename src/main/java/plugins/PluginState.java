package plugins;

import java.util.Random;

/**
 * State shared by the plugin's method handlers.
 */
public final class PluginState {
    public static final Random RANDOM = new Random();
}
