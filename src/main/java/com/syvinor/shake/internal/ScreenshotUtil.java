/*
 * Renders an activity's decor view into a new ARGB_8888 bitmap the size of the window, at 4 bytes
 * a pixel. For example, 1080 x 2400 takes 10,368,000 bytes.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public final class ScreenshotUtil {

    private ScreenshotUtil() {
    }

    /**
     * Draws the activity's window as it is laid out now.
     */
    public static Bitmap capture(Activity activity) {
        // Before the first layout the decor view is 0 x 0, and createBitmap then throws
        // IllegalArgumentException.
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
