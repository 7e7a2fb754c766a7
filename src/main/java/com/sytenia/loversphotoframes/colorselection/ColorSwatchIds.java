package com.sytenia.loversphotoframes.colorselection;

import com.sytenia.loversphotoframes.R;

/** Art of the name art screen, as drawable ids. */
public class ColorSwatchIds {
    /** Plain stickers: full size (odd), thumbnails (even), paired by index. */
    public static int[] swatchIconIdsOne = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    public static int[] swatchIconIdsTwo = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /** Hearts stickers: full size (odd), thumbnails (even), paired by index. */
    public static int[] swatchIconIdsThree = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    public static int[] swatchIconIdsFour = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /** Feather stickers: full size (odd), thumbnails (even), paired by index. */
    public static int[] swatchIconIdsFive = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    public static int[] swatchIconIdsSix = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /** Couple stickers: full size (odd), thumbnails (even), paired by index. */
    public static int[] swatchIconIdsSeven = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    public static int[] swatchIconIdsEight = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /** Ilu stickers: full size (odd), thumbnails (even), paired by index. */
    public static int[] swatchIconIdsNine = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    public static int[] swatchIconIdsTen = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /** Stroke stickers: full size (odd), thumbnails (even), paired by index. */
    public static int[] swatchIconIdsEleven = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    public static int[] swatchIconIdsTwelve = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /** Birthday stickers: full size (odd), thumbnails (even), paired by index. */
    public static int[] swatchIconIdsThirteen = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    public static int[] swatchIconIdsFourteen = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /** Smiley stickers: full size (odd), thumbnails (even), paired by index. */
    public static int[] swatchIconIdsFifteen = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    public static int[] swatchIconIdsSixteen = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /** Fun stickers: full size (odd), thumbnails (even), paired by index. */
    public static int[] swatchIconIdsSeventeen = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    public static int[] swatchIconIdsEighteen = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /** Backgrounds: full size (Nineteen), thumbnails (Twenty), paired by index. */
    public static int[] swatchIconIdsNineteen = {R.drawable.swatch_bg1, R.drawable.swatch_bg2, R.drawable.swatch_bg3};
    public static int[] swatchIconIdsTwenty = {R.drawable.swatch_bg1, R.drawable.swatch_bg2, R.drawable.swatch_bg3};
    /** The colours that multicolour text gives its characters in turn. */
    public static int[] presetColors = {0xFFE91E63, 0xFF9C27B0, 0xFF2196F3, 0xFF4CAF50, 0xFFFF9800};
}
