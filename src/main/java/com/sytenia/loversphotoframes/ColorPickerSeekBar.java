/*
 * A seek bar whose progress from 0 to 360 is a hue in degrees, drawn over a red-to-red rainbow
 * gradient and passed to an optional listener as a fully saturated, full-brightness colour. The
 * bar registers itself as its own change listener in the constructor. Callers must therefore use
 * setOnColorSeekbarChangeListener: calling setOnSeekBarChangeListener would replace the bar's own
 * listener and stop the colour callbacks.
 */
package com.sytenia.loversphotoframes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** A horizontal bar over the colour spectrum: its progress is a hue, reported as a colour. */
public class ColorPickerSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnColorSeekbarChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean onTrackingTouch);

        void onStartColorTracking(SeekBar seekBar);

        void onStopColorTracking(SeekBar seekBar);
    }

    private OnColorSeekbarChangeListener colorListener;

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 360 matches the hue range HSVToColor takes, so each step of progress is one degree; 0
        // and 360 both give red, as the two ends of the gradient show.
        setMax(360);
        setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}));
        setOnSeekBarChangeListener(this);
    }

    public void setOnColorSeekbarChangeListener(OnColorSeekbarChangeListener listener) {
        colorListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Until a listener is set, events are simply dropped.
        if (colorListener != null) {
            // Example: progress 120 gives HSV (120, 1, 1), which is 0xFF00FF00; fromUser is passed
            // on as onTrackingTouch, so a setProgress from code reports false.
            colorListener.onColorChanged(seekBar, Color.HSVToColor(new float[]{progress, 1f, 1f}), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (colorListener != null) {
            colorListener.onStartColorTracking(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (colorListener != null) {
            colorListener.onStopColorTracking(seekBar);
        }
    }
}
