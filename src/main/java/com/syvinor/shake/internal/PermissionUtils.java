/*
 * Checks a runtime permission against ShakeInstance's app context. It uses ContextCompat, so the
 * same call works on every API level.
 */
package com.syvinor.shake.internal;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * Whether the host app holds the permission; false before the SDK started.
     */
    public static boolean isGranted(String permission) {
        return ShakeInstance.getAppContext() != null
                && ContextCompat.checkSelfPermission(ShakeInstance.getAppContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
