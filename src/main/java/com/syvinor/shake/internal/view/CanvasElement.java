/*
 * Holds a mark's colour and a flat coordinate array; being serializable, a list of marks can be
 * written out whole.
 */
package com.syvinor.shake.internal.view;

import java.io.Serializable;

/**
 * One mark on an image: a stroke (its points x0, y0, x1, y1, …) or a rectangle (left, top, right,
 * bottom), in fractions of the view's width and height, with its colour.
 */
public final class CanvasElement implements Serializable {

    public final int color;
    /**
     * Not final, because InkView replaces the array with a copy two entries longer on each finger
     * move.
     */
    public float[] points;

    public CanvasElement(int color, float... points) {
        this.color = color;
        this.points = points;
    }
}
