/*
 * Holds track-selection limits and can be rebuilt from a Bundle. DEFAULT comes from the
 * no-argument Builder. Builder(Bundle) reads each KEY_ entry with DEFAULT's value as the fallback,
 * so DEFAULT must be initialized before any bundle is read.
 */
package settings;

import android.os.Bundle;

/** Track-selection parameters: the largest video size and the preferred audio language. */
public class SelectionParameters implements media.Restorable {
    public static final String KEY_MAX_VIDEO_WIDTH = "maxVideoWidth";
    public static final String KEY_MAX_VIDEO_HEIGHT = "maxVideoHeight";
    public static final String KEY_PREFERRED_AUDIO_LANGUAGE = "preferredAudioLanguage";
    /**
     * Declared after the keys it relies on. Its sizes are Integer.MAX_VALUE, so no size exceeds
     * them, and its language is null.
     */
    public static final SelectionParameters DEFAULT = new SelectionParameters(new Builder());

    public final int maxVideoWidth;
    public final int maxVideoHeight;
    public final String preferredAudioLanguage;

    public SelectionParameters(Builder builder) {
        maxVideoWidth = builder.maxVideoWidth;
        maxVideoHeight = builder.maxVideoHeight;
        preferredAudioLanguage = builder.preferredAudioLanguage;
    }

    public static class Builder {
        int maxVideoWidth = Integer.MAX_VALUE;
        int maxVideoHeight = Integer.MAX_VALUE;
        String preferredAudioLanguage;

        /**
         * Package-private, so code outside the package gets a Builder only from a Bundle.
         */
        Builder() { }

        /** Each setting that the bundle lacks keeps DEFAULT's value. */
        public Builder(Bundle bundle) {
            maxVideoWidth = bundle.getInt(KEY_MAX_VIDEO_WIDTH, DEFAULT.maxVideoWidth);
            maxVideoHeight = bundle.getInt(KEY_MAX_VIDEO_HEIGHT, DEFAULT.maxVideoHeight);
            // A bundle without a language yields null, which is DEFAULT's value.
            preferredAudioLanguage = bundle.getString(KEY_PREFERRED_AUDIO_LANGUAGE, DEFAULT.preferredAudioLanguage);
        }
    }
}
