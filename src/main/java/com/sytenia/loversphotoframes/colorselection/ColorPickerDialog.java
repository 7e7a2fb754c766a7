/*
 * Wraps ColorDialog for the name art screen, exposing one onColorPicked callback and dropping the
 * cancel and dismiss events. The dialog is built once in the constructor with the owner activity
 * as its window context, and showDialog shows that same instance each time it is called.
 */
package com.sytenia.loversphotoframes.colorselection;

import android.app.Activity;
import android.content.Context;

import com.sytenia.loversphotoframes.color_picker.ColorDialog;

/** Name art's colour dialog: the add-text ColorDialog, reporting only the picked colour. */
public class ColorPickerDialog {
    public interface OnColorPickedListener {
        void onColorPicked(ColorPickerDialog dialog, int color);
    }

    private final ColorDialog dialog;

    public ColorPickerDialog(Activity owner, Context appContext, int initialColor, boolean showAlpha, final OnColorPickedListener listener) {
        // A dialog window needs an activity context, which is why owner is passed here.
        dialog = new ColorDialog(owner, initialColor, showAlpha, new ColorDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(ColorDialog colorDialog, int color) {
                // Passes this wrapper, not the inner ColorDialog, so the listener gets back the
                // object it created.
                listener.onColorPicked(ColorPickerDialog.this, color);
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onCancel(ColorDialog colorDialog) {
            }
        });
    }

    public void showDialog() {
        dialog.show();
    }
}
