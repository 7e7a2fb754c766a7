/*
 * Wraps an AndroidSVG document so callers get a Picture without handling the library type; the
 * constructor is package-private, so only code in this package can create one.
 */
package com.sytenia.loversphotoframes;

import android.graphics.Picture;

import com.caverock.androidsvg.SVG;

/** A parsed SVG shape file. */
public class SvgDocument {
    private final SVG svg;

    SvgDocument(SVG svg) {
        this.svg = svg;
    }

    /** The shape recorded at the document's own width and height. */
    public Picture toPicture() {
        return svg.renderToPicture();
    }
}
