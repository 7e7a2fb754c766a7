/*
 * Wraps one bitmap as a Sticker whose natural size is the bitmap's pixel size; StickerView's
 * matrix does all the placing, so draw() always paints at the origin.
 */
package com.sytenia.loversphotoframes.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** A sticker that shows a bitmap. */
public class BitmapSticker extends Sticker {

    private final Bitmap bitmap;
    /**
     * Filtering and anti-aliasing smooth the bitmap when the matrix scales or rotates it.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public BitmapSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
