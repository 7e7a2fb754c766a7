/*
 * Records strokes from touch events. ACTION_DOWN starts currentPath with the width and alpha of
 * the active mode, moves extend it with smoothed curves, and ACTION_UP wraps it into a Stroke.
 * That Stroke holds the current Paint object, the magic and text scales and the magic alpha. After
 * a painting stroke, or an eraser stroke with neither bitmap brush on, touchUp puts a new Paint in
 * place, so the stored stroke keeps the settings it was drawn with. Four flags set through the
 * setters choose the mode. onDraw replays the stored strokes, then previews the path still being
 * drawn.
 */
package com.sytenia.loversphotoframes.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.sytenia.loversphotoframes.R;
import com.sytenia.loversphotoframes.utils.BitmapLoader;

import java.util.Vector;

/**
 * Finger-drawing view. Finished strokes are kept in strokes and replayed in order on every draw.
 * undo() moves the last one to undoneStrokes and redo() moves it back. Plain and eraser strokes
 * are drawn as paths; magic and text strokes are drawn as bitmaps stamped along the path.
 */
public class DrawingView extends View {

    /**
     * Non-null only between ACTION_DOWN and ACTION_UP, which is how onDraw knows to preview a
     * stroke in progress.
     */
    Path currentPath;
    /**
     * Handed to each Stroke by reference on touch up; setupPaint and setupEraser assign a new
     * object rather than change this one.
     */
    private Paint paint;
    private Vector<Stroke> strokes;
    private int paintColor = 0xffff0000;
    private boolean painting;
    private boolean erasing;
    private boolean magicBrush;
    private boolean textBrush;
    private float paintSizePercent;
    private float eraserSizePercent;
    private float paintStrokeWidth;
    private float eraserStrokeWidth;
    private int paintAlpha;
    private float lastX;
    private float lastY;
    private Context context;
    private Vector<Stroke> undoneStrokes;
    private Bitmap magicBitmap;
    private Bitmap textBitmap;
    /**
     * Copied into each Stroke on touch up, so a change affects only the preview and later strokes.
     */
    private float magicScale=1;
    /**
     * Copied into each Stroke as its size, so a change affects only the preview and later text
     * strokes.
     */
    private float textScale=1;
    /**
     * Copied into each Stroke on touch up, like magicScale.
     */
    private int alphaMagic;

    public DrawingView(Context c) {
        super(c);
        context = c;
        strokes = new Vector<>();
        undoneStrokes = new Vector<>();
        paint = new Paint();
        magicBitmap = BitmapLoader.loadBitmap(c.getResources(), R.drawable.mg1);
        textBitmap = scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sampletext));
        // Width grows linearly from dpToPx(5) at 0 percent to dpToPx(5) + dpToPx(25) at 100
        // percent; 40 percent adds 0.4 × dpToPx(25). Both percents are still 0 here, so both
        // widths start at dpToPx(5).
        paintStrokeWidth = BrushStyles.dpToPx(c, 5) + (BrushStyles.dpToPx(c, 25) * paintSizePercent / 100);
        eraserStrokeWidth = BrushStyles.dpToPx(c, 5) + (BrushStyles.dpToPx(c, 25) * eraserSizePercent / 100);
        alphaMagic = 255;

        paintAlpha = 255;
        // A software layer gives the strokes their own offscreen bitmap, which the eraser's
        // PorterDuff CLEAR paint draws into.
        setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());
    }

    public Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        // fit the longer side to a quarter of the screen, keeping the aspect ratio
        int scaledWidth = -1, scaledHeight = -1;
        Bitmap resizedBitmap;
        // On a 1080×1920 screen a 400×200 bitmap becomes 270 wide and 200/400 × 270 = 135 high,
        // and a 200×400 one becomes 480 high and 240 wide. A square uses a quarter of the screen
        // width for both sides.
        if (height > width) {
            scaledHeight = heightPixels / 4;
            scaledWidth = (int) ((float) width / height * scaledHeight);
        } else if (width > height) {
            scaledWidth = widthPixels / 4;
            scaledHeight = (int) ((float) height / width * scaledWidth);
        } else if (height == width) {
            scaledWidth = widthPixels / 4;
            scaledHeight = widthPixels / 4;
        }
        resizedBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        return resizedBitmap;
    }

    /**
     * Width and alpha are applied here, at the start of each stroke, so setSize and setBrushAlpha
     * take effect on the next stroke. Magic and text modes leave paint untouched, because those
     * strokes are drawn as bitmaps.
     */
    private void touchStart(float x, float y) {
        Log.d("Toch Start", "Touch Start");
        if (painting) {
            paint.setStrokeWidth(paintStrokeWidth);
            paint.setAlpha(paintAlpha);
        } else if (erasing) {
            paint.setStrokeWidth(eraserStrokeWidth);
        }
        currentPath = new Path();
        currentPath.moveTo(x, y);

        lastX = x;
        lastY = y;
    }

    // Stamps the bitmap along the path, each copy rotated to follow the path's direction.
    private void drawStampsWithAlpha(Canvas canvas, Path path, Bitmap bm, float scale, int alphaM) {
        Paint stampPaint = new Paint();
        stampPaint.setFilterBitmap(true);
        stampPaint.setAntiAlias(true);
        stampPaint.setAlpha(alphaM);
        float halfWidth = scale * (bm.getWidth() / 2);
        float halfHeight = scale * (bm.getHeight() / 2);
        PathMeasure pm = new PathMeasure(path, false);
        // The first stamp's centre sits half a scaled width in, so its edge meets the start of the
        // path. A path shorter than that, such as a tap with no movement, gets no stamps.
        float distance = bm.getWidth() * scale / 2;
        float pos[] = new float[2];
        float tangent[] = new float[2];
        while (distance < pm.getLength()) {
            pm.getPosTan(distance, pos, tangent);
            double angle = Math.atan2(tangent[1], tangent[0]) * 180.0 / Math.PI;
            canvas.save();
            // Places the bitmap's top-left so its scaled centre lands on the path point, then
            // rotates about that centre.
            canvas.translate(pos[0] - halfWidth, pos[1] - halfHeight);
            canvas.rotate((float) angle, halfWidth, halfHeight);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bm, 0, 0, stampPaint);
            canvas.restore();
            // Stamps are one scaled width apart plus a gap of BrushStyles.dpToPx(…, 0); text
            // stamps use dpToPx(…, 1). A 100-pixel bitmap at scale 0.5 centres stamps at 25 and
            // then every 50 plus that gap.
            distance += bm.getWidth() * scale + BrushStyles.dpToPx(this.getContext(), 0);
        }
    }

    /**
     * Same placement as drawStampsWithAlpha, used for text strokes; no alpha is set, so stamps
     * draw at the paint's default opacity.
     */
    private void drawStamps(Canvas canvas, Path path, Bitmap bm, float scale) {
        Paint stampPaint = new Paint();
        stampPaint.setFilterBitmap(true);
        stampPaint.setAntiAlias(true);
        float halfWidth = scale * (bm.getWidth() / 2);
        float halfHeight = scale * (bm.getHeight() / 2);
        PathMeasure pm = new PathMeasure(path, false);
        float distance = bm.getWidth() * scale / 2;
        float pos[] = new float[2];
        float tangent[] = new float[2];
        while (distance < pm.getLength()) {
            pm.getPosTan(distance, pos, tangent);
            double angle = Math.atan2(tangent[1], tangent[0]) * 180.0 / Math.PI;
            canvas.save();
            canvas.translate(pos[0] - halfWidth, pos[1] - halfHeight);
            canvas.rotate((float) angle, halfWidth, halfHeight);
            canvas.scale(scale, scale);
            canvas.drawBitmap(bm, 0, 0, stampPaint);
            canvas.restore();
            distance += bm.getWidth() * scale + BrushStyles.dpToPx(this.getContext(), 1);
        }
    }

    private void touchMove(float x, float y) {

        Log.d("Toch move", "Touch move");
        float xIncrement = Math.abs(x - lastX);
        float yIncrement = Math.abs(y - lastY);
        // Moves under 4 pixels on both axes are dropped and lastX/lastY stay put, so small jitters
        // add up until one axis reaches 4. Each accepted point adds a curve with the previous
        // point as control and the midpoint as end: going from (10,10) to (20,12) adds
        // quadTo(10,10, 15,11).
        if (xIncrement >= 4 || yIncrement >= 4) {
            currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    private void touchUp() {

        Log.d("Toch up", "Touch up");
        // Ends the path at the last accepted point rather than at the ACTION_UP coordinates,
        // closing the half segment the midpoint curves leave open.
        currentPath.lineTo(lastX, lastY);
        // magicScale is stored as the stroke's scale and textScale as its size; onDraw reads each
        // back for the matching brush type.
        Stroke s = new Stroke(currentPath, paint, magicBrush, textBrush,magicScale,textScale,alphaMagic);
        if (magicBrush) {
            s.setMagicBitmap(magicBitmap);
        }
        if (textBrush) {
            s.setTextBitmap(textBitmap);
        }
        strokes.add(s);
        // A new stroke drops everything held in undoneStrokes, so redo() can no longer bring those
        // back.
        undoneStrokes.removeAllElements();
        // The new Paint keeps later changes away from the one just stored in s. Magic and text
        // strokes can share a Paint, since onDraw draws them without it.
        if (painting) {
            setupPaint();
        } else if ((!magicBrush && !textBrush) && erasing) {
            setupEraser();
        }
        currentPath = null;
    }

    /**
     * CLEAR with a transparent colour wipes the layer's pixels under the path instead of painting
     * over them; touchStart sets the width.
     */
    private void setupEraser() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setColor(Color.TRANSPARENT);
    }

    /**
     * Colour, style, joins and caps only; touchStart adds the width and alpha when the next stroke
     * begins.
     */
    private void setupPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(paintColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setShader(null);
    }

    private void setEraserSizePercentage(float f) {
        eraserSizePercent = f;
        eraserStrokeWidth = BrushStyles.dpToPx(context, 5) + (BrushStyles.dpToPx(context, 25) * eraserSizePercent / 100);
    }

    private void setPaintSizePercentage(float f) {
        paintSizePercent = f;
        paintStrokeWidth = BrushStyles.dpToPx(context, 5) + (BrushStyles.dpToPx(context, 25) * paintSizePercent / 100);
    }

    /**
     * Moves the stroke most recently taken off by undo() back onto strokes. Does nothing when none
     * is held.
     */
    public void redo() {
        if (undoneStrokes.size() > 0) {
            Stroke s = undoneStrokes.remove(undoneStrokes.size() - 1);
            strokes.add(s);
            invalidate();
        }
    }

    /**
     * Moves the newest stroke to undoneStrokes so redo() can restore it; does nothing when strokes
     * is empty.
     */
    public void undo() {
        if (strokes.size() > 0) {
            Stroke s = strokes.remove(strokes.size() - 1);
            undoneStrokes.add(s);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Strokes replay oldest first, so later strokes and eraser paths land over earlier ones. A
        // stroke flagged both magic and text is drawn as magic.
        for (int i = 0; i < strokes.size(); i++) {
            Path path = strokes.get(i).getPath();
            if (strokes.get(i).isMagic()) {
                drawStampsWithAlpha(canvas, path, strokes.get(i).getMagicBitmap(), strokes.get(i).getScale(), strokes.get(i).getAlpha());
            } else if(strokes.get(i).isText()){
                drawStamps(canvas, path, strokes.get(i).getTextBitmap(), strokes.get(i).getSize());
            }else {
                canvas.drawPath(path, strokes.get(i).getPaint());
            }
        }

        // For the live preview, painting and erasing take precedence over the bitmap brushes, and
        // the current magicScale, textScale and alphaMagic are used.
        if (currentPath != null) {
            if (painting || erasing) {
                canvas.drawPath(currentPath, paint);
            } else if (magicBrush) {
                drawStampsWithAlpha(canvas, currentPath, magicBitmap, magicScale, alphaMagic);
            }else if(textBrush){
                drawStamps(canvas, currentPath, textBitmap, textScale);
            }
        }

    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();
        System.out.println("OMHHHHH......" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStart(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                System.out.println("ritaaaaa......" + event.getAction());
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                invalidate();
                break;
        }

        // only keep the gesture while a drawing mode is active
        return painting || erasing || magicBrush || textBrush;
    }

    /**
     * Turning erasing on swaps in a fresh eraser Paint; turning it off leaves paint as it is.
     */
    public void setErase(boolean isErase) {
        erasing = isErase;
        if (erasing) {
            setupEraser();
        }
    }

    public void setMagicBrush(boolean isMagic) {
        magicBrush = isMagic;
        // Loads mg1 only when no magic bitmap is set.
        if (magicBrush && magicBitmap == null) {
            setMagicBrushStyle(R.drawable.mg1);
        }
    }
    public void setTextBrush(boolean isText) {
        textBrush = isText;
        if (textBrush && textBitmap == null) {
            setTextBrushStyle(scaleBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.sampletext)));
        }
    }

    /**
     * Only strokes finished after this call get the new bitmap, because each Stroke keeps the
     * bitmap it was given at touch up.
     */
    public void setMagicBrushStyle(int resId) {
        magicBitmap = BitmapLoader.loadBitmap(context.getResources(), resId);
    }

    public void setTextBrushStyle(Bitmap bm) {
        textBitmap = bm;
    }

    public void setMagicScale(float f){
        magicScale=f;
        invalidate();
    }
    public void setTextScale(float f){
        textScale=f;
        invalidate();
    }

    /**
     * Changes only the current Paint. Strokes already stored in painting mode keep their own
     * Paint, and setupPaint reapplies paintColor after each painting stroke.
     */
    public void setPaintColor(int c) {
        paintColor = c;
        paint.setColor(paintColor);
    }

    public void setPainting(boolean isPaint) {
        painting = isPaint;
        if (painting) {
            setupPaint();
        }
    }

    /**
     * Erasing wins over painting when both are on, and with neither on the value is ignored. The
     * new width applies from the next touchStart.
     */
    public void setSize(float s) {
        if (erasing) {
            setEraserSizePercentage(s);
        } else if (painting) {
            setPaintSizePercentage(s);
        }
    }

    /**
     * Magic mode wins over painting. invalidate shows a new magic alpha in the preview at once,
     * but painting picks up its alpha only at the next touchStart.
     */
    public void setBrushAlpha(int a) {
        if (magicBrush) {
            alphaMagic = a;
        } else if (painting) {
            paintAlpha = a;
        }
        invalidate();
    }

}
