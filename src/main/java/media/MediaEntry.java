/*
 * Describes one playable item and rebuilds it from a Bundle. CREATOR reads the id, clipping and
 * live position under the KEY_ constants, and falls back to DEFAULT's id and clipping when a key
 * is absent; an absent position stays null. Clipping instances come from a Builder whose fields
 * start out clipping nothing. ClippingSpec is how code outside the hierarchy builds one, since
 * Clipping's constructor is protected.
 */
package media;

import android.os.Bundle;

import app.dispatch.OrdinalDispatcher;

/** A playable item: its id, the part of it that plays and, when live, the position it aims for. */
public class MediaEntry implements Restorable {
    public static final String KEY_ID = "id";
    public static final String KEY_CLIPPING = "clipping";
    public static final String KEY_POSITION = "position";
    /**
     * This is the fallback for a missing id and clipping in CREATOR; it has no position, so it
     * describes a non-live item.
     */
    public static final MediaEntry DEFAULT = new MediaEntry("", Clipping.DEFAULT, null);
    public static final Restorable.Creator CREATOR = bundle -> {
        // getBundle returns null for a missing key, and that null is what selects the fallbacks
        // below.
        Bundle clipping = bundle.getBundle(KEY_CLIPPING);
        Bundle position = bundle.getBundle(KEY_POSITION);
        return new MediaEntry(bundle.getString(KEY_ID, DEFAULT.id),
                clipping != null ? (Clipping) new OrdinalDispatcher(9).fromBundle(clipping) : DEFAULT.clipping,
                position != null ? (Position) Position.CREATOR.fromBundle(position) : null);
    };

    public final String id;
    public final Clipping clipping;
    public final Position position;

    public MediaEntry(String id, Clipping clipping, Position position) {
        this.id = id;
        this.clipping = clipping;
        this.position = position;
    }

    /** The part of the source that plays; an end of Long.MIN_VALUE is the end of the source. */
    public static class Clipping implements Restorable {
        public static final String KEY_START = "start";
        public static final String KEY_END = "end";
        public static final String KEY_STARTS_AT_KEY_FRAME = "startsAtKeyFrame";
        public static final String KEY_ENDS_AT_KEY_FRAME = "endsAtKeyFrame";
        public static final String KEY_REMOVE_AUDIO = "removeAudio";
        /**
         * Built from a fresh Builder, so it starts at 0, runs to the end of the source and has
         * every flag false.
         */
        public static final Clipping DEFAULT = new Clipping(new Builder());

        public final long startPositionUs;
        public final long endPositionUs;
        public final boolean startsAtKeyFrame;
        public final boolean endsAtKeyFrame;
        public final boolean removeAudio;

        protected Clipping(Builder builder) {
            startPositionUs = builder.startPositionUs;
            endPositionUs = builder.endPositionUs;
            startsAtKeyFrame = builder.startsAtKeyFrame;
            endsAtKeyFrame = builder.endsAtKeyFrame;
            removeAudio = builder.removeAudio;
        }

        public static final class Builder {
            public long startPositionUs;
            /**
             * A builder left untouched therefore clips nothing at either end.
             */
            public long endPositionUs = Long.MIN_VALUE;
            public boolean startsAtKeyFrame;
            public boolean endsAtKeyFrame;
            public boolean removeAudio;
        }
    }

    public static final class ClippingSpec extends Clipping {
        /**
         * Exposes Clipping's protected constructor. The fields are copied once, so changing the
         * builder afterwards doesn't change the spec.
         */
        public ClippingSpec(Clipping.Builder builder) { super(builder); }
    }

    /** The live offset that playback aims for, in ms; Long.MIN_VALUE + 1 when unset. */
    public static final class Position implements Restorable {
        public static final String KEY_TARGET_OFFSET = "targetOffsetMs";
        public static final Restorable.Creator CREATOR =
                bundle -> new Position(bundle.getLong(KEY_TARGET_OFFSET, -9223372036854775807L));

        public final long targetOffsetMs;

        public Position(long targetOffsetMs) { this.targetOffsetMs = targetOffsetMs; }
    }
}
