/*
 * Wraps BitmapFactory.decodeResource, which returns null when the resource cannot be decoded as a
 * bitmap.
 */
package com.sytenia.loversphotoframes.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes an image resource (raw or drawable) into a bitmap. */
public class BitmapLoader {
    public static Bitmap loadBitmap(Resources res, int resId) {
        return BitmapFactory.decodeResource(res, resId);
    }
}
