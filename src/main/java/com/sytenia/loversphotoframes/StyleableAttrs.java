package com.sytenia.loversphotoframes;

/** The styleables of the app's own views (declared in res/values/attrs_text.xml). */
public final class StyleableAttrs {
    public static final class Styleables {
        /** Index 0: colors, index 1: strokeWidth (the thumb ring's width). */
        public static final int[] VerticalSlideColorPicker = R.styleable.VerticalSlideColorPicker;
    }
}
