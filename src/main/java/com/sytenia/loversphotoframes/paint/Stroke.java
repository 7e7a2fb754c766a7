/*
 * Holds one finished stroke for DrawingView: its path, the Paint it was drawn with, the magic and
 * text flags, and the stamp scales and alpha captured at touch up. The constructor stores its
 * values through the setters; the bitmaps are attached afterwards with setMagicBitmap or
 * setTextBitmap.
 */
package com.sytenia.loversphotoframes.paint;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;

public class Stroke {
    private Paint paint;
    private Path path;
    private boolean magic;
    private boolean text;
    private Bitmap magicBitmap;
    private Bitmap textBitmap;
    /**
     * Stamp scale DrawingView uses for a magic stroke.
     */
    private float scale;
    /**
     * Stamp scale of a text stroke, not a pixel width; DrawingView passes its textScale here.
     */
    private float size;
    /**
     * DrawingView reads this only when drawing magic strokes.
     */
    private int alpha;

    public Stroke(Path path, Paint paint, boolean magic, boolean text,float scale,float size, int alpha) {
        setPaint(paint);
        setPath(path);
        setMagic(magic);
        setText(text);
        setScale(scale);
        setSize(size);
        setAlpha(alpha);
    }
    public Bitmap getMagicBitmap() {
        return magicBitmap;
    }

    public void setMagicBitmap(Bitmap magicBitmap) {
        this.magicBitmap = magicBitmap;
    }
    public Bitmap getTextBitmap() {
        return textBitmap;
    }

    public void setTextBitmap(Bitmap textBitmap) {
        this.textBitmap = textBitmap;
    }
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void setMagic(boolean magic) {
        this.magic = magic;
    }
    public void setText(boolean text) {
        this.text = text;
    }
    public void setScale(float scale) { this.scale = scale; }
    public void setSize(float size) { this.size = size; }
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
    public int getAlpha() { return alpha; }
    public float getScale() { return scale; }
    public float getSize() { return size; }
    public boolean isMagic() {
        return magic;
    }
    public boolean isText() {return text;}

    public Paint getPaint() {
        return paint;
    }

    public Path getPath() {
        return path;
    }
}
