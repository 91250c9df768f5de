/*
 * Holds the device API level in a field tests can overwrite.
 */
package util;

import android.os.Build;

public final class Platform {
    /** The device's API level; not final, so that tests can set another one. */
    public static int SDK_LEVEL = Build.VERSION.SDK_INT;

    /**
     * Prevents instances; the class only holds a static field.
     */
    private Platform() { }
}
