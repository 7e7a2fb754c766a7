/*
 * Reads the path from the "jiji" extra and, instead of writing a file, keeps the crop in a static
 * field and returns RESULT_OK with no data; the caller reads croppedBitmap once the result
 * arrives.
 */
package com.sytenia.loversphotoframes.cropp;

import android.graphics.Bitmap;

/** CropImage for NameArt's background: the image comes as "jiji" and the crop stays in croppedBitmap. */
public class CropImageBg extends CropImage {
    public static Bitmap croppedBitmap;

    @Override
    protected String pathExtra() {
        return "jiji";
    }

    @Override
    protected void returnCrop(Bitmap cropped) {
        croppedBitmap = cropped;
        setResult(RESULT_OK);
    }
}
