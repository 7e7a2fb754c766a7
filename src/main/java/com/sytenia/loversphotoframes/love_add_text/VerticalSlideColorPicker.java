/*
 * Draws a vertical colour strip and reports the colour under a sliding thumb. The strip is a pill
 * shape, with round caps and a middle rectangle, filled by a vertical gradient of the colours in
 * default_main_colors. onSizeChanged derives the geometry and shader and resets the thumb to the
 * top. Touches clamp the thumb to the rectangle and sample the rendered drawing cache at that
 * height. onDraw and onTouchEvent depend on rect, which exists only after onSizeChanged has run.
 */
package com.sytenia.loversphotoframes.love_add_text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sytenia.loversphotoframes.R;

public class VerticalSlideColorPicker extends View {

    private int width;
    private int height;

    private float strokeWidth ;
    private int[] colors ;

    private Paint fillPaint;
    private Paint strokePaint;

    private int centerX;
    private float radius;
    private float thumbY;

    private RectF rect;
    private Path path;

    private OnColorChangeListener colorChangeListener;
    /**
     * The first onDraw skips the thumb and requests another frame; the ring is drawn from the
     * second frame on.
     */
    private boolean firstDraw = true;

    public VerticalSlideColorPicker(Context context) {
        super(context);
        colors = context.getResources().getIntArray(R.array.default_main_colors) ;
        initPaints() ;

    }

    public VerticalSlideColorPicker(Context context, AttributeSet attrs){
        super(context,attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.VerticalSlideColorPicker,
                0, 0);

        try {
            // Default 10 px. It must be read before initPaints, which copies it
            // into strokePaint.
            strokeWidth = a.getDimension(R.styleable.VerticalSlideColorPicker_strokeWidth, 10);
            colors = a.getResources().getIntArray(R.array.default_main_colors) ;
        } finally {
            a.recycle();
        }
        initPaints();

    }

    public VerticalSlideColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        colors = context.getResources().getIntArray(R.array.default_main_colors) ;
        initPaints() ;
    }

    private void initPaints() {
        // A plain View skips onDraw unless this flag is cleared.
        setWillNotDraw(false);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        path = new Path();

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);

        // Keeps a bitmap of the rendered view, which onTouchEvent samples to find the picked
        // colour.
        setDrawingCacheEnabled(true);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both caps have the half-width radius and sit at the top and bottom, so together with
        // rect they form a rounded bar as wide as the view.
        path.addCircle(centerX, radius, radius, Path.Direction.CW);
        path.addRect(rect, Path.Direction.CW);
        path.addCircle(centerX, height - radius, radius, Path.Direction.CW);

        canvas.drawPath(path, fillPaint);

        if (firstDraw) {
            firstDraw = false;
            invalidate();
        } else {
            // rect.left is 0, so rect.right / 2 is the horizontal centre. The ring radius is four
            // fifths of the cap radius, for example 40 px for a 100 px wide view.
            canvas.drawCircle(rect.right / 2, thumbY, radius - radius / 5, strokePaint);
        }
    }
    @Override public boolean onTouchEvent(MotionEvent event) {


                // Clamps the touch to the gradient rectangle. For example, with width 100 and
                // height 400, rect spans y 50..350, so a touch at y 10 puts the thumb at 50.
                float y = Math.min(event.getY(), rect.bottom);
                thumbY = Math.max(rect.top, y);

                // The colour comes from the last rendered frame at the strip's centre, not from
                // the gradient arithmetic.
                int pixel = this.getDrawingCache().getPixel(width/2, (int)thumbY);

                if(colorChangeListener != null) {
                    colorChangeListener.onColorChanged(pixel);
                }

                invalidate();


        // Every action, including down and up, moves the thumb and reports a colour, and true
        // keeps the gesture coming.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w,h,oldw,oldh);
        System.out.println(".....IM BACK.....");
        this.width = w ;
        this.height = h ;

        centerX = width / 2;
        // Half the width, so the caps span the full width and rect runs from x 0 to the width.
        radius = width / 2;
        rect = new RectF(centerX - radius, radius, centerX + radius, height - radius);

        // The gradient spans only rect, with the colours evenly spaced. CLAMP fills the caps with
        // the first and last colours.
        Shader shader = new LinearGradient(0, rect.top, 0, rect.bottom, colors, null, Shader.TileMode.CLAMP);
        fillPaint.setShader(shader);
        resetPosition();
    }

    public void resetPosition() {
        // radius equals rect.top, so the thumb returns to the top of the gradient. The listener
        // then gets a fully transparent value rather than a sampled colour.
        thumbY = radius;

        if(colorChangeListener != null) {
            colorChangeListener.onColorChanged(0x00000000);
        }

        invalidate();
    }

    public interface OnColorChangeListener {
        void onColorChanged(int color);
    }

    public void setOnColorChangeListener(OnColorChangeListener l) {
        colorChangeListener = l;
    }
}
