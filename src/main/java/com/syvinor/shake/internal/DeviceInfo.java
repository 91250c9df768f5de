/*
 * Reads the install id from the SDK's shared preferences under the key app_uuid, through the
 * context given at construction.
 */
package com.syvinor.shake.internal;

import android.content.Context;

public final class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * The id that ShakeInstance.start gave this install.
     */
    public String getDeviceId() {
        return SharedPrefs.getString(context, "app_uuid");
    }
}
