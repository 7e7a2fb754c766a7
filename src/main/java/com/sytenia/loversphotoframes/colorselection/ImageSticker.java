/*
 * A sticker that draws either its plain bitmap, through BitmapSticker, or a separate glow bitmap,
 * inside an offscreen layer whose alpha is the sticker's own opacity. Both are centred on the
 * sticker's size. The layer covers only the glow's rectangle, so anything drawn outside that
 * rectangle is clipped.
 */
package com.sytenia.loversphotoframes.colorselection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.sytenia.loversphotoframes.sticker.BitmapSticker;

/** An image sticker with its own opacity that shows its glow copy (the image with a halo) while its shadow is on. */
public class ImageSticker extends BitmapSticker {
    private final Bitmap glowBitmap;
    private final Paint glowPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;
    private boolean shadow;

    public ImageSticker(Bitmap bitmap, Bitmap glowBitmap) {
        super(bitmap);
        this.glowBitmap = glowBitmap;
    }

    /**
     * Expected from 0 to 255, as saveLayerAlpha takes it; 255 draws fully opaque.
     */
    public void setStickerAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public boolean hasShadow() {
        return shadow;
    }

    @Override
    public void draw(Canvas canvas) {
        // The halo reaches past the image on every side by the same margin.
        float left = (getWidth() - glowBitmap.getWidth()) / 2f;
        float top = (getHeight() - glowBitmap.getHeight()) / 2f;
        // Example: a 100 x 100 sticker with a 120 x 120 glow gives left = top = -10, so the layer
        // spans -10 to 110, and an alpha of 128 draws either bitmap at half opacity.
        canvas.saveLayerAlpha(left, top, left + glowBitmap.getWidth(), top + glowBitmap.getHeight(), alpha);
        if (shadow) {
            canvas.drawBitmap(glowBitmap, left, top, glowPaint);
        } else {
            super.draw(canvas);
        }
        // restore blends the layer onto the canvas with its alpha; each saveLayerAlpha needs this
        // matching restore.
        canvas.restore();
    }
}
