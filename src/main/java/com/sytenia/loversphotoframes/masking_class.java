/*
 * Clips a photo to a decorative shape. The mask drawable is drawn first, then the photo is drawn
 * over it with SRC_IN, so only pixels inside the shape survive. onCreate picks the source bitmap
 * by checking which activity started it and applies the heart mask straight away. Every mask
 * button replaces masked, and done publishes the latest result through the static before returning
 * RESULT_OK.
 */
package com.sytenia.loversphotoframes;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sytenia.loversphotoframes.love_greetings.Grettings;
import com.sytenia.loversphotoframes.love_quotes.StickerClass;

/**
 * Masking screen, started for result 222 with no extras. It cuts the photo picked on the screen
 * that started it to the mask shape the user taps; Done leaves the cut-out in maskedBitmap.
 */
public class masking_class extends Activity {

    /**
     * Static output, read after this screen has finished.
     */
    public static Bitmap maskedBitmap;
    /**
     * photo is the source and stays unchanged; masked is the result of the most recent mask tap.
     */
    private Bitmap photo, masked;
    private ImageView maskedImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.masking_layout);
        // The photo is the static the caller sets before starting this screen:
        // Grettings.sourceBitmap or StickerClass.pickedImage.
        boolean fromGreetings = getCallingActivity().getClassName().equals(Grettings.class.getName());
        // Any caller other than Grettings gets StickerClass.pickedImage.
        photo = fromGreetings ? Grettings.sourceBitmap : StickerClass.pickedImage;
        maskedImage = (ImageView) findViewById(R.id.masked_image);
        // Applies the heart shape at once, so masked already holds a result before any button is
        // pressed.
        applyMask(findViewById(R.id.mask_heart));
    }

    /** Mask buttons: the photo keeps only the pixels under the tapped shape. */
    public void applyMask(View maskButton) {
        // newDrawable() makes a separate drawable, so the setBounds below doesn't resize the one
        // drawn on the button.
        Drawable mask = ((ImageView) maskButton).getDrawable().getConstantState().newDrawable();
        // Same size as the photo, so photo pixels map one to one while the mask is stretched over
        // the whole area.
        masked = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(masked);
        mask.setBounds(0, 0, photo.getWidth(), photo.getHeight());
        mask.draw(canvas);
        Paint paint = new Paint();
        // SRC_IN keeps a photo pixel only where the mask drawn earlier has alpha, scaled by that
        // alpha; with the order reversed nothing of the photo would remain.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(photo, 0, 0, paint);
        maskedImage.setImageBitmap(masked);
    }

    public void done(View view) {
        // The static outlives this activity, so the screen that started it can read the result
        // after RESULT_OK.
        maskedBitmap = masked;
        setResult(RESULT_OK);
        finish();
    }
}
