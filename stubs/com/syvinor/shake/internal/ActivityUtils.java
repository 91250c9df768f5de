package com.syvinor.shake.internal;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Interim stand-in for the first-commit src/main/java/com/syvinor/shake/internal/ActivityUtils.kt,
 * which needs ShakeActivity (issue 9) and ChatLauncherActivity (issue 7): openUrl only, so that
 * NewTicketFragment compiles. Delete this file when ActivityUtils.kt compiles.
 */
final class ActivityUtils {

    static final ActivityUtils INSTANCE = new ActivityUtils();

    void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.error("No browser installed on the device.", e);
        }
    }
}
