/*
 * Declares the listener through which playback errors arrive as PlaybackFailure.
 */
package media;

public interface Playback {

    interface Listener {
        void onPlaybackError(PlaybackFailure error);
    }
}
