/*
 * Draws a bitmap scaled to fit, then blurs chosen rectangles by drawing a down-scaled copy clipped
 * to each one. Rectangles are CanvasElement points in fractions of the view's size, so they keep
 * their place when the size changes. Touches add and stretch them, and setImage and getBlurs bring
 * them in and out.
 */
package com.syvinor.shake.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an image at the largest size that fits, keeping its shape; rectangles dragged over it blur
 * that part.
 */
public final class BlurImageView extends View {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path clip = new Path();
    private ArrayList<CanvasElement> blurs = new ArrayList<>();
    private CanvasElement blur;
    private Bitmap image;
    private Bitmap blurred;
    private float borderRadius;

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (image != null) {
            // The smaller ratio makes the whole image fit: a 1000×500 image in a 400×400 box
            // scales by 0.4 to 400×200.
            float scale = Math.min(width / (float) image.getWidth(), height / (float) image.getHeight());
            width = Math.round(image.getWidth() * scale);
            height = Math.round(image.getHeight() * scale);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Points are stored as fractions of the view, 0 to 1 inside it; a drag past the edge gives
        // values outside that range.
        float x = event.getX() / getWidth();
        float y = event.getY() / getHeight();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A press starts a zero-size rectangle at the touch point; the later events of the
            // gesture move only its second corner.
            blur = new CanvasElement(0, x, y, x, y);
            blurs.add(blur);
        } else {
            blur.points[2] = x;
            blur.points[3] = y;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        clip.reset();
        clip.addRoundRect(0, 0, w, h, borderRadius, borderRadius, Path.Direction.CW);
        canvas.clipPath(clip);
        RectF bounds = new RectF(0, 0, w, h);
        canvas.drawBitmap(image, null, bounds, paint);
        for (CanvasElement element : blurs) {
            float[] p = element.points;
            RectF rect = new RectF(p[0] * w, p[1] * h, p[2] * w, p[3] * h);
            // sort swaps the corners when the drag went up or left, since clipRect needs left ≤
            // right and top ≤ bottom or the clip comes out empty.
            rect.sort();
            canvas.save();
            canvas.clipRect(rect);
            // The low-resolution copy is stretched over the full bounds with bitmap filtering,
            // which smooths it into a blur, and only the clipped rectangle shows.
            canvas.drawBitmap(blurred, null, bounds, paint);
            canvas.restore();
        }
    }

    public ArrayList<CanvasElement> getBlurs() {
        return new ArrayList<>(blurs);
    }

    /**
     * Shows the image with the given blurs; the blur is the image shrunk to a 24th and drawn
     * stretched back.
     */
    public void setImage(Bitmap image, List<CanvasElement> blurs) {
        this.image = image;
        // Integer division shrinks each side by 24, to at least 1 px: a 1080×1920 image becomes
        // 45×80.
        blurred = image != null ? Bitmap.createScaledBitmap(image,
                Math.max(1, image.getWidth() / 24), Math.max(1, image.getHeight() / 24), true) : null;
        this.blurs = blurs != null ? new ArrayList<>(blurs) : new ArrayList<>();
        requestLayout();
        invalidate();
    }

    public void clear() {
        blurs.clear();
        invalidate();
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
        invalidate();
    }
}
