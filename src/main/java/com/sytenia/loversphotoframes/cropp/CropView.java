/*
 * A custom view for choosing a crop rectangle over a bitmap. The rectangle is stored in image
 * pixels, and every draw and touch recomputes the fitted placement on screen (scale and shown) to
 * convert between view and image coordinates. A touch down picks a corner handle or the inside of
 * the rectangle. Moves then either call resize with the opposite corner fixed or shift the
 * rectangle, kept within the image. getCroppedBitmap copies the rounded rectangle out. setImage
 * must be called before the view draws or is touched, since both use bitmap.
 */
package com.sytenia.loversphotoframes.cropp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the image fitted to the view with a crop rectangle on it. Dragging a corner handle resizes
 * the rectangle (keeping the aspect when one is set), dragging inside it moves it.
 */
public class CropView extends View {
    /** Size of the corner handles (and the smallest crop). */
    private final float handle;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    /** The crop rectangle in image pixels. */
    private final RectF crop = new RectF();
    /**
     * The fitted image rectangle in view pixels, recomputed by fit().
     */
    private final RectF shown = new RectF();
    /** Width / height of the rectangle, 0 when free. */
    private float aspect;
    /**
     * scale turns image pixels into view pixels; lastX and lastY hold the previous touch in image
     * pixels, which moves measure from.
     */
    private float scale, lastX, lastY;
    /** The dragged corner: bit 0 set = right edge, bit 1 set = bottom edge; 4 moves, -1 nothing. */
    private int drag = -1;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 20 dp in pixels: on a screen of density 2 the handles are 40 px.
        handle = 20 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(3);
    }

    /** Starts with the largest centred rectangle of the given aspect (the whole image when free). */
    public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
        this.bitmap = bitmap;
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        // An aspect is fixed only when both values are positive; for example 4 and 3 give about
        // 1.333.
        aspect = aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 0;
        if (aspect > 0) {
            // Shrinks the side that is too long: a 1000 x 500 image with aspect 1 has a ratio of 2
            // > 1, so w becomes 500 and the square from 250 to 750 by 0 to 500 is centred.
            if (w / h > aspect) w = h * aspect; else h = w / aspect;
        }
        crop.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        Rect r = new Rect();
        // round() rounds each edge to the nearest whole pixel, and the copy takes those pixels of
        // the source bitmap.
        crop.round(r);
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /** Fits the image, centred, into the view. */
    private void fit() {
        // The smaller ratio makes the whole image fit: a 1000 x 500 bitmap in a 500 x 500 view
        // gets scale 0.5, shows as 500 x 250, and is moved 125 px down.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        shown.set(0, 0, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
        shown.offset((getWidth() - shown.width()) / 2, (getHeight() - shown.height()) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on every draw, so a change in the view's size takes effect with no separate
        // size callback.
        fit();
        canvas.drawBitmap(bitmap, null, shown, null);
        // The crop edges in image pixels are mapped to view pixels with the same scale and offset
        // as the bitmap.
        float l = shown.left + crop.left * scale, t = shown.top + crop.top * scale;
        float r = shown.left + crop.right * scale, b = shown.top + crop.bottom * scale;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(l, t, r, b, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int c = 0; c < 4; c++) {
            // c runs from 0 to 3, with bit 0 choosing left or right and bit 1 choosing top or
            // bottom, matching the corner codes in drag.
            canvas.drawCircle((c & 1) == 0 ? l : r, (c & 2) == 0 ? t : b, handle / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fit();
        // Touches are taken in image pixels.
        float x = (event.getX() - shown.left) / scale, y = (event.getY() - shown.top) / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Inside the rectangle gives a move (4) and outside gives nothing (-1); a corner
                // match below overrides either.
                drag = crop.contains(x, y) ? 4 : -1;
                for (int c = 0; c < 4; c++) {
                    // Distances are scaled back to view pixels, so a corner can be grabbed within
                    // handle px of it at any zoom; when corners overlap, the last match wins, up
                    // to c = 3.
                    if (Math.abs(x - ((c & 1) == 0 ? crop.left : crop.right)) * scale < handle
                            && Math.abs(y - ((c & 2) == 0 ? crop.top : crop.bottom)) * scale < handle) drag = c;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == 4) {
                    // Each axis is clamped so the rectangle stops at the image edges: with
                    // crop.left at 10, a drag of -30 moves it only -10.
                    crop.offset(Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, x - lastX)),
                            Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, y - lastY)));
                } else if (drag >= 0) {
                    // The finger position is clamped to the image before resizing.
                    resize(Math.max(0, Math.min(bitmap.getWidth(), x)), Math.max(0, Math.min(bitmap.getHeight(), y)));
                }
                invalidate();
                break;
        }
        // Stored on every event, touch down included, so the first move measures from where the
        // touch began.
        lastX = x;
        lastY = y;
        return true;
    }

    /** Moves the dragged corner to (x, y) while the opposite corner stays. */
    private void resize(float x, float y) {
        boolean right = (drag & 1) != 0, bottom = (drag & 2) != 0;
        float fixedX = right ? crop.left : crop.right, fixedY = bottom ? crop.top : crop.bottom;
        // Measures from the fixed corner and never goes below handle, so the crop can't collapse
        // or flip when the finger crosses the opposite corner.
        float w = Math.max(handle, right ? x - fixedX : fixedX - x), h = Math.max(handle, bottom ? y - fixedY : fixedY - y);
        if (aspect > 0) {
            // Keeps the aspect by shrinking whichever side is too long: with aspect 1.5, w 300 and
            // h 100 give a ratio of 3 > 1.5, so w becomes 150.
            if (w / h > aspect) w = h * aspect; else h = w / aspect;
        }
        // The fixed corner stays where it is, and the dragged edges are placed w and h away from
        // it.
        crop.set(right ? fixedX : fixedX - w, bottom ? fixedY : fixedY - h, right ? fixedX + w : fixedX, bottom ? fixedY + h : fixedY);
    }
}
