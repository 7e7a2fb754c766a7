/*
 * Robolectric test of StickerView touch handling. A 400x400 view holds one centred 100x100
 * BitmapSticker. A DOWN outside it must return false, so the touch goes on to views behind. A DOWN
 * on it is consumed, and the move that follows drags the sticker and calls the listener's
 * onStickerDragged.
 */
package com.sytenia.loversphotoframes.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    /**
     * Returns what dispatchTouchEvent reports, so callers can tell whether the view consumed the
     * event.
     */
    private static boolean touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void dragMovesTheStickerWhileATouchOnEmptySpacePassesThrough() {
        StickerView view = new StickerView(RuntimeEnvironment.getApplication(), null);
        // The view gets its 400x400 size before the sticker is added, and the positions below
        // assume the sticker at 150..250.
        view.layout(0, 0, 400, 400);
        final int[] drags = {0};
        view.setStickerActionListener(new StickerView.StickerActionListener() {
            @Override
            public void onStickerDragged(Sticker sticker) {
                drags[0]++;
            }
        });
        Sticker sticker = new BitmapSticker(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.addSticker(sticker); // in the middle: 150..250

        assertFalse(touch(view, MotionEvent.ACTION_DOWN, 30, 380));

        assertTrue(touch(view, MotionEvent.ACTION_DOWN, 200, 200));
        // Moving from (200,200) to (250,220) shifts the sticker by (50,20), so left goes 150 to
        // 200 and top goes 150 to 170.
        touch(view, MotionEvent.ACTION_MOVE, 250, 220);
        touch(view, MotionEvent.ACTION_UP, 250, 220);
        assertEquals(200, sticker.getBounds().left, 0.01);
        assertEquals(170, sticker.getBounds().top, 0.01);
        assertTrue(drags[0] > 0);
    }
}
