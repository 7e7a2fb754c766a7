/*
 * Holds one piece of styled text as a sticker. The setters put colour, typeface, shadow, shader
 * and alpha on a single TextPaint and keep the text and alignment in fields. resizeText() turns
 * all of them into a StaticLayout. getWidth, getHeight and draw all read that layout, so they need
 * resizeText() to have run first. A later change of text or style shows only after resizeText() is
 * called again.
 */
package com.sytenia.loversphotoframes.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/** A sticker that shows styled text. Set its text and style, then call resizeText() before adding it. */
public class TextSticker extends Sticker {

    /**
     * One paint carries every style setting, and the layout built by resizeText() measures and
     * draws with it.
     */
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;
    private int layerIndex;

    public TextSticker(Context context) {
        // 48 density-independent pixels converted to screen pixels, for example 96 px at density
        // 2.
        paint.setTextSize(48 * context.getResources().getDisplayMetrics().density);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }

    public void setShader(Shader shader) {
        paint.setShader(shader);
    }

    public void setTextAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /** The text shadow chosen in FontMania: intensity as radius, its offsets and its colour. */
    public void setTextEffect(int radius, int dx, int dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }

    /** Lays the text out again and takes the size of the widest line and of all lines. */
    public void resizeText() {
        // The desired width is the width of the widest line, rounded up, so no line needs to wrap
        // inside the layout.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
        // The width is at least 1 px, so empty text, whose desired width is 0, still gets a
        // layout. A spacing multiplier of 1 with 0 extra keeps the paint's own line height, and
        // the height of all lines becomes getHeight().
        layout = new StaticLayout(text, paint, Math.max(width, 1), alignment, 1f, 0f, false);
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    @Override
    public int getWidth() {
        return layout.getWidth();
    }

    @Override
    public int getHeight() {
        return layout.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        layout.draw(canvas);
    }
}
