/*
 * A touch listener for an ImageView that drags with one finger and pinch-zooms with two by editing
 * the view's image matrix. Each gesture starts from a copy of the current matrix and an anchor
 * point, and every move rebuilds the matrix from that copy, so small errors don't build up across
 * move events. The mode field connects the touch-down cases to the handling of moves.
 */
package com.sytenia.loversphotoframes;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Drags the touched photo with one finger and pinch-zooms it with two, through its image matrix.
 * The frame drawn over the photo lets its touches through and stays where it is.
 */
public class PhotoTouchListener implements View.OnTouchListener {
    private final Matrix startMatrix = new Matrix();
    private final Matrix matrix = new Matrix();
    private final PointF startPoint = new PointF();
    private float startDistance;
    /** 1 drags, 2 zooms, 0 waits for the next touch down. */
    private int mode;

    public PhotoTouchListener(ImageView frameView) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView photo = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starts from what is shown, so the first touch on a fitted photo does not move it.
                startMatrix.set(photo.getImageMatrix());
                // From here on the view draws with whatever setImageMatrix gives it, so the fitted
                // scale type is not applied again.
                photo.setScaleType(ImageView.ScaleType.MATRIX);
                startPoint.set(event.getX(), event.getY());
                mode = 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // When a second finger lands, the start is reset to the matrix as it is now, so
                // the drag made so far is kept and the zoom builds on it.
                startMatrix.set(photo.getImageMatrix());
                startDistance = spacing(event);
                // The midpoint between the two fingers is the pivot, so the photo grows or shrinks
                // around the centre of the pinch.
                startPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                mode = 2;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either of two fingers stops all movement until the next touch down; the
                // finger still down does not go back to dragging.
                mode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Starting from the copy makes each offset or scale absolute from the start of the
                // gesture: a 40 px drag to the right stays 40 px however many move events it took.
                matrix.set(startMatrix);
                if (mode == 1) {
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                } else if (mode == 2 && event.getPointerCount() > 1 && startDistance > 10f) {
                    // Example: fingers 100 px apart at the start and 150 px apart now give a scale
                    // of 1.5 on top of the starting matrix.
                    float scale = spacing(event) / startDistance;
                    matrix.postScale(scale, scale, startPoint.x, startPoint.y);
                } else {
                    // In mode 0, and for rejected pinches, the image matrix is left as it is.
                    break;
                }
                photo.setImageMatrix(matrix);
                break;
        }
        // Returning true takes the whole gesture, so the later move and up events arrive here.
        return true;
    }

    /**
     * The straight-line distance between the first two pointers; callers need at least two
     * pointers down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
