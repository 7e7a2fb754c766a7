/*
 * Test helper that taps a RecyclerView cell with real touch events, so the list's own touch
 * handling decides what the tap does.
 */
package com.sytenia.loversphotoframes;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

/** A finger down and up on a grid cell, as a user taps it. */
public final class GridTap {
    private GridTap() {
    }

    public static void tapCell(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Running the main looper lets the scroll lay the cell out; findViewByPosition returns
        // null for a position that has no laid-out view.
        ShadowLooper.idleMainLooper();
        View cell = list.getLayoutManager().findViewByPosition(position);
        // The centre of the cell, in the list's coordinates, which are the coordinates
        // dispatchTouchEvent on the list expects.
        float x = cell.getX() + cell.getWidth() / 2f;
        float y = cell.getY() + cell.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, making a short press with no
        // movement.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the touch handling posted, such as starting a screen, before the caller
        // checks the result.
        ShadowLooper.idleMainLooper();
    }
}
