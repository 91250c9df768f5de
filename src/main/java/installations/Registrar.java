/*
 * Keeps an installation id in shared preferences and creates it as a random UUID under a
 * process-wide lock.
 */
package installations;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Registers this app installation under an id kept in shared preferences.
 */
public final class Registrar {
    public static final Object LOCK = new Object();

    private final SharedPreferences preferences;

    public Registrar(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Registers the installation when it has no id yet, or again with a new id when forced. */
    public void refresh(boolean force) {
        synchronized (LOCK) {
            if (force || !preferences.contains("installation_id")) {
                // commit writes synchronously inside the lock, so a racing refresh sees the stored
                // id and makes no second one.
                preferences.edit().putString("installation_id", UUID.randomUUID().toString()).commit();
            }
        }
    }
}
