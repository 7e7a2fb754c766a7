/*
 * Static tables of drawable ids for the name art screen. Each of nine sticker categories and the
 * backgrounds has a full-size array and a thumbnail array that must keep the same length and
 * order, and there is also a list of preset colours. The arrays are public and mutable, so
 * replacing one or changing an element changes what every reader sees.
 */
package com.sytenia.loversphotoframes.colorselection;

import com.sytenia.loversphotoframes.R;

/** Art of the name art screen, as drawable ids. */
public class ColorSwatchIds {
    /** Plain stickers: full size and thumbnails, paired by index. */
    public static int[] stickerIds = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /**
     * A position taken from a grid of thumbnails, as NameArtSelectionWithAds records one, only
     * means something in the full-size array if both arrays have the same length and order.
     */
    public static int[] stickerThumbIds = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /** Hearts stickers: full size and thumbnails, paired by index. */
    public static int[] heartIds = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    public static int[] heartThumbIds = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /** Feather stickers: full size and thumbnails, paired by index. */
    public static int[] featherIds = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    public static int[] featherThumbIds = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /** Couple stickers: full size and thumbnails, paired by index. */
    public static int[] coupleIds = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    public static int[] coupleThumbIds = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /** Ilu stickers: full size and thumbnails, paired by index. */
    public static int[] iluIds = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    public static int[] iluThumbIds = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /** Stroke stickers: full size and thumbnails, paired by index. */
    public static int[] strokeIds = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    public static int[] strokeThumbIds = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /** Birthday stickers: full size and thumbnails, paired by index. */
    public static int[] birthdayIds = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    public static int[] birthdayThumbIds = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /** Smiley stickers: full size and thumbnails, paired by index. */
    public static int[] smileyIds = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    public static int[] smileyThumbIds = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /** Fun stickers: full size and thumbnails, paired by index. */
    public static int[] funIds = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    public static int[] funThumbIds = {R.drawable.swatch_sticker1, R.drawable.swatch_sticker2};
    /** Backgrounds: full size and thumbnails, paired by index. */
    public static int[] backgroundIds = {R.drawable.swatch_bg1, R.drawable.swatch_bg2, R.drawable.swatch_bg3};
    /**
     * NameArtSelectionWithAds shows this array, so its positions run from 0 to 2 for the three
     * backgrounds.
     */
    public static int[] backgroundThumbIds = {R.drawable.swatch_bg1, R.drawable.swatch_bg2, R.drawable.swatch_bg3};
    /** The colours that multicolour text gives its characters in turn. */
    public static int[] presetColors = {0xFFE91E63, 0xFF9C27B0, 0xFF2196F3, 0xFF4CAF50, 0xFFFF9800};
}
