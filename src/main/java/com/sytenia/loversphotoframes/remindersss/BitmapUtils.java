/*
 * A scaling helper used for photo previews; it keeps the aspect ratio.
 */
package com.sytenia.loversphotoframes.remindersss;

import android.graphics.Bitmap;

public class BitmapUtils
{
	/** Scales the bitmap so that its longer side is max pixels. */
	public static Bitmap scaleBitmap(Bitmap bitmap, int max)
	{
		// Example: a 1000x500 bitmap with max 200 gives scale 0.2 and a 200x100 result; a bitmap
		// smaller than max is scaled up.
		float scale = (float) max / Math.max(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
	}
}
