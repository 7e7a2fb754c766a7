/*
 * Turns a standard seek bar on its side. Measurement and size callbacks swap width and height, and
 * drawing rotates the canvas a quarter turn. Touch handling computes progress from the vertical
 * position, so the top maps to the maximum. The change listener is kept locally instead of being
 * handed to the superclass, so this class reports start, change and stop to it itself.
 */
package com.sytenia.loversphotoframes.love_add_text;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
    /**
     * Held here rather than passed to super, so only the calls in onTouchEvent ever reach the
     * listener.
     */
    private OnSeekBarChangeListener changeListener;

    public VerticalSeekBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(final Context context) {
        super(context);
    }

    @Override
    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener l) {
        changeListener = l;
    }

    @Override
    protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The superclass measures with the specs swapped, and the result is then transposed, so a
        // tall layout slot becomes the length of the horizontal track.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected void onDraw(final Canvas c) {
        // The rotation alone would draw above the view; translating by minus the height moves the
        // track back inside the bounds.
        c.rotate(-90f);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
               if (changeListener != null) changeListener.onStartTrackingTouch(this);
                break;

            case MotionEvent.ACTION_UP:
                if (changeListener != null) changeListener.onStopTrackingTouch(this);
                break;

            case MotionEvent.ACTION_MOVE:
                // The top of the view gives the maximum and the bottom gives zero. For example,
                // with max 100, height 400 and y 100, progress is 100 - 25 = 75; setProgress
                // clamps touches beyond the view to 0..max.
                setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                // Re-runs the swapped size callback with the current size after each progress
                // change, so the superclass again receives height as its width.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (changeListener != null) {
                    changeListener.onProgressChanged(this, getProgress(), true);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                break;
        }

        // True is returned for every action while enabled, so move and up events keep arriving
        // after the down event.
        return true;
    }
}
