/*
 * Stores each sticker's placement as a mutable Matrix that StickerView edits in place, plus a flip
 * flag that only takes effect when drawing. Corners, bounds and hit tests all pass the
 * untransformed rectangle (0,0) to (width,height) through that matrix, so they follow every move,
 * scale and rotation. The flip is left out of them; mirroring about the centre doesn't change the
 * rectangle.
 */
package com.sytenia.loversphotoframes.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * One item of a StickerView. A subclass draws itself at its own size with its top-left corner at
 * (0, 0); StickerView places it on screen through its matrix and mirrors it when it is flipped.
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private boolean flipped;

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);

    public Matrix getMatrix() {
        // Returns the live matrix, not a copy; StickerView changes the sticker's placement through
        // it.
        return matrix;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    /** The four corners on screen: top-left, top-right, bottom-right, bottom-left. */
    float[] getCorners() {
        float[] points = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    RectF getBounds() {
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        // An axis-aligned box around the transformed rectangle, so for a rotated sticker it is
        // larger than the sticker itself.
        matrix.mapRect(bounds);
        return bounds;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // If the matrix has no inverse, for example after scaling to 0, invert leaves inverse as
        // the identity.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        // Points on the edges count as inside.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}
