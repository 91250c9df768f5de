package codec;

import java.util.regex.Pattern;

public final class CodecSelector {
    /** The numeric part of a codec profile or level string. */
    public static final Pattern CODEC_PATTERN = Pattern.compile("^\\D?(\\d+)$");

    /** Ranks a {@link CodecInfo}; a higher score is preferred. */
    public interface Scorer {
        int score(Object codecInfo);
    }
}
