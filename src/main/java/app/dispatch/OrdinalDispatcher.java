/*
 * Combines several single-method callback interfaces in one class, where the integer kind picks
 * the behaviour of apply, fromBundle and accept, and the other methods act the same for every
 * instance. Most of the code is in fromBundle, which reads keyed values out of a Bundle for each
 * kind, checks type tags and ranges, and rebuilds a score, clipping spec, media details, selection
 * parameters or timeline segment. parseKey turns a serialized AES-GCM-SIV key into a key object
 * after checking its type URL, version, size and prefix type. score ranks codecs by name, and
 * apply, accept, invoke and onException adapt errors, cursors and listener calls.
 */
package app.dispatch;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;

import media.FlagScore;
import media.FractionScore;
import media.MediaDetails;
import media.Playback;
import media.PlaybackTimeline;
import media.ScaledScore;
import media.Score;

/**
 * Implements several single-method callbacks at once; {@code kind} selects the behaviour
 * of a given instance.
 */
public final class OrdinalDispatcher implements
        NestedScrollState.ScrollCallback,
        transport.ExceptionHandler,
        storage.EventStore.Mapper,
        media.Restorable.Creator,
        util.ListenerSet.Event,
        util.ListenerSet.FinishedEvent,
        util.Consumer,
        codec.CodecSelector.Scorer,
        com.google.crypto.tink.internal.KeyParser.KeyParsingFunction<com.google.crypto.tink.internal.ProtoKeySerialization>
{

    /**
     * Read only by apply, fromBundle and accept; any value without its own case falls to that
     * method's default branch, so an unexpected kind gives different behaviour in each.
     */
    public final int kind;

    public OrdinalDispatcher(int kind) { this.kind = kind; }

    /**
     * Kinds 3 and 4 never return: they wrap the incoming throwable as the cause of a timeout
     * exception and throw it. Every other kind treats the argument as a Cursor and returns a boxed
     * Boolean that is true when it holds at least one row, so an empty cursor gives false.
     */
    @Override
    public Object apply(Object o) {
        switch (this.kind) {
            case 3: {
                Throwable t = (Throwable) o;
                throw new sync.StoreTimeoutException("Timed out while trying to open db.", t);
            }
            case 4: {
                Throwable t = (Throwable) o;
                throw new sync.StoreTimeoutException("Timed out while trying to acquire the lock.", t);
            }
            default: {
                Cursor cursor = (Cursor) o;
                return cursor.getCount() > 0;
            }
        }
    }

    /**
     * Each branch checks or defaults its own keys, so a bundle missing a key gets that branch's
     * default and never a null lookup failure on a primitive. Any kind other than 8, 9, 10, 11,
     * 13, 14 and 15, including 0, rebuilds selection parameters.
     */
    @Override
    public media.Restorable fromBundle(Bundle bundle) {
        switch (this.kind) {
            default: {
                settings.SelectionParameters.Builder builder = new settings.SelectionParameters.Builder(bundle);
                return new settings.SelectionParameters(builder);
            }
            // The shared type key must read 0; a bundle without it reads -1 and fails the check. A
            // missing or false set flag yields the unset score, so the stored value is read only
            // when set is true.
            case 8: {
                String field = media.BinaryScore.KEY_SET;
                checks.Assertions.checkArgument(bundle.getInt(Score.KEY_TYPE, -1) == 0);
                return bundle.getBoolean(field, false)
                        ? new media.BinaryScore(bundle.getBoolean(media.BinaryScore.KEY_VALUE, false))
                        : new media.BinaryScore();
            }
            // Each field falls back to the matching value of the default clipping, so an empty
            // bundle reproduces it.
            case 9: {
                String field = media.MediaEntry.Clipping.KEY_START;
                media.MediaEntry.Clipping.Builder builder = new media.MediaEntry.Clipping.Builder();
                media.MediaEntry.Clipping defaults = media.MediaEntry.Clipping.DEFAULT;
                long clippingStartPositionUs;
                clippingStartPositionUs = bundle.getLong(field, defaults.startPositionUs);
                // Start must be non-negative; for example a stored -1 fails the check before the
                // builder is touched.
                checks.Assertions.checkArgument(clippingStartPositionUs >= 0L);
                builder.startPositionUs = clippingStartPositionUs;
                String field1 = media.MediaEntry.Clipping.KEY_END;
                long clippingEndPositionUs;
                clippingEndPositionUs = bundle.getLong(field1, defaults.endPositionUs);
                // End is looser than start: Long.MIN_VALUE passes as well as any value of 0 or
                // more, so only other negative values such as -5 are refused.
                checks.Assertions.checkArgument(clippingEndPositionUs == Long.MIN_VALUE || clippingEndPositionUs >= 0L);
                builder.endPositionUs = clippingEndPositionUs;
                String field2 = media.MediaEntry.Clipping.KEY_STARTS_AT_KEY_FRAME;
                boolean startsAtKeyFrame;
                startsAtKeyFrame = bundle.getBoolean(field2, defaults.startsAtKeyFrame);
                builder.startsAtKeyFrame = startsAtKeyFrame;
                String field3 = media.MediaEntry.Clipping.KEY_ENDS_AT_KEY_FRAME;
                boolean endsAtKeyFrame;
                endsAtKeyFrame = bundle.getBoolean(field3, defaults.endsAtKeyFrame);
                builder.endsAtKeyFrame = endsAtKeyFrame;
                String field4 = media.MediaEntry.Clipping.KEY_REMOVE_AUDIO;
                boolean removeAudio;
                removeAudio = bundle.getBoolean(field4, defaults.removeAudio);
                builder.removeAudio = removeAudio;
                return new media.MediaEntry.ClippingSpec(builder);
            }
            // Text fields read as null when their key is absent, and the numeric and flag fields
            // are assigned only when their key exists, so absent keys leave the builder's own
            // values in place.
            case 10: {
                MediaDetails.Builder builder = new MediaDetails.Builder();
                builder.title = bundle.getCharSequence(MediaDetails.KEY_TITLE);
                builder.artist = bundle.getCharSequence(MediaDetails.KEY_ARTIST);
                builder.albumTitle = bundle.getCharSequence(MediaDetails.KEY_ALBUM_TITLE);
                builder.albumArtist = bundle.getCharSequence(MediaDetails.KEY_ALBUM_ARTIST);
                builder.displayTitle = bundle.getCharSequence(MediaDetails.KEY_DISPLAY_TITLE);
                builder.subtitle = bundle.getCharSequence(MediaDetails.KEY_SUBTITLE);
                builder.description = bundle.getCharSequence(MediaDetails.KEY_DESCRIPTION);
                byte[] artworkData = bundle.getByteArray(MediaDetails.KEY_ARTWORK_DATA);
                String artworkDataTypeKey = MediaDetails.KEY_ARTWORK_DATA_TYPE;
                // Boxing with a containsKey test keeps an absent type (null) distinct from a
                // stored 0, which getInt alone would return for both.
                Integer artworkDataType = bundle.containsKey(artworkDataTypeKey)
                        ? Integer.valueOf(bundle.getInt(artworkDataTypeKey))
                        : null;
                // The array is copied so the builder does not share it with the bundle.
                builder.artworkData = artworkData != null ? artworkData.clone() : null;
                builder.artworkDataType = artworkDataType;
                builder.artworkUri = (Uri) bundle.getParcelable(MediaDetails.KEY_ARTWORK_URI);
                builder.writer = bundle.getCharSequence(MediaDetails.KEY_WRITER);
                builder.composer = bundle.getCharSequence(MediaDetails.KEY_COMPOSER);
                builder.conductor = bundle.getCharSequence(MediaDetails.KEY_CONDUCTOR);
                builder.genre = bundle.getCharSequence(MediaDetails.KEY_GENRE);
                builder.compilation = bundle.getCharSequence(MediaDetails.KEY_COMPILATION);
                builder.station = bundle.getCharSequence(MediaDetails.KEY_STATION);
                builder.extras = bundle.getBundle(MediaDetails.KEY_EXTRAS);
                // A nested score is parsed only when its key exists and maps to a non-null bundle;
                // the nested bundle goes through the score creator, which runs its own type check.
                if (bundle.containsKey(MediaDetails.KEY_USER_SCORE)) {
                    Bundle scoreBundle = bundle.getBundle(MediaDetails.KEY_USER_SCORE);
                    if (scoreBundle != null) {
                        builder.userScore = (Score) Score.CREATOR.fromBundle(scoreBundle);
                    }
                }
                if (bundle.containsKey(MediaDetails.KEY_OVERALL_SCORE)) {
                    Bundle scoreBundle = bundle.getBundle(MediaDetails.KEY_OVERALL_SCORE);
                    if (scoreBundle != null) {
                        builder.overallScore = (Score) Score.CREATOR.fromBundle(scoreBundle);
                    }
                }
                if (bundle.containsKey(MediaDetails.KEY_TRACK_NUMBER)) {
                    builder.trackNumber = bundle.getInt(MediaDetails.KEY_TRACK_NUMBER);
                }
                if (bundle.containsKey(MediaDetails.KEY_TOTAL_TRACK_COUNT)) {
                    builder.totalTrackCount = bundle.getInt(MediaDetails.KEY_TOTAL_TRACK_COUNT);
                }
                if (bundle.containsKey(MediaDetails.KEY_FOLDER_TYPE)) {
                    builder.folderType = bundle.getInt(MediaDetails.KEY_FOLDER_TYPE);
                }
                if (bundle.containsKey(MediaDetails.KEY_IS_BROWSABLE)) {
                    builder.isBrowsable = bundle.getBoolean(MediaDetails.KEY_IS_BROWSABLE);
                }
                if (bundle.containsKey(MediaDetails.KEY_IS_PLAYABLE)) {
                    builder.isPlayable = bundle.getBoolean(MediaDetails.KEY_IS_PLAYABLE);
                }
                if (bundle.containsKey(MediaDetails.KEY_RECORDING_YEAR)) {
                    builder.recordingYear = bundle.getInt(MediaDetails.KEY_RECORDING_YEAR);
                }
                if (bundle.containsKey(MediaDetails.KEY_RECORDING_MONTH)) {
                    builder.recordingMonth = bundle.getInt(MediaDetails.KEY_RECORDING_MONTH);
                }
                if (bundle.containsKey(MediaDetails.KEY_RECORDING_DAY)) {
                    builder.recordingDay = bundle.getInt(MediaDetails.KEY_RECORDING_DAY);
                }
                if (bundle.containsKey(MediaDetails.KEY_RELEASE_YEAR)) {
                    builder.releaseYear = bundle.getInt(MediaDetails.KEY_RELEASE_YEAR);
                }
                if (bundle.containsKey(MediaDetails.KEY_RELEASE_MONTH)) {
                    builder.releaseMonth = bundle.getInt(MediaDetails.KEY_RELEASE_MONTH);
                }
                if (bundle.containsKey(MediaDetails.KEY_RELEASE_DAY)) {
                    builder.releaseDay = bundle.getInt(MediaDetails.KEY_RELEASE_DAY);
                }
                if (bundle.containsKey(MediaDetails.KEY_DISC_NUMBER)) {
                    builder.discNumber = bundle.getInt(MediaDetails.KEY_DISC_NUMBER);
                }
                if (bundle.containsKey(MediaDetails.KEY_TOTAL_DISC_COUNT)) {
                    builder.totalDiscCount = bundle.getInt(MediaDetails.KEY_TOTAL_DISC_COUNT);
                }
                if (bundle.containsKey(MediaDetails.KEY_MEDIA_TYPE)) {
                    builder.mediaType = bundle.getInt(MediaDetails.KEY_MEDIA_TYPE);
                }
                return new MediaDetails(builder);
            }
            // Type tag must be 1. -1.0f doubles as the "no value" marker, so a stored -1.0f
            // produces the unrated score just as a missing value does.
            case 11: {
                String field = FractionScore.KEY_VALUE;
                checks.Assertions.checkArgument(bundle.getInt(Score.KEY_TYPE, -1) == 1);
                float f = bundle.getFloat(field, -1.0f);
                return f == -1.0f ? new FractionScore() : new FractionScore(f);
            }
            // Type tag must be 2. The scale defaults to 5 when absent and is kept even for the
            // unrated form; for example {type 2, value 3.0} gives a rated score of 3.0 on scale 5.
            case 13: {
                checks.Assertions.checkArgument(bundle.getInt(Score.KEY_TYPE, -1) == 2);
                int scale = bundle.getInt(ScaledScore.KEY_SCALE, 5);
                float value = bundle.getFloat(ScaledScore.KEY_VALUE, -1.0f);
                if (value == -1.0f) {
                    return new ScaledScore(scale);
                } else {
                    return new ScaledScore(value, scale);
                }
            }
            // Same pattern as case 8, with a type tag of 3 and a different score class.
            case 14: {
                String field = FlagScore.KEY_SET;
                checks.Assertions.checkArgument(bundle.getInt(Score.KEY_TYPE, -1) == 3);
                return bundle.getBoolean(field, false)
                        ? new FlagScore(bundle.getBoolean(FlagScore.KEY_VALUE, false))
                        : new FlagScore();
            }
            // A missing media-entry bundle falls back to the shared default entry, and a missing
            // event-position bundle leaves the position null.
            case 15: {
                String field = PlaybackTimeline.Segment.KEY_MEDIA_ENTRY;
                Bundle trackGroupsBundle = bundle.getBundle(field);
                media.MediaEntry trackGroups = trackGroupsBundle != null
                        ? (media.MediaEntry) media.MediaEntry.CREATOR.fromBundle(trackGroupsBundle)
                        : media.MediaEntry.DEFAULT;
                String time1 = PlaybackTimeline.Segment.KEY_TIME_BASE;
                long timeBaseUs;
                // The three time-base values and the duration share the default
                // -9223372036854775807L (Long.MIN_VALUE + 1), while the start and content
                // positions and both ad indices default to 0.
                timeBaseUs = bundle.getLong(time1, -9223372036854775807L);
                String time2 = PlaybackTimeline.Segment.KEY_TIME_BASE_PLAYBACK_POSITION;
                long timeBasePlaybackPositionUs;
                timeBasePlaybackPositionUs = bundle.getLong(time2, -9223372036854775807L);
                String time3 = PlaybackTimeline.Segment.KEY_TIME_BASE_REALTIME;
                long timeBaseRealtimeMs;
                timeBaseRealtimeMs = bundle.getLong(time3, -9223372036854775807L);
                String field1 = PlaybackTimeline.Segment.KEY_TIME_BASE_UTC;
                boolean timeBaseUtcTimeUs;
                timeBaseUtcTimeUs = bundle.getBoolean(field1, false);
                String field2 = PlaybackTimeline.Segment.KEY_RAN;
                boolean ran;
                ran = bundle.getBoolean(field2, false);
                String field3 = PlaybackTimeline.Segment.KEY_EVENT_POSITION;
                Bundle eventPositionBundle = bundle.getBundle(field3);
                media.MediaEntry.Position eventPosition = eventPositionBundle != null
                        ? (media.MediaEntry.Position) media.MediaEntry.Position.CREATOR.fromBundle(eventPositionBundle)
                        : null;
                String field4 = PlaybackTimeline.Segment.KEY_CONTINUOUS;
                boolean continuous;
                continuous = bundle.getBoolean(field4, false);
                String field5 = PlaybackTimeline.Segment.KEY_MEDIA_START_POSITION;
                long mediaStartPositionUs;
                mediaStartPositionUs = bundle.getLong(field5, 0L);
                String time4 = PlaybackTimeline.Segment.KEY_DURATION;
                long durationUs;
                durationUs = bundle.getLong(time4, -9223372036854775807L);
                String field6 = PlaybackTimeline.Segment.KEY_AD_GROUP_INDEX;
                int adGroupIndex;
                adGroupIndex = bundle.getInt(field6, 0);
                String field7 = PlaybackTimeline.Segment.KEY_AD_INDEX_IN_AD_GROUP;
                int adIndexInAdGroup;
                adIndexInAdGroup = bundle.getInt(field7, 0);
                String field8 = PlaybackTimeline.Segment.KEY_CONTENT_POSITION;
                long contentPositionUs;
                contentPositionUs = bundle.getLong(field8, 0);
                PlaybackTimeline.Segment eventTime = new PlaybackTimeline.Segment();
                // The id is always the placeholder and the third argument is always null, whatever
                // the bundle holds.
                eventTime.set(
                        PlaybackTimeline.Segment.PLACEHOLDER_ID, trackGroups, null,
                        timeBaseUs, timeBasePlaybackPositionUs, timeBaseRealtimeMs,
                        timeBaseUtcTimeUs, ran, eventPosition, mediaStartPositionUs,
                        durationUs, adGroupIndex, adIndexInAdGroup, contentPositionUs
                );
                // The continuous flag is not among set()'s arguments, so it is assigned
                // afterwards.
                eventTime.continuous = continuous;
                return eventTime;
            }
        }
    }

    /**
     * Every exception passed here is dropped without logging or rethrowing.
     */
    @Override
    public void onException(Exception e) { /* no-op */ }

    /**
     * Kinds 17 and 18 begin or end a session callback; every other kind releases the resource of
     * an output entry. An argument of the wrong type for the kind fails the cast with
     * ClassCastException.
     */
    @Override
    public final void accept(Object o) {
        switch (this.kind) {
            case 17:
                ((session.SessionController.Callback) o).onBegin();
                return;
            case 18:
                ((session.SessionController.Callback) o).onEnd();
                return;
            default:
                ((output.OutputManager.Entry) o).resource.release();
                return;
        }
    }

    /**
     * Checks run in order: type URL, then protobuf parsing, version, key length and prefix type,
     * and only then is the key built. A wrong URL raises IllegalArgumentException, while the later
     * failures all raise GeneralSecurityException or its subclass.
     */
    @Override
    public final com.google.crypto.tink.Key parseKey(com.google.crypto.tink.internal.ProtoKeySerialization serialization, com.google.crypto.tink.SecretKeyAccess access)
            throws GeneralSecurityException {
        if (!serialization.getTypeUrl().equals("type.googleapis.com/google.crypto.tink.AesGcmSivKey")) {
            throw new IllegalArgumentException("Wrong type URL in call to AesGcmSivParameters.parseParameters");
        }
        try {
            // The empty extension registry means only the message's own fields are parsed;
            // malformed bytes throw, and that is turned into the generic failure in the catch
            // below.
            com.google.crypto.tink.proto.AesGcmSivKey keyProto = com.google.crypto.tink.proto.AesGcmSivKey.parseFrom(
                    serialization.getValue(), com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite.getEmptyRegistry());
            if (keyProto.getVersion() != 0) {
                throw new GeneralSecurityException("Only version 0 keys are accepted");
            }
            aead.SivParameters.Variant variant = aead.SivParameters.Variant.NO_PREFIX;
            // Only 16- or 32-byte key values are accepted; for example a 24-byte value throws
            // before the prefix type is looked at.
            int size = keyProto.getKeyValue().size();
            if (size != 16 && size != 32) {
                throw new InvalidAlgorithmParameterException(String.format(
                        "Invalid key size %d; only 16-byte and 32-byte AES keys are supported",
                        Integer.valueOf(size)));
            }
            Integer keySize = size;
            com.google.crypto.tink.proto.OutputPrefixType prefixType = serialization.getOutputPrefixType();
            // Maps the serialized output prefix type onto the parameters' variant.
            switch (prefixType.ordinal()) {
                case 1:
                    variant = aead.SivParameters.Variant.TINK;
                    break;
                case 2:
                case 4:
                    variant = aead.SivParameters.Variant.CRUNCHY;
                    break;
                case 3:
                    break;
                default:
                    throw new GeneralSecurityException("Unable to parse OutputPrefixType: " + prefixType.getNumber());
            }
            if (keySize == null) {
                throw new GeneralSecurityException("Key size is not set");
            }
            aead.SivParameters parameters = new aead.SivParameters(keySize, variant);
            aead.SivKey.Builder builder = new aead.SivKey.Builder();
            builder.parameters = parameters;
            byte[] keyBytes = keyProto.getKeyValue().toByteArray();
            // The key bytes are copied out of the protobuf before being wrapped, so the key object
            // holds its own byte sequence.
            builder.keyBytes = new secret.KeyMaterial(bytes.ByteSequence.copyOf(keyBytes), 6);
            // The id requirement comes straight from the serialization and may be null.
            builder.idRequirement = serialization.getIdRequirementOrNull();
            return builder.build();
        } catch (com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException e) {
            // The protobuf exception is not attached as the cause, so only this message reaches
            // the caller.
            throw new GeneralSecurityException("Parsing AesGcmSivKey failed");
        }
    }

    /**
     * Worked cases: "c2.android.aac.decoder" scores 1; "OMX.MTK.AUDIO.DECODER.RAW" scores -1 at
     * SDK level 25 but 0 at level 26; any other name, such as "OMX.qcom.video.decoder.avc", scores
     * 0.
     */
    @Override
    public final int score(Object o) {
        codec.CodecInfo codecInfo = (codec.CodecInfo) o;
        String name = codecInfo.name;
        // Platform software codecs score 1; the raw MTK audio decoder scores -1 below API level 26.
        return !name.startsWith("OMX.google") && !name.startsWith("c2.android")
                ? util.Platform.SDK_LEVEL < 26 && name.equals("OMX.MTK.AUDIO.DECODER.RAW") ? -1 : 0
                : 1;
    }

    /**
     * Ignores kind: every call builds a fresh failure cause and reports one playback failure with
     * fixed codes to the listener, so each listener in a set gets its own failure object.
     */
    @Override
    public final void invoke(Object o) {
        Playback.Listener listener = (Playback.Listener) o;
        failure.FailureCause cause = new failure.FailureCause(1);
        listener.onPlaybackError(new media.PlaybackFailure(2, 1003, cause));
    }

    /**
     * Only the cast runs here, so a non-listener argument throws ClassCastException; the flags are
     * never read.
     */
    @Override
    public final void onFinished(Object o, util.EventFlags flags) {
        analytics.EventListener listener = (analytics.EventListener) o;
    }
}
