/*
 * Checks OrdinalDispatcher.fromBundle, where the kind given to the constructor decides which type
 * is restored from an Android Bundle. Bundles are built by hand with the public key constants, and
 * the restored fields are compared against what was written. Absent keys must fall back to
 * defaults, and a wrong type tag or negative clip position must throw IllegalArgumentException.
 */
package app.dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import media.BinaryScore;
import media.FlagScore;
import media.FractionScore;
import media.MediaDetails;
import media.MediaEntry;
import media.PlaybackTimeline;
import media.ScaledScore;
import media.Score;
import settings.SelectionParameters;

@RunWith(RobolectricTestRunner.class)
public class OrdinalDispatcherRestoreTest {
    /**
     * Expected value for time fields the bundle leaves out, such as timeBasePlaybackPositionUs and
     * durationUs.
     */
    private static final long UNSET = Long.MIN_VALUE + 1;

    /**
     * Writes only the type tag, so every other key for that score type is absent and the restored
     * score is unset.
     */
    private static Bundle score(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(Score.KEY_TYPE, type);
        return bundle;
    }

    @Test
    public void scoresRestoreSetAndUnsetValuesAndRejectAnotherTypeTag() {
        Bundle binary = score(0);
        binary.putBoolean(BinaryScore.KEY_SET, true);
        binary.putBoolean(BinaryScore.KEY_VALUE, true);
        // A binary score with KEY_SET true restores its stored value. Without KEY_SET the value is
        // null.
        assertEquals(true, ((BinaryScore) Score.CREATOR.fromBundle(binary)).value);
        assertNull(((BinaryScore) Score.CREATOR.fromBundle(score(0))).value);

        Bundle fraction = score(1);
        fraction.putFloat(FractionScore.KEY_VALUE, 42f);
        // A fraction score restores 42. With no value key it falls back to -1.
        assertEquals(42f, ((FractionScore) Score.CREATOR.fromBundle(fraction)).value, 0f);
        assertEquals(-1f, ((FractionScore) Score.CREATOR.fromBundle(score(1))).value, 0f);

        Bundle scaled = score(2);
        scaled.putInt(ScaledScore.KEY_SCALE, 10);
        scaled.putFloat(ScaledScore.KEY_VALUE, 7f);
        // A scaled score keeps scale 10 and value 7. The unrated bundle falls back to scale 5 and
        // value -1.
        ScaledScore stars = (ScaledScore) Score.CREATOR.fromBundle(scaled);
        assertEquals(10, stars.scale);
        assertEquals(7f, stars.value, 0f);
        ScaledScore unrated = (ScaledScore) Score.CREATOR.fromBundle(score(2));
        assertEquals(5, unrated.scale);
        assertEquals(-1f, unrated.value, 0f);

        Bundle flag = score(3);
        flag.putBoolean(FlagScore.KEY_SET, true);
        // A flag score with KEY_SET true but no value key restores false. Without KEY_SET it
        // restores null.
        assertEquals(false, ((FlagScore) Score.CREATOR.fromBundle(flag)).value);
        assertNull(((FlagScore) Score.CREATOR.fromBundle(score(3))).value);

        // Kinds 8, 11, 13 and 14 restore score tags 0 to 3 in that order. Each one rejects a
        // bundle with no tag and a bundle with the next tag; for example, kind 14 rejects tag 0
        // because (3 + 1) % 4 = 0.
        int[] kinds = {8, 11, 13, 14};
        for (int type = 0; type < kinds.length; type++) {
            OrdinalDispatcher creator = new OrdinalDispatcher(kinds[type]);
            assertThrows(IllegalArgumentException.class, () -> creator.fromBundle(new Bundle()));
            Bundle otherType = score((type + 1) % 4);
            assertThrows(IllegalArgumentException.class, () -> creator.fromBundle(otherType));
        }
    }

    @Test
    public void clippingRestoresItsValuesWithDefaultsAndRejectsNegativePositions() {
        Bundle bundle = new Bundle();
        bundle.putLong(MediaEntry.Clipping.KEY_START, 10);
        bundle.putLong(MediaEntry.Clipping.KEY_END, 5);
        bundle.putBoolean(MediaEntry.Clipping.KEY_STARTS_AT_KEY_FRAME, true);
        bundle.putBoolean(MediaEntry.Clipping.KEY_REMOVE_AUDIO, true);
        // An end of 5 before a start of 10 is accepted as written. endsAtKeyFrame is absent, so it
        // defaults to false.
        MediaEntry.Clipping clipping = (MediaEntry.Clipping) new OrdinalDispatcher(9).fromBundle(bundle);
        assertEquals(10, clipping.startPositionUs);
        assertEquals(5, clipping.endPositionUs);
        assertTrue(clipping.startsAtKeyFrame);
        assertFalse(clipping.endsAtKeyFrame);
        assertTrue(clipping.removeAudio);

        // An empty bundle gives start 0, end Long.MIN_VALUE and all flags false.
        MediaEntry.Clipping defaults = (MediaEntry.Clipping) new OrdinalDispatcher(9).fromBundle(new Bundle());
        assertEquals(0, defaults.startPositionUs);
        assertEquals(Long.MIN_VALUE, defaults.endPositionUs);
        assertFalse(defaults.startsAtKeyFrame || defaults.endsAtKeyFrame || defaults.removeAudio);

        bundle.putLong(MediaEntry.Clipping.KEY_END, -2);
        // An end of -2 is rejected, although the default end Long.MIN_VALUE is accepted.
        assertThrows(IllegalArgumentException.class, () -> new OrdinalDispatcher(9).fromBundle(bundle));
        bundle.putLong(MediaEntry.Clipping.KEY_START, -1);
        bundle.putLong(MediaEntry.Clipping.KEY_END, Long.MIN_VALUE);
        // A start of -1 is rejected even when the end is Long.MIN_VALUE.
        assertThrows(IllegalArgumentException.class, () -> new OrdinalDispatcher(9).fromBundle(bundle));
    }

    @Test
    public void mediaDetailsCopyEveryPresentKey() {
        byte[] artwork = {1, 2, 3};
        Bundle bundle = new Bundle();
        bundle.putCharSequence(MediaDetails.KEY_TITLE, "Song");
        bundle.putByteArray(MediaDetails.KEY_ARTWORK_DATA, artwork);
        bundle.putParcelable(MediaDetails.KEY_ARTWORK_URI, Uri.parse("content://art/1"));
        bundle.putBundle(MediaDetails.KEY_USER_SCORE, score(3));
        bundle.putBundle(MediaDetails.KEY_OVERALL_SCORE, null);
        bundle.putInt(MediaDetails.KEY_TRACK_NUMBER, 0);
        bundle.putInt(MediaDetails.KEY_RELEASE_YEAR, 1999);
        bundle.putBoolean(MediaDetails.KEY_IS_PLAYABLE, false);
        // Every key that is present is copied. The artwork bytes are copied into a new array, and
        // a null overall score bundle restores as null.
        MediaDetails details = (MediaDetails) new OrdinalDispatcher(10).fromBundle(bundle);
        assertEquals("Song", details.title);
        assertArrayEquals(artwork, details.artworkData);
        assertNotSame(artwork, details.artworkData);
        assertNull(details.artworkDataType);
        assertEquals(Uri.parse("content://art/1"), details.artworkUri);
        assertTrue(details.userScore instanceof FlagScore);
        assertNull(details.overallScore);
        // A track number of 0 is kept as Integer 0, not treated as absent. Absent keys such as
        // discNumber and artworkDataType restore as null.
        assertEquals(Integer.valueOf(0), details.trackNumber);
        assertEquals(Integer.valueOf(1999), details.releaseYear);
        assertEquals(false, details.isPlayable);
        assertNull(details.discNumber);

        bundle.putInt(MediaDetails.KEY_ARTWORK_DATA_TYPE, 0);
        // Once the key is present, a data type of 0 restores as Integer 0.
        assertEquals(Integer.valueOf(0), ((MediaDetails) new OrdinalDispatcher(10).fromBundle(bundle)).artworkDataType);
    }

    @Test
    public void timelineSegmentRestoresTimesAndEntryWithFallbacks() {
        Bundle clipping = new Bundle();
        clipping.putLong(MediaEntry.Clipping.KEY_START, 3);
        Bundle entry = new Bundle();
        entry.putString(MediaEntry.KEY_ID, "song-1");
        entry.putBundle(MediaEntry.KEY_CLIPPING, clipping);
        Bundle position = new Bundle();
        position.putLong(MediaEntry.Position.KEY_TARGET_OFFSET, 2000);
        Bundle bundle = new Bundle();
        bundle.putBundle(PlaybackTimeline.Segment.KEY_MEDIA_ENTRY, entry);
        bundle.putLong(PlaybackTimeline.Segment.KEY_TIME_BASE, 100);
        bundle.putBoolean(PlaybackTimeline.Segment.KEY_RAN, true);
        bundle.putBundle(PlaybackTimeline.Segment.KEY_EVENT_POSITION, position);
        bundle.putBoolean(PlaybackTimeline.Segment.KEY_CONTINUOUS, true);
        bundle.putLong(PlaybackTimeline.Segment.KEY_DURATION, 900);
        bundle.putInt(PlaybackTimeline.Segment.KEY_AD_INDEX_IN_AD_GROUP, 2);
        // The id is the placeholder and the manifest is null. Absent times restore as UNSET or 0,
        // while the nested entry and its clipping are restored in full.
        PlaybackTimeline.Segment segment = (PlaybackTimeline.Segment) new OrdinalDispatcher(15).fromBundle(bundle);
        assertSame(PlaybackTimeline.Segment.PLACEHOLDER_ID, segment.id);
        assertEquals("song-1", segment.entry.id);
        assertEquals(3, segment.entry.clipping.startPositionUs);
        assertNull(segment.manifest);
        assertEquals(100, segment.timeBaseUs);
        assertEquals(UNSET, segment.timeBasePlaybackPositionUs);
        assertTrue(segment.ran);
        assertEquals(2000, segment.eventPosition.targetOffsetMs);
        assertTrue(segment.continuous);
        assertEquals(0, segment.mediaStartPositionUs);
        assertEquals(900, segment.durationUs);
        assertEquals(2, segment.adIndexInAdGroup);
        assertEquals(0, segment.contentPositionUs);

        // An empty bundle gives MediaEntry.DEFAULT, a null event position and an UNSET duration.
        PlaybackTimeline.Segment empty = (PlaybackTimeline.Segment) new OrdinalDispatcher(15).fromBundle(new Bundle());
        assertSame(MediaEntry.DEFAULT, empty.entry);
        assertNull(empty.eventPosition);
        assertEquals(UNSET, empty.durationUs);
    }

    @Test
    public void otherKindsIncluding12BuildSelectionParameters() {
        Bundle bundle = new Bundle();
        bundle.putInt(SelectionParameters.KEY_MAX_VIDEO_WIDTH, 1280);
        bundle.putString(SelectionParameters.KEY_PREFERRED_AUDIO_LANGUAGE, "de");
        // Kinds 0, 12 and 16 all build SelectionParameters. Keys that are absent, such as
        // maxVideoHeight, take their values from SelectionParameters.DEFAULT.
        for (int kind : new int[] {0, 12, 16}) {
            SelectionParameters parameters = (SelectionParameters) new OrdinalDispatcher(kind).fromBundle(bundle);
            assertEquals(1280, parameters.maxVideoWidth);
            assertEquals(SelectionParameters.DEFAULT.maxVideoHeight, parameters.maxVideoHeight);
            assertEquals("de", parameters.preferredAudioLanguage);
        }
    }
}
