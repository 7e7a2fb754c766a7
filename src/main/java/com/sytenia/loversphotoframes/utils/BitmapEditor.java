/*
 * Two bitmap helpers, each returning a new bitmap and leaving the source untouched: one scales to
 * a square, and one repaints every pixel in a single colour while keeping its alpha.
 */
package com.sytenia.loversphotoframes.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/** Sizes and colours the home screen's drawer icons. */
public class BitmapEditor {

    /** The bitmap scaled to a size x size square. */
    public Bitmap transform(Bitmap source, int size) {
        // Width and height both become size, so a non-square source is stretched; filtering
        // smooths the scaled pixels.
        return Bitmap.createScaledBitmap(source, size, size, true);
    }

    /** The bitmap's shape filled with one colour, its transparency kept. */
    public Bitmap tint(Bitmap source, int color) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // SRC_IN keeps each source pixel's alpha and takes the colour from the filter, so
        // transparent areas stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
