/*
 * A TextView that loads its typeface from assets/fonts, taking the file name from the layout's tag
 * when it is built or from setFontType later. It keeps that name so callers can read back which
 * font is applied.
 */
package com.sytenia.loversphotoframes.CustomText;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view in one of the fonts of assets/fonts; a font choice in the layout names its file in android:tag. */
public class MyCustomTextView extends TextView {
    private String fontType;

    public MyCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast expects a String tag; a tag of any other type throws ClassCastException.
        if (getTag() != null) {
            setFontType((String) getTag());
        }
    }

    public void setFontType(String fontFile) {
        fontType = fontFile;
        // createFromAsset throws when the file is missing, so a tag that names an absent font
        // makes the constructor fail.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontFile));
    }

    public String getfonttype() {
        return fontType;
    }

    public float getAlphaValue() {
        return getAlpha();
    }
}
