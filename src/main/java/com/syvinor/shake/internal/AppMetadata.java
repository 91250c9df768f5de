/*
 * Reads integer values from the app's manifest meta-data through a single shared instance,
 * returning null instead of throwing when anything is missing or fails.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class AppMetadata {

    public static final AppMetadata INSTANCE = new AppMetadata();

    private AppMetadata() {
    }

    /**
     * Fetches the application's meta-data bundle. Any exception, such as the package lookup
     * failing, yields null, and the bundle itself is null when the manifest declares no meta-data.
     */
    private final Bundle readApplicationMetadata(Context context) {
        Bundle bundle = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            bundle = applicationInfo.metaData;
            return bundle;
        } catch (Exception e) {
            return bundle;
        }
    }

    /**
     * Returns null when the bundle is null, the key is absent, or any exception occurs, so a
     * missing key (null) is distinct from a stored 0. A key holding 5 yields 5. A non-int value
     * under the key yields 0, since Bundle.getInt falls back to its default.
     */
    public final Integer getMetaDataInteger(Context context, String key) {
        Bundle readApplicationMetadata;
        Integer num = null;
        try {
            readApplicationMetadata = readApplicationMetadata(context);
            if (readApplicationMetadata != null && readApplicationMetadata.containsKey(key)) {
                num = Integer.valueOf(readApplicationMetadata.getInt(key));
                return num;
            }
        } catch (Exception e) {
        }
        return null;
    }

}
