/*
 * Models a timeline as reusable Segment records that say where one item's media sits in time and
 * whether it is an ad. A Segment is filled in a single call to set, which overwrites its fields
 * and returns the same instance. The KEY_ constants name the Bundle entries for its fields.
 * PLACEHOLDER_ID stands in while the real id is not known.
 */
package media;

/** A timeline of playback, made of segments. */
public abstract class PlaybackTimeline {

    /** One segment of the timeline; times are in us, or ms where the name says so. */
    public static final class Segment implements Restorable {
        public static final String KEY_MEDIA_ENTRY = "mediaEntry";
        public static final String KEY_TIME_BASE = "timeBase";
        public static final String KEY_TIME_BASE_PLAYBACK_POSITION = "timeBasePlaybackPosition";
        public static final String KEY_TIME_BASE_REALTIME = "timeBaseRealtime";
        public static final String KEY_TIME_BASE_UTC = "timeBaseUtc";
        public static final String KEY_RAN = "ran";
        public static final String KEY_EVENT_POSITION = "eventPosition";
        public static final String KEY_CONTINUOUS = "continuous";
        public static final String KEY_MEDIA_START_POSITION = "mediaStartPosition";
        public static final String KEY_DURATION = "duration";
        public static final String KEY_AD_GROUP_INDEX = "adGroupIndex";
        public static final String KEY_AD_INDEX_IN_AD_GROUP = "adIndexInAdGroup";
        public static final String KEY_CONTENT_POSITION = "contentPosition";
        /** The id of a segment that is not yet known. */
        public static final Object PLACEHOLDER_ID = new Object();

        /**
         * Fields are mutable and the record is reused, so a Segment handed out earlier changes
         * when set is called on it again.
         */
        public Object id;
        public MediaEntry entry;
        public Object manifest;
        public long timeBaseUs, timeBasePlaybackPositionUs, timeBaseRealtimeMs;
        public boolean timeBaseUtc, ran, continuous;
        public MediaEntry.Position eventPosition;
        public long mediaStartPositionUs, durationUs;
        public int adGroupIndex, adIndexInAdGroup;
        public long contentPositionUs;

        /**
         * continuous is not among the parameters, so it keeps whatever value it had before the
         * call.
         */
        public Segment set(Object id, MediaEntry entry, Object manifest, long timeBaseUs,
                long timeBasePlaybackPositionUs, long timeBaseRealtimeMs, boolean timeBaseUtc, boolean ran,
                MediaEntry.Position eventPosition, long mediaStartPositionUs, long durationUs,
                int adGroupIndex, int adIndexInAdGroup, long contentPositionUs) {
            this.id = id;
            this.entry = entry;
            this.manifest = manifest;
            this.timeBaseUs = timeBaseUs;
            this.timeBasePlaybackPositionUs = timeBasePlaybackPositionUs;
            this.timeBaseRealtimeMs = timeBaseRealtimeMs;
            this.timeBaseUtc = timeBaseUtc;
            this.ran = ran;
            this.eventPosition = eventPosition;
            this.mediaStartPositionUs = mediaStartPositionUs;
            this.durationUs = durationUs;
            this.adGroupIndex = adGroupIndex;
            this.adIndexInAdGroup = adIndexInAdGroup;
            this.contentPositionUs = contentPositionUs;
            // Returning this lets the filled segment be used directly in the calling expression.
            return this;
        }
    }
}
