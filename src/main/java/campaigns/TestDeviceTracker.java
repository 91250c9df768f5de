/*
 * Reads two flags from private shared preferences when built and keeps them in fields. Flags
 * writes single values back with apply.
 */
package campaigns;

import android.content.Context;
import android.content.SharedPreferences;

/** Tracks fresh installs and test devices; the flags persist across launches. */
public class TestDeviceTracker {
  public boolean testDevice;
  public boolean freshInstall;
  public int fetchCount;
  public final Flags flags;

  public TestDeviceTracker(Context context) {
    flags = new Flags(context.getSharedPreferences("campaign_flags", Context.MODE_PRIVATE));
    testDevice = flags.prefs.getBoolean("test_device", false);
    // A missing key counts as a fresh install but not as a test device. putBoolean does not update
    // these fields, so they change only when a new tracker is built.
    freshInstall = flags.prefs.getBoolean("fresh_install", true);
  }

  public static final class Flags {
    final SharedPreferences prefs;

    Flags(SharedPreferences prefs) {
      this.prefs = prefs;
    }

    public void putBoolean(String key, boolean value) {
      prefs.edit().putBoolean(key, value).apply();
    }
  }
}
