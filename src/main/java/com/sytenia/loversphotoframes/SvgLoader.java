/*
 * Parses a raw SVG resource into an SvgDocument and turns the library's checked parse exception
 * into an IllegalArgumentException, so a malformed file fails at the call without a try block.
 */
package com.sytenia.loversphotoframes;

import android.content.res.Resources;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

/** Reads the SVG shape files in res/raw. */
public class SvgLoader {
    public static SvgDocument load(Resources resources, int rawResId) {
        try {
            return new SvgDocument(SVG.getFromResource(resources, rawResId));
        } catch (SVGParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
