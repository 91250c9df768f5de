/*
 * A down event starts a CanvasElement in the current colour and appends it to the list. Each move
 * appends an x,y pair to that element, and every handled event invalidates so onDraw repaints the
 * whole list. Points are stored as fractions of width and height, so strokes rescale with the
 * view. onDraw clips to a rounded rectangle, then joins consecutive points with lines whose width
 * depends on the segment's length in pixels.
 */
package com.syvinor.shake.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Free-hand drawing layer: strokes in the current colour, thinner where the finger moves fast.
 */
public final class InkView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final float density = getResources().getDisplayMetrics().density;
    private ArrayList<CanvasElement> drawings = new ArrayList<>();
    private CanvasElement stroke;
    private int color = Color.BLACK;
    private float minStrokeWidth = 1;
    private float maxStrokeWidth = 1;
    private float borderRadius;
    private boolean drawingEnabled = true;

    public InkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Takes no room of its own: the container around it takes the image's size, then this view's.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize(0, spec) yields 0 for wrap_content or unspecified specs, so only an exact
        // size from the parent gives this view any area.
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach views behind, and no stroke is started or extended.
        if (!drawingEnabled) {
            return false;
        }
        // Stored as a fraction of the size: x 150 on a 300 px wide view becomes 0.5.
        float x = event.getX() / getWidth();
        float y = event.getY() / getHeight();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            stroke = new CanvasElement(color, x, y);
            drawings.add(stroke);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Grows the array by one x,y pair, so a stroke of k points holds 2k floats.
            int n = stroke.points.length;
            stroke.points = Arrays.copyOf(stroke.points, n + 2);
            stroke.points[n] = x;
            stroke.points[n + 1] = y;
        }
        // Other actions such as up add no point but still redraw and consume the event.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Rebuilt on every draw so a new size or radius takes effect at once.
        clip.reset();
        clip.addRoundRect(0, 0, w, h, borderRadius, borderRadius, Path.Direction.CW);
        canvas.clipPath(clip);
        for (CanvasElement element : drawings) {
            float[] p = element.points;
            paint.setColor(element.color);
            // Point i is joined to the point before it; for the first point j equals i, giving a
            // zero-length segment that the round cap draws as a dot.
            for (int i = 0; i < p.length; i += 2) {
                int j = Math.max(0, i - 2);
                float length = (float) Math.hypot((p[i] - p[j]) * w, (p[i + 1] - p[j + 1]) * h);
                // Width falls linearly from max at length 0 to min at 24 dp or longer. With min 1,
                // max 5, density 2 and a 24 px segment: 24 / 48 = 0.5, width 5 - 4 * 0.5 = 3 dp,
                // which is 6 px.
                float width = maxStrokeWidth - (maxStrokeWidth - minStrokeWidth) * Math.min(1, length / (24 * density));
                paint.setStrokeWidth(width * density);
                canvas.drawLine(p[j] * w, p[j + 1] * h, p[i] * w, p[i + 1] * h, paint);
            }
        }
    }

    /**
     * A new list, so callers cannot add or remove this view's strokes; the elements themselves are
     * shared.
     */
    public ArrayList<CanvasElement> getDrawings() {
        return new ArrayList<>(drawings);
    }

    public void setDrawings(List<CanvasElement> drawings) {
        // Null reads as empty; the given list is copied, so later changes to it don't reach the
        // view.
        this.drawings = drawings != null ? new ArrayList<>(drawings) : new ArrayList<>();
        invalidate();
    }

    public void clear() {
        setDrawings(null);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        // No redraw: only strokes begun afterwards use the new colour, and existing elements keep
        // their own.
        this.color = color;
    }

    public void setDrawingEnabled(boolean drawingEnabled) {
        this.drawingEnabled = drawingEnabled;
    }

    public void setMinStrokeWidth(float minStrokeWidth) {
        this.minStrokeWidth = minStrokeWidth;
    }

    public void setMaxStrokeWidth(float maxStrokeWidth) {
        this.maxStrokeWidth = maxStrokeWidth;
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
        invalidate();
    }
}
