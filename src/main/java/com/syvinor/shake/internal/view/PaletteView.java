/*
 * Draws one circle per colour in equal cells across the width, with the selected index enlarged. A
 * touch-up maps its x position to a cell, selects that index and reports it, then hides the view
 * and reports the visibility change. The listener is optional, and every callback is skipped while
 * it is null.
 */
package com.syvinor.shake.internal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colours to draw with; the chosen one is drawn larger. A tap chooses a colour and hides
 * the palette.
 */
public final class PaletteView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PaletteListener paletteListener;
    private int[] paletteColors = new int[0];
    /**
     * Starts at 0; a value outside the colours array enlarges no circle.
     */
    private int selectedIndex;

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && paletteColors.length > 0) {
            // The cell is x * count / width, capped at the last index for a touch at the right
            // edge. For example, 5 colours on 500 px with x 260 gives 2, and x 500 gives 5, capped
            // to 4.
            setSelectedIndex(Math.min(paletteColors.length - 1,
                    (int) (event.getX() * paletteColors.length / getWidth())));
            hidePalette();
        }
        // Every touch is consumed, so none passes through the palette, but only the up selects.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Math.max(1, …) keeps the division defined with no colours; the loop then draws nothing.
        float cell = getWidth() / (float) Math.max(1, paletteColors.length);
        // A quarter of the smaller side, so the enlarged circle (1.6 times) spans 0.8 of it and
        // neighbours stay apart.
        float radius = Math.min(cell, getHeight()) / 4;
        for (int i = 0; i < paletteColors.length; i++) {
            paint.setColor(paletteColors[i]);
            canvas.drawCircle(cell * (i + 0.5F), getHeight() / 2F, i == selectedIndex ? radius * 1.6F : radius, paint);
        }
    }

    public void setPaletteListener(PaletteListener paletteListener) {
        this.paletteListener = paletteListener;
    }

    public void setPaletteColors(int[] paletteColors) {
        // The array is kept, not copied, and selectedIndex is left unchanged.
        this.paletteColors = paletteColors;
        invalidate();
    }

    /**
     * Selects the colour and reports it to the listener.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        invalidate();
        if (paletteListener != null) {
            // The index must lie inside the colours array, since the colour is read from it here.
            paletteListener.onColorSelected(index, paletteColors[index]);
        }
    }

    public void showPalette() {
        setVisibility(VISIBLE);
        if (paletteListener != null) {
            paletteListener.onVisibilityChanged(true);
        }
    }

    public void hidePalette() {
        setVisibility(GONE);
        if (paletteListener != null) {
            paletteListener.onVisibilityChanged(false);
        }
    }

    public interface PaletteListener {
        void onColorSelected(int index, int color);

        void onVisibilityChanged(boolean visible);
    }
}
