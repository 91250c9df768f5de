/*
 * Uppercases country codes with the root locale, independent of device language, and logs info
 * under one fixed tag.
 */
package common;

import android.util.Log;

import java.util.Locale;

public final class Utils {
  public static String normalizeCountryCode(String country) {
    return country.toUpperCase(Locale.ROOT);
  }

  public static void logInfo(String message) {
    Log.i("Campaigns", message);
  }
}
