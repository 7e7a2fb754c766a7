/*
 * Lets the user drag, pinch-zoom and twist an image inside a frame, then bakes the result. One
 * finger translates; two fingers scale about their midpoint and rotate about the view's centre,
 * each relative to the matrix saved when the gesture began. Each press asks the activity to
 * disable its overlays. On release the listener re-enables them, snapshots container, masks the
 * snapshot with overlayBitmap into resultView, and then hides and disables container and disables
 * frameView.
 */
package com.sytenia.loversphotoframes.love_dual;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ZoomRotateTouchListener implements View.OnTouchListener {
    private final Shapescollageactivity activity;
    //These matrices will be used to scale points of the image
    Matrix matrix = new Matrix();
    /**
     * The matrix when the current gesture began; every move rebuilds matrix from it, so changes
     * never accumulate between events.
     */
    public Matrix savedMatrix = new Matrix();
    ImageView frameView;
    ImageView resultView;
    Bitmap overlayBitmap;
    RelativeLayout container;
    // We can be in one of these 3 states
    final int modeNone = 0;
    final int modeDrag = 1;
    final int modeZoom = 2;
    int mode = modeNone;
    // Remember some things for zooming
    float startRotation = 0f;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    float[] startCoords = null;
    float rotation = 0f;
    /**
     * Starts at 1, below the 10 px threshold, so no scaling happens until a second finger sets the
     * real spacing.
     */
    float startDistance = 1f;

    public ZoomRotateTouchListener(Shapescollageactivity activity, ImageView frameView, RelativeLayout container, Bitmap overlayBitmap, ImageView resultView){
        super();
        this.activity = activity;
        this.resultView = resultView;
        this.frameView = frameView;

        this.container = container;
        this.overlayBitmap = overlayBitmap;

    }

    @Override
    public boolean onTouch(View v, MotionEvent rawEvent) {
        ImageView view = (ImageView) v;
        describeEvent(rawEvent);
        // Handle touch events here...
        switch (rawEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startPoint.set(rawEvent.getX(), rawEvent.getY());
                mode = modeDrag;
                // Clearing this disables rotation for one-finger drags.
                startCoords = null;

                activity.disableOverlays();


                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // The spacing, midpoint and angle at the second finger's touch are the baselines
                // for later scale and rotation.
                startDistance = spacing(rawEvent);
                savedMatrix.set(matrix);
                computeMidPoint(midPoint, rawEvent);
                mode = modeZoom;
                startCoords = new float[4];
                startCoords[0] = rawEvent.getX(0);
                startCoords[1] = rawEvent.getX(1);
                startCoords[2] = rawEvent.getY(0);
                startCoords[3] = rawEvent.getY(1);
                startRotation = calculateAngle(rawEvent);
                break;

            case MotionEvent.ACTION_UP:
                activity.enableOverlays();

                // Shown before the snapshot so it is ready to display the masked result.
                this.resultView.setVisibility(ImageView.VISIBLE);

                container.setDrawingCacheEnabled(true);
               // The whole container as currently rendered is cut to overlayBitmap's shape.
               Bitmap forgroundImageOverlay =maskBitmap(Bitmap
                        .createBitmap(container.getDrawingCache()),overlayBitmap);
                resultView.setImageBitmap(forgroundImageOverlay);
                container
                        .setDrawingCacheEnabled(false);
                container.setVisibility(View.INVISIBLE);
                container.setEnabled(false);
                frameView.setEnabled(false);
                // fall through
            case MotionEvent.ACTION_POINTER_UP:
                // Rest mode
                mode = modeNone;
                startCoords = null;
                break;


            case MotionEvent.ACTION_MOVE:
                if (mode == modeDrag) {
                    matrix.set(savedMatrix);
                    // Offset from the press point; for example, a press at (100,100) and a finger
                    // now at (130,90) translate the saved matrix by (30,-10).
                    matrix.postTranslate(rawEvent.getX() - startPoint.x, rawEvent.getY() - startPoint.y);
                } else if(mode == modeZoom && rawEvent.getPointerCount() == 2) {
                    float distance = spacing(rawEvent);
                    matrix.set(savedMatrix);
                    // Below 10 px of spacing, now or at the second finger's touch, scaling is
                    // skipped, which avoids extreme ratios when the fingers nearly meet.
                    if (distance > 10f && startDistance > 10f) {
                        // For example, fingers 200 px apart at the start and 300 px now give scale
                        // 1.5.
                        float scale = distance / startDistance;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    if(startCoords != null){
                        rotation = calculateAngle( rawEvent);
                        // For example, a start angle of 30° and a current angle of 75° rotate by
                        // 45° about the view's centre, not about the fingers.
                        float r = rotation - startRotation;
                        matrix.postRotate( r, view.getMeasuredWidth() /2, view.getMeasuredHeight()/2 );
                    }
                }
                break;
        }
        //set the drawing to the canvas
        view.setImageMatrix(matrix);
        return true;
    }


    /**
     * Scales rect to shape's size, draws shape, then draws the scaled rect with DST_IN. The result
     * keeps shape's pixels only where rect has alpha, multiplied by that alpha, in a new ARGB_8888
     * bitmap the size of shape.
     */
    public Bitmap maskBitmap(Bitmap shape,Bitmap rect) {
        Bitmap bm = Bitmap.createScaledBitmap(rect, shape.getWidth(), shape.getHeight(), true);
        Bitmap r = Bitmap.createBitmap(shape.getWidth(), shape.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(r);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
         p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN ));
        canvas.drawBitmap(shape, 0,0, null );
        canvas.drawBitmap(bm, 0,0, p);
        p.setXfermode(null);
        return r;
    }

    /** Build a text description of an event, for debugging */
    private void describeEvent(MotionEvent event) {
        String[] names = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
                "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        StringBuilder sb = new StringBuilder();
        int action = event.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            sb.append(")" );
        }
        sb.append("[" );
        for (int i = 0; i < event.getPointerCount(); i++) {
            sb.append("#" ).append(i);
            sb.append("(pid " ).append(event.getPointerId(i));
            sb.append(")=" ).append((int) event.getX(i));
            sb.append("," ).append((int) event.getY(i));
            if (i + 1 < event.getPointerCount())
                sb.append(";" );
        }
        sb.append("]" );
    }
    /** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
        // For example, pointers at (0,0) and (30,40) are 50 px apart.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }
    /* Calculate the mid point of the first two fingers */
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    /** Calculate the degree to be rotated by.
     *
     * @param event
     * @return Degrees
     */
    private float calculateAngle( MotionEvent event) {
        // atan2 returns the direction from pointer 1 to pointer 0 in -180..180 degrees. A jump
        // across that boundary gives a 360° difference, which looks the same as no jump.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
}
