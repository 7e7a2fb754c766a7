/*
 * An AlertDialog built in code: a preview strip above three or four seek bars from 0 to 255, whose
 * positions are combined into an ARGB colour on every change. The dialog is its own seek bar
 * listener and keeps the current colour in color, which OK reports. Cancel calls cancel(), which
 * fires the cancel listener and then the dismiss listener; OK only dismisses. So onDismiss follows
 * every close, and onCancel only the closes that cancel.
 */
package com.sytenia.loversphotoframes.color_picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A small colour-picking dialog: a preview and a slider for red, green and blue (and alpha when
 * asked), starting at the given colour. OK reports the colour, Cancel or Back reports a cancel.
 */
public class ColorDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

    public interface OnColorSelectedListener {
        void onColorSelected(ColorDialog dialog, int color);

        void onDismiss();

        void onCancel(ColorDialog dialog);
    }

    private final View preview;
    /** Red, green, blue, then alpha when it is shown. */
    private final SeekBar[] channels;
    private int color;

    public ColorDialog(Context context, int initialColor, boolean showAlpha, final OnColorSelectedListener listener) {
        super(context);
        // Without the alpha bar there is no way to change alpha, so it is set to FF: 0x80FF0000
        // starts as 0xFFFF0000.
        color = showAlpha ? initialColor : initialColor | 0xFF000000;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        preview = new View(context);
        preview.setBackgroundColor(color);
        // 120 is in pixels, not dp, so the preview's height depends on the screen density.
        layout.addView(preview, ViewGroup.LayoutParams.MATCH_PARENT, 120);

        // The values are listed in bar order; with three bars the alpha entry is simply not used.
        int[] values = {Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color)};
        int[] tints = {Color.RED, Color.GREEN, Color.BLUE, Color.GRAY};
        channels = new SeekBar[showAlpha ? 4 : 3];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new SeekBar(context);
            channels[i].setMax(255);
            channels[i].setProgress(values[i]);
            channels[i].setProgressTintList(ColorStateList.valueOf(tints[i]));
            // The listener is attached after setProgress, so setting the start value doesn't call
            // onProgressChanged while later entries of the array are still null.
            channels[i].setOnSeekBarChangeListener(this);
            layout.addView(channels[i]);
        }
        setView(layout);

        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // color holds whatever the bars last produced, or the starting colour if no bar
                // was moved.
                listener.onColorSelected(ColorDialog.this, color);
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel(ColorDialog.this);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss();
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Rebuilds the colour from every bar, not just the one that moved, with alpha 255 when
        // there is no alpha bar. Example: bars at 255, 128 and 0 give 0xFFFF8000.
        int alpha = channels.length > 3 ? channels[3].getProgress() : 255;
        color = Color.argb(alpha, channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
        preview.setBackgroundColor(color);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
