/*
 * Holds an Owner that carries the native bridge. Nothing here calls prefetchDefaultFontManager; it
 * runs only when other code invokes it through owner.nativeBridge.
 */
package fonts;

/**
 * Warms up the engine's default font manager before the first text is laid out.
 */
public class FontPrefetcher {
    /**
     * The engine's native side, handed in by the host engine.
     */
    public interface NativeBridge {
        void prefetchDefaultFontManager();
    }

    public static class Owner {
        public final NativeBridge nativeBridge;

        public Owner(NativeBridge nativeBridge) {
            this.nativeBridge = nativeBridge;
        }
    }

    public final Owner owner;

    public FontPrefetcher(Owner owner) {
        this.owner = owner;
    }
}
