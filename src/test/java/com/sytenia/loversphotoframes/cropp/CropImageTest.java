/*
 * Checks that CropImage crops to the rectangle a user drags and writes the result over the source
 * file. The test writes a 200x100 JPEG and opens the crop screen on it with a 1:1 aspect. It then
 * drags the crop square's bottom-right corner with touch events, taps done, and decodes the file
 * again to check its size.
 */
package com.sytenia.loversphotoframes.cropp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;

import com.sytenia.loversphotoframes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {
    @Test
    public void doneWritesTheDraggedSquareOverTheImage() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // aspectX and aspectY of 1 hold the crop rectangle square while it is dragged.
        Intent intent = new Intent().putExtra("image-path", file.getPath()).putExtra("aspectX", 1).putExtra("aspectY", 1);
        CropImage crop = Robolectric.buildActivity(CropImage.class, intent).setup().get();

        // The square starts at image x 50..150, y 0..100; its bottom-right corner is dragged to (110, 90).
        View view = crop.findViewById(R.id.crop_view);
        // The image is fitted into the view at scale s and centred, so image point (x, y) sits at
        // (left + x*s, top + y*s). For a 400x400 view, s = min(2, 4) = 2, left = 0 and top = 100,
        // which puts the corner (150, 100) at (300, 300).
        float s = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
        float left = (view.getWidth() - 200 * s) / 2, top = (view.getHeight() - 100 * s) / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left + 150 * s, top + 100 * s, 0));
        // The drag would leave 110 - 50 = 60 pixels of width but 90 of height, and the 1:1 aspect
        // holds the square at 60, as the asserts expect.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, left + 110 * s, top + 90 * s, 0));
        crop.findViewById(R.id.crop_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // The result points at the input path, so the crop replaces the source image rather than
        // writing a new file.
        assertEquals(file.getPath(), shadowOf(crop).getResultIntent().getStringExtra("image-path"));
        Bitmap written = BitmapFactory.decodeFile(file.getPath());
        assertEquals(60, written.getWidth());
        assertEquals(60, written.getHeight());
    }
}
