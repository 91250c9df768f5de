/*
 * An immutable snapshot of media metadata, copied field by field from a mutable Builder. Callers
 * fill in the Builder's public fields, leaving unknown ones null, then pass it to the constructor.
 * Later reassignments on the Builder don't reach the built object. Each KEY_ constant names one
 * field and is spelled like that field.
 */
package media;

import android.net.Uri;
import android.os.Bundle;

/** Descriptive details of a media item; unset values are null. */
public final class MediaDetails implements Restorable {
    /**
     * One key per field, equal to its Java name (KEY_ALBUM_TITLE is albumTitle), so a new field
     * gets a key spelled the same way.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_ARTIST = "artist";
    public static final String KEY_ALBUM_TITLE = "albumTitle";
    public static final String KEY_ALBUM_ARTIST = "albumArtist";
    public static final String KEY_DISPLAY_TITLE = "displayTitle";
    public static final String KEY_SUBTITLE = "subtitle";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_ARTWORK_DATA = "artworkData";
    public static final String KEY_ARTWORK_DATA_TYPE = "artworkDataType";
    public static final String KEY_ARTWORK_URI = "artworkUri";
    public static final String KEY_WRITER = "writer";
    public static final String KEY_COMPOSER = "composer";
    public static final String KEY_CONDUCTOR = "conductor";
    public static final String KEY_GENRE = "genre";
    public static final String KEY_COMPILATION = "compilation";
    public static final String KEY_STATION = "station";
    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_USER_SCORE = "userScore";
    public static final String KEY_OVERALL_SCORE = "overallScore";
    public static final String KEY_TRACK_NUMBER = "trackNumber";
    public static final String KEY_TOTAL_TRACK_COUNT = "totalTrackCount";
    public static final String KEY_FOLDER_TYPE = "folderType";
    public static final String KEY_IS_BROWSABLE = "isBrowsable";
    public static final String KEY_IS_PLAYABLE = "isPlayable";
    public static final String KEY_RECORDING_YEAR = "recordingYear";
    public static final String KEY_RECORDING_MONTH = "recordingMonth";
    public static final String KEY_RECORDING_DAY = "recordingDay";
    public static final String KEY_RELEASE_YEAR = "releaseYear";
    public static final String KEY_RELEASE_MONTH = "releaseMonth";
    public static final String KEY_RELEASE_DAY = "releaseDay";
    public static final String KEY_DISC_NUMBER = "discNumber";
    public static final String KEY_TOTAL_DISC_COUNT = "totalDiscCount";
    public static final String KEY_MEDIA_TYPE = "mediaType";

    /**
     * CharSequence keeps any styling spans of the text; null means unset.
     */
    public final CharSequence title, artist, albumTitle, albumArtist, displayTitle, subtitle, description,
            writer, composer, conductor, genre, compilation, station;
    /**
     * The array reference comes straight from the builder, not a copy, so writing into it
     * afterwards changes this object too.
     */
    public final byte[] artworkData;
    public final Integer artworkDataType;
    public final Uri artworkUri;
    /**
     * The Bundle is also the builder's own instance, not a copy.
     */
    public final Bundle extras;
    /**
     * Any Score subclass, such as BinaryScore, FlagScore or FractionScore; null while unset.
     */
    public final Score userScore, overallScore;
    /**
     * Boxed, so null (unset) is distinct from 0; dates are split into year, month and day, each of
     * which can be null on its own.
     */
    public final Integer trackNumber, totalTrackCount, folderType, recordingYear, recordingMonth,
            recordingDay, releaseYear, releaseMonth, releaseDay, discNumber, totalDiscCount, mediaType;
    /**
     * Boxed, so null (unknown) is distinct from false.
     */
    public final Boolean isBrowsable, isPlayable;

    /**
     * Copies each builder field once; the builder can be refilled afterwards without effect here,
     * apart from the shared array and bundle contents.
     */
    public MediaDetails(Builder builder) {
        title = builder.title;
        artist = builder.artist;
        albumTitle = builder.albumTitle;
        albumArtist = builder.albumArtist;
        displayTitle = builder.displayTitle;
        subtitle = builder.subtitle;
        description = builder.description;
        writer = builder.writer;
        composer = builder.composer;
        conductor = builder.conductor;
        genre = builder.genre;
        compilation = builder.compilation;
        station = builder.station;
        artworkData = builder.artworkData;
        artworkDataType = builder.artworkDataType;
        artworkUri = builder.artworkUri;
        extras = builder.extras;
        userScore = builder.userScore;
        overallScore = builder.overallScore;
        trackNumber = builder.trackNumber;
        totalTrackCount = builder.totalTrackCount;
        folderType = builder.folderType;
        recordingYear = builder.recordingYear;
        recordingMonth = builder.recordingMonth;
        recordingDay = builder.recordingDay;
        releaseYear = builder.releaseYear;
        releaseMonth = builder.releaseMonth;
        releaseDay = builder.releaseDay;
        discNumber = builder.discNumber;
        totalDiscCount = builder.totalDiscCount;
        mediaType = builder.mediaType;
        isBrowsable = builder.isBrowsable;
        isPlayable = builder.isPlayable;
    }

    /**
     * Public mutable fields that all start null, with no setters or checks, so any mix of them
     * builds, such as a track number without a total.
     */
    public static final class Builder {
        public CharSequence title, artist, albumTitle, albumArtist, displayTitle, subtitle, description,
                writer, composer, conductor, genre, compilation, station;
        public byte[] artworkData;
        public Integer artworkDataType;
        public Uri artworkUri;
        public Bundle extras;
        public Score userScore, overallScore;
        public Integer trackNumber, totalTrackCount, folderType, recordingYear, recordingMonth, recordingDay,
                releaseYear, releaseMonth, releaseDay, discNumber, totalDiscCount, mediaType;
        public Boolean isBrowsable, isPlayable;
    }
}
