package media;

public final class PlaybackEngine {
    public static final int DEFAULT_FLAGS = 0;
}
