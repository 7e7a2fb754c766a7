/*
 * A swatch view that takes its colour from a plain colour background in the layout, lets code
 * replace that colour with setColor, and draws a 6-pixel stroke rectangle around itself while
 * selected. The selected state comes from View.setSelected, so the next draw after toggling it
 * shows or hides the outline.
 */
package com.sytenia.loversphotoframes.CustomText;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/** A colour swatch: its colour is the background given in the layout; a selected swatch is outlined. */
public class NameArtDialogSelectColorView extends TextView {
    private final Paint outline = new Paint();
    private int color;

    public NameArtDialogSelectColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background that isn't a ColorDrawable, such as a shape or an image, leaves color at 0
        // until setColor is called.
        if (getBackground() instanceof ColorDrawable) {
            color = ((ColorDrawable) getBackground()).getColor();
        }
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(6);
    }

    /**
     * Only the stored value changes; the background that is drawn stays as it was.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            // The stroke is centred on the view's edges, so half of its width lies outside the
            // bounds.
            canvas.drawRect(0, 0, getWidth(), getHeight(), outline);
        }
    }
}
