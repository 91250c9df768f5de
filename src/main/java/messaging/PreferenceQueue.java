/*
 * Holds a string queue in memory together with the shared preferences, key and separator used to
 * store it as one joined string.
 */
package messaging;

import android.content.SharedPreferences;

import java.util.ArrayDeque;

/**
 * A queue of strings kept in shared preferences under key, each item followed by the separator.
 */
public final class PreferenceQueue {
    /**
     * ArrayDeque is not synchronized, so sharing it across threads needs outside locking.
     */
    public final ArrayDeque<String> items = new ArrayDeque<>();
    public final SharedPreferences preferences;
    public final String key;
    public final String separator;

    public PreferenceQueue(SharedPreferences preferences, String key, String separator) {
        this.preferences = preferences;
        this.key = key;
        this.separator = separator;
    }
}
