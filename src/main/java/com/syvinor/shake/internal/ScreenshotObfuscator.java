/*
 * Keeps a weak set of views registered as private. On request it blacks out, in a bitmap of the
 * window, the visible area of each of those views that is shown.
 */
package com.syvinor.shake.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Hides the views that the host app marked private on screenshots of their window.
 */
public final class ScreenshotObfuscator {

    private final Set<View> privateViews = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));

    public void addPrivateView(View view) {
        privateViews.add(view);
    }

    /**
     * Paints black over each private view that is shown.
     */
    public void obfuscate(Bitmap bitmap) {
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        Rect rect = new Rect();
        synchronized (privateViews) {
            for (View view : privateViews) {
                // isShown needs the view and all its ancestors visible and attached.
                // getGlobalVisibleRect fills the reused rect in the root view's coordinates and
                // returns false when nothing of the view is visible, so fully clipped views are
                // skipped.
                if (view.isShown() && view.getGlobalVisibleRect(rect)) {
                    canvas.drawRect(rect, paint);
                }
            }
        }
    }
}
