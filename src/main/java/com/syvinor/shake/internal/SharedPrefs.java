/*
 * Static helpers that read and write single booleans, strings and ints in one private preferences
 * file. Each call looks the file up again through the given context, so no instance or state is
 * held. A missing key reads as false, as null, or as the caller's default for ints.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the SDK's preferences file, the one PrefsListStore uses too.
 */
public final class SharedPrefs {

    private SharedPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("SHAKE_PREFS_NAME", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }
}
